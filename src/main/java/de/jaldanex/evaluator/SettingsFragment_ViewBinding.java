/*
 * Wires a SettingsFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's fields, and attaches listener objects that forward the login
 * button's click and the two switches' checked changes to fragment methods. The binding keeps its
 * own references to the three listening views. That lets unbind() clear the fragment fields first
 * and still detach the listeners afterwards. The forwarding listeners hold the fragment directly,
 * so each event goes straight from the view to a fragment method.
 */
package de.jaldanex.evaluator;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

/**
 * Binds SettingsFragment's views and routes the login click and both switch changes to it; undone
 * with unbind(), which may run only once.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value here is what marks the binding as already released.
   */
  private SettingsFragment target;

  private View loginButton;

  private View crashlyticsSwitch;

  private View trackingSwitch;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws with the field name in its message if the id is absent
    // from source or the view has another type, so a broken layout fails here at bind time.
    target.mCountrySpinner = Utils.findRequiredViewAsType(source, R.id.country_site, "field 'mCountrySpinner'", Spinner.class);
    target.mStopwords = Utils.findRequiredViewAsType(source, R.id.stop_words, "field 'mStopwords'", TextView.class);
    target.mLoginBadge = Utils.findRequiredView(source, R.id.settings_login_badge, "field 'mLoginBadge'");
    // The login button is kept twice: as the fragment field and locally, so unbind() can still detach
    // its listener after the fragment field is nulled.
    view = Utils.findRequiredView(source, R.id.login_webview_button, "field 'mLoginButton' and method 'onClickLoginWebview'");
    target.mLoginButton = view;
    loginButton = view;
    // A click calls onClickLoginWebview() on the fragment with no arguments; the clicked view is
    // not passed on.
    view.setOnClickListener(new LoginWebviewClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.settings_crashlytics_switch, "field 'mCrashlyticsSwitch' and method 'onCrashlyticsSwitchChanged'");
    // The view is fetched once untyped for the listener and then cast for the typed field, so one
    // lookup serves both.
    target.mCrashlyticsSwitch = Utils.castView(view, R.id.settings_crashlytics_switch, "field 'mCrashlyticsSwitch'", SwitchCompat.class);
    crashlyticsSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CrashlyticsSwitchListener(this, target));
    view = Utils.findRequiredView(source, R.id.settings_tracking_switch, "field 'mTrackingSwitch' and method 'onTrackingSwitchChanged'");
    target.mTrackingSwitch = Utils.castView(view, R.id.settings_tracking_switch, "field 'mTrackingSwitch'", SwitchCompat.class);
    trackingSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new TrackingSwitchListener(this, target));
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind() throws rather than silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared before listeners are detached; this order works only because the
    // listening views are also held in this binding's own fields.
    target.mCountrySpinner = null;
    target.mStopwords = null;
    target.mLoginBadge = null;
    target.mLoginButton = null;
    target.mCrashlyticsSwitch = null;
    target.mTrackingSwitch = null;

    // Removing the listeners drops the views' references to the forwarding objects, which in turn
    // hold the fragment.
    loginButton.setOnClickListener(null);
    loginButton = null;
    ((CompoundButton) crashlyticsSwitch).setOnCheckedChangeListener(null);
    crashlyticsSwitch = null;
    ((CompoundButton) trackingSwitch).setOnCheckedChangeListener(null);
    trackingSwitch = null;
  }
}

/**
 * Forwards every click on the login view to the fragment's onClickLoginWebview().
 */
class LoginWebviewClickListener implements View.OnClickListener {
  private final SettingsFragment target;

  LoginWebviewClickListener(SettingsFragment_ViewBinding binding, SettingsFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onClickLoginWebview();
  }
}

/**
 * Passes only the new checked state to onCrashlyticsSwitchChanged; the button argument is not
 * forwarded.
 */
class CrashlyticsSwitchListener implements CompoundButton.OnCheckedChangeListener {
  private final SettingsFragment target;

  CrashlyticsSwitchListener(SettingsFragment_ViewBinding binding, SettingsFragment target) {
    this.target = target;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    target.onCrashlyticsSwitchChanged(isChecked);
  }
}

/**
 * Same pattern as the other switch: only isChecked reaches onTrackingSwitchChanged.
 */
class TrackingSwitchListener implements CompoundButton.OnCheckedChangeListener {
  private final SettingsFragment target;

  TrackingSwitchListener(SettingsFragment_ViewBinding binding, SettingsFragment target) {
    this.target = target;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    target.onTrackingSwitchChanged(isChecked);
  }
}
