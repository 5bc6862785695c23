/*
 * Calendar helpers that work on a clone truncated to midnight, so the caller's Calendar is never
 * changed.
 */
package cn.com.solrivex.util;

import java.util.Calendar;

public class DateUtils {

	/**
	 * A copy of the date at 00:00:00.000.
	 */
	public static Calendar getShortdate(Calendar date) {
		Calendar day = (Calendar) date.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	public static Calendar getStartofMonth(Calendar date) {
		Calendar day = getShortdate(date);
		day.set(Calendar.DAY_OF_MONTH, 1);
		return day;
	}

	public static Calendar getEndofMonth(Calendar date) {
		Calendar day = getShortdate(date);
		// getActualMaximum follows month and year, so a 29-day February ends on day 29.
		day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
		return day;
	}
}
