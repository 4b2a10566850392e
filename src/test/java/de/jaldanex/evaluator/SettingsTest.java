/*
 * Drives the settings screen and the menu pages beside it: site and stop words, the two privacy
 * switches, sign-in through the web view, the help and about pages, and the onboarding pager.
 * Settings are read back through AppSettings after each step. Leaving settings is checked for what
 * it does to the shown search.
 */
package de.jaldanex.evaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.model.Site;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SettingsTest extends AppTest {

    @Test
    public void aChangedSiteIsStoredAndClearsTheResultOnReturn() throws Exception {
        start();
        search("iphone 12");
        menu(R.id.action_settings);
        Spinner sites = (Spinner) activity.findViewById(R.id.country_site);
        // The site spinner offers 12 sites and starts on the first.
        assertEquals(12, sites.getCount());
        assertEquals(0, sites.getSelectedItemPosition());
        ((TextView) activity.findViewById(R.id.stop_words)).setText("case");
        sites.setSelection(4);
        idle();
        // The site is stored as soon as it is picked, while the stop words are only checked after
        // leaving the screen.
        assertEquals(Site.EBAY_UK, settings().getSite());
        menu(android.R.id.home);
        assertEquals("case", settings().getStopwords());
        assertTrue(current() instanceof SearchFragment);
        // Leaving after a site change clears the current search and its history.
        assertNull(SearchHolder.current);
        assertTrue(SearchHolder.history.isEmpty());

        search("iphone 12");
        menu(R.id.action_settings);
        assertEquals(4, ((Spinner) activity.findViewById(R.id.country_site)).getSelectedItemPosition());
        // Going back without a change keeps the new search.
        back();
        assertNotNull(SearchHolder.current);
    }

    @Test
    public void switchesAreStoredWithTheRestartHint() {
        start();
        menu(R.id.action_settings);
        click(R.id.settings_crashlytics_switch);
        assertFalse(settings().isCrashlyticsEnabled());
        // Turning the first switch off shows the restart hint.
        assertEquals(activity.getString(R.string.settings_privacy_hint_restart), ShadowToast.getTextOfLatestToast());
        click(R.id.settings_tracking_switch);
        assertFalse(settings().isTrackingEnabled());
    }

    @Test
    public void webLoginStoresTheUserAndShowsTheBadge() throws Exception {
        start();
        menu(R.id.action_settings);
        assertFalse(shown(R.id.settings_login_badge));
        click(R.id.login_webview_button);
        WebView web = (WebView) activity.findViewById(R.id.webview);
        String signIn = shadowOf(web).getLastLoadedUrl();
        // The sign-in button loads the URL that the settings' URL builder gives.
        assertEquals(settings().getUrlBuilder().getSignInUrl(), signIn);
        shadowOf(web).getWebViewClient().onPageStarted(web, signIn, null);
        assertTrue(current() instanceof WebViewLoginFragment);

        // The test posts the form itself to the stub server with redirects off. It sends a user id
        // and the ru parameter of the sign-in URL, encoded again, and expects a 302 whose Location
        // it then feeds to the web view client.
        HttpURLConnection post = (HttpURLConnection) new URL(signIn).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("userid=anna&ru=" + Uri.encode(Uri.parse(signIn).getQueryParameter("ru"))).getBytes("UTF-8"));
        }
        assertEquals(302, post.getResponseCode());
        shadowOf(web).getWebViewClient().onPageStarted(web, post.getHeaderField("Location"), null);
        idle();
        // The client reads the user from the redirect target, stores it and returns to settings,
        // where the badge replaces the login button.
        assertEquals("anna", settings().getUserName());
        assertTrue(current() instanceof SettingsFragment);
        assertTrue(shown(R.id.settings_login_badge));
        assertFalse(shown(R.id.login_webview_button));
    }

    @Test
    public void helpShowsTheManual() {
        start();
        menu(R.id.action_help);
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertEquals(activity.getString(R.string.url_manual), shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.action_help), activity.getTitle().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensLinksAndMail() {
        start();
        menu(R.id.action_about);
        Dialog about = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("about_dialog")).getDialog();
        // Besides the version, the line shows the update URL under the server's base URL.
        assertEquals("Version 4.0 (40)\nUpdate server: " + server.baseUrl() + "/update/de (de)",
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_website_link).performClick();
        assertEquals("http://jaldanex.de/evaluator", shadowOf(activity).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_email_link).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:evaluator@jaldanex.de?subject=Evaluator&body="));

        // With activity checks on, starting an intent that nothing resolves throws, so the second
        // mail click takes the no-mail-app path and shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.about_email_link).performClick();
        assertEquals(activity.getString(R.string.error_no_mail_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onboardingWalksToTheLastPageAndNeverShowsAgain() {
        // prepare marked onboarding done; clearing the key again makes the dialog appear on start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_start_done", false).commit();
        start();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("first_start_dialog");
        ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.first_start_pager);
        TextView button = (TextView) dialog.getView().findViewById(R.id.first_start_button_ok);
        int last = pager.getAdapter().getCount() - 1;
        // Each click but the last moves one page on; the flag stays unset until the last page's
        // button is pressed.
        for (int i = 0; i < last; i++) {
            button.performClick();
            idle();
        }
        assertEquals(last, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.first_start_done), button.getText().toString());
        assertFalse(settings().isFirstStartDone());
        button.performClick();
        idle();
        assertTrue(settings().isFirstStartDone());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("first_start_dialog"));

        // A fresh activity over the same preferences must not show the dialog again.
        controller.pause().stop().destroy();
        start();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("first_start_dialog"));
    }

    /**
     * Both helpers idle afterwards so posted fragment changes are done before the next check.
     */
    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }
}
