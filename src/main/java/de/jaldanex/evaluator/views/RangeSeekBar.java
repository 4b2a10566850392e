/*
 * Custom view with two draggable thumbs on a horizontal track. The selection is kept as two
 * fractions of the absolute range, with min never above max; setters, getters and touch handling
 * convert between bound values, fractions and pixel positions. Dragging redraws and reports each
 * move and the final release to the listener.
 */
package de.jaldanex.evaluator.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar with two thumbs that select a range between an absolute minimum and maximum. Positions are
 * kept normalized between 0 and 1.
 */
public class RangeSeekBar<T extends Number> extends View {
    /**
     * Receives the selected range converted back to the bounds' type.
     */
    public interface Listener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, T minValue, T maxValue);
    }

    private final T absoluteMinValue;
    private final T absoluteMaxValue;
    /**
     * Bounds as doubles for the arithmetic.
     */
    private final double absMin;
    private final double absMax;
    private final float density;
    /**
     * Thumb radius in pixels (10 dp), also used as the track's inset from each edge.
     */
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int defaultColor = 0xFF1565C0;
    /**
     * Fractions between 0 and 1; normalizedMin never exceeds normalizedMax.
     */
    private double normalizedMin = 0;
    private double normalizedMax = 1;
    /**
     * Chosen on each ACTION_DOWN and used by the moves that follow it.
     */
    private boolean draggingMin;
    private Listener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absMin = absoluteMinValue.doubleValue();
        absMax = absoluteMaxValue.doubleValue();
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(Listener<T> listener) {
        this.listener = listener;
    }

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public T getSelectedMinValue() {
        // With bounds 0 to 200 and normalizedMin 0.25 this gives 50.
        return toValue(absMin + normalizedMin * (absMax - absMin));
    }

    public T getSelectedMaxValue() {
        return toValue(absMin + normalizedMax * (absMax - absMin));
    }

    public void setSelectedMinValue(T value) {
        // A min above the current max is pinned to the max; the listener is not notified.
        normalizedMin = Math.min(normalize(value.doubleValue()), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(normalize(value.doubleValue()), normalizedMin);
        invalidate();
    }

    /**
     * An Integer for Integer bounds, a Double otherwise.
     */
    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        // Integer bounds round to the nearest whole value, so 49.6 becomes 50.
        Number number = absoluteMinValue instanceof Integer
                ? (Number) Integer.valueOf((int) Math.round(value)) : (Number) Double.valueOf(value);
        return (T) number;
    }

    private double normalize(double value) {
        // Equal bounds map to 0 to avoid dividing by zero; with bounds 10 to 20, value 15 gives
        // 0.5 and value 25 clamps to 1.
        return absMax == absMin ? 0 : clamp((value - absMin) / (absMax - absMin));
    }

    private static double clamp(double value) {
        return Math.max(0, Math.min(1, value));
    }

    private float toScreen(double normalized) {
        // Inset by the thumb radius so thumbs at 0 and 1 stay fully visible: a width of 220 px and
        // a radius of 10 put 0.5 at 10 + 0.5 * 200 = 110.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double toNormalized(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Before layout, or when the view is too narrow for both insets, any touch maps to 0.
        return width <= 0 ? 0 : clamp((x - thumbRadius) / width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar asks for 200 dp; for height it asks for 48 dp within what
        // the parent allows.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        paint.setStrokeWidth(4 * density);
        paint.setColor(0xFFBDBDBD);
        // The grey full track is drawn first, then the selected segment and both thumbs over it in
        // the chosen colour.
        canvas.drawLine(toScreen(0), y, toScreen(1), y, paint);
        paint.setColor(defaultColor);
        canvas.drawLine(toScreen(normalizedMin), y, toScreen(normalizedMax), y, paint);
        canvas.drawCircle(toScreen(normalizedMin), y, thumbRadius, paint);
        canvas.drawCircle(toScreen(normalizedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch unconsumed while the bar is disabled.
            return false;
        }
        double position = toNormalized(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On a tie (thumbs on top of each other) the side of the touch decides.
                double toMin = Math.abs(position - normalizedMin);
                double toMax = Math.abs(position - normalizedMax);
                // The nearer thumb wins; with both thumbs at 0.5, a touch at 0.4 drags the min
                // thumb and one at 0.6 the max thumb.
                draggingMin = toMin < toMax || (toMin == toMax && position < normalizedMin);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    // Clamped to the other thumb so the thumbs cannot cross.
                    normalizedMin = Math.min(position, normalizedMax);
                } else {
                    normalizedMax = Math.max(position, normalizedMin);
                }
                invalidate();
                notifyListener();
                return true;
            case MotionEvent.ACTION_UP:
                // The release reports the final range once more.
                notifyListener();
                return true;
            default:
                // Other actions, such as cancel, get the default handling.
                return super.onTouchEvent(event);
        }
    }

    private void notifyListener() {
        // Without a listener the change is not reported.
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
