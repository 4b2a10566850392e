/*
 * Lists items from the shared SearchHolder.categoryStore, either all of them or only the sold
 * ones, sorted by an ItemSorter built from the saved sort option. A tapped item's page opens in a
 * WebView. A ViewSwitcher holds the list as child 0 and the web view as child 1, and displayedPage
 * records which one is showing so a rebuilt view can return to it. Links inside a page load in
 * place only for http(s) hosts on the listed domains; other web hosts need confirmation in a
 * dialog, and other schemes go to the system. Back and home use the web history first and then
 * return to the list, while lastUrl carries the open page through saved state.
 */
package de.jaldanex.evaluator;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.jaldanex.evaluator.api.UrlBuilder;
import de.jaldanex.evaluator.dialogs.SearchFilterDialogFragment;
import de.jaldanex.evaluator.dialogs.SortDialogFragment;
import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.EbayItem;
import de.jaldanex.evaluator.model.ListingType;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.util.Analytics;
import de.jaldanex.evaluator.util.Analytics.Event;
import de.jaldanex.evaluator.util.DialogHelper;
import de.jaldanex.evaluator.util.EbayItemAdapter;
import de.jaldanex.evaluator.util.FilterAware;
import de.jaldanex.evaluator.util.ItemSorter;
import de.jaldanex.evaluator.util.Sorting;
import de.jaldanex.evaluator.util.UpButtonAware;
import de.jaldanex.evaluator.views.MessageBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrowseItemsFragment extends BaseFragment implements FilterAware, UpButtonAware,
        SortDialogFragment.SortCallback {
    /**
     * The adapter gets this same list instance, so reloadItems refills it in place and notifies
     * the adapter instead of replacing the list.
     */
    private List<EbayItem> items = new ArrayList<>();
    /**
     * False shows sold items only; the collapse and expand actions toggle it.
     */
    private boolean showAllItems = false;
    private ItemSorter itemSorter;
    /**
     * 0 for the list, 1 for the web view. When the instance is retained, the value survives a view
     * rebuild and decides whether lastUrl is reopened.
     */
    private int displayedPage = 0;
    private Unbinder unbinder;
    /**
     * Last item page that was loaded; it is restored from saved state and reopened in
     * onCreateView.
     */
    private String lastUrl;

    ViewSwitcher mMainViewSwitcher;

    RecyclerView mRecyclerView;

    WebView mWebView;

    View mBrowseProgress;

    /**
     * A non-cancelable dialog that names only the link's host; its two listeners decide whether
     * the link is followed.
     */
    private void showDangerousUrlDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(g());
        builder.setCancelable(false).setTitle(R.string.dangerous_url_title)
                .setMessage(a(R.string.dangerous_url_message, Uri.parse(url).getHost()))
                .setPositiveButton(a(R.string.yes), new ConfirmUrlListener(this, url))
                .setNegativeButton(a(R.string.no), new CancelUrlListener(this));
        builder.create().show();
    }

    /**
     * The check makes repeat calls harmless. Loading about:blank later reaches onPageFinished,
     * which calls this again, and then only the keyboard is hidden.
     */
    private void showItemList() {
        if (this.mMainViewSwitcher != null && this.mMainViewSwitcher.getDisplayedChild() != 0) {
            this.displayedPage = 0;
            // The animations are set after the switch, so they apply to the next switch, toward
            // the web view.
            this.mMainViewSwitcher.showPrevious();
            this.mMainViewSwitcher.setInAnimation(g(), R.anim.activity_next_in);
            this.mMainViewSwitcher.setOutAnimation(g(), R.anim.activity_next_out);
            this.mWebView.stopLoading();
            // A blank page and a cleared history stop the old item page and keep back from
            // returning to it.
            this.mWebView.loadUrl("about:blank");
            this.mWebView.clearHistory();
            getMainActivity().showListControls();
            getMainActivity().refreshOptionsMenu();
            getMainActivity().refreshToolbar();
        }
        DialogHelper.hideKeyboard(g());
    }

    private void showWebView() {
        // Mirror of showItemList, but the history is not cleared here, so back can walk through
        // the pages inside the web view.
        if (this.mMainViewSwitcher != null && this.mMainViewSwitcher.getDisplayedChild() != 1) {
            this.displayedPage = 1;
            this.mMainViewSwitcher.showNext();
            this.mMainViewSwitcher.setInAnimation(g(), R.anim.activity_prev_in);
            this.mMainViewSwitcher.setOutAnimation(g(), R.anim.activity_prev_out);
            getMainActivity().refreshOptionsMenu();
            getMainActivity().showDetailControls();
            getMainActivity().refreshToolbar();
        }
        DialogHelper.hideKeyboard(g());
    }

    /**
     * Does nothing without a store. Each call rebuilds and resorts the list with the current
     * sorter, so filter, sort and toggle changes all pass through here.
     */
    private void reloadItems() {
        if (SearchHolder.categoryStore != null) {
            items.clear();
            if (showAllItems) {
                items.addAll(SearchHolder.categoryStore.getItems(true));
            } else {
                items.addAll(SearchHolder.categoryStore.getSoldItems(ListingType.ALL, true));
            }
            Collections.sort(items, itemSorter);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void T() {
        super.T();
        unbinder.unbind();
    }

    @Override
    public void W() {
        super.W();
        setTitle(R.string.title_browse_items);
        setSubtitle(showAllItems ? R.string.item_list_all_items : R.string.item_list_sold_items);
        setUpArrowVisible(true);
        reloadItems();
        // List controls are shown only when the list is the visible page.
        if (displayedPage == 0) {
            getMainActivity().showListControls();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_browse_items, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // lastUrl is overwritten only when the saved state holds the key; otherwise a retained
        // value is kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("mLastUrl")) {
            lastUrl = savedInstanceState.getString("mLastUrl");
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        EbayItemAdapter adapter =
                new EbayItemAdapter(g(), items, new BrowseItemClickListener());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.scrollTo(0, 0);

        this.mWebView.getSettings().setSupportZoom(true);
        this.mWebView.getSettings().setBuiltInZoomControls(true);
        // Scripts may run but cannot open windows on their own, and the links they follow still
        // pass through BrowseWebViewClient.
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        this.mWebView.getSettings().setDatabaseEnabled(true);
        this.mWebView.getSettings().setDomStorageEnabled(true);
        // Web databases are stored in a private app directory.
        this.mWebView.getSettings().setDatabasePath(g().getDir("database", Context.MODE_PRIVATE).getPath());
        this.mWebView.setWebViewClient(new BrowseWebViewClient());

        this.mWebView.requestFocus(View.FOCUS_DOWN);
        this.mWebView.setInitialScale(0);
        this.mWebView.getSettings().setUseWideViewPort(false);
        // Display lastUrl if there is any
        if ((mMainViewSwitcher == null || displayedPage == 1) && !TextUtils.isEmpty(lastUrl)) {
            showWebView();
            this.mWebView.loadUrl(lastUrl);
        }

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the search filter dialog
            case 12346:
                // A non-OK result for the filter request falls through to the superclass handler,
                // like every other request.
                if (resultCode == Activity.RESULT_OK) {
                    reloadItems();
                    MessageBar.make(mRecyclerView, R.string.toast_filter_updated,
                            -1).show();
                    break;
                }
            default:
                super.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_browse_items, menu);
    }

    @Override
    public void onSortOptionSelected(Sorting.SortOption sortOption) {
        // The option goes to the sorter and is also saved in settings, so a new instance starts
        // with it; then the list is resorted.
        itemSorter.setSortOption(sortOption);
        getSettings().setSortOption(sortOption);
        reloadItems();
    }

    @Override
    public void b(Menu menu) {
        // Hide items when showing WebView
        boolean isItemListVisible =
                this.mMainViewSwitcher == null || this.mMainViewSwitcher.getDisplayedChild() == 0;
        MenuItem collapseItem = menu.findItem(R.id.action_collapse);
        // Only one of collapse and expand is shown at a time, and neither of them while the web
        // view is up.
        collapseItem.setVisible(this.showAllItems && isItemListVisible);
        MenuItem expandItem = menu.findItem(R.id.action_expand);
        expandItem.setVisible(!this.showAllItems && isItemListVisible);
        MenuItem sortItem = menu.findItem(R.id.action_sort);
        sortItem.setVisible(isItemListVisible);
    }

    @Override
    public boolean b(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_collapse) {
            this.showAllItems = false;
            reloadItems();
            setSubtitle(R.string.item_list_sold_items);
            getMainActivity().refreshOptionsMenu();
            Analytics.track(Event.ToggleShowSoldOnly, true);
            return true;
        } else if (itemId == R.id.action_expand) {
            this.showAllItems = true;
            reloadItems();
            setSubtitle(R.string.item_list_all_items);
            getMainActivity().refreshOptionsMenu();
            Analytics.track(Event.ToggleShowSoldOnly, false);
            return true;
        } else if (itemId == R.id.action_sort) {
            // Unlike the two toggles, this branch does not return here, so the result comes from
            // the superclass.
            SortDialogFragment.show(this, itemSorter.getSortOption());
            Analytics.track(Event.SortResult);
        }
        return super.b(item);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // The instance is retained only on non-tablet layouts, which keeps items, displayedPage
        // and lastUrl across configuration changes there.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRetainInstance(true);
        }
        // Built here, before any view exists, so reloadItems always has a sorter.
        itemSorter = new ItemSorter(getSettings().getSortOption());
    }

    @Override
    public boolean onHomePressed() {
        mWebView.stopLoading();
        // Unlike onBackPressed, this checks the current view's id rather than the child index.
        if (this.mMainViewSwitcher != null
                && R.id.webview_container == this.mMainViewSwitcher.getCurrentView().getId()) {
            showItemList();
            mWebView.loadUrl("about:blank");
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        mWebView.stopLoading();
        // On the web view, back walks the page history and returns to the list only when no
        // history is left; the press is consumed either way.
        if (this.mMainViewSwitcher != null && this.mMainViewSwitcher.getDisplayedChild() == 1) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                showItemList();
                mWebView.loadUrl("about:blank");
            }
            return true;
        }
        // Without a switcher, back is consumed only when the web view has history to go back to.
        if (this.mMainViewSwitcher == null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void showFilterDialog() {
        SearchFilterDialogFragment.showFilterDialog(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A blank page is not saved; a null lastUrl is stored as null.
        if (!"about:blank".equals(lastUrl)) {
            outState.putString("mLastUrl", lastUrl);
        }
    }

    /**
     * Gives the touched view focus on down and up so it can take input, and returns false so the
     * touch is still handled as usual.
     */
    boolean onWebViewTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
        }
        return false;
    }

    private final class BrowseItemClickListener implements EbayItemAdapter.OnItemClickListener {
        @Override
        public void onItemClick(EbayItem item) {
            // Only items with a valid id can be shown
            if (item != null && item.getId() > -1) {
                BrowseItemsFragment.this.lastUrl =
                        UrlBuilder.forSite(g(), getSettings().getSite()).getItemBaseUrl() + item.getId();

                BrowseItemsFragment.this.mWebView.loadUrl(lastUrl);
                showWebView();
                Analytics.track(Event.ShowItemWebView);
            }
        }
    }

    private final class BrowseWebViewClient extends WebViewClient {
        private final String[] ebayDomains = new String[] {"ebay.de", "ebay.ch", "ebay.at",
                "ebay.com", "ebay.com.au", "ebay.ie", "ebay.co.uk", "ebay.ca", "ebay.it",
                "ebay.nl", "ebay.es", "ebay.fr", "ebaydesc.com"};

        /**
         * Both shouldOverrideUrlLoading variants route here and return true, so every link passes
         * this check before it loads. A null URL is ignored.
         */
        private void loadUrlOrExternal(WebView view, String url) {
            if (url == null) {
                return;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (isEbayUrl(url)) {
                    view.loadUrl(url);
                } else {
                    showDangerousUrlDialog(url);
                }
            } else {
                // Let android open the url if it is not http(s)
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    DialogHelper.showError(g(), R.string.error_link_type_not_supported);
                }
            }
        }

        /**
         * For a listed domain d, a host equal to d or ending in ".d" passes. A host that only ends
         * with d, such as "myd", fails because the dot is required.
         */
        private boolean isEbayUrl(String urlString) {
            Uri parse = Uri.parse(urlString);
            String host = parse.getHost();
            for (String domain : ebayDomains) {
                // Match the domain itself or one of its subdomains
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hide progress
            if (isVisible() && isAdded() && getView() != null) {
                mBrowseProgress.setVisibility(View.GONE);
            }
            // Did the item details page close?
            if ("about:blank".equalsIgnoreCase(url)) {
                view.clearHistory();
                BrowseItemsFragment.this.showItemList();
            } else {
                BrowseItemsFragment.this.lastUrl = url;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Show progress at start
            if (isVisible() && isAdded() && getView() != null) {
                BrowseItemsFragment.this.mBrowseProgress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Overload for newer API levels; the string overload below covers older ones, and both
         * share loadUrlOrExternal.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            loadUrlOrExternal(view, request.getUrl().toString());
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadUrlOrExternal(view, url);
            return true;
        }
    }
}
