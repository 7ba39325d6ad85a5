/*
 * Formats the current time and measures the seconds between two time strings, with a new
 * SimpleDateFormat on each call in the default time zone.
 */
package com.mitevia.jzsq.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times as the server and the door records write them: "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtils {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间，如 "2018-12-31 09:30:00" */
	public static String getTimeNow() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/**
	 * 两个时间相差的秒数 (to - from)，例如 "2018-12-31 09:30:00" 到 "2018-12-31 09:31:05" 为 65。
	 * A time that cannot be read gives Long.MAX_VALUE, so it never counts as recent.
	 */
	public static long getBetweenTimeSS(String from, String to) {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		try {
			// Division by 1000 truncates, so 65.9 seconds gives 65; the result is negative when to
			// is earlier than from.
			return (sdf.parse(to).getTime() - sdf.parse(from).getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return Long.MAX_VALUE;
		}
	}
}
