/*
 * A click listener for the update bar that opens this app's store page through a market: URI built
 * from the running package name.
 */
package de.jaldanex.evaluator;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.util.DialogHelper;

/**
 * Opens the app's page in the store from the update message bar.
 */
class UpdateButtonClickListener implements View.OnClickListener {
  private final MainActivity activity;

  UpdateButtonClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // startActivity throws when no installed app handles market: URIs, and the error dialog then
    // takes the place of a crash.
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("market://details?id=" + activity.getPackageName())));
    } catch (Exception e) {
      DialogHelper.showError(activity, R.string.error_link_type_not_supported);
    }
  }
}
