/*
 * Shows an About dialog built from the dialog_about layout. onCreateDialog inflates the layout,
 * binds it with ButterKnife, fills in the license text and a version line, and adds an OK button
 * handled by onClick. The view binding's listeners call the link and mail handlers, and each
 * handler builds an implicit intent; if starting it throws, an error dialog is shown instead. The
 * Unbinder stored at creation is released in onDestroyView, which relies on onCreateDialog having
 * run first.
 */
package de.jaldanex.evaluator.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.jaldanex.evaluator.EvalApp;
import de.jaldanex.evaluator.data.AppSettings;
import de.jaldanex.evaluator.data.UrlFormatter;
import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.Site;
import de.jaldanex.evaluator.util.DialogHelper;
import logging.errors.ErrorLogger;

public class AboutDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private Unbinder unbinder;

    /**
     * Set by ButterKnife.bind in onCreateDialog and nulled by unbind(); both TextViews are null
     * outside that span.
     */
    TextView mAboutApacheText;
    TextView mAboutVersionText;

    /**
     * Each link handler prefixes a string resource with the http scheme, so those resources are
     * expected to hold host and path without a scheme.
     */
    void onApacheLinkClick() {
        openLink("http://" + getString(R.string.about_apache_link));
    }
    void onWebsiteLinkClick() {
        openLink("http://" + getString(R.string.about_website_link));
    }
    void onFacebookLinkClick(View view) {
        openLink("http://" + getString(R.string.about_facebook_link));
    }
    void onLinkClick(View view) {
        openLink("http://" + getString(R.string.about_privacy_policy_link));
    }
    void onMailClick() {
        try {
            // The mail body template receives two arguments: the numeric SDK level and a device
            // string of the form manufacturer - product (model).
            String body = getString(R.string.about_email_body, Build.VERSION.SDK_INT,
                    Build.MANUFACTURER + " - " + Build.PRODUCT + " (" + Build.MODEL + ")");
            // Subject and body go through Uri.encode so spaces and reserved characters survive in
            // the mailto query; the address itself is inserted as is.
            Uri uri = Uri.parse("mailto:" + getString(R.string.about_email_link)
                    + "?subject=" + Uri.encode(getString(R.string.app_name))
                    + "&body=" + Uri.encode(body));
            // ACTION_SENDTO with a mailto URI is handled only by mail apps; when none is
            // installed, startActivity throws and the catch shows the no-mail-app error.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            DialogHelper.showError(getActivity(), R.string.error_no_mail_app);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null parent because the AlertDialog has no container yet; the dialog
        // adopts the view through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_about, null);
        builder.setView(view);

        unbinder = ButterKnife.bind(this, view);

        mAboutApacheText.setText(Html.fromHtml(getString(R.string.about_apache_license)));

        AppSettings appSettings = EvalApp.get(getActivity()).getSettings();
        Site site = appSettings.getSite();
        // The version line's second argument joins the current site's formatted update URL with
        // its label in parentheses.
        String siteUrl = UrlFormatter.formatUrl(getActivity(), site.getUpdateUrl()) + " (" + site.getLabel() + ")";
        try {
            // versionName and versionCode come from the package manager for this app's own
            // package; if the lookup fails the error is logged and the version text is left unset.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionInfo = getString(R.string.about_version, packageInfo.versionName 
                    + " (" + packageInfo.versionCode + ")", siteUrl);
            mAboutVersionText.setText(versionInfo);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e, "How can THAT ever happen???");
        }

        // The fragment itself is the button listener; its onClick dismisses on the positive button
        // and ignores any other value.
        builder.setPositiveButton(getString(R.string.alert_ok), this);
        builder.setCancelable(true);

        return builder.create();
    }

    /**
     * Any exception from startActivity, such as no app able to open the URI, becomes an error
     * dialog instead of propagating.
     */
    private void openLink(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            DialogHelper.showError(getActivity(), R.string.error_link_type_not_supported);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a fresh instance on each call and shows it under the tag about_dialog in the
     * activity's support fragment manager.
     */
    public static void show(FragmentActivity activity) {
        DialogFragment dialog = new AboutDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "about_dialog");
    }
}
