/*
 * Checks the item list opened from a search: the sold list and its rows, expanding to all items,
 * the sort dialog and its stored choice, the item page in a web view with back and up navigation,
 * which links stay inside, and how ItemSorter orders a small fixed list for each option.
 */
package de.jaldanex.evaluator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.EbayItem;
import de.jaldanex.evaluator.model.ListingType;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.util.ItemSorter;
import de.jaldanex.evaluator.util.Sorting.SortOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

public class BrowseItemsTest extends AppTest {

    /**
     * Shared entry: runs the stub search and opens the list through the browse button, failing
     * early if another screen came up instead.
     */
    private RecyclerView browse() throws Exception {
        start();
        search("iphone 12");
        click(R.id.browse_result_button);
        assertTrue(current() instanceof BrowseItemsFragment);
        return activity.findViewById(R.id.result_list);
    }

    private View row(RecyclerView list, int pos) {
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertSubtitle(int id) {
        assertEquals(activity.getString(id), activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void listsSoldItemsExpandsAndSorts() throws Exception {
        RecyclerView list = browse();
        List<EbayItem> sold = SearchHolder.categoryStore.getSoldItems(ListingType.ALL, true);
        assertEquals(sold.size(), list.getAdapter().getItemCount());
        assertSubtitle(R.string.item_list_sold_items);
        EbayItem first = sold.get(0);
        View row = row(list, 0);
        assertEquals(first.getTitle(), text(row, R.id.item_title));
        assertEquals(first.getFormattedPrice(), text(row, R.id.item_price));
        assertEquals(activity.getColor(R.color.text_result), ((TextView) row.findViewById(R.id.item_price)).getCurrentTextColor());
        assertEquals("Auction", text(row, R.id.item_type));
        // The shipping text holds a non-breaking space, which is replaced so the expected text can
        // use a plain one.
        assertEquals("+ 4,99 € shipping", text(row, R.id.item_shipping).replace('\u00a0', ' '));
        assertEquals(first.getSite().dateFormat().format(new Date(first.getEndTime())), text(row, R.id.item_date));
        ImageView img = row.findViewById(R.id.item_thumbnail);
        // Each round advances the looper clock by 300 ms so the image load's delayed steps can run
        // before the drawable is checked.
        waitFor(() -> { idleFor(300); return img.getDrawable() != null; });

        shadowOf(activity).clickMenuItem(R.id.action_expand);
        assertEquals(SearchHolder.categoryStore.getItems(true).size(), list.getAdapter().getItemCount());
        assertSubtitle(R.string.item_list_all_items);

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The bold button marks the option in use, date descending at this point.
        assertEquals(Typeface.BOLD, ((Button) dialog.findViewById(R.id.dialog_sort_date_desc)).getTypeface().getStyle());
        dialog.findViewById(R.id.dialog_sort_price_asc).performClick();
        idle();
        // After ascending price the cheapest stub item is on top, and the choice is also stored in
        // the settings.
        assertEquals("Apple iPhone 12 Case Clear mit Panzerglas", text(row(list, 0), R.id.item_title));
        assertEquals(SortOption.PRICE_ASC, settings().getSortOption());
    }

    @Test
    public void opensItemPageAndBackReturnsToList() throws Exception {
        RecyclerView list = browse();
        String url = server.baseUrl() + "/itm/" + SearchHolder.categoryStore.getSoldItems(ListingType.ALL, true).get(0).getId();
        row(list, 0).performClick();
        idleFor(1000);
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shown(R.id.webview));
        assertFalse(shown(R.id.fab));
        // A marketplace link is loaded in the same web view rather than handed to another app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.ebay.de/itm/5");
        assertEquals("https://www.ebay.de/itm/5", shadowOf(web).getLastLoadedUrl());
        // Two pushed entries give the web view a history, so the first back goes one page back
        // inside it and the second leaves the item page.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory("https://www.ebay.de/itm/5");
        activity.onBackPressed();
        assertEquals(url, web.getUrl());
        assertTrue(shown(R.id.webview));
        activity.onBackPressed();
        idleFor(1000);
        assertTrue(shown(R.id.result_list));
        assertTrue(shown(R.id.fab));
        row(list, 0).performClick();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown(R.id.result_list));
    }

    @Test
    public void ebayLinksStayInsideOthersAskFirst() {
        start();
        // commitNow adds the fragment synchronously, so its web view exists on the next line
        // without any search.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new BrowseItemsFragment()).commitNow();
        WebView web = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Marketplace hosts, their country and mobile subdomains and the description host all load
        // in place.
        for (String in : new String[] {"https://ebay.com.au/1", "http://m.ebay.co.uk/2", "https://vi.ebaydesc.com/3"}) {
            client.shouldOverrideUrlLoading(web, in);
            assertEquals(in, shadowOf(web).getLastLoadedUrl());
        }
        // Hosts that only contain the marketplace name, as a prefix or as a subdomain of another
        // domain, ask first: cancel starts nothing and confirm starts an activity for the URL.
        for (String out : new String[] {"https://notebay.de/4", "https://ebay.de.example.org/5"}) {
            for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
                client.shouldOverrideUrlLoading(web, out);
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
                idle();
                // Reading the next started activity also removes it, so each round sees only the
                // intent its own button started.
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertEquals(button == AlertDialog.BUTTON_POSITIVE ? out : null, next == null ? null : next.getDataString());
            }
        }
        // A mail link goes to another app without a question and leaves the web view on the last
        // page it loaded.
        client.shouldOverrideUrlLoading(web, "mailto:a@b.de");
        assertEquals("mailto:a@b.de", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("https://vi.ebaydesc.com/3", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sortOptionsOrderStablyWithTies() {
        List<EbayItem> in = Arrays.asList(item("b", 10, 5.0, 100), item("A", 10, 0.0, 200), item("B", 20, null, 100),
                item("a", 5, 10.0, 300));
        // One expected order per SortOption, indexed by ordinal, where each digit is an item's
        // position in the input. For example "3012" puts item 3 (price 5) first, then 0 and 1
        // (both price 10, kept in input order because Collections.sort is stable) and last 2
        // (price 20).
        String[] want = {"3012", "2013", "1032", "2031", "0213", "3102", "1302", "0213"};
        for (SortOption option : SortOption.values()) {
            List<EbayItem> list = new ArrayList<>(in);
            Collections.sort(list, new ItemSorter(option));
            String got = "";
            for (EbayItem i : list) {
                got += in.indexOf(i);
            }
            assertEquals(option.name(), want[option.ordinal()], got);
        }
    }

    private static EbayItem item(String title, double price, Double ship, long end) {
        // Every helper item is an auction with the same id and fixed flags; only title, price,
        // shipping and end time vary.
        return new EbayItem(1, title, "", "", 1, ListingType.AUCTION, price, ship, false, true, end, null);
    }
}
