/*
 * Button listeners for the dialog that asks before a link is opened. One hands the URL to a view
 * intent started from the fragment, and the other only closes the dialog.
 */
package de.jaldanex.evaluator;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.util.DialogHelper;

/**
 * Opens a link off eBay in the browser once the user agreed.
 */
class ConfirmUrlListener implements DialogInterface.OnClickListener {
    private final BrowseItemsFragment fragment;
    private final String url;

    ConfirmUrlListener(BrowseItemsFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // This throws ActivityNotFoundException when no installed app handles the URI. The
            // catch turns that, and any other failure, into an error dialog instead of a crash.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            DialogHelper.showError(fragment.g(), R.string.error_link_type_not_supported);
        }
    }
}

/**
 * Leaves a link off eBay unopened.
 */
class CancelUrlListener implements DialogInterface.OnClickListener {
    CancelUrlListener(BrowseItemsFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
