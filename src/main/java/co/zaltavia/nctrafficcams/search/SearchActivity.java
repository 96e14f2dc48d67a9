/*
 * Runs camera search. Debounced queries from the toolbar search box go to
 * SearchPresenter.loadCameras, and the presenter calls back through SearchView2 to fill the grid,
 * show errors or drive the save flow. While results are on screen, a snackbar offers to save the
 * search. Its action opens a name dialog, and a successful save returns the new filter id to the
 * caller and closes the screen. Image clicks open the detail screen for the same terms, and long
 * presses toggle a camera's favorite state.
 */
package co.zaltavia.nctrafficcams.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.zaltavia.nctrafficcams.app.TrafficApp;
import co.zaltavia.nctrafficcams.common.CameraItemAdapter;
import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.detail.DetailActivity;
import co.zaltavia.nctrafficcams.presenter.PresenterActivity;
import co.zaltavia.nctrafficcams.presenter.PresenterProvider;
import co.zaltavia.nctrafficcams.util.Sdk;

import com.emuneee.nctrafficcams.R;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchActivity extends PresenterActivity<SearchPresenter, SearchView2>
        implements CameraItemAdapter.CameraClickListener, SearchView2 {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.cameras) RecyclerView camerasRecyclerView;
    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;

    TextInputLayout filterNameLayout;
    EditText filterNameEditText;
    AlertDialog dialog;
    SearchView searchView;
    CameraItemAdapter adapter;
    Snackbar snackbar;
    Subscription querySubscription;

    /**
     * Started for a result, with request code 3000, so the caller can receive the filter id that
     * onFilterSaved puts in the result.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SearchActivity.class), 3000);
    }

    /**
     * Rebuilds a filter from the presenter's current terms so the detail screen pages through the
     * same results. The grid position becomes a camera index because the grid also holds ad cells.
     */
    @Override public void onImageClick(ImageView v, int position) {
        Filter filter = new Filter();
        filter.setSearchTerms(getPresenter().getSearchTerms());
        DetailActivity.startWithTransition(this, filter, adapter.toCameraIndex(position), v);
    }

    @Override protected void attachPresenter(SearchPresenter presenter) {
        bindPresenter(presenter);
    }

    protected void bindPresenter(SearchPresenter presenter) {
    }

    @Override
    public void showSaveDialog(String searchTerms) {
        // The positive button gets a null listener here and its real one once the dialog shows. A
        // listener set on the button itself does not dismiss the dialog, so it stays open for
        // showNameError to mark an empty name.
        dialog = new AlertDialog.Builder(this)
            .setView(R.layout.dialog_name_filter)
            .setPositiveButton(R.string.save, null)
            .setNegativeButton(R.string.cancel, null)
            .create();

        dialog.setOnShowListener(
            d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((v) ->
                getPresenter().saveFilter(filterNameEditText.getText().toString())));
        dialog.show();
        // The layout's views exist only once the dialog is shown, so they are looked up after
        // show(); the name box starts out holding the search terms.
        filterNameLayout = dialog.findViewById(R.id.filter_name);
        filterNameEditText = filterNameLayout.getEditText();
        filterNameEditText.setText(searchTerms);
    }

    @Override
    public void showSaveError() {
        Toast.makeText(this, R.string.error_save_filter, Toast.LENGTH_SHORT).show();
    }

    @Override public void showCameras(List<Camera> cameras) {
        adapter.updateItems(this, cameras);

        // Each non-empty result makes and shows a new indefinite snackbar; an empty one dismisses
        // the last snackbar if it is still visible.
        if (cameras.size() > 0) {
            snackbar = Snackbar.make(coordinatorLayout, R.string.save_search, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.save, view -> getPresenter().openSaveDialog());

            snackbar.show();
        } else {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
    }

    @Override
    public void showLoadError() {
        Toast.makeText(this, R.string.error_load_cameras, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNameError() {
        filterNameLayout.setErrorEnabled(true);
        filterNameLayout.setError(getString(R.string.enter_valid_filter_name));
    }

    /**
     * Returns RESULT_OK with the id under "FilterId" to whatever started this screen, then closes
     * it.
     */
    @Override public void onFilterSaved(int filterId) {
        Intent data = new Intent();
        data.putExtra("FilterId", filterId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override public void onItemLongClick(int position) {
        Vibrator vibrator;

        // Uses the class-based getSystemService from Marshmallow up, and the service-name lookup
        // before that.
        if (Sdk.isAtLeastMarshmallow()) {
            vibrator = getSystemService(Vibrator.class);
        } else {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }

        // A 33 millisecond buzz confirms the long press.
        vibrator.vibrate(33);

        Camera camera = adapter.getCamera(position);

        getPresenter().setFavorite(adapter.getCamera(position));

        // The event name follows the favorite flag read from the adapter's camera: a camera that
        // is a favorite logs "unfavorite_camera", and any other logs "favorite_camera".
        TrafficApp.getInstance().getCameraLogger()
            .logCameraView(camera.isFavorite() ? "unfavorite_camera" : "favorite_camera", camera);
    }

    @Override protected SearchView2 getView() {
        return this;
    }

    @Override protected int getLoaderId() {
        return 1005;
    }

    @Override protected PresenterProvider<SearchPresenter> getPresenterProvider() {
        return new SearchPresenterFactory();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the detail screen scrolls, and a missing "Position" extra gives
        // -1, which is skipped. The camera index is mapped back to an adapter position because ad
        // cells shift positions.
        if (requestCode == DetailActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            int position = data.getIntExtra("Position", -1);

            if (position > -1) {
                camerasRecyclerView.scrollToPosition(adapter.toAdapterPosition(position));
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        }

        // Set up the RecyclerView
        final int columns = getResources().getInteger(R.integer.num_columns);
        adapter = new CameraItemAdapter(this, true, getResources().getInteger(R.integer.ad_ratio), TrafficApp.getInstance()
            .getRemoteConfig().getMaxGridAds());
        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        // Ad cells span every column and cameras take one; with 2 columns, an ad sits alone on its
        // row and cameras pair up.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                if (adapter.isAdPosition(position)) {
                    return columns;
                } else {
                    return 1;
                }
            }
        });
        camerasRecyclerView.setLayoutManager(layoutManager);
        camerasRecyclerView.setAdapter(adapter);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        // Opens the search box expanded and empty, without submitting a query.
        searchView.setIconified(false);
        searchView.setQuery(null, false);

        // Query changes are debounced by 500 ms, and empty text is filtered out, so clearing the
        // box never starts a search. A new menu's search box replaces the previous one's.
        if (querySubscription != null) querySubscription.unsubscribe();
        // skip(1) drops the current text that queryTextChanges emits on subscribe, and
        // distinctUntilChanged stops a repeated query from reloading. observeOn brings values back
        // to the main thread because debounce emits on another scheduler.
        querySubscription = RxSearchView.queryTextChanges(searchView)
            .skip(1)
            .debounce(500L, TimeUnit.MILLISECONDS)
            .distinctUntilChanged().filter(sequence -> !TextUtils.isEmpty(sequence))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(sequence -> {
                String terms = sequence.toString();

                Bundle bundle = new Bundle();
                bundle.putString("search_term", terms);
                TrafficApp.getInstance().getCameraLogger()
                    .logEventWithParams("search_cameras", bundle);

                // Each query that passes the filters is logged as search_cameras and then loaded;
                // results arrive later through showCameras or showLoadError.
                getPresenter().loadCameras(terms);
            });

        return true;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // A debounced query still pending must not search for a screen that is gone.
        if (querySubscription != null) querySubscription.unsubscribe();
    }
}
