// Stand-in for the appyvet material-rangebar widget (com.appyvet.rangebar.RangeBar): a row of ticks
// with one seek pin or two range pins, drawn with a Paint and moved to the nearest tick by touch.
//
// Layout attributes, namespace "http://schemas.android.com/apk/res-auto" (app:), read from the
// AttributeSet by local name (so an unprefixed attribute works too); no declare-styleable needed:
//   rangeBar (boolean, default true: two pins), tickStart (float, default 0),
//   tickEnd (float, default 5), tickInterval (float, default 1).
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private static final int ACTIVE_COLOR = 0xFF2196F3;
    private static final int DISABLED_COLOR = 0xFFBDBDBD;
    private static final int LINE_COLOR = 0xFFE0E0E0;

    private final boolean rangeBar;
    private final float tickStart;
    private float tickEnd;
    private final float tickInterval;
    private int leftIndex;
    private int rightIndex;
    private int minLeftIndex;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        rangeBar = Boolean.parseBoolean(attribute(attrs, "rangeBar", "true"));
        tickStart = Float.parseFloat(attribute(attrs, "tickStart", "0"));
        tickEnd = Float.parseFloat(attribute(attrs, "tickEnd", "5"));
        tickInterval = Float.parseFloat(attribute(attrs, "tickInterval", "1"));
        rightIndex = rangeBar ? getTickCount() - 1 : 0;
    }

    private static String attribute(AttributeSet attrs, String name, String defaultValue) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeValue(i);
                }
            }
        }
        return defaultValue;
    }

    private int getTickCount() {
        return Math.max(1, Math.round((tickEnd - tickStart) / tickInterval) + 1);
    }

    private int indexOf(float value) {
        return Math.round((value - tickStart) / tickInterval);
    }

    /** Whole values print without ".0", e.g. "3". */
    private String valueAt(int index) {
        float value = tickStart + index * tickInterval;
        if (value == (long) value) {
            return Long.toString((long) value);
        }
        return Float.toString(value);
    }

    /** Keeps both pins on the ticks, the left one at minLeftIndex or above and not past the right. */
    private void clampPins() {
        int last = getTickCount() - 1;
        rightIndex = Math.max(0, Math.min(rightIndex, last));
        if (rangeBar) {
            leftIndex = Math.max(Math.min(minLeftIndex, last), Math.min(leftIndex, last));
            rightIndex = Math.max(rightIndex, leftIndex);
        } else {
            leftIndex = 0;
        }
        invalidate();
    }

    public void setTickEnd(float tickEnd) {
        // Any tick end is accepted here, even one leaving a single tick, whereas the library's
        // RangeBar throws IllegalArgumentException when fewer than two ticks would remain.
        this.tickEnd = tickEnd;
        clampPins();
    }

    public void setRangePinsByValue(float leftValue, float rightValue) {
        // Left and right values outside the ticks are clamped onto the bar here, whereas the
        // library's RangeBar throws IllegalArgumentException for them.
        leftIndex = indexOf(leftValue);
        rightIndex = indexOf(rightValue);
        clampPins();
    }

    public void setMinLeftIndex(int minLeftIndex) {
        this.minLeftIndex = minLeftIndex;
        clampPins();
    }

    /** Sets the seek pin (the right pin) by value. */
    public void setSeekPinByValue(float value) {
        // An out-of-range value is clamped here, whereas the library's RangeBar throws
        // IllegalArgumentException for it.
        rightIndex = indexOf(value);
        clampPins();
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    private float pinRadius() {
        return 8 * density;
    }

    private float startX() {
        return getPaddingLeft() + pinRadius();
    }

    private float endX() {
        return getWidth() - getPaddingRight() - pinRadius();
    }

    private float tickX(int index) {
        int last = getTickCount() - 1;
        return last == 0 ? startX() : startX() + (endX() - startX()) * index / last;
    }

    private int indexAt(float x) {
        int last = getTickCount() - 1;
        float width = endX() - startX();
        int index = width <= 0 ? 0 : Math.round((x - startX()) / width * last);
        return Math.max(0, Math.min(index, last));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int pinColor = isEnabled() ? ACTIVE_COLOR : DISABLED_COLOR;

        paint.setColor(LINE_COLOR);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(startX(), y, endX(), y, paint);
        for (int i = 0; i < getTickCount(); i++) {
            canvas.drawCircle(tickX(i), y, 2 * density, paint);
        }

        paint.setColor(pinColor);
        paint.setStrokeWidth(4 * density);
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, paint);
        if (rangeBar) {
            canvas.drawCircle(tickX(leftIndex), y, pinRadius(), paint);
        }
        canvas.drawCircle(tickX(rightIndex), y, pinRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        int index = indexAt(event.getX());
        if (action == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // The nearer pin is dragged; with both on one tick, the side touched decides.
            int toLeft = Math.abs(index - leftIndex);
            int toRight = Math.abs(index - rightIndex);
            draggingLeft = rangeBar && (toLeft < toRight || (toLeft == toRight && index < leftIndex));
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            movePin(index);
        }
        return true;
    }

    private void movePin(int index) {
        int oldLeft = leftIndex;
        int oldRight = rightIndex;
        if (draggingLeft) {
            leftIndex = Math.min(Math.max(index, minLeftIndex), rightIndex);
        } else {
            rightIndex = Math.max(index, leftIndex);
        }
        if (leftIndex != oldLeft || rightIndex != oldRight) {
            invalidate();
            if (listener != null) {
                listener.onRangeChangeListener(this, leftIndex, rightIndex,
                        valueAt(leftIndex), valueAt(rightIndex));
            }
        }
    }
}
