/*
 * Binds MainActivity's floating button and app bar from the given root view, and sends button
 * clicks to onFabClick through FabClickListener. unbind nulls both fields and removes the click
 * listener, and a second call throws because the target is already gone.
 */
package de.jaldanex.evaluator;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so that unbind can remove the click listener after mFab has been nulled.
   */
  private View viewFab;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onFabClick'");
    // castView throws when the view found under this id is not a FloatingActionButton, instead of
    // assigning a wrong type.
    target.mFab = Utils.castView(view, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    viewFab = view;
    view.setOnClickListener(new FabClickListener(this,target));
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, which makes a repeated unbind fail at the check
    // above.
    this.target = null;

    target.mFab = null;
    target.mAppBarLayout = null;

    viewFab.setOnClickListener(null);
    viewFab = null;
  }
}

class FabClickListener implements View.OnClickListener {
  private final MainActivity target;

  FabClickListener(MainActivity_ViewBinding binding, MainActivity target) {
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onFabClick();
  }
}
