/*
 * Counts the store's items as auctions or buy-now listings and shows the two counts as bars
 * labelled from string resources, auction first.
 */
package de.jaldanex.evaluator.views;

import android.content.Context;
import android.util.AttributeSet;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.CategoryStore;
import de.jaldanex.evaluator.model.EbayItem;
import de.jaldanex.evaluator.model.ListingType;

/**
 * Number of auctions against buy-now items (offers included) among the filtered items.
 */
public class AnalyticsItemTypeRatioView extends AnalyticsChartView {

    public AnalyticsItemTypeRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showData(CategoryStore store) {
        float[] counts = new float[2];
        for (EbayItem item : store.getItems(true)) {
            // Auctions match by identity; an item that is neither an auction nor included by
            // BUY_NOW is counted in neither bar.
            if (item.getListingType() == ListingType.AUCTION) {
                counts[0]++;
            } else if (ListingType.BUY_NOW.includes(item.getListingType())) {
                counts[1]++;
            }
        }
        // Label order must match the counts: index 0 auction, index 1 buy-now.
        setData(counts, new String[] {getContext().getString(R.string.type_auction),
                getContext().getString(R.string.type_buy_it_now)});
    }
}
