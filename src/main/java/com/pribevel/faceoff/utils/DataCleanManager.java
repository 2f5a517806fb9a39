/*
 * Sums file sizes under the internal cache folder, and under the external one when storage is
 * mounted, then formats the total as text. Clearing walks the same folders and deletes what is
 * inside them. Both walks recurse into subfolders and return quietly for a null folder or one
 * whose listing fails.
 */
package com.pribevel.faceoff.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache folders (internal, and external when mounted).
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// getExternalCacheDir can return null even while storage is mounted. getFolderSize
			// then counts 0 for it.
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	// Deletes the folder's contents; the folder itself stays.
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteDir(child);
			}
			// This runs after the recursive call so a subfolder is already empty. File.delete
			// cannot remove a non-empty folder, and a failed delete is ignored.
			child.delete();
		}
	}

	private static long getFolderSize(File file) throws Exception {
		long size = 0;
		if (file == null) {
			return size;
		}
		File[] fileList = file.listFiles();
		if (fileList == null) {
			return size;
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size = size + getFolderSize(f);
			} else {
				size = size + f.length();
			}
		}
		return size;
	}

	/**
	 * The parameter is a double so the divisions keep their fractions. For example, 1,572,864
	 * bytes gives 1536 KB, then 1.5 MB, and returns "1.50MB". Anything under 1024 bytes returns
	 * "0kb".
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0kb";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
	}
}
