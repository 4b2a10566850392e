/*
 * Checks what happens around launch: the message of the day fetched from the stub server, and the
 * update bar for a site with a newer version. It also covers leaving by a double back, a launch by
 * intent that returns a chosen price to the caller, and a barcode scan whose code becomes the
 * query.
 */
package de.jaldanex.evaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.model.Site;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartupTest extends AppTest {

    @Test
    public void newerMessageOfTheDayIsShownOnceAndStored() throws Exception {
        start();
        // Waits until message id 3 is stored; by then its dialog is the latest one.
        waitFor(() -> settings().getLastMotdId() == 3);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Welcome to the new season of bargains!", message.getText().toString());
    }

    @Test
    public void newerVersionShowsTheUpdateBarWhoseButtonOpensTheStore() throws Exception {
        // Set before start so the launch already uses this site.
        settings().setSite(Site.EBAY_UK);
        start();
        // The bar appears only after the background check, so the test waits for its action view
        // to exist.
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_action) != null);
        assertEquals(activity.getString(R.string.snack_bar_update_available),
                text(android.support.design.R.id.snackbar_text));
        click(android.support.design.R.id.snackbar_action);
        assertEquals("market://details?id=de.jaldanex.evaluator.free",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void secondBackWithinASecondLeaves() {
        start();
        // The first back only shows the hint; the second, with no clock advance between them,
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void externalLaunchReturnsTheClickedPrice() throws Exception {
        // The query extra only fills the search field; the test then runs the search itself.
        start(new Intent("de.jaldanex.evaluator.EVALUATE_THIS").putExtra("query", "iphone 12"));
        assertEquals("iphone 12", searchFragment().searchView.getQuery().toString());
        search("iphone 12");
        click(R.id.result_median_auction);
        // Confirming the median price dialog returns OK with the price as a whole number (250 from
        // the shown 250,00) and finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(250, shadowOf(activity).getResultIntent().getIntExtra("price", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanAnswerSearchesForTheCode() throws Exception {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        // Registering a resolver for the scan intent lets the app find a scanner to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        start();
        shadowOf(activity).clickMenuItem(R.id.action_scan_barcode);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The result carries an EAN-13 code and its format; the 300 ms advance and the wait let
        // the search it starts finish.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        idleFor(300);
        waitFor(() -> SearchHolder.current != null && !shown(R.id.result_loading_title));
        assertEquals("4006381333931", SearchHolder.current.getQuery());
        // The stub has no items for this code, so the bar shows the not-found text.
        assertEquals(activity.getString(R.string.toast_no_items_found), text(android.support.design.R.id.snackbar_text));
    }
}
