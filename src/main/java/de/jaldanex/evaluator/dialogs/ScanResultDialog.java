/*
 * A dialog with only a title and a message, shown under a fixed tag. hide can then find it in the
 * activity's fragment manager and close it once the search for the scanned code is under way.
 */
package de.jaldanex.evaluator.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import de.jaldanex.evaluator.free.R;

/**
 * Tells that a barcode was read while the search for it starts.
 */
public class ScanResultDialog extends DialogFragment {
    /**
     * Shared by show and hide; the lookup depends on both using this same tag.
     */
    private static final String TAG = "scan_result";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.scan_result_title)
                .setMessage(R.string.scan_result_message)
                .create();
    }

    public static void show(FragmentActivity activity) {
        // show commits a fragment transaction, which throws if the activity has already saved its
        // state.
        new ScanResultDialog().show(activity.getSupportFragmentManager(), TAG);
    }

    public static void hide(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // instanceof also covers null when no dialog is shown. Dismissing with state loss allowed
        // lets hide work even after the state was saved.
        if (dialog instanceof ScanResultDialog) {
            ((ScanResultDialog) dialog).dismissAllowingStateLoss();
        }
    }
}
