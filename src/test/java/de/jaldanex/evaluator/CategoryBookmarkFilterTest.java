/*
 * Covers narrowing a search. It picks a sub-category from the chooser dialog, then saves, runs and
 * deletes a bookmark of a category search. It also uses the filter dialog, opened from the button
 * or the filter icon: its price and date ranges change the figures, while cancel keeps the stored
 * filter and reset drops it.
 */
package de.jaldanex.evaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.views.RangeSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CategoryBookmarkFilterTest extends AppTest {

    /**
     * Idles first so pending fragment transactions have added the dialog fragment before it is
     * looked up by tag.
     */
    private Dialog dialog(String tag) {
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void chooseSmartphones() throws Exception {
        click(R.id.category);
        RecyclerView list = dialog("cat_chooser").findViewById(R.id.category_chooser_list);
        // Rather than relying on laid-out rows, a holder of view type 0 is created and bound to
        // position 1 by hand; its click then reaches the adapter's listener for that position.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        // The loading title going away marks the end of the category search, not just the setting
        // of the category.
        waitFor(() -> SearchHolder.current.getCategory() != null && !shown(R.id.result_loading_title));
    }

    @Test
    public void choosingASubCategoryRunsItsSearch() throws Exception {
        start();
        search("iphone 12");
        chooseSmartphones();
        assertEquals(9355, SearchHolder.current.getCategory().getId());
        assertEquals("Smartphones", text(R.id.category));
        // Page 1 of Smartphones: the 20 newest of 22 items, 12 of them auctions.
        assertEquals(activity.getString(R.string.auction_label, 12), text(R.id.auction_label));
    }

    @Test
    public void bookmarkIsSavedOnceRunAndDeleted() throws Exception {
        start();
        search("iphone 12");
        // Without a category the button saves nothing.
        click(R.id.bookmark_button);
        assertTrue(settings().getBookmarks().isEmpty());
        chooseSmartphones();
        click(R.id.bookmark_button);
        // Two more presses still leave one bookmark, so the same search is not stored twice.
        click(R.id.bookmark_button);
        assertEquals(1, settings().getBookmarks().size());

        search("canon eos");
        shadowOf(activity).clickMenuItem(R.id.action_bookmarks);
        ListView list = dialog("bookmark_chooser").findViewById(R.id.bookmark_chooser_list);
        // Clicking the first entry, after another query has run, brings back the bookmarked
        // category search.
        list.performItemClick(null, 0, 0);
        waitFor(() -> SearchHolder.current.getCategory() != null && !shown(R.id.result_loading_title));
        assertEquals(9355, SearchHolder.current.getCategory().getId());

        shadowOf(activity).clickMenuItem(R.id.action_bookmarks);
        Dialog chooser = dialog("bookmark_chooser");
        list = chooser.findViewById(R.id.bookmark_chooser_list);
        // A long press asks before deleting; confirming empties the list and shows its empty hint.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings().getBookmarks().isEmpty());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.bookmark_empty_hint).getVisibility());
    }

    /**
     * Depth-first walk of the view tree that returns the first RangeSeekBar, or null if there is
     * none.
     */
    private static RangeSeekBar<?> seekBar(View view) {
        if (view instanceof RangeSeekBar) {
            return (RangeSeekBar<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RangeSeekBar<?> found = seekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void drag(View bar, float fromX, float toX) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? fromX : toX;
            // Down is sent at fromX, and move and up at toX, all at the bar's vertical middle, so
            // a press at fromX is dragged to toX.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
    }

    private void pressInFilter(int button) {
        ((AlertDialog) dialog("filterSearch")).getButton(button).performClick();
        idle();
    }

    @Test
    public void priceRangeFromTheFabNarrowsTheFiguresAndResetBringsThemBack() throws Exception {
        start();
        search("iphone 12");
        String median = text(R.id.result_median_auction);
        click(R.id.fab);
        RangeSeekBar<?> bar = seekBar(dialog("filterSearch").getWindow().getDecorView());
        // Dragging from the left edge to the middle raises the lower price bound, which the next
        // checks expect to be above 200.
        drag(bar, 0, bar.getWidth() / 2f);
        pressInFilter(AlertDialog.BUTTON_POSITIVE);
        assertTrue(SearchHolder.current.getFilter().getMinPrice() > 200);
        assertFalse(median.equals(text(R.id.result_median_auction)));
        assertTrue(shown(R.id.result_icon_filter));

        // Changes in a cancelled dialog leave the stored filter as it was.
        click(R.id.result_icon_filter);
        ((SwitchCompat) dialog("filterSearch").findViewById(R.id.search_filter_exact_mode)).setChecked(true);
        dialog("filterSearch").cancel();
        idle();
        assertFalse(SearchHolder.current.getFilter().isExactMode());

        click(R.id.result_icon_filter);
        // The neutral button resets: the filter is removed and the first figures come back.
        pressInFilter(AlertDialog.BUTTON_NEUTRAL);
        assertNull(SearchHolder.current.getFilter());
        assertEquals(median, text(R.id.result_median_auction));
    }

    @Test
    public void dateRangeCutsOffOlderItemsAndAFilterThatKeepsAllIsNone() throws Exception {
        start();
        search("iphone 12");
        click(R.id.fab);
        pressInFilter(AlertDialog.BUTTON_POSITIVE);
        // A filter that keeps every item is not stored at all.
        assertNull(SearchHolder.categoryStore.getFilter());

        click(R.id.fab);
        ((Spinner) dialog("filterSearch").findViewById(R.id.search_filter_date_range)).setSelection(2);
        // Lets the spinner's selection listener run before the dialog is confirmed.
        idle();
        pressInFilter(AlertDialog.BUTTON_POSITIVE);
        // Last week: the 8 items of page 1 that ended up to 6.8 days ago.
        assertEquals(8, SearchHolder.current.getItemCount());
    }
}
