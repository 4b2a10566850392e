/*
 * Counts the sold items from the store into ten equal-width price buckets between the lowest and
 * highest sold price, and hands the counts and each bucket's lower bound to the base chart as bar
 * values and labels.
 */
package de.jaldanex.evaluator.views;

import android.content.Context;
import android.util.AttributeSet;

import de.jaldanex.evaluator.model.CategoryStore;
import de.jaldanex.evaluator.model.EbayItem;
import de.jaldanex.evaluator.model.ListingType;

import java.util.List;

/**
 * Histogram of the sold prices in equal-width buckets from the lowest to the highest price.
 */
public class AnalyticsDistributionView extends AnalyticsChartView {
    /**
     * Number of bars and of labels.
     */
    static final int BUCKETS = 10;

    public AnalyticsDistributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The highest price falls into the last bucket; all prices go to bucket 0 when min equals max.
     */
    static int priceBucket(double price, double min, double max) {
        if (max <= min) {
            return 0;
        }
        // With min 10 and max 20, price 15 gives (5 / 10) * 10 = 5, and price 20 gives 10, which
        // the next line clamps to 9.
        int bucket = (int) ((price - min) / (max - min) * BUCKETS);
        // The clamp also keeps any price slightly outside min to max inside the array.
        return Math.max(0, Math.min(BUCKETS - 1, bucket));
    }

    @Override
    public void showData(CategoryStore store) {
        List<EbayItem> sold = store.getSoldItems(ListingType.ALL, true);
        // No sold items gives empty data, which the base chart draws as its no-data text.
        if (sold.isEmpty()) {
            setData(new float[0], new String[0]);
            return;
        }
        // Start values that the first price replaces; -Double.MAX_VALUE is used because
        // Double.MIN_VALUE is positive.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (EbayItem item : sold) {
            min = Math.min(min, item.getPrice());
            max = Math.max(max, item.getPrice());
        }
        float[] counts = new float[BUCKETS];
        for (EbayItem item : sold) {
            counts[priceBucket(item.getPrice(), min, max)]++;
        }
        String[] bounds = new String[BUCKETS];
        for (int i = 0; i < BUCKETS; i++) {
            // Each label is its bucket's lower edge rounded down: with min 10 and max 20, bucket 3
            // is labelled 13.
            bounds[i] = String.valueOf((long) Math.floor(min + i * (max - min) / BUCKETS));
        }
        setData(counts, bounds);
    }
}
