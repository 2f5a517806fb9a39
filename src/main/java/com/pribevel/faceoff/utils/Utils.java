package com.pribevel.faceoff.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * A comment's time: "刚刚" under a minute, "N分钟前" under an hour, "N小时前" under a day,
	 * else the date and time.
	 */
	public static String getTime(long millis) {
		long diff = System.currentTimeMillis() - millis;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
