/*
 * Fills PreferencesActivity.toolbar by id. The one-argument constructor searches the whole window
 * decor view, and findRequiredViewAsType throws when the id is absent or the view is not a
 * Toolbar.
 */
package co.zaltavia.nctrafficcams.preferences;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.emuneee.nctrafficcams.R;

/**
 * Binds the toolbar into PreferencesActivity. unbind() clears the binding and may run once; a second
 * call throws IllegalStateException.
 */
public class PreferencesActivity_ViewBinding implements Unbinder {
  private PreferencesActivity target;

  public PreferencesActivity_ViewBinding(PreferencesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreferencesActivity_ViewBinding(PreferencesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PreferencesActivity target = this.target;
    // A null target marks a spent binding, so a second unbind() fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
