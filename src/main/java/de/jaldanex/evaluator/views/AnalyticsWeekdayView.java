package de.jaldanex.evaluator.views;

import android.content.Context;
import android.util.AttributeSet;

import de.jaldanex.evaluator.model.CategoryStore;
import de.jaldanex.evaluator.model.EbayItem;
import de.jaldanex.evaluator.model.ListingType;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Number of sold items per weekday of their end time, Monday to Sunday.
 */
public class AnalyticsWeekdayView extends AnalyticsChartView {

    public AnalyticsWeekdayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 for Monday to 6 for Sunday, in the device's time zone.
     */
    static int weekdayIndex(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Override
    public void showData(CategoryStore store) {
        float[] counts = new float[7];
        for (EbayItem item : store.getSoldItems(ListingType.ALL, true)) {
            // An end time of 0 is unknown.
            if (item.getEndTime() > 0) {
                counts[weekdayIndex(item.getEndTime())]++;
            }
        }
        // Short names are indexed by Calendar's SUNDAY (1) to SATURDAY (7).
        String[] names = new DateFormatSymbols().getShortWeekdays();
        String[] days = new String[7];
        for (int i = 0; i < 7; i++) {
            days[i] = names[(i + 1) % 7 + 1];
        }
        setData(counts, days);
    }
}
