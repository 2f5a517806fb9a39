package com.pribevel.faceoff;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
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

	/**
	 * The host's own request to the backend replacement, outside the app, as another member's app
	 * would send it: the keys and values form-encoded to Constant.url + name.
	 */
	public static JSONObject post(String name, String... keysAndValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keysAndValues.length; i += 2)
				body.append('&').append(keysAndValues[i]).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(Constant.url + name).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.substring(1).getBytes(StandardCharsets.UTF_8));
			return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a fresh member with password 123456 and returns its phone. */
	public static String newPhone(String name) {
		String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		post("validatePhone", "phoneNum", phone, "type", "1");
		post("register", "account", phone, "validateCode", Backend.smsCode(phone), "password", "123456",
				"memberName", name, "phone", phone);
		return phone;
	}

	public static JSONObject account(String phone) {
		return post("login", "account", phone, "password", "123456").getJSONObject("entity");
	}

	public static int newMember(String name) {
		return account(newPhone(name)).getIntValue("memberId");
	}
}
