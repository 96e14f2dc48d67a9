/*
 * Finds the view with id map in source and assigns it to the fragment's map field as a MapView.
 * unbind clears that field, and a second unbind throws IllegalStateException.
 */
package co.zaltavia.nctrafficcams.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.emuneee.nctrafficcams.R;
import com.google.android.gms.maps.MapView;

public class CameraMapFragment_ViewBinding implements Unbinder {

  private CameraMapFragment fragment;

  public CameraMapFragment_ViewBinding(CameraMapFragment fragment, View source) {
    this.fragment = fragment;
    fragment.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
  }

  @Override
  public void unbind() {
    CameraMapFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.map = null;
  }
}
