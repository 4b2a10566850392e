package de.jaldanex.evaluator.views;

import android.content.Context;
import android.util.AttributeSet;

import de.jaldanex.evaluator.model.CategoryStore;
import de.jaldanex.evaluator.model.EbayItem;
import de.jaldanex.evaluator.model.ListingType;

import java.util.Calendar;
import java.util.TreeMap;

/**
 * Mean sold price per calendar day of the end time, oldest day first, drawn as a line.
 */
public class AnalyticsPriceTrendView extends AnalyticsChartView {

    public AnalyticsPriceTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line = true;
    }

    @Override
    public void showData(CategoryStore store) {
        // Per day, ordered by date: the sum of the prices, their number and the day of month.
        TreeMap<Integer, double[]> days = new TreeMap<>();
        Calendar calendar = Calendar.getInstance();
        for (EbayItem item : store.getSoldItems(ListingType.ALL, true)) {
            // An end time of 0 is unknown.
            if (item.getEndTime() > 0) {
                calendar.setTimeInMillis(item.getEndTime());
                int key = calendar.get(Calendar.YEAR) * 400 + calendar.get(Calendar.DAY_OF_YEAR);
                if (!days.containsKey(key)) {
                    days.put(key, new double[] {0, 0, calendar.get(Calendar.DAY_OF_MONTH)});
                }
                days.get(key)[0] += item.getPrice();
                days.get(key)[1]++;
            }
        }
        float[] means = new float[days.size()];
        String[] labels = new String[days.size()];
        int i = 0;
        for (double[] day : days.values()) {
            means[i] = (float) (day[0] / day[1]);
            labels[i++] = String.valueOf((int) day[2]);
        }
        setData(means, labels);
    }
}
