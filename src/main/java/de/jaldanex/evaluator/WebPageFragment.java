/*
 * Shows a page in a WebView placed in a container of MainActivity. The title and the URL travel as
 * fragment arguments, so they survive recreation. The transaction joins the back stack, so Back
 * returns to the previous screen. On each page start the page client asks onAddress whether a
 * subclass takes over that address and stops the load; otherwise it shows the progress view until
 * the page finishes.
 */
package de.jaldanex.evaluator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.jaldanex.evaluator.free.R;

/**
 * Shows a web page, such as the manual, under a title.
 */
public class WebPageFragment extends BaseFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";

    /**
     * Set in onCreateView and read by the page client.
     */
    WebView mWebView;
    View mProgress;

    public static void open(MainActivity activity, int containerId, String title, String url) {
        open(activity, containerId, new WebPageFragment(), title, url);
    }

    /**
     * This overload lets a subclass, such as the sign-in screen, reuse the same arguments and
     * transaction with its own instance.
     */
    static void open(MainActivity activity, int containerId, WebPageFragment fragment, String title, String url) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        // Arguments must be set before the fragment is added. onCreateView and W read them back,
        // and they fail if the fragment was created without going through open.
        fragment.setArguments(args);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(containerId, fragment);
        // Popping this entry, as the sign-in screen does, removes the page and shows the screen it
        // replaced.
        ft.addToBackStack("web_page");
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webpage, container, false);
        mWebView = (WebView) root.findViewById(R.id.webview);
        mProgress = root.findViewById(R.id.webpage_progress);
        // Sign-in pages need scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new PageClient());
        mWebView.loadUrl(getArguments().getString(ARG_URL));
        return root;
    }

    @Override
    public void W() {
        super.W();
        // Set on each resume, so returning to this page restores its title. A null subtitle clears
        // one left by the previous screen.
        getMainActivity().setTitle(getArguments().getString(ARG_TITLE));
        setSubtitle(null);
        setUpArrowVisible(true);
        getMainActivity().hideFab();
    }

    /**
     * Called when the web view starts to load an address; true when the screen took it itself.
     */
    boolean onAddress(String url) {
        return false;
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // onAddress runs for every page start, including redirects. When it returns true,
            // stopLoading ends the load and the progress view is not shown.
            if (onAddress(url)) {
                view.stopLoading();
            } else if (isViewReady()) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (isViewReady()) {
                mProgress.setVisibility(View.GONE);
            }
        }
    }
}
