/*
 * Shows and stores the app's settings: the selected site, stop words and two switches, plus a web
 * view login. onCreateView binds the views and fills them from the settings. Choosing another site
 * in the spinner saves it at once and starts an update check, while stop words are saved only when
 * V runs. Back and up both pop this fragment and then report RESULT_OK to its target fragment.
 */
package de.jaldanex.evaluator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.jaldanex.evaluator.model.Site;
import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.util.Analytics;
import de.jaldanex.evaluator.util.DialogHelper;
import de.jaldanex.evaluator.util.FilterAware;
import de.jaldanex.evaluator.util.UpButtonAware;

public class SettingsFragment extends BaseFragment implements FilterAware, UpButtonAware {

  /**
   * Assigned in onCreateView and released in T.
   */
  private Unbinder unbinder;

  View mLoginBadge;
  View mLoginButton;
  SwitchCompat mCrashlyticsSwitch;
  SwitchCompat mTrackingSwitch;
  Spinner mCountrySpinner;
  TextView mStopwords;

  /**
   * Shows the login badge when a user is signed in on the current site, and the login button
   * otherwise.
   */
  final void initViews() {
    // Only whether a user name is present decides the state. The badge and the button always show
    // opposite visibilities.
    boolean loggedIn = getSettings().getUserName() != null;
    mLoginBadge.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    mLoginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
  }

  @Override
  public void T() {
    super.T();
    // After this runs, all bound view fields are null, so nothing may touch them until
    // onCreateView binds again.
    unbinder.unbind();
  }

  @Override
  public void V() {
    // Saves the text field's current contents each time V runs, before the superclass step.
    saveStopwords();
    super.V();
  }

  @Override
  public void W() {
    super.W();
    setTitle(R.string.title_settings);
    setSubtitle(null);
    setUpArrowVisible(true);
    // This screen hides the floating button. initViews refreshes the login state on every call of
    // W.
    getMainActivity().hideFab();

    initViews();
  }

  @Override
  public void onCancel() {
  }

  public void onClickLoginWebview() {
    Analytics.trackScreen(Analytics.Screen.WebViewLogin);
    WebViewLoginFragment.show(getMainActivity(), R.id.container, a(R.string.login_label));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_settings, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Spinners also report the initial setSelection below. The comparison with the stored site
    // makes that report change nothing when the index maps back to the same site.
    mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position,
          long id) {
        Site site = indexToSite(position);
        if (site != getSettings().getSite()) {
          getSettings().setSite(site);
          getMainActivity().startUpdateCheck();
        }
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // A stored site that siteToIndex does not list selects index 0. The listener then stores the
    // site at index 0 and starts an update check.
    mCountrySpinner.setSelection(siteToIndex(getSettings().getSite()));
    mStopwords.setText(getSettings().getStopwords());
    mCrashlyticsSwitch.setChecked(getSettings().isCrashlyticsEnabled());
    mTrackingSwitch.setChecked(getSettings().isTrackingEnabled());

    return view;
  }

  @Override public void c(Bundle savedInstanceState) {
    super.c(savedInstanceState);
    // Keeps this fragment instance across recreation of the activity.
    setRetainInstance(true);
  }

  @Override
  public boolean onBackPressed() {
    // Popping immediately takes this fragment off the stack before the target is told. A target
    // fragment must have been set by whoever showed this screen.
    getMainActivity().getSupportFragmentManager().popBackStackImmediate();
    Intent data = new Intent();
    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    return true;
  }

  /**
   * Up leaves the same way as back, so the search screen hears of a changed site.
   */
  @Override
  public boolean onHomePressed() {
    return onBackPressed();
  }

  public void onCrashlyticsSwitchChanged(boolean value) {
    // Acts only on a real change, so setting the stored value again neither tracks an event nor
    // shows the restart hint.
    if (value != getSettings().isCrashlyticsEnabled()) {
      Analytics.trackToggle(Analytics.Event.ToggleCrashlytics, value);
      DialogHelper.showToast(g(), R.string.settings_privacy_hint_restart);
      getSettings().setCrashlyticsEnabled(value);
    }
  }

  public void onTrackingSwitchChanged(boolean value) {
    // Same guard as the other switch: an unchanged value is ignored.
    if (value != getSettings().isTrackingEnabled()) {
      Analytics.trackToggle(Analytics.Event.ToggleTracking, value);
      DialogHelper.showToast(g(), R.string.settings_privacy_hint_restart);
      getSettings().setTrackingEnabled(value);
    }
  }

  protected void saveStopwords() {
    // Stores the text as typed, with no trimming or splitting here.
    getSettings().setStopwords(mStopwords.getText().toString());
  }

  private int siteToIndex(Site site) {
    // Must stay the inverse of indexToSite and match the spinner's entry order. Any site not
    // listed here falls back to index 0.
    switch (site) {
    case EBAY_DE:
      return 0;
    case EBAY_COM:
      return 1;
    case EBAY_AT:
      return 2;
    case EBAY_CH:
      return 3;
    case EBAY_UK:
      return 4;
    case EBAY_CA:
      return 5;
    case EBAY_COM_AU:
      return 6;
    case EBAY_IE:
      return 7;
    case EBAY_IT:
      return 8;
    case EBAY_NL:
      return 9;
    case EBAY_ES:
      return 10;
    case EBAY_FR:
      return 11;
    default:
      return 0;
    }
  }

  private Site indexToSite(int index) {
    // Indices outside 0 to 11 give the same site as index 0.
    switch (index) {
    case 0:
      return Site.EBAY_DE;
    case 1:
      return Site.EBAY_COM;
    case 2:
      return Site.EBAY_AT;
    case 3:
      return Site.EBAY_CH;
    case 4:
      return Site.EBAY_UK;
    case 5:
      return Site.EBAY_CA;
    case 6:
      return Site.EBAY_COM_AU;
    case 7:
      return Site.EBAY_IE;
    case 8:
      return Site.EBAY_IT;
    case 9:
      return Site.EBAY_NL;
    case 10:
      return Site.EBAY_ES;
    case 11:
      return Site.EBAY_FR;
    default:
      return Site.EBAY_DE;

    }
  }

}
