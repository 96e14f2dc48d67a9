/*
 * Screen operations the grid presenter calls: show cameras or the empty state, stop refreshing,
 * open a camera's detail.
 */
package co.zaltavia.nctrafficcams.grid;

import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.data.Filter;

import java.util.List;

interface CameraGridView {
  void showCameras(List<Camera> cameras);
  void showLoading();
  void showEmptyState();
  void hideRefreshing();
  void openDetail(Filter filter, int position);
}
