/*
 * Converts dp and sp sizes to pixels using the context's display metrics.
 */
package ru.zalleno.vibro.helpers;

import android.content.Context;
import android.util.TypedValue;

public class Dimens {

	/**
	 * Scaled pixels (text sizes) to pixels.
	 */
	public static float spToPx(float sp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	public static int dpToPx(float dp, Context context) {
		// The cast truncates: 10.5 dp at density 1.5 is 15.75 px, which is returned as 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
