/*
 * Fills SearchActivity's toolbar, camera grid and coordinator layout by id, from a given view or,
 * through the one-argument constructor, from the window decor view.
 */
package co.zaltavia.nctrafficcams.search;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.emuneee.nctrafficcams.R;

/**
 * Binds the toolbar, camera list and coordinator layout into SearchActivity. unbind() clears them and
 * throws IllegalStateException if the bindings were already cleared.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredViewAsType throws if an id is missing or its view has another type, so a layout
    // lacking any of the three fails at binding rather than later.
    target.camerasRecyclerView = Utils.findRequiredViewAsType(source, R.id.cameras, "field 'camerasRecyclerView'", RecyclerView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Clearing target first makes any later call hit the null check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.camerasRecyclerView = null;
    target.coordinatorLayout = null;
  }
}
