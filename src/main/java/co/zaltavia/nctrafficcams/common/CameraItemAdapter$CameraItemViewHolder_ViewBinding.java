/*
 * Fills a CameraItemViewHolder's image, title and favorite fields from views found by id in the
 * given item view, and nulls them again on unbind; each binder serves one holder and can be
 * unbound once.
 */
package co.zaltavia.nctrafficcams.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.emuneee.nctrafficcams.R;

public class CameraItemAdapter$CameraItemViewHolder_ViewBinding implements Unbinder {
    private CameraItemAdapter.CameraItemViewHolder target;

    public CameraItemAdapter$CameraItemViewHolder_ViewBinding(CameraItemAdapter.CameraItemViewHolder target, View source) {
        this.target = target;

        // Each lookup fails if the view is missing or has another type, so the inflated layout
        // must provide all three ids.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", ImageView.class);
    }

    @Override
    public void unbind() {
        CameraItemAdapter.CameraItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that a repeated unbind is rejected by the check
        // above.
        this.target = null;

        target.image = null;
        target.title = null;
        target.favorite = null;
    }
}
