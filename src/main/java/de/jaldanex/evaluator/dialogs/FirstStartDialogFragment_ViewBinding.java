/*
 * Binds the onboarding dialog's pager, tab row and OK button into the fragment and routes the
 * button's clicks to its onClick(). unbind() clears all three fields and removes the click
 * listener, and throws if called twice.
 */
package de.jaldanex.evaluator.dialogs;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

/**
 * Binds pager, tabs and the OK button with its click handler; unbind() releases them once.
 */
public class FirstStartDialogFragment_ViewBinding implements Unbinder {
  private FirstStartDialogFragment target;

  private View okButton;

  public FirstStartDialogFragment_ViewBinding(final FirstStartDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.first_start_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.first_start_tabs, "field 'mTabs'", TabLayout.class);
    // One lookup serves both the typed mButtonOk field and the click listener; the untyped view is
    // kept so the listener can still be removed after the field is nulled.
    view = Utils.findRequiredView(source, R.id.first_start_button_ok, "field 'mButtonOk' and method 'onClick'");
    target.mButtonOk = Utils.castView(view, R.id.first_start_button_ok, "field 'mButtonOk'", Button.class);
    okButton = view;
    view.setOnClickListener(new NextButtonClickListener(this, target));
  }

  @Override
  public void unbind() {
    FirstStartDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabs = null;
    target.mButtonOk = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}

/**
 * Calls the fragment's onClick(), which decides between moving to the next page and finishing.
 */
class NextButtonClickListener implements View.OnClickListener {
  private final FirstStartDialogFragment target;

  NextButtonClickListener(FirstStartDialogFragment_ViewBinding binding, FirstStartDialogFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onClick();
  }
}
