/*
 * Counts the store's items as sold or unsold and shows the two counts as bars, sold first.
 */
package de.jaldanex.evaluator.views;

import android.content.Context;
import android.util.AttributeSet;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.CategoryStore;
import de.jaldanex.evaluator.model.EbayItem;

/**
 * Number of sold against unsold items among the filtered items.
 */
public class AnalyticsSoldRatioView extends AnalyticsChartView {

    public AnalyticsSoldRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showData(CategoryStore store) {
        float[] counts = new float[2];
        for (EbayItem item : store.getItems(true)) {
            // Every item lands in exactly one bar, so the two counts add up to the number of
            // items.
            counts[item.isSold() ? 0 : 1]++;
        }
        setData(counts, new String[] {getContext().getString(R.string.chart_sold),
                getContext().getString(R.string.chart_unsold)});
    }
}
