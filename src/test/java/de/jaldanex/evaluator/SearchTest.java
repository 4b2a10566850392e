/*
 * Runs text searches against the stub server and checks the figures shown for page 1, the toast
 * for an empty query, a rerun on a new condition, suggestions from history and server, clearing
 * the history, and back stepping through a cancelled search and earlier ones.
 */
package de.jaldanex.evaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.ConditionFilter;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.util.SuggestionsAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    @Test
    public void textSearchShowsTheFiguresOfTheFirstPage() throws Exception {
        start();
        search("iphone 12");
        // Page 1: 11 auctions, 9 sold (median 250.00); 9 buy-now items, 6 sold (median 335.00).
        assertTrue(text(R.id.result_median_auction).startsWith("250,00"));
        assertTrue(text(R.id.result_median_buy_now).startsWith("335,00"));
        assertEquals(activity.getString(R.string.auction_label, 11), text(R.id.auction_label));
        // 9 of 11 auctions sold is 81.8 %, shown rounded as 82.
        assertTrue(text(R.id.auction_percent_sold).startsWith("82 "));
    }

    @Test
    public void emptyQueryOnlyShowsAToast() {
        start();
        searchFragment().onQueryTextSubmit("");
        assertEquals(activity.getString(R.string.toast_empty_query), ShadowToast.getTextOfLatestToast());
        // No search was started, so the state reset in prepare is still empty.
        assertNull(SearchHolder.current);
    }

    @Test
    public void newConditionRunsTheShownSearchAgain() throws Exception {
        start();
        search("iphone 12");
        // Changing the condition alone starts the search again for the query on screen; the stub
        // returns 5 items for the new condition.
        searchFragment().mConditionSpinner.setSelection(ConditionFilter.NEW.getIndex());
        waitFor(() -> SearchHolder.current.getCondition() == ConditionFilter.NEW
                && searchFragment().mResultSwitcher.getDisplayedChild() == 0);
        assertEquals("iphone 12", SearchHolder.current.getQuery());
        assertEquals(5, SearchHolder.current.getItemCount());
    }

    @Test
    public void typingShowsSuggestionsFromHistoryAndServerAndClearHistoryEmptiesIt() throws Exception {
        start();
        search("iphone 12");
        searchFragment().searchView.setIconified(false);
        // false types the text without submitting it; the 300 ms clock advance lets delayed
        // suggestion work run before the wait for the adapter.
        searchFragment().searchView.setQuery("ip", false);
        idleFor(300);
        waitFor(() -> searchFragment().searchView.getSuggestionsAdapter() instanceof SuggestionsAdapter);
        SuggestionsAdapter adapter = (SuggestionsAdapter) searchFragment().searchView.getSuggestionsAdapter();
        // Past queries come first and the server's suggestion after them.
        assertEquals("iphone 12", adapter.getSuggestion(0).getText());
        assertEquals("apple iphone 12 64gb schwarz", adapter.getSuggestion(1).getText());
        searchFragment().onSuggestionClick(1);
        assertEquals("apple iphone 12 64gb schwarz", searchFragment().searchView.getQuery().toString());
        // A suggestion click only fills in the field; the search shown stays the old one.
        assertEquals("iphone 12", SearchHolder.current.getQuery());

        shadowOf(activity).clickMenuItem(R.id.action_clear_history);
        assertTrue(EvalApp.get(activity).getSearchHistory().find("ip").isEmpty());
    }

    @Test
    public void backCancelsARunningSearchThenRestoresThePreviousResult() throws Exception {
        start();
        search("iphone 12");
        search("canon eos");
        // Submitted without waiting, so back arrives while this search still runs and cancels it.
        searchFragment().onQueryTextSubmit("nikon");
        activity.onBackPressed();
        // The real sleep gives the search thread time to stop before idle delivers the outcome.
        Thread.sleep(200);
        idle();
        assertEquals("canon eos", SearchHolder.current.getQuery());
        activity.onBackPressed();
        idle();
        assertEquals("iphone 12", SearchHolder.current.getQuery());
        assertTrue(text(R.id.result_median_auction).startsWith("250,00"));
    }
}
