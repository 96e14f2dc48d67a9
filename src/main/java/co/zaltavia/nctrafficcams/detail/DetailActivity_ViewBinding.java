/*
 * Binds DetailActivity's annotated view fields to views found under a given root and wires the
 * share, info and favorite buttons to the activity's click methods; unbind undoes both. The
 * one-argument constructor uses the window's decor view as that root. The required-view lookups
 * make a missing or wrongly typed view fail during binding instead of later, and their message
 * strings name the field and method for that failure.
 */
package co.zaltavia.nctrafficcams.detail;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.emuneee.nctrafficcams.R;
import com.google.android.gms.maps.MapView;

public class DetailActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private DetailActivity activity;
    /**
     * The clicked views are kept so unbind can detach their listeners after the activity's fields
     * are nulled.
     */
    private View shareView;
    private View infoView;
    private View favoriteView;

    public DetailActivity_ViewBinding(DetailActivity activity)
    {
        this(activity, activity.getWindow().getDecorView());
    }

    public DetailActivity_ViewBinding(final DetailActivity target, View source)
    {
        this.activity = target;

        // Binding for the DetailActivity
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        // One lookup serves both the typed field and the click listener for the share button; info
        // and favorite follow the same pattern.
        View shareBinding = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onShareClick'");
        target.share = Utils.castView(shareBinding, R.id.share, "field 'share'", ImageButton.class);
        shareView = shareBinding;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not
        // share or toggle twice.
        shareBinding.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onShareClick(v);
            }
        });
        View infoBinding = Utils.findRequiredView(source, R.id.info, "field 'info' and method 'onInfoClick'");
        target.info = Utils.castView(infoBinding, R.id.info, "field 'info'", ImageButton.class);
        infoView = infoBinding;
        infoBinding.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onInfoClick(v);
            }
        });
        View favoriteBinding = Utils.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'onFavoriteClick'");
        target.favorite = Utils.castView(favoriteBinding, R.id.favorite, "field 'favorite'", ImageButton.class);
        favoriteView = favoriteBinding;
        favoriteBinding.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onFavoriteClick(v);
            }
        });
        // Bound as a plain View, since BottomSheetBehavior.from only needs the view.
        target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
        target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.coordinates = Utils.findRequiredViewAsType(source, R.id.coordinates, "field 'coordinates'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", FrameLayout.class);
    }

    @Override
    public void unbind()
    {
        DetailActivity target = this.activity;
        // unbind may run once; a second call throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // Field unbindings in DetailActivity
        target.toolbar = null;
        target.viewPager = null;
        target.share = null;
        target.info = null;
        target.favorite = null;
        target.bottomSheet = null;
        target.map = null;
        target.title = null;
        target.coordinates = null;
        target.address = null;
        target.adContainer = null;

        // Method unbindings in DetailActivity
        shareView.setOnClickListener(null);
        shareView = null;
        infoView.setOnClickListener(null);
        infoView = null;
        favoriteView.setOnClickListener(null);
        favoriteView = null;
    }
}
