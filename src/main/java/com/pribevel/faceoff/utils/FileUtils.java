/*
 * Reports whether external storage is mounted for writing. A read-only mount has its own state, so
 * it returns false.
 */
package com.pribevel.faceoff.utils;

import android.os.Environment;

public class FileUtils {

	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
