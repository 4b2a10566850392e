package de.jaldanex.evaluator.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import de.jaldanex.evaluator.model.CategoryStore;

/**
 * Chart drawn with the framework canvas: one labelled bar per value, or a line through the values.
 * Subclasses only compute the values and labels in {@link #showData(CategoryStore)}.
 */
public abstract class AnalyticsChartView extends View {
    private static final int[] COLORS = {0xFF1565C0, 0xFFFF8F00, 0xFF2E7D32, 0xFFC62828};
    private static final String NO_DATA = "No data";

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float[] values = new float[0];
    String[] labels = new String[0];
    /** True draws a line through the points instead of bars. */
    boolean line;

    public AnalyticsChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(0xFF212121);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        shapePaint.setStrokeWidth(2 * density);
    }

    /**
     * Computes the figures from the filtered items of the store and redraws.
     */
    public abstract void showData(CategoryStore store);

    void setData(float[] values, String[] labels) {
        this.values = values;
        this.labels = labels;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = 0;
        for (float value : values) {
            max = Math.max(max, value);
        }
        float text = textPaint.getTextSize();
        if (max <= 0) {
            canvas.drawText(NO_DATA, getWidth() / 2f, (getHeight() + text) / 2, textPaint);
            return;
        }
        int n = values.length;
        float slot = (float) getWidth() / n;
        float bottom = getHeight() - text * 1.5f;
        float chartHeight = bottom - text * 1.5f;
        // Labels that would overlap are thinned out, as for a trend over many days.
        int step = Math.max(1, (int) Math.ceil(n * text * 3 / Math.max(1, getWidth())));
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < n; i++) {
            float x = slot * (i + 0.5f);
            float y = bottom - chartHeight * values[i] / max;
            if (line) {
                shapePaint.setColor(COLORS[0]);
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, shapePaint);
                }
                canvas.drawCircle(x, y, shapePaint.getStrokeWidth() * 1.5f, shapePaint);
            } else {
                shapePaint.setColor(COLORS[i % COLORS.length]);
                canvas.drawRect(x - slot * 0.4f, y, x + slot * 0.4f, bottom, shapePaint);
                canvas.drawText(String.valueOf(Math.round(values[i])), x, y - text * 0.3f, textPaint);
            }
            if (i % step == 0 && i < labels.length) {
                canvas.drawText(labels[i], x, getHeight() - text * 0.3f, textPaint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
