package de.jaldanex.evaluator;

import android.net.Uri;
import android.text.TextUtils;

import de.jaldanex.evaluator.api.UrlBuilder;

/**
 * Signs in on the current eBay site in a web view. When the sign-in page sends the browser on to
 * the signed-in address with the user name, that user is stored as signed in for the site and the
 * screen closes.
 */
public class WebViewLoginFragment extends WebPageFragment {

    public static void show(MainActivity activity, int containerId, String title) {
        UrlBuilder urls = UrlBuilder.forSite(activity, EvalApp.get(activity).getSettings().getSite());
        open(activity, containerId, new WebViewLoginFragment(), title, urls.getSignInUrl());
    }

    @Override
    boolean onAddress(String url) {
        String signedIn = UrlBuilder.forSite(getContext(), getSettings().getSite()).getSignedInUrl();
        String userName = url.startsWith(signedIn) ? Uri.parse(url).getQueryParameter("username") : null;
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        getSettings().setUserName(userName);
        getMainActivity().getSupportFragmentManager().popBackStack();
        return true;
    }
}
