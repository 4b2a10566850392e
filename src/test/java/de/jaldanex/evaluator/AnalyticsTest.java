/*
 * Robolectric tests of the analytics screen: opening it after a search or a category choice, the
 * sample summary text, appending the next page from the menu or the hint, dropping a download's
 * answer after back, and the weekday and price-distribution charts fed with hand-built stores.
 */
package de.jaldanex.evaluator;

import static de.jaldanex.evaluator.model.ListingType.AUCTION;
import static de.jaldanex.evaluator.model.ListingType.BUY_NOW;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.Category;
import de.jaldanex.evaluator.model.ConditionFilter;
import de.jaldanex.evaluator.model.EbayItem;
import de.jaldanex.evaluator.model.ListingType;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.model.SearchResult;
import de.jaldanex.evaluator.model.Site;
import de.jaldanex.evaluator.views.AnalyticsChartView;
import de.jaldanex.evaluator.views.AnalyticsDistributionView;
import de.jaldanex.evaluator.views.AnalyticsWeekdayView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

public class AnalyticsTest extends AppTest {
    /**
     * One hour in milliseconds, for item end times.
     */
    private static final long HOUR = 3600000;

    /**
     * Null selects a fixed category and waits until a result is held and the result switcher shows
     * child 0; an empty query skips searching so a store set beforehand is used; any other query
     * is searched. Then analytics is opened and the current fragment returned.
     */
    private AnalyticsFragmentMp open(String query) throws Exception {
        start();
        if (query == null) {
            searchFragment().onCategorySelected(new Category(9355, "Smartphones", 15032, 22, false, 1));
            waitFor(() -> SearchHolder.current != null && searchFragment().mResultSwitcher.getDisplayedChild() == 0);
        } else if (!query.isEmpty()) {
            search(query);
        }
        click(R.id.analytics_button);
        return (AnalyticsFragmentMp) current();
    }

    /**
     * Reads a package-private field of the base chart, such as values or labels, by reflection.
     */
    private static Object field(View chart, String name) throws Exception {
        Field field = AnalyticsChartView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(chart);
    }

    /**
     * Item with the given listing type, price, sold flag and end time; the other constructor
     * arguments are fixed.
     */
    private static EbayItem item(ListingType type, double price, boolean sold, long end) {
        return new EbayItem(1, "x", null, null, 1, type, price, 0.0, false, sold, end, Site.EBAY_DE);
    }

    /**
     * Store holding the given items as its single page.
     */
    private static SearchResult store(EbayItem... items) {
        SearchResult store = new SearchResult(Site.EBAY_DE, "x", null, ConditionFilter.ALL, new HashSet<>(), null);
        store.addPage(Arrays.asList(items), new ArrayList<>(), 1, 1);
        return store;
    }

    /**
     * Expected summary text for an item count, a sold count and a number of days.
     */
    private String sample(int items, int sold, int days) {
        return activity.getString(R.string.analysys_data_sample_auction_count_mp, items, sold, days);
    }

    /**
     * Download counts as offered only when both the hint and the menu entry are visible.
     */
    private boolean downloadOffered() {
        return shown(R.id.analysis_sample_download_hint)
                && shadowOf(activity).getOptionsMenu().findItem(R.id.analytics_download).isVisible();
    }

    @Test
    public void showsTheSampleAndTheChartsOfTheResult() throws Exception {
        open("iphone 12");
        // Summary and bucket counts are those of the test search's first page.
        assertEquals(sample(20, 15, 23), text(R.id.analysis_sample_description));
        // Sold prices of page 1, 5.50 to 499.00, in ten buckets
        assertArrayEquals(new float[] {2, 1, 0, 0, 3, 3, 2, 1, 1, 2},
                (float[]) field(activity.findViewById(R.id.analytics_chart_distribution), "values"), 0);
        assertTrue(downloadOffered());
    }

    @Test
    public void downloadAppendsTheNextPage() throws Exception {
        open("iphone 12");
        shadowOf(activity).clickMenuItem(R.id.analytics_download);
        // Runs one queued main-looper task so the download has started and the loading view can be
        // checked before waiting.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shown(R.id.loading));
        // Waits until the appended page raises the store to 22 items.
        waitFor(() -> SearchHolder.categoryStore.getItemCount() == 22);
        assertEquals(sample(22, 17, 27), text(R.id.analysis_sample_description));
        // After the download neither the loading view nor the download offer remains.
        assertFalse(shown(R.id.loading) || downloadOffered());
    }

    @Test
    public void hintDownloadsTheNextPageOfACategorySearch() throws Exception {
        open(null);
        // The hint container also starts the download for a category search.
        click(R.id.analysis_sample_download_container);
        waitFor(() -> SearchHolder.categoryStore.getItemCount() == 22);
    }

    @Test
    public void backDuringTheDownloadDropsItsAnswer() throws Exception {
        AnalyticsFragmentMp fragment = open("iphone 12");
        activity.findViewById(R.id.analysis_sample_download_container).performClick();
        activity.onBackPressed();
        idle();
        // Waits for the dropped answer to reach the main looper
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(25);
        }
        idle();
        // The answer arriving after back must not be appended, and the screen must stay open
        // without the loading view.
        assertEquals(20, SearchHolder.categoryStore.getItemCount());
        assertTrue(fragment == current() && !shown(R.id.loading));
    }

    @Test
    public void daysSpanTheAuctionsEndTimesInclusively() throws Exception {
        // Two sold auctions ending at 1 h and 37 h and a sold buy-now at 99 h; the expected text
        // counts 2 days, so the buy-now's end time does not widen the span.
        SearchHolder.current = store(item(AUCTION, 1, true, HOUR), item(AUCTION, 1, true, 37 * HOUR),
                item(BUY_NOW, 1, true, 99 * HOUR));
        // An empty query keeps the store set above.
        AnalyticsFragmentMp fragment = open("");
        assertEquals(sample(3, 3, 2), text(R.id.analysis_sample_description));
        // A single unsold buy-now gives zero sold items and zero days after the refresh.
        SearchHolder.categoryStore = store(item(BUY_NOW, 1, false, 9 * HOUR));
        fragment.refreshAnalytics();
        assertEquals(sample(1, 0, 0), text(R.id.analysis_sample_description));
    }

    @Test
    public void weekdaysRunFromMondayAndCountSoldItems() throws Exception {
        Calendar monday = Calendar.getInstance();
        // A Monday at midnight and the following Sunday one second before midnight, in the default
        // time zone.
        monday.set(2024, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar sunday = Calendar.getInstance();
        sunday.set(2024, Calendar.JANUARY, 7, 23, 59, 59);
        AnalyticsWeekdayView view = new AnalyticsWeekdayView(RuntimeEnvironment.getApplication(), null);
        // The unsold Monday item is skipped; the sold auction lands at index 0 and the sold Sunday
        // item at index 6.
        view.showData(store(item(AUCTION, 1, true, monday.getTimeInMillis()),
                item(BUY_NOW, 1, false, monday.getTimeInMillis()), item(BUY_NOW, 1, true, sunday.getTimeInMillis())));
        assertArrayEquals(new float[] {1, 0, 0, 0, 0, 0, 1}, (float[]) field(view, "values"), 0);
        // The first label is Monday's short name.
        assertEquals(new DateFormatSymbols().getShortWeekdays()[Calendar.MONDAY], ((String[]) field(view, "labels"))[0]);
    }

    @Test
    public void priceBucketsSpanTheSoldPricesWithTheHighestInTheLast() throws Exception {
        AnalyticsDistributionView view = new AnalyticsDistributionView(RuntimeEnvironment.getApplication(), null);
        // Sold prices 10, 19.99 and 20 give min 10 and max 20: 10 falls in bucket 0, 19.99 in
        // bucket 9 (9.99 truncated) and 20 is clamped into 9; the unsold 99 is ignored.
        view.showData(store(item(AUCTION, 10, true, 1), item(AUCTION, 19.99, true, 1), item(BUY_NOW, 20, true, 1),
                item(BUY_NOW, 99, false, 1)));
        assertArrayEquals(new float[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 2}, (float[]) field(view, "values"), 0);
        // Equal prices make min equal max, so both items go to bucket 0.
        view.showData(store(item(AUCTION, 5, true, 1), item(BUY_NOW, 5, true, 1)));
        assertArrayEquals(new float[] {2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, (float[]) field(view, "values"), 0);
    }
}
