/*
 * Paints a vertical day timeline. Each interval is added as start and end times parsed by
 * DateUtils and filled as a full-width band, with white hour lines drawn over the bands. onMeasure
 * snaps the height to a multiple of 24, so every hour gets the same whole number of pixels in
 * onDraw.
 */
package ru.zalleno.vibro.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.helpers.DateUtils;

public class TimeView extends View {

    private class Interval {

        private int startHour;
        private int startMinute;
        private int endHour;
        private int endMinute;
        private int color;

        public Interval(String start, String end, int color) {
            startHour = DateUtils.getHourValue(start);
            startMinute = DateUtils.getMinuteValue(start);
            endHour = DateUtils.getHourValue(end);
            endMinute = DateUtils.getMinuteValue(end);
            this.color = color;
            //fix 24:00 => 00:00
            if (end.compareTo("00:00") == 0) {
                endHour = 24;
                endMinute = 0;
            }
        }
    }

    private ArrayList<Interval> intervals = new ArrayList<>();

    private Paint fillPaint = new Paint();
    private Paint gridPaint = new Paint();
    private Rect bounds = new Rect();

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Intervals only accumulate, and nothing here calls invalidate, so the new band shows on the
     * next draw.
     */
    public void addInterval(String start, String end, int color) {
        intervals.add(new Interval(start, end, color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.clouds));

        int pixelsPerHour = this.getMeasuredHeight() / 24;
        for (int i = 0; i < intervals.size(); i++) {
            Interval current = intervals.get(i);
            fillPaint.setColor(current.color);
            // Multiplying before dividing by 60 keeps minute precision: with 20px per hour, 08:30
            // gives 160 + 600/60 = 170.
            int top = current.startHour * pixelsPerHour + current.startMinute * pixelsPerHour / 60;
            int bottom = current.endHour * pixelsPerHour + current.endMinute * pixelsPerHour / 60;
            bounds.set(0, top, this.getMeasuredWidth(), bottom);
            canvas.drawRect(bounds, fillPaint);
        }

        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(1);
        // Draws lines only at hours 1 to 23; the top and bottom edges get none.
        for (int i = 1; i < 24; i++) {
            int y = i * pixelsPerHour;
            canvas.drawLine(0, y, this.getMeasuredWidth(), y, gridPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pixelsPerHour = this.getMeasuredHeight() / 24;

        // Drops the remainder of height / 24; for example, 500px gives 20px per hour and is
        // measured as 480px.
        setMeasuredDimension(getMeasuredWidth(), pixelsPerHour * 24);
    }
}
