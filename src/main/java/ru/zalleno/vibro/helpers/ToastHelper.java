/*
 * Shows toasts through one static currentToast field. Each new toast cancels the previous one, so
 * quick messages replace each other instead of queueing.
 */
package ru.zalleno.vibro.helpers;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {

	private static void cancelCurrent() {
		if (currentToast != null) {
			currentToast.cancel();
		}
	}

	/**
	 * Holds the last toast shown, so the next call can cancel it.
	 */
	private static Toast currentToast;

	public static void showTop(Context context, String message) {
		showToast(context, message, Gravity.TOP, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String message, int gravity, int durationType) {
		cancelCurrent();
		currentToast = Toast.makeText(context, message, durationType);
		// Zero x and y offsets place the toast exactly at the gravity edge or centre.
		currentToast.setGravity(gravity, 0, 0);
		currentToast.show();
	}

	public static void showToast(Context context, int messageId, int gravity, int durationType) {
		// Resolves the string resource, then takes the same cancel-and-replace path as the text
		// overload.
		showToast(context, context.getString(messageId), gravity, durationType);
	}

	public static void showLong(Context context, String message) {
		showToast(context, message, Gravity.CENTER, Toast.LENGTH_LONG);
	}

	public static void showShort(Context context, String message) {
		showToast(context, message, Gravity.CENTER, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int messageId) {
		showToast(context, messageId, Gravity.CENTER, Toast.LENGTH_SHORT);
	}

}
