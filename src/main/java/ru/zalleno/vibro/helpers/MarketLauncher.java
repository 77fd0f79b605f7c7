package ru.zalleno.vibro.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MarketLauncher {

	/**
	 * Opens this app's page in the store.
	 */
	public static void openMarketPage(Activity activity) {
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		// Throws ActivityNotFoundException when no installed app handles the market scheme.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
