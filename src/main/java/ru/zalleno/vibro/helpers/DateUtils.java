/*
 * Works on "HH:mm" time strings, which getHour and getMinute split at the colon and
 * AppInfo.toInteger turns into numbers, and on Calendar values built from them for the current
 * day. An end time of "00:00" is read as midnight at the end of the day: it becomes "24:00" in
 * string comparisons, or the next day in isCurrentTimeInRange. Weekdays are numbered Monday 1 to
 * Sunday 7 by getDayOfWeek, and the day-number and day-name helpers build on it. The two
 * InputFilters keep typed hours and minutes in range, and formatCache reuses formatters across
 * calls to the header methods.
 */
package ru.zalleno.vibro.helpers;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import ru.zalleno.vibro.R;

@SuppressWarnings("WeakerAccess")
public class DateUtils {

	// Accepts only minute values: one digit below 6 or two digits below 60
	public static class MinutesInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						   int dend) {

			// Builds the text the field would hold after the edit: dest before dstart, the
			// inserted source range, then dest after dend. Returning null keeps the edit, and
			// returning "" drops the typed characters. For example, dest "5" plus a typed "9"
			// gives "59", which is accepted; "6" on its own is rejected.
			String nw = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
							  + dest.subSequence(dend, dest.length()).toString();

			// Trimming keeps surrounding spaces from counting toward the length, so three or more
			// characters always fall through to rejection.
			if (nw.trim().length() == 1) {
				if (AppInfo.toInteger(nw.trim()) < 6) {
					return null;
				}
			} else if (nw.trim().length() == 2 && AppInfo.toInteger(nw.trim()) < 60) {
				return null;
			}

			// For a deletion the source is already empty, so replacing it with "" still lets the
			// deletion happen, even when the result is empty.
			return "";
		}
	}

	// Accepts only hour values: one digit below 10 or two digits below 24
	public static class HoursInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						   int dend) {

			// Same check as the minutes filter with other bounds: "2" then "3" gives "23", which
			// is accepted, but "24" is rejected.
			String nw = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
							  + dest.subSequence(dend, dest.length()).toString();

			if (nw.trim().length() == 1) {
				if (AppInfo.toInteger(nw.trim()) < 10) {
					return null;
				}
			} else if (nw.trim().length() == 2 && AppInfo.toInteger(nw.trim()) < 24) {
				return null;
			}

			return "";
		}
	}

	/**
	 * Keyed by pattern and filled lazily by getCachedFormat; each formatter keeps the default
	 * locale it was created with.
	 */
	private static HashMap<String, SimpleDateFormat> formatCache = new HashMap<>();

	/**
	 * Seconds and milliseconds are zeroed, so two calendars built this way compare exactly at
	 * minute precision. Calendar is lenient by default, so an hour of 24 rolls over to 00:00 on
	 * the next day.
	 */
	public static Calendar parseTimeToCalendar(String value) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, AppInfo.toInteger(getHour(value)));
		calendar.set(Calendar.MINUTE, AppInfo.toInteger(getMinute(value)));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * Expects the exact form "dd.MM.yyyy - HH:mm"; when parsing fails it returns null, so callers
	 * have to check the result.
	 */
	public static Calendar parseDateTime(String s) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault()).parse(s));
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		} catch (ParseException e) {
			return null;
		}
		return calendar;
	}

	/**
	 * Compares hours first, then minutes, and counts equal times as before: "10:30" against
	 * "10:30" is true. The numeric comparison also handles "24:00", so "23:59" is before "24:00".
	 */
	public static boolean isTimeBefore(String value1, String value2) {
		int hour1 = getHourValue(value1);
		int minute1 = getMinuteValue(value1);
		int hour2 = getHourValue(value2);
		int minute2 = getMinuteValue(value2);

		if (hour1 < hour2) {
			return true;
		} else if (hour1 == hour2) {
			return minute1 <= minute2;
		}
		return false;
	}

	public static boolean isSameTime(String v1, String v2) {
		// Plain string equality, so "9:05" and "09:05" count as different times.
		return v1.equals(v2);
	}

	/**
	 * Mirror of isTimeBefore; equal times also count as after.
	 */
	private static boolean isTimeAfter(String v1, String v2) {
		int hour1 = getHourValue(v1);
		int minute1 = getMinuteValue(v1);
		int hour2 = getHourValue(v2);
		int minute2 = getMinuteValue(v2);

		if (hour1 > hour2) {
			return true;
		} else if (hour1 == hour2) {
			return minute1 >= minute2;
		}
		return false;
	}

	public static boolean isTimeBeforeEnd(String time1, String time2) {

		// Mapping the end to "24:00" makes every time of the day count as before a midnight end,
		// for example "23:30" against "00:00".
		if (time2.equals("00:00")) {
			time2 = "24:00";
		}
		return isTimeBefore(time1, time2);
	}

	public static boolean isWithinSchedule(String start1, String end1,
								String start2, String end2) {

		if (end1.equals("00:00")) {
			end1 = "24:00";
		}
		if (end2.equals("00:00")) {
			end2 = "24:00";
		}

		// True when the two ranges do not overlap: the first ends no later than the second starts,
		// or it starts no earlier than the second ends. Both checks are inclusive, so
		// "08:00-10:00" and "10:00-12:00" give true.
		return DateUtils.isTimeBefore(end1, start2) ||
						DateUtils.isTimeAfter(start1, end2);


	}

	public static String getHour(String value) {
		// Returns the text before the first colon; with no colon, indexOf gives -1 and substring
		// throws StringIndexOutOfBoundsException.
		return value.substring(0, value.indexOf(":"));
	}

	public static String getMinute(String value) {
		return value.substring(value.indexOf(":") + 1);
	}

	/**
	 * Both comparisons are strict and use today's date, so a start later than a non-midnight end
	 * ("22:00" to "06:00") always gives false.
	 */
	public static boolean isCurrentTimeInRange(String start, String end) {
		Calendar vibrationStart = DateUtils.parseTimeToCalendar(start);
		Calendar vibrationEnd = DateUtils.parseTimeToCalendar(end);
		if(end.equals("00:00")){
			//когда указано 00:00 также считаем, что время в диапазоне
			vibrationEnd.add(Calendar.DAY_OF_MONTH, 1);
		}
		Calendar current = Calendar.getInstance();

		return current.after(vibrationStart) && current.before(vibrationEnd);
	}

	/**
	 * Strict comparison: a calendar equal to now is neither in the past nor in the future.
	 */
	public static boolean isInPast(Calendar calendar) {
		Calendar current = Calendar.getInstance();
		return current.after(calendar);
	}

	public static boolean isInFuture(Calendar calendar) {
		Calendar current = Calendar.getInstance();
		return current.before(calendar);
	}

	/**
	 * Same time of day, one day ahead; the previous-day variant below subtracts one day instead.
	 */
	public static Calendar getNextDayCalendar(String timeStr) {
		Calendar calendar = parseTimeToCalendar(timeStr);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar;
	}

	public static Calendar getPreviousDayCalendar(String timeStr) {
		Calendar calendar = parseTimeToCalendar(timeStr);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return calendar;
	}

	public static boolean containsCurrentDay(String days) {
		// Substring match on a string of day digits: "135" matches on Wednesday (3). Each day is a
		// single digit, so one day cannot match part of another.
		return days.contains(DateUtils.getDayOfWeekValue());
	}

	public static String getNextDayNumber() {
		int currentDay = DateUtils.getDayOfWeek();
		// Wraps Sunday (7) around to Monday (1); the previous-day method wraps Monday back to 7.
		if (currentDay == 7) {
			return String.valueOf(1);
		} else {
			return String.valueOf(currentDay + 1);
		}
	}

	public static String getPreviousDayNumber() {
		int currentDay = DateUtils.getDayOfWeek();
		if (currentDay == 1) {
			return String.valueOf(7);
		} else {
			return String.valueOf(currentDay - 1);
		}
	}

	public static String getDateHeader() {
		Date date = new Date(DateUtils.getCurrentTimeMillis());

		// SimpleDateFormat passes "{0}", "({1})" and the punctuation through unchanged, so day 5
		// gives "5 {0}, ({1})". MessageFormat then fills in the capitalised month and weekday
		// names.
		String header = getCachedFormat("d {0}, ({1})").format(date);
		String month = getCachedFormat("MMMM").format(date);
		String weekday = getCachedFormat("EEEE").format(date);

		return MessageFormat.format(header, AppInfo.capitalize(month), AppInfo.capitalize(weekday));

	}

	public static String getDateHeaderWithTime() {
		Date date = new Date(DateUtils.getCurrentTimeMillis());

		// Same as getDateHeader, with the time appended after " - ".
		String header = getCachedFormat("d {0}, ({1}) - HH:mm:ss").format(date);
		String month = getCachedFormat("MMMM").format(date);
		String weekday = getCachedFormat("EEEE").format(date);

		return MessageFormat.format(header, AppInfo.capitalize(month), AppInfo.capitalize(weekday));

	}


	public static String getDayOfWeekName(Context context) {
		int dayOfWeek = DateUtils.getDayOfWeek();
		// Subtracting one maps Monday (1) to index 0, so the array resource must list seven names
		// starting from Monday.
		return context.getResources().getStringArray(R.array.days_of_week_array)[dayOfWeek - 1];
	}

	private static SimpleDateFormat getCachedFormat(String pattern) {
		SimpleDateFormat format = formatCache.get(pattern);
		if (format == null) {
			format = new SimpleDateFormat(pattern, Locale.getDefault());
			formatCache.put(pattern, format);
		}
		return format;
	}

	public static String getDayOfWeekValue() {
		return String.valueOf(getDayOfWeek());
	}

	// Day of week numbered from Monday (1) to Sunday (7)
	public static int getDayOfWeek() {
		// Calendar numbers Sunday 1 through Saturday 7; subtracting one makes Monday 1, and Sunday
		// is moved to 7.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SUNDAY) {
			return 7;
		}
		return day - 1;
	}

	public static Integer getHourValue(String time) {
		return AppInfo.toInteger(getHour(time));
	}

	public static Integer getMinuteValue(String time) {
		return AppInfo.toInteger(getMinute(time));
	}

	public static long getCurrentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	public static String formatDate(long timeMillis, String format) {
		// Builds a new formatter on every call instead of using formatCache.
		return new SimpleDateFormat(format, Locale.getDefault())
						.format(new Date(timeMillis));
	}

	public static long getTomorrowStartMillis() {
		Calendar calendar = Calendar.getInstance();
		// Adding through Calendar carries over month and year ends; the fields below then reset
		// the time to local midnight.
		calendar.add(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

}
