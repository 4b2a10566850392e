/*
 * Compares items under one of eight sort options: price, price with shipping, end time or title,
 * each ascending or descending. The option can be changed, so one comparator instance can be
 * reused for a new order.
 */
package de.jaldanex.evaluator.util;

import de.jaldanex.evaluator.model.EbayItem;

import java.util.Comparator;

/**
 * Orders items by the chosen sort option; equal items compare as 0, so a stable sort keeps their
 * order.
 */
public class ItemSorter implements Comparator<EbayItem> {
    /**
     * Read on every compare call; changing it between sorts changes the order of the next sort.
     */
    private Sorting.SortOption sortOption;

    public ItemSorter(Sorting.SortOption sortOption) {
        this.sortOption = sortOption;
    }

    public Sorting.SortOption getSortOption() {
        return sortOption;
    }

    public void setSortOption(Sorting.SortOption sortOption) {
        this.sortOption = sortOption;
    }

    @Override
    public int compare(EbayItem a, EbayItem b) {
        switch (sortOption) {
            case PRICE_ASC:
                // Double.compare gives a consistent order even for NaN and -0.0, which subtracting
                // would not.
                return Double.compare(a.getPrice(), b.getPrice());
            case PRICE_DESC:
                // Descending orders swap the arguments rather than negating the result.
                return Double.compare(b.getPrice(), a.getPrice());
            case PRICE_W_SHIP_ASC:
                return Double.compare(a.getPriceWithShipping(), b.getPriceWithShipping());
            case PRICE_W_SHIP_DESC:
                return Double.compare(b.getPriceWithShipping(), a.getPriceWithShipping());
            case DATE_ASC:
                return Long.compare(a.getEndTime(), b.getEndTime());
            case DATE_DESC:
                return Long.compare(b.getEndTime(), a.getEndTime());
            case NAME_ASC:
                // Case-insensitive, so "iPhone" and "IPHONE" compare as 0 and keep their relative
                // order in a stable sort.
                return String.CASE_INSENSITIVE_ORDER.compare(a.getTitle(), b.getTitle());
            case NAME_DESC:
            // NAME_DESC and any option not listed above share this branch.
            default:
                return String.CASE_INSENSITIVE_ORDER.compare(b.getTitle(), a.getTitle());
        }
    }
}
