/*
 * A thin wrapper that writes each message at warning level through android.util.Log.
 */
package com.pribevel.faceoff.utils;

import android.util.Log;

public class LogUtil {

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
