/*
 * Shows the app's alert dialogs, toasts and bottom message bars, and hides the soft keyboard.
 * Toasts go through one static slot: each new toast cancels the previous one, and activity
 * creation or resume cancels the last one, so at most one toast from these methods is on screen.
 */
package de.jaldanex.evaluator.util;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.views.MessageBar;

/**
 * The app's dialogs, toasts and message bars.
 */
public class DialogHelper {
    /**
     * The last toast, cancelled when an activity is created or comes back, so that an old hint does
     * not linger over a new screen.
     */
    private static Toast lastToast;

    /**
     * Meant to be called from each activity's onCreate; the activity itself is not used.
     */
    public static void onActivityCreate(Activity activity) {
        cancelToast();
    }

    public static void onActivityResume(Activity activity) {
        cancelToast();
    }

    /**
     * Clearing the field after the cancel makes a second call a no-op.
     */
    private static void cancelToast() {
        if (lastToast != null) {
            lastToast.cancel();
            lastToast = null;
        }
    }

    /**
     * The message is formatted with the arguments, when there are any.
     */
    public static void showDialog(Activity activity, int titleId, int messageId, Object... args) {
        // Alert with a title, the formatted message and a single OK button whose null listener
        // only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(activity.getString(messageId, args))
                .setPositiveButton(R.string.alert_ok, null)
                .show();
    }

    /**
     * The same dialog as showDialog with no format arguments; showInfo below does exactly the
     * same.
     */
    public static void showErrorDialog(Activity activity, int titleId, int messageId) {
        showDialog(activity, titleId, messageId);
    }

    public static void showInfo(Activity activity, int titleId, int messageId) {
        showDialog(activity, titleId, messageId);
    }

    /**
     * Short toast that replaces any earlier toast from this class.
     */
    public static void showToast(Context context, int messageId) {
        cancelToast();
        lastToast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    /**
     * Resolves the string resource and shows it as a long toast through the String overload.
     */
    public static void showError(Context context, int messageId) {
        showError(context, context.getString(messageId));
    }

    public static void showError(Context context, String message) {
        cancelToast();
        lastToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        lastToast.show();
    }

    /**
     * Attaches the bar to the activity's content view, android.R.id.content, so it appears at the
     * bottom whatever the screen's layout.
     */
    public static void showMessage(Activity activity, String message) {
        MessageBar.make(activity.findViewById(android.R.id.content), message, MessageBar.LENGTH_LONG).show();
    }

    /**
     * With no focused view there is no window token to hide the keyboard from, so nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
