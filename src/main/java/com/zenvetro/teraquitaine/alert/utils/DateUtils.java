/*
 * Converts between strings and dates in a fixed pattern with a numeric zone offset. It formats
 * hour:minute departure times through a string resource and checks whether a date string falls on
 * today. Parse failures come back as null, never as exceptions.
 */
package com.zenvetro.teraquitaine.alert.utils;

import android.content.Context;

import com.zenvetro.teraquitaine.alert.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZ";
	private static final String DEPARTURE_TIME_SPLIT_SYMBOL = ":";
	private static final int DEPARTURE_TIME_HOUR_POSITION = 0;
	private static final int DEPARTURE_TIME_MINUTE_POSITION = 1;

	public static String formatTime(final Context context, final String time) {
		String formattedTime = null;
		if (time != null) {
			// Requires at least one colon: "08:15" gives hour 08 and minute 15, and any further
			// parts, such as seconds, are ignored.
			final String[] times = time.split(DEPARTURE_TIME_SPLIT_SYMBOL);
			formattedTime = context.getString(R.string.item_train_departure_time, times[DEPARTURE_TIME_HOUR_POSITION], times[DEPARTURE_TIME_MINUTE_POSITION]);
		}
		return formattedTime;
	}

	public static Date dateFromString(String txtDate) {
		Date date = null;
		if (txtDate != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
			try {
				date = formatter.parse(txtDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	public static String stringFromDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		// Uses the same pattern as dateFromString, so the output of this method parses back with
		// it.
		return formatter.format(date);
	}

	public static boolean isToday(String txtDate) {
		boolean isToday = false;
		if (txtDate != null) {
			Date date = dateFromString(txtDate);
			// A null result from a failed parse counts as not today.
			isToday = date != null && android.text.format.DateUtils.isToday(date.getTime());
		}
		return isToday;
	}
}
