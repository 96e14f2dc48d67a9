/*
 * Assigns the fragment's view fields from views found by id in the inflated layout, and later
 * clears them. Each lookup is required, so a missing id or a view of the wrong type fails at bind
 * time with a message naming the field. unbind may run only once.
 */
package co.zaltavia.nctrafficcams.grid;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.emuneee.nctrafficcams.R;

public class CameraGridFragment_ViewBinding implements Unbinder {
  private CameraGridFragment fragment;

  public CameraGridFragment_ViewBinding(CameraGridFragment target, View source) {
    this.fragment = target;

    target.camerasRecyclerView = Utils.findRequiredViewAsType(source, R.id.cameras, "field 'camerasRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyState = Utils.findRequiredView(source, R.id.empty_state, "field 'emptyState'");
    target.emptyTitleView = Utils.findRequiredViewAsType(source, R.id.empty_text_title, "field 'emptyTitleView'", TextView.class);
    target.emptyMessageView = Utils.findRequiredViewAsType(source, R.id.empty_text_message, "field 'emptyMessageView'", TextView.class);
  }

  @Override public void unbind() {
    CameraGridFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the target first makes any later unbind call fail the null check above.
    this.fragment = null;

    target.camerasRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyState = null;
    target.emptyTitleView = null;
    target.emptyMessageView = null;
  }
}
