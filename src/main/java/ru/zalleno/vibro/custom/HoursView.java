/*
 * Draws the hour labels 0 to 24 as a vertical ruler, right-aligned 5px from the view's right edge.
 * Rows are spaced for a 360dp-tall day, with the first label 20dp from the top.
 */
package ru.zalleno.vibro.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import ru.zalleno.vibro.helpers.Dimens;

public class HoursView extends View {

    private Rect textBounds = new Rect();
    private Paint textPaint = new Paint();
    private float textSize;

    public HoursView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = Dimens.spToPx(12.0f, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float SHIFT_PX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());
        // 360dp split over 24 hours gives 15dp per hour, truncated to whole pixels; at density 2
        // that is 30px per row.
        int HOUR_PX = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, this.getResources().getDisplayMetrics()) / 24.0f);

        int hour = 0;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setAntiAlias(true);
        // Runs 25 times so that both 0 and 24 get a label.
        for (int i = 0; i < 24 + 1; i++, hour++) {
            String text = String.valueOf(hour);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // textBounds.top is negative above the baseline, so half of (ascent minus descent) is
            // added to centre the label on its hour line; for example, top -16 and bottom 0 add
            // 8px.
            float dY = (HOUR_PX * i) + SHIFT_PX + ((Math.abs(textBounds.top) - textBounds.bottom) / 2);
            canvas.drawText(text, this.getMeasuredWidth() - 5, dY, textPaint);
        }
    }
}
