/*
 * Static helpers for parsing numbers and mode tags, capitalizing text and reading the app's
 * version name.
 */
package ru.zalleno.vibro.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

public class AppInfo {

	/**
	 * Whole number from texts such as "08", "5" or a range end; throws NumberFormatException on
	 * any other text.
	 */
	public static Integer toInteger(String value) {
		// Surrounding spaces are trimmed first, so " 08 " gives 8; a null value throws
		// NullPointerException.
		return Integer.valueOf(value.trim());
	}

	/**
	 * A mode button's tag text to the AudioManager ringer mode: "silent" 0, "vibrate" 1, any
	 * other tag ("normal") 2.
	 */
	public static int parseMode(String tag) {
		// A null tag throws NullPointerException, as any switch on a String does.
		switch (tag) {
			case "silent":
				return AudioManager.RINGER_MODE_SILENT;
			case "vibrate":
				return AudioManager.RINGER_MODE_VIBRATE;
			default:
				return AudioManager.RINGER_MODE_NORMAL;
		}
	}

	public static String capitalize(String value) {
		// Uppercases only the first char, using the default locale: "silent" gives "Silent". An
		// empty value throws StringIndexOutOfBoundsException.
		return value.substring(0, 1).toUpperCase() + value.substring(1);
	}

	/**
	 * The manifest's versionName, or "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
