/*
 * Binds an AdItemViewHolder's ad field to the ad_container view inside the given item view, and
 * clears that field again on unbind; each binder serves one holder and can be unbound once.
 */
package co.zaltavia.nctrafficcams.common;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.emuneee.nctrafficcams.R;

public class CameraItemAdapter$AdItemViewHolder_ViewBinding implements Unbinder {
    private CameraItemAdapter.AdItemViewHolder target;

    public CameraItemAdapter$AdItemViewHolder_ViewBinding(CameraItemAdapter.AdItemViewHolder target, View source) {
        this.target = target;

        // Fails at once if the item view has no FrameLayout with this id.
        target.ad = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'ad'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CameraItemAdapter.AdItemViewHolder target = this.target;
        // target is nulled on the first unbind, so a second call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ad = null;
    }
}
