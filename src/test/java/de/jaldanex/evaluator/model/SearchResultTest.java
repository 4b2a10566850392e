package de.jaldanex.evaluator.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class SearchResultTest {

    private static EbayItem item(String title, ListingType type, double price, Double shipping, boolean sold) {
        return new EbayItem(1, title, null, null, 9355, type, price, shipping, shipping == null, sold, 0, Site.EBAY_DE);
    }

    private static SearchResult result(String stopWords, SearchFilter filter, EbayItem... items) {
        SearchResult result = new SearchResult(Site.EBAY_DE, "iphone 12", null, ConditionFilter.ALL,
                new HashSet<>(Arrays.asList(stopWords.split(","))), filter);
        result.addPage(Arrays.asList(items), Collections.<Category>emptyList(), 1, 1);
        return result;
    }

    @Test
    public void mediansCountsAndNetPerListingType() {
        SearchResult result = result("-", null,
                item("iphone 12 a", ListingType.AUCTION, 100, 5.0, true),
                item("iphone 12 b", ListingType.AUCTION, 300, 0.0, true),
                item("iphone 12 c", ListingType.AUCTION, 200, 50.0, true),
                item("iphone 12 d", ListingType.AUCTION, 999, 5.0, false),
                item("iphone 12 e", ListingType.OFFER, 50, null, true),
                item("iphone 12 f", ListingType.BUY_NOW, 70, 0.0, true));
        assertEquals(200, result.getMedian(ListingType.AUCTION, false), 0.001);
        assertEquals(250, result.getMedian(ListingType.AUCTION, true), 0.001);
        assertEquals(60, result.getMedian(ListingType.BUY_NOW, false), 0.001);
        assertEquals(4, result.getAuctionCount());
        assertEquals(2, result.getBuyNowCount());
        assertEquals(75, result.getPercentSoldAuction());
        assertTrue(result.getNetText(ListingType.AUCTION).startsWith("178,00"));
        assertTrue(result.getVarianceText(ListingType.AUCTION, false).startsWith("100,00"));
        assertTrue(result.hasShippingError());
        assertFalse(result.isOnlyUnsold());
        assertEquals("-", result("-", null, item("x", ListingType.AUCTION, 5, 0.0, false)).getMedianText(ListingType.AUCTION, false));
    }

    @Test
    public void stopWordsFilterAndExactModeKeepItemsOut() {
        SearchFilter filter = new SearchFilter(100, 250);
        SearchResult result = result("case", filter,
                item("iphone 12 case", ListingType.AUCTION, 150, 0.0, true),
                item("Apple iPhone 12", ListingType.AUCTION, 250.9, 0.0, true),
                item("iPhone 11 for 12 months", ListingType.AUCTION, 120, 0.0, true),
                item("iphone 12 mini", ListingType.AUCTION, 251, 0.0, true),
                item("apple iphone", ListingType.AUCTION, 100, 0.0, false));
        assertEquals(4, result.getItems(false).size());
        assertEquals(3, result.getItemCount());
        filter.setExactMode(true);
        assertEquals(2, result.getItemCount());
        assertEquals(185.45, result.getMedian(ListingType.AUCTION, false), 0.001);
        result.setFilter(null);
        assertEquals(4, result.getItemCount());
    }
}
