package com.lanmelix.image;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateFormatUtil {
	/**
	 * The argument is in seconds; it is widened to long before multiplying, so large values do not
	 * overflow int.
	 */
	public static String formatSeconds(int seconds) {
		return format(new Date(seconds * 1000L), "yyyyMMdd");
	}

	public static String formatMillis(long milliseconds) {
		return format(new Date(milliseconds), "yyyyMMdd");
	}

	/**
	 * The day before the given one (in seconds), as yyyyMMdd.
	 */
	public static String previousDay(int seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(seconds * 1000L);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return format(calendar.getTime(), "yyyyMMdd");
	}

	private static String format(Date date, String format) {
		// A new formatter on every call, because SimpleDateFormat is not thread-safe; it uses the
		// default time zone.
		return new SimpleDateFormat(format).format(date);
	}
}
