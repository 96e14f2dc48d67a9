/*
 * Screen operations MainPresenter drives: showing a filter, the filter, city and state choice
 * lists, and the rate prompt.
 */
package co.zaltavia.nctrafficcams.main;

import android.util.Pair;

import co.zaltavia.nctrafficcams.api.State;
import co.zaltavia.nctrafficcams.data.Filter;

import java.util.List;

/**
 * Calls MainPresenter makes on the launcher screen.
 */
interface MainView {
    void showFilter(Filter filter);

    void showFilterChoices(List<Filter> filters, boolean toDelete);

    void showCityChoices(List<Pair<String, String>> cities);

    /**
     * savedStates are the states already chosen, read from the repository.
     */
    void showStateChoices(List<State> states, List<State> savedStates);

    void showRatePrompt();
}
