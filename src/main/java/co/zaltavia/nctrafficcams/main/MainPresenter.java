/*
 * Decides which camera filter the launcher shows and keeps the chosen states' cameras downloaded,
 * reading and writing through the CameraRepository model and drawing through MainView. On the
 * first view update it restores the last filter id from preferences. It then either offers the
 * states when none are saved, or refreshes the saved ones once the next auto-update time has
 * passed. The filter field changes only in selectFilter, which also saves the id and redraws, so
 * the field and the stored id stay in step. Each subscription made here is handed to
 * addSubscription.
 */
package co.zaltavia.nctrafficcams.main;

import co.zaltavia.nctrafficcams.api.State;
import co.zaltavia.nctrafficcams.app.AppPreferences;
import co.zaltavia.nctrafficcams.common.CameraRepository;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.presenter.Presenter;
import co.zaltavia.nctrafficcams.util.RateAppHelper;
import co.zaltavia.nctrafficcams.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Chooses the filter the launcher shows and keeps the chosen states' cameras downloaded.
 */
class MainPresenter extends Presenter<MainView, CameraRepository> {

    /**
     * Filters that need no database row: showFilter matches these ids first, and loadFilterChoices
     * lists them ahead of the saved filters except when offering filters to delete.
     */
    private static final List<Filter> BUILT_IN_FILTERS = Arrays.asList(Filter.ALL, Filter.FAVORITE, Filter.NEAR_ME);

    /**
     * Null until selectFilter first runs; updateView takes null to mean the first attach.
     */
    private Filter filter;

    MainPresenter() {
        // The presenter builds its own repository, so MainPresenterFactory can create it with no
        // arguments.
        super(new CameraRepository());
    }

    @Override
    protected void updateView() {
        // The first attach shows the last used filter, offers the states when none is saved yet
        // and refreshes the saved ones once their next update is due.
        if (filter == null) {
            // A built-in id is selected at once; any other id is looked up asynchronously, so
            // filter can still be null when the next lines run.
            showFilter(AppPreferences.getInstance().getLastFilterId());
            addSubscription(model.getAllStates().subscribe(states -> {
                if (states.isEmpty()) {
                    loadStateChoices();
                } else if (AppPreferences.getInstance().getNextAutoUpdate() < TimeUtils.now()) {
                    // Only a successful refresh moves the next update a week ahead; a failed one
                    // leaves it due, so the next first attach tries again.
                    refreshStates(states);
                }
            }, t -> Timber.e(t, "Error loading saved states")));
        }
        // Checked on every update, not just the first attach.
        if (RateAppHelper.shouldShowRatePrompt()) {
            getView().showRatePrompt();
        }
    }

    /**
     * A saved filter that is missing comes back as null and becomes Filter.ALL, and so does a
     * failed lookup, so a stale saved id still shows cameras.
     */
    void showFilter(int filterId) {
        for (Filter builtIn : BUILT_IN_FILTERS) {
            if (builtIn.getId() == filterId) {
                selectFilter(builtIn);
                return;
            }
        }
        addSubscription(model.getFilter(filterId).subscribe(
                saved -> selectFilter(saved == null ? Filter.ALL : saved),
                t -> selectFilter(Filter.ALL)));
    }

    /**
     * Stores the filter, saves its id as the one the next launch restores, then redraws.
     */
    void selectFilter(Filter filter) {
        this.filter = filter;
        AppPreferences.getInstance().setLastFilterId(filter.getId());
        getView().showFilter(filter);
    }

    /**
     * Redraws with the current filter so the flipped grid preference takes effect.
     */
    void toggleGrid() {
        AppPreferences.getInstance().setShowGrid(!AppPreferences.getInstance().isShowGrid());
        getView().showFilter(filter);
    }

    /**
     * With toDelete true only saved filters are offered; otherwise the built-ins come first, then
     * the saved ones in the order the repository returns them.
     */
    void loadFilterChoices(boolean toDelete) {
        addSubscription(model.getFilters().subscribe(saved -> {
            List<Filter> filters = new ArrayList<>();
            if (!toDelete) {
                filters.addAll(BUILT_IN_FILTERS);
            }
            filters.addAll(saved);
            getView().showFilterChoices(filters, toDelete);
        }, t -> Timber.e(t, "Error loading filters")));
    }

    void loadCityChoices() {
        addSubscription(model.getFilterOptions().subscribe(cities -> getView().showCityChoices(cities),
                t -> Timber.e(t, "Error loading cities")));
    }

    /**
     * The filter is named "city, state", for example "Durham" and "NC" give "Durham, NC", and is
     * selected only once the save succeeds; a failed save is only logged.
     */
    void addCityFilter(String city, String state) {
        final Filter cityFilter = new Filter();
        cityFilter.setName(city + ", " + state);
        cityFilter.setCity(city);
        addSubscription(model.saveFilter(cityFilter).subscribe(saved -> selectFilter(cityFilter),
                t -> Timber.e(t, "Error saving the city filter")));
    }

    /**
     * If the removed filter is the one showing, the screen falls back to Filter.ALL so neither the
     * view nor the saved last id points at it; this relies on Filter.equals.
     */
    void deleteFilter(Filter toDelete) {
        addSubscription(model.deleteFilter(toDelete).subscribe(deleted -> {
            if (toDelete.equals(filter)) {
                selectFilter(Filter.ALL);
            }
        }, t -> Timber.e(t, "Error deleting the filter")));
    }

    /**
     * The saved states are fetched only after the offered list arrives, so the view gets both
     * lists together.
     */
    void loadStateChoices() {
        addSubscription(model.getStates().subscribe(
                states -> addSubscription(model.getAllStates().subscribe(
                        saved -> getView().showStateChoices(states, saved),
                        t -> Timber.e(t, "Error loading saved states"))),
                t -> Timber.e(t, "Error loading states")));
    }

    /**
     * Saves the chosen states, deletes the cameras of the dropped ones and downloads the chosen.
     */
    void saveStates(List<State> chosen, List<State> dropped) {
        // Runs in order: save the chosen, delete the dropped, then download the chosen; an error
        // at any step is logged and skips the later steps.
        addSubscription(model.saveStates(chosen)
                .flatMap(saved -> model.deleteStates(dropped))
                .subscribe(deleted -> refreshStates(chosen), t -> Timber.e(t, "Error saving states")));
    }

    /**
     * On success the next auto update is set a week ahead and the current filter is redrawn so new
     * cameras appear.
     */
    private void refreshStates(List<State> states) {
        addSubscription(model.refreshStates(states).subscribe(refreshed -> {
            AppPreferences.getInstance().setNextAutoUpdate(TimeUtils.oneWeekFromNow());
            getView().showFilter(filter);
        }, t -> Timber.e(t, "Error refreshing states")));
    }

    void rateApp() {
        // Only records the choice in preferences; nothing here touches the view.
        AppPreferences.getInstance().setRateApp(true);
    }
}
