package com.pribevel.faceoff.utils;

import android.content.Context;
import android.util.Log;

import com.pribevel.faceoff.Constant;

/**
 * Logs an uncaught exception, then hands it on to the handler that was the default before.
 */
public class MythouCrashHandler implements Thread.UncaughtExceptionHandler {

	private static MythouCrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MythouCrashHandler() {
	}

	public static synchronized MythouCrashHandler getInstance() {
		if (instance == null) {
			instance = new MythouCrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// init may run again (a new Application object); never keep this handler as its own
		// previous one.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.w(Constant.LOGNAME, "uncaught exception in thread " + thread.getName() + ": "
				+ Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
