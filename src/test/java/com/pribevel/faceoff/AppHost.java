package com.pribevel.faceoff;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pribevel.faceoff.utils.SharedPrefUtils;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The host's part in the tests: the backend replacement is up, and the paused main looper is run
 * until the answers the app waits for have arrived.
 */
public final class AppHost {

	static {
		Backend.start();
	}

	private AppHost() {
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The state LoginActivity stores for a member who logged in with a phone. */
	public static void logIn(Context context, int memberId, String nickname) {
		SharedPrefUtils.saveBoolean(context, "isLogin", true);
		SharedPrefUtils.saveString(context, "userId", String.valueOf(memberId));
		SharedPrefUtils.saveString(context, "userNickname", nickname);
		SharedPrefUtils.saveString(context, "thereLoginname", "PHONE");
	}
}
