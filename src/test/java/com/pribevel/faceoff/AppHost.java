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
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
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

	/** The live threads whose stack runs through the named class or its inner classes. */
	public static Set<Thread> threadsIn(String className) {
		Set<Thread> found = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().startsWith(className))
					found.add(thread.getKey());
		return found;
	}

	/** How many of those threads were not running when the earlier set was taken. */
	public static long startedSince(Set<Thread> earlier, String className) {
		return threadsIn(className).stream().filter(t -> !earlier.contains(t)).count();
	}

	/** Runs the action with the host's network down: requests go through a proxy that refuses them. */
	public static void offline(Runnable action) throws IOException {
		ProxySelector before = ProxySelector.getDefault();
		ServerSocket closed = new ServerSocket(0);
		final SocketAddress nowhere = new InetSocketAddress("127.0.0.1", closed.getLocalPort());
		closed.close();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, nowhere));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			action.run();
		} finally {
			ProxySelector.setDefault(before);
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
