package de.jaldanex.evaluator.model;

import java.util.Date;
import java.util.Locale;

/**
 * Narrows a result to a price range (whole units, without shipping), to items that ended after a
 * date and, in exact mode, to items whose title holds every word of the query.
 */
public class SearchFilter {
    private int minPrice;
    private int maxPrice;
    private Date minDate;
    private boolean exactMode;
    /**
     * Past the date spinner's last entry, so a new filter selects "any date".
     */
    private int dateRangeIndex = Integer.MAX_VALUE;

    public SearchFilter(int minPrice, int maxPrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public boolean accepts(EbayItem item, String query) {
        // Compared in whole units, as the dialog truncates the store's bounds.
        int price = (int) item.getPrice();
        if (price < minPrice || price > maxPrice) {
            return false;
        }
        if (minDate != null && item.getEndTime() < minDate.getTime()) {
            return false;
        }
        if (exactMode && query != null) {
            String title = item.getTitle().toLowerCase(Locale.ROOT);
            for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                if (!title.contains(word)) {
                    return false;
                }
            }
        }
        return true;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public boolean isExactMode() {
        return exactMode;
    }

    public void setExactMode(boolean exactMode) {
        this.exactMode = exactMode;
    }

    public int getDateRangeIndex() {
        return dateRangeIndex;
    }

    public void setDateRangeIndex(int dateRangeIndex) {
        this.dateRangeIndex = dateRangeIndex;
    }
}
