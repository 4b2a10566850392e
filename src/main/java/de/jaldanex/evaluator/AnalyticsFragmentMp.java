/*
 * Shows charts and a sample summary computed from the shared SearchHolder.categoryStore, and can
 * page in more item history when the store reports too little data. A load starts from the menu
 * action or the download container. It asks the search service for the page after the store's last
 * one, and HistoryLoadListener redraws the charts on each result. The historyLoading and
 * searchAborted flags are shared between the fragment, the listener and the posted runnables:
 * historyLoading drives the overlay and the menu, and searchAborted lets back discard a late
 * result. All overlay changes go through the static uiHandler, so they run on its looper in the
 * order they were posted.
 */
package de.jaldanex.evaluator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.jaldanex.evaluator.dialogs.SearchFilterDialogFragment;
import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.Category;
import de.jaldanex.evaluator.model.CategoryStore;
import de.jaldanex.evaluator.model.EbayItem;
import de.jaldanex.evaluator.model.ListingType;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.search.SearchService.ResultCallback;
import de.jaldanex.evaluator.util.Analytics;
import de.jaldanex.evaluator.util.Analytics.Event;
import de.jaldanex.evaluator.util.FilterAware;
import de.jaldanex.evaluator.views.AnalyticsDistributionView;
import de.jaldanex.evaluator.views.AnalyticsItemTypeRatioView;
import de.jaldanex.evaluator.views.AnalyticsPriceTrendView;
import de.jaldanex.evaluator.views.AnalyticsSoldRatioView;
import de.jaldanex.evaluator.views.AnalyticsWeekdayView;
import de.jaldanex.evaluator.views.MessageBar;
import logging.errors.ErrorLogger;

import java.util.concurrent.TimeUnit;

public class AnalyticsFragmentMp extends BaseFragment implements FilterAware {
    /**
     * Divisor that turns the span between end times into whole days in updateSampleDescription.
     */
    private static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    /**
     * Static, so every instance posts its overlay runnables to this one Handler.
     */
    static final Handler uiHandler = new Handler();
    private Unbinder unbinder;

    View mLoadingOverlay;

    AnalyticsWeekdayView mWeekdayChart;

    AnalyticsDistributionView mDistributionChart;

    AnalyticsItemTypeRatioView mTypeRatioChart;

    AnalyticsPriceTrendView mPriceTrendChart;

    View mDownloadHint;

    AnalyticsSoldRatioView mSoldRatioChart;

    TextView mAnalysisSampleDescription;

    /**
     * True from loadHistory until a HideLoadingRunnable runs; while true the download action is
     * hidden and back cancels the load.
     */
    boolean historyLoading = false;
    /**
     * Set by back during a load so that HistoryLoadListener.onResult drops the result; reset at
     * each new load.
     */
    boolean searchAborted = false;

    /**
     * One listener for the fragment's whole life; it holds a reference to this fragment.
     */
    private ResultCallback historyCallback = new HistoryLoadListener(this);

    /**
     * Starts loading the item history for the current search, beginning with the page after the last one.
     */
    final void loadHistory() {
        // Without a bound view there is no overlay to show, so no load starts.
        if (!isViewReady()) {
            return;
        }
        searchAborted = false;
        // Set at once, not by the posted runnable, so that back right after the start cancels.
        historyLoading = true;
        showLoadingOverlay();
        Category category = SearchHolder.categoryStore.getCategory();
        // Requests the next unread page: with getLastPage() at 2, page 3 is loaded.
        int page = SearchHolder.categoryStore.getLastPage() + 1;
        // With a Category object the query goes by that object; otherwise the store's category id
        // is sent along with the user name and site code from settings.
        if (category != null) {
            getSearchService().loadHistory(SearchHolder.categoryStore, category, SearchHolder.categoryStore.getQuery(), page,
                    this.historyCallback);
        } else {
            String username = getSettings().getUserName();
            getSearchService().loadHistory(SearchHolder.categoryStore, SearchHolder.categoryStore.getCategoryId(), username,
                    SearchHolder.categoryStore.getQuery(), getSettings().getSiteCode(), page, historyCallback);
        }
    }

    /**
     * Every chart reads the same store, so they all show the same sample.
     */
    private void updateCharts() {
        mWeekdayChart.showData(SearchHolder.categoryStore);
        mDistributionChart.showData(SearchHolder.categoryStore);
        mTypeRatioChart.showData(SearchHolder.categoryStore);
        mPriceTrendChart.showData(SearchHolder.categoryStore);
        mSoldRatioChart.showData(SearchHolder.categoryStore);
    }

    /**
     * Finds the earliest and latest end times among auction items whose end time is above zero,
     * then counts the days they cover by rounding the span down and adding one. Example: end times
     * 2.5 days apart give 2 + 1 = 3 days, a single auction gives 1 day, and no auctions give 0.
     * Zero doubles as "not yet set", which is why items with an end time of 0 are skipped.
     */
    private synchronized void updateSampleDescription() {
        long firstSold = 0;
        long lastSold = 0;
        for (EbayItem item : SearchHolder.categoryStore.getItems(true)) {
            if (item.getListingType() == ListingType.AUCTION && item.getEndTime() > 0) {
                if (firstSold == 0 || item.getEndTime() < firstSold) {
                    firstSold = item.getEndTime();
                }
                if (lastSold == 0 || item.getEndTime() > lastSold) {
                    lastSold = item.getEndTime();
                }
            }
        }
        // The counts come from the store's own methods; the loop above only finds the time span.
        int size = SearchHolder.categoryStore.getItemCount();
        int soldItems = SearchHolder.categoryStore.getSoldItemCount();
        long days = 0;
        if (firstSold > 0 && lastSold > 0) {
            days = 1 + (lastSold - firstSold) / ONE_DAY_MILLIS;
        }
        mAnalysisSampleDescription.setText(a(R.string.analysys_data_sample_auction_count_mp, size,
                soldItems, days));
    }

    @Override
    public void T() {
        super.T();
        // Clears the view fields bound in onCreateView; the binding throws if it is unbound twice.
        unbinder.unbind();
    }

    @Override
    public void W() {
        super.W();
        setUpArrowVisible(true);
        setTitle(R.string.title_analytics);
        // The store can be null before any search, and the charts are then left as they are.
        if (SearchHolder.categoryStore != null) {
            refreshAnalytics();
        }
        // After a view rebuild the overlay view is new, so a load that is still running has to be
        // shown again.
        if (historyLoading) {
            showLoadingOverlay();
        }
        getMainActivity().showListControls();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_analytics_mp, container, false);
        this.unbinder = ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        // Retaining the instance keeps historyLoading and the listener across configuration
        // changes, so a running load still reports to this fragment.
        setRetainInstance(true);
        return rootView;
    }

    /**
     * An OK result for the filter request redraws the analytics and shows a note. Any other result
     * code for that request falls through to the superclass handler, as do all other requests.
     */
    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the search filter dialog
            case 12346:
                if (resultCode == Activity.RESULT_OK) {
                    refreshAnalytics();
                    MessageBar.make(mLoadingOverlay, R.string.toast_filter_updated, -1)
                            .show();
                    break;
                }
            default:
                super.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_analytics_mp, menu);
    }

    @Override
    public void b(Menu menu) {
        super.b(menu);

        // The hint is shown only when a store exists and reports too little data.
        boolean showWarning =
                SearchHolder.categoryStore != null && !SearchHolder.categoryStore.hasEnoughData();
        mDownloadHint.setVisibility(showWarning ? View.VISIBLE : View.GONE);

        // The download action is also hidden while a load runs, so the menu cannot start a second
        // load. ShowLoadingRunnable refreshes the menu whenever the flag changes.
        boolean itemVisible = showWarning && !historyLoading;
        MenuItem analyzeItem = menu.findItem(R.id.analytics_download);
        analyzeItem.setVisible(itemVisible);
    }

    @Override
    public boolean b(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.analytics_download) {
            startHistoryLoading();
            return true;
        }
        return super.b(item);
    }

    @Override
    public boolean onBackPressed() {
        // Order matters: searchAborted is set before cancel so that a result delivered in the
        // meantime is ignored, and the posted hide clears historyLoading. Returning true consumes
        // the back press.
        if (this.historyLoading) {
            this.searchAborted = true;
            MessageBar.make(getView(), R.string.toast_search_aborted, -1).show();
            hideLoadingOverlay();
            getSearchService().cancel();
            return true;
        }
        return false;
    }

    @Override
    public void showFilterDialog() {
        SearchFilterDialogFragment.showFilterDialog(this);
    }

    /**
     * Only posts; the flag and the overlay change later, on the handler's looper.
     */
    public synchronized void showLoadingOverlay() {
        uiHandler.post(new ShowLoadingRunnable(this));
    }

    public synchronized void hideLoadingOverlay() {
        uiHandler.post(new HideLoadingRunnable(this));
    }

    /**
     * Prevents a second load while one is running; the event is tracked only when a load really
     * starts.
     */
    void startHistoryLoading() {
        if (!this.historyLoading) {
            loadHistory();
            Analytics.track(Event.LoadItemHistory);
        }
    }

    /**
     * Both steps write to bound views, so the refresh needs a ready view.
     */
    public synchronized void refreshAnalytics() {
        if (!isViewReady()) {
            return;
        }
        updateSampleDescription();
        updateCharts();
    }

    /**
     * Takes the next page of history, which the search service has added to the store, unless the
     * load was aborted.
     */
    static class HistoryLoadListener implements ResultCallback {
        private final AnalyticsFragmentMp fragment;

        HistoryLoadListener(AnalyticsFragmentMp fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResult(CategoryStore result) {
            // An aborted load leaves the overlay to onBackPressed and skips the redraw.
            if (fragment.searchAborted) {
                return;
            }
            fragment.hideLoadingOverlay();
            fragment.refreshAnalytics();
        }

        @Override
        public void onError(Exception e) {
            // Errors are not checked against searchAborted; the overlay is always hidden and the
            // error logged.
            fragment.hideLoadingOverlay();
            ErrorLogger.log(e, "Loading the item history failed.");
        }
    }

    /**
     * Shows or hides the loading overlay and marks the load as running or not; the menu follows.
     */
    static class ShowLoadingRunnable implements Runnable {
        private final AnalyticsFragmentMp fragment;
        private final boolean loading;

        ShowLoadingRunnable(AnalyticsFragmentMp fragment) {
            this(fragment, true);
        }

        ShowLoadingRunnable(AnalyticsFragmentMp fragment, boolean loading) {
            this.fragment = fragment;
            this.loading = loading;
        }

        @Override
        public void run() {
            // The flag is set even when there is no view, so W() can restore the overlay later.
            fragment.historyLoading = loading;
            if (fragment.isViewReady()) {
                fragment.mLoadingOverlay.setVisibility(loading ? View.VISIBLE : View.GONE);
                // Refreshing the menu runs b(Menu) again, which reads historyLoading to show or
                // hide the download action.
                fragment.getMainActivity().refreshOptionsMenu();
            }
        }
    }

    /**
     * The same runnable with loading set to false, so hiding the overlay also clears
     * historyLoading.
     */
    static class HideLoadingRunnable extends ShowLoadingRunnable {
        HideLoadingRunnable(AnalyticsFragmentMp fragment) {
            super(fragment, false);
        }
    }
}
