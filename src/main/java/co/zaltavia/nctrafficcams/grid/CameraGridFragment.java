/*
 * Shows the cameras matching one Filter in a pull-to-refresh grid and acts as the view that its
 * CameraGridPresenter drives. The filter travels in the fragment arguments from newInstance and is
 * handed to the presenter when it attaches. The presenter then pushes results back through
 * showCameras, showEmptyState and hideRefreshing. The grid mixes ad rows with camera rows, so
 * adapter positions are turned into camera indexes on click, and back into adapter positions when
 * the detail screen returns one.
 */
package co.zaltavia.nctrafficcams.grid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.zaltavia.nctrafficcams.app.TrafficApp;
import co.zaltavia.nctrafficcams.common.CameraItemAdapter;
import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.detail.DetailActivity;
import co.zaltavia.nctrafficcams.presenter.PresenterFragment;
import co.zaltavia.nctrafficcams.presenter.PresenterProvider;
import co.zaltavia.nctrafficcams.util.Sdk;

import com.emuneee.nctrafficcams.R;

import java.util.List;

import org.parceler.Parcels;

import timber.log.Timber;

public class CameraGridFragment extends PresenterFragment<CameraGridPresenter, CameraGridView> implements SwipeRefreshLayout.OnRefreshListener,
    CameraItemAdapter.CameraClickListener, CameraGridView {
  /**
   * Set in onViewCreated and used in onDestroyView, where unbinding sets the bound view fields
   * back to null.
   */
  Unbinder unbinder;
  @BindView(R.id.cameras) RecyclerView camerasRecyclerView;
  @BindView(R.id.swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.empty_state) View emptyState;
  @BindView(R.id.empty_text_title) TextView emptyTitleView;
  @BindView(R.id.empty_text_message) TextView emptyMessageView;
  /**
   * Created in onViewCreated and used to convert between adapter positions and camera indexes.
   */
  CameraItemAdapter adapter;
  /**
   * Image from the latest tap, handed to DetailActivity when the presenter answers with
   * openDetail.
   */
  ImageView transitionImage;

  public static CameraGridFragment newInstance(Filter query) {
    Bundle args = new Bundle();
    // Wrapped with Parceler under the "Filter" key, which setFilterFromArgs reads back when the
    // presenter attaches.
    args.putParcelable("Filter", Parcels.wrap(query));
    CameraGridFragment fragment = new CameraGridFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater layoutInflater,
      ViewGroup viewGroup,
      Bundle bundle) {
    return layoutInflater.inflate(R.layout.fragment_cameras_grid, viewGroup, false);
  }

  @Override public void onRefresh() {
    // Force refresh when user activates pull-to-refresh
    getPresenter().refresh(true);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Timber.d("Fragment.onActivityResult");
    // Runs for any result, so presenter updates resume after every return; setActive(true) clears
    // the presenter's skip-update flag.
    getPresenter().setActive(true);
    if (requestCode == DetailActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      int position = data.getIntExtra("Position", -1);
      // -1 is the default when the "Position" extra is missing, so nothing happens then. The
      // position is a camera index, so ad rows before it are added back.
      if (position > -1) {
        camerasRecyclerView.scrollToPosition(adapter.toAdapterPosition(position));
      }
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    unbinder = ButterKnife.bind(this, view);

    // The same column count is the span of an ad row, so an ad fills a whole line of the grid.
    final int columns = getResources().getInteger(R.integer.num_columns);
    // The adapter gets an ad ratio from resources and a maximum ad count from remote config, and
    // places ad rows among the camera rows.
    adapter = new CameraItemAdapter(this, true, getResources().getInteger(R.integer.ad_ratio),
        TrafficApp.getInstance().getRemoteConfig().getMaxGridAds());

    final GridLayoutManager layoutManager =
        new GridLayoutManager(getActivity(), columns);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(final int position) {
        // With 3 columns, an ad row takes all 3 spans and each camera takes 1, so cameras sit
        // three to a line between ads.
        return adapter.isAdPosition(position) ? columns : 1;
      }
    });
    camerasRecyclerView.setLayoutManager(layoutManager);
    camerasRecyclerView.setAdapter(adapter);

    swipeRefreshLayout.setOnRefreshListener(this);
  }

  @Override public void onImageClick(ImageView image, int position) {
    this.transitionImage = image;
    // The click arrives as an adapter position that counts ad rows, so it is converted to a camera
    // index before the presenter uses it.
    getPresenter().openCameraDetail(adapter.toCameraIndex(position));
  }

  @Override protected void attachPresenter(CameraGridPresenter presenter) {
    setFilterFromArgs(presenter);
  }

  /**
   * Does nothing; this view shows no separate loading indicator.
   */
  @Override public void showLoading() {
  }

  /**
   * Reached when the presenter gets a null list or a loading error, and always shows the generic
   * text whatever the filter.
   */
  @Override public void showEmptyState() {
    emptyState.setVisibility(View.VISIBLE);
    camerasRecyclerView.setVisibility(View.INVISIBLE);
    emptyTitleView.setText(R.string.empty_state_title_generic);
    emptyMessageView.setText(R.string.empty_state_message_generic);
  }

  @Override public void hideRefreshing() {
    // adapter stays null until onViewCreated runs, so this call can arrive before the grid exists,
    // and unbinding nulls the swipe layout again.
    if (adapter != null) {
      // Rebinding every row follows the presenter clearing the image memory cache, so rows reload
      // their images.
      adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  @Override public void onItemLongClick(final int position) {
    // getSystemService(Class) exists from API 23; older versions look the service up by its string
    // name.
    Vibrator v = (Vibrator) (Sdk.isAtLeastMarshmallow() ?
        getActivity().getSystemService(Vibrator.class)
        : getActivity().getSystemService(Context.VIBRATOR_SERVICE));
    v.vibrate(33);

    Camera cam = adapter.getCamera(position);
    getPresenter().toggleFavorite(cam);

    TrafficApp app = TrafficApp.getInstance();
    // The event name follows the favorite flag read here: a camera marked favorite logs
    // unfavorite_camera, any other logs favorite_camera.
    app.getCameraLogger()
        .logCameraView(cam.isFavorite() ? "unfavorite_camera" : "favorite_camera", cam);
  }

  @Override public void openDetail(Filter query, final int position) {
    DetailActivity.startFromFragment(this, query, position, transitionImage);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override protected CameraGridView getPresenterView() {
    return getCameraView();
  }

  @Override protected int getLoaderId() {
    return 1001;
  }

  @Override protected PresenterProvider<CameraGridPresenter> getPresenterProvider() {
    return new CameraPresenterFactory();
  }

  protected CameraGridView getCameraView() {
    return this;
  }

  protected void setFilterFromArgs(CameraGridPresenter presenter) {
    Bundle args = getArguments();
    // Requires arguments set by newInstance; without them getArguments() returns null and this
    // line throws.
    Filter filter = Parcels.unwrap(args.getParcelable("Filter"));
    presenter.setFilter(filter);
  }

  @Override public void showCameras(List<Camera> cameras) {
    // A null list is treated like a load failure, while an empty list gets filter-specific text
    // below.
    if (cameras == null) {
      showEmptyState();
      return;
    }
    adapter.updateItems(getActivity(), cameras);
    if (cameras.size() > 0) {
      emptyState.setVisibility(View.INVISIBLE);
      camerasRecyclerView.setVisibility(View.VISIBLE);
    } else {
      emptyState.setVisibility(View.VISIBLE);
      camerasRecyclerView.setVisibility(View.INVISIBLE);

      Filter filter = getPresenter().getFilter();

      // Filters are matched by id against the NEAR_ME and FAVORITE constants; every other filter
      // gets the generic text.
      if (filter.getId() == Filter.NEAR_ME.getId()) {
        emptyTitleView.setText(R.string.empty_state_title_near_me);
        emptyMessageView.setText(R.string.empty_state_message_near_me);
      } else if (filter.getId() == Filter.FAVORITE.getId()) {
        emptyTitleView.setText(R.string.empty_state_title_favorite);
        emptyMessageView.setText(R.string.empty_state_message_favorite);
      } else {
        emptyTitleView.setText(R.string.empty_state_title_generic);
        emptyMessageView.setText(R.string.empty_state_message_generic);
      }
    }
  }
}
