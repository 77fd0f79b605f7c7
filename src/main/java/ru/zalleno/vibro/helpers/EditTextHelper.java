/*
 * Reads an hours field and a minutes field into one "HH:mm" time text.
 */
package ru.zalleno.vibro.helpers;

import android.widget.EditText;

public class EditTextHelper {

	/**
	 * "HH:mm" with two digits each, as times are stored and compared as text, e.g. "8" and ""
	 * give "08:00".
	 */
	public static String getTime(EditText hours, EditText minutes) {
		return twoDigits(hours) + ":" + twoDigits(minutes);
	}

	private static String twoDigits(EditText field) {
		String text = field.getText().toString().trim();
		// Pads only short text: "5" gives "0" + "5". Text of two or more chars, such as "123", is
		// kept whole.
		return text.length() >= 2 ? text : "00".substring(text.length()) + text;
	}
}
