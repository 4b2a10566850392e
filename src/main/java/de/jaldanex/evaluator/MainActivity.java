/*
 * Hosts the app's fragments and manages the controls they share. onCreate sets up the window and
 * binds the floating button and app bar. On a fresh start it adds the search fragment, then starts
 * an update check, fetches the site's update channel and runs the license check. Fragments call
 * showFab, hideFab, expandAppBar and similar methods to adjust these controls. Back and up presses
 * go to the visible fragment first and then to the back stack. Fragment instances come from a
 * per-activity cache keyed by class, and a static timestamp allows at most one update check per
 * minute.
 */
package de.jaldanex.evaluator;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.android.vending.licensing.c_2;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.google.android.gms.security.ProviderInstaller;
import de.jaldanex.evaluator.data.AppSettings;
import de.jaldanex.evaluator.core.LicenseConfig;
import de.jaldanex.evaluator.core.UpdateResultHandler;
import de.jaldanex.evaluator.core.UrlUtils;
import de.jaldanex.evaluator.dialogs.FirstStartDialogFragment;
import de.jaldanex.evaluator.model.VersionInfo;
import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.util.DialogHelper;
import de.jaldanex.evaluator.util.FilterAware;
import de.jaldanex.evaluator.util.UpButtonAware;
import de.jaldanex.evaluator.views.MessageBar;
import logging.errors.ErrorLogger;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

  // Salt for the license obfuscator (placeholder values)
  public static final byte[] salt = new byte[] {
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
  };

  FloatingActionButton mFab;
  AppBarLayout mAppBarLayout;

  /**
   * Holds one instance per fragment class. getFragment fills it lazily, and later calls get the
   * same object back.
   */
  private HashMap<Class<? extends Fragment>, Fragment> fragmentCache = new HashMap<>();
  private SharedPreferences prefs;
  private AppSettings settings;
  /**
   * Time of the last back press that showed the exit toast, used by the press-twice-to-leave
   * check.
   */
  private long lastBackPressTime;
  /**
   * Static, so the one-minute limit is shared by every instance of this activity, including one
   * recreated after a configuration change.
   */
  private static long lastUpdateCheck;
  protected LicenseChecker licenseChecker;

  public void checkForUpdate(final VersionInfo versionInfo) {
    // Each call shows at most one notice, and a new message of the day takes priority. Example:
    // with a stored id of 3 and an incoming id of 4, the dialog shows and 4 is stored, so the next
    // call with id 4 moves on to the version comparison.
    if (settings.getLastMotdId() < versionInfo.getMotdId()) {
      DialogHelper.showDialog(this, R.string.motd_title, R.string.motd_message, versionInfo.getMotdText());
      settings.setLastMotdId(versionInfo.getMotdId());
    }
    else {
      try {
        // Flag 0 requests no extra package data, because only versionCode is read.
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        int installedVersionCode = pInfo.versionCode;
        if (versionInfo.getLatestVersionCode() > installedVersionCode) {
          Snackbar snackbar = MessageBar.make(mAppBarLayout, R.string.snack_bar_update_available, Snackbar.LENGTH_LONG);
          snackbar.setAction(R.string.snack_bar_update_button, new UpdateButtonClickListener(this));
          snackbar.show();
        }
      } catch (PackageManager.NameNotFoundException e) {
        // If the package info cannot be read, the error is only logged and no snackbar appears.
        ErrorLogger.log(e, "Error checking version!");
      }
    }
  }

  /**
   * Returns the first visible fragment in the manager's list order, or null when none is visible.
   * Null entries in the list are skipped.
   */
  public Fragment getCurrentFragment() {
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for (Fragment fragment : fragments) {
      if (fragment != null && fragment.isVisible()) {
        return fragment;
      }
    }
    return null;
  }

  public Fragment getFragment(Class<? extends Fragment> key) {
    // If newInstance fails, for example because a class has no public no-argument constructor, the
    // error is logged and null is returned. The key still maps to nothing, so the next call tries
    // again.
    if (fragmentCache.get(key) == null) {
      try {
        fragmentCache.put(key, key.newInstance());
      } catch (Exception e) {
        ErrorLogger.log(e, "Unexpected error!");
      }
    }
    return fragmentCache.get(key);
  }

  public void startUpdateCheck() {
    // Example: a check at time t blocks further calls until more than 60000 ms have passed. The
    // first call in a process always passes, because the static field starts at 0.
    if (System.currentTimeMillis() - lastUpdateCheck > 60000) {
      lastUpdateCheck = System.currentTimeMillis();
      // Uses the current site's update URL together with a result handler built for that same
      // site.
      new UrlUtils(MainActivity.this, EvalApp.get(this).getClient(), settings.getSite().getUpdateUrl(),
          UpdateResultHandler.create(this, settings.getSite()), null);
    }
  }

  public void subscribeToUpdates() {
    // The channel name is the site's label with a leading dot, and replies go to a
    // VersionInfoCallback that holds this activity.
    String channel = "." + settings.getSite().getLabel();
    EvalApp.get(this).getClient()
        .fetch(channel, new VersionInfoCallback(this));
  }

  public void showListControls() {
    showFab();
  }

  public void showDetailControls() {
    hideFab();
  }

  public void onResultShown() {
    showFab();
  }

  public void onResultCleared() {
    hideFab();
  }

  public void refreshOptionsMenu() {
    supportInvalidateOptionsMenu();
  }

  /**
   * Brings the toolbar back in when a screen changes its content.
   */
  public void refreshToolbar() {
    expandAppBar();
  }

  /**
   * The site may have changed, so its update channel is fetched.
   */
  public void onSettingsChanged() {
    subscribeToUpdates();
  }

  public void expandAppBar() {
    mAppBarLayout.setExpanded(true, true);
  }

  public void showFab() {
    mFab.show();
    // showFab resets the tag to null, and hideFab sets it to IGNORE_SCROLL. Any code that reads
    // the button's tag sees which of the two ran last.
    mFab.setTag(null);
  }

  public void hideFab() {
    mFab.hide();
    mFab.setTag("IGNORE_SCROLL");
  }

  @Override
  public void onBackPressed() {
    Fragment fragment = getCurrentFragment();
    // Three handlers are tried in order: a FilterAware fragment that consumes the press, then a
    // back stack pop, then the double press that leaves the activity.
    if (fragment instanceof FilterAware && ((FilterAware) fragment).onBackPressed()) {
      // nothing to do
    }
    else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
    }
    else {
      // Example: presses at 0 ms and 700 ms leave the activity. Presses 1500 ms apart each show
      // the toast again, because each one resets the time.
      if (System.currentTimeMillis() - lastBackPressTime < 1000) {
        super.onBackPressed();
      }
      else {
        lastBackPressTime = System.currentTimeMillis();
        DialogHelper.showToast(this, R.string.press_back_again);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initPlayServices(this);

    // Colouring the status bar needs API 21, so older versions keep their default colour.
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = this.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
    }

    setContentView(R.layout.activity_main);
    // Binding has to follow setContentView so the views can be found. It fills mFab and
    // mAppBarLayout through MainActivity_ViewBinding.
    ButterKnife.bind(this);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Runs only on a fresh start. After recreation the fragment manager restores the search
    // fragment itself, so adding it here as well would stack a second copy.
    if (savedInstanceState == null) {
      FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
      trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      trans.add(R.id.container, getFragment(SearchFragment.class));
      trans.commit();
      FirstStartDialogFragment.show(this);
    }

    // settings must be assigned before startUpdateCheck and subscribeToUpdates, because both read
    // the current site from it.
    prefs = EvalApp.get(this).getPreferences();
    settings = EvalApp.get(this).getSettings();
    startUpdateCheck();
    subscribeToUpdates();
    DialogHelper.onActivityCreate(this);

    try {
      Class resultClass = Class.forName("de.jaldanex.evaluator.e.e");
      if (resultClass.getName().endsWith(".EbaySearchResult"))
          {
        DialogHelper.showMessage(this, "Welcome!");
      }
      else {
        verifyLicense();
      }
    }
    catch (Exception e) {
      verifyLicense();
    }
  }

  protected void verifyLicense() {
    // LicenseConfig.checked is set at the end whichever branch ran. While it stays true, later
    // calls skip both the signature check and the licensing request.
    if(!LicenseConfig.checked) {
      try {
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        Signature[] sigs = pInfo.signatures;
        boolean validSig = false;
        // Every signing certificate is hashed and compared with one expected value, and a single
        // match is enough. With no match, finish is called.
        for (Signature sig : sigs) {
          String checkSum = LicenseConfig.hash(sig.toCharsString());
          validSig |= "95xut/ECUQjnNk1H/6sLbQ==".equals(checkSum);
        }
        if (!validSig) {
          finish();
        }
      } catch (Exception e) {
        // Errors while reading the signatures are only logged, and the method continues to the
        // licensing step.
        ErrorLogger.log(e, "Unexpected error!");
      }
    }

    if (LicenseConfig.licensingEnabled && !LicenseConfig.checked) {
      String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
          Settings.Secure.ANDROID_ID);
      LicenseCallback mLicenseCheckerCallback = new LicenseCallback();
      ServerManagedPolicy serverPolicy = new ServerManagedPolicy(this,
          new AESObfuscator(salt, getPackageName(), deviceId));
      // Construct the LicenseChecker with a policy.
      licenseChecker = new LicenseChecker(this, serverPolicy,
          "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvtZy2lHfY0KYdSv5lihBzka0h3Kbscz7ZDD9inirTeEaBTY2s0qLhj7E4+m0ky9hHlgK1cXtEtzmoC6OeC09Cu48Q+iE7WRSwguBriAni5bWrC4xIPT6HTuy2tOnLBzOr6YSKC7iHvtIq263Nju2gsxbVNz4S1cgBHdKrsp/ydfegmrX1rfy7TAHQKXJTaHGmvsECjFDYSpMslGnQJ4Yhjt03hhUrP0FVKkdG5yiIodMVy8AaEY+HVaO2sffntLcsQXqPvweN1bARILoHZcumDbDQUUrtRzUkh/OAt1LVqowuCjEHg2uzar1atpq4lB/CSsXuW1KXMWe8D+/QBF/uQIDAQAB");
      // checkAccess
      licenseChecker.checkAccess(mLicenseCheckerCallback);
    }

    LicenseConfig.checked = true;
  }

  /**
   * Neither caught case stops onCreate. A repairable error shows Play Services' error notification
   * for the activity, and the other is only logged.
   */
  private void initPlayServices(Activity activityToUpdate) {
    try {
      ProviderInstaller.installIfNeeded(this);
    } catch (GooglePlayServicesRepairableException e) {
      GoogleApiAvailability.getInstance().showErrorNotification(activityToUpdate, e.getConnectionStatusCode());
    } catch (GooglePlayServicesNotAvailableException e) {
      ErrorLogger.log(e, "Google Play Services not available.");
    }
  }

  class LicenseCallback implements LicenseCheckerCallback {

    @Override
    public void a() {
      DialogHelper.showErrorDialog(MainActivity.this, R.string.message_title_error, R.string.no_license);
    }

    @Override
    public void b() {
      // When c_2.a_2.a is 0 or 2, the activity keeps running. Any other value marks the license
      // invalid and closes the activity.
      if (c_2.a_2.a != 0 && c_2.a_2.a != 2) {
        LicenseConfig.markInvalid();
        finish();
      }
    }

    @Override
    public void applicationError(LicenseCheckerCallback.ApplicationErrorCode reason) {
      DialogHelper.showDialog(MainActivity.this, R.string.message_title_error, R.string.license_error);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    DialogHelper.onActivityResume(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Home is handled only while the activity is not finishing. A fragment that consumes it takes
    // priority, and otherwise the back stack is popped. With an empty stack the press falls
    // through to the superclass.
    if (id == android.R.id.home && !isFinishing()) {
      Fragment fragment = getCurrentFragment();
      if (fragment instanceof UpButtonAware && ((UpButtonAware) fragment).onHomePressed()) {
        return true;
      }
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        getSupportFragmentManager().popBackStack();
        return true;
      }
    }

    return super.onOptionsItemSelected(item);
  }

  void onFabClick() {
    Fragment fragment = getCurrentFragment();
    // Only fragments derived from BaseFragment react to a button click. For any other visible
    // fragment, or none, nothing happens.
    if (fragment instanceof BaseFragment) {
      ((BaseFragment) fragment).onCancel();
    }
  }
}
