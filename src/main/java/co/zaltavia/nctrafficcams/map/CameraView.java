/*
 * Calls the presenter makes on the map screen: move the map, show cameras, loading and error
 * states, and open a camera's detail.
 */
package co.zaltavia.nctrafficcams.map;

import co.zaltavia.nctrafficcams.common.Bounds;
import co.zaltavia.nctrafficcams.data.Camera;

import java.util.List;

public interface CameraView {

  void showBounds(Bounds bounds);

  void showCameras(List<Camera> cameras);

  void showLoading();

  void showError();

  void moveToDefaultLocation();

  void openDetail(String id);
}
