/*
 * Robolectric tests for LoginActivity: phone login, wrong credentials, third-party sign-in through
 * ShareSDK platforms, and cancelled or failed authorization. Each test starts the backend, builds
 * the login screen, drives its views, and then reads the result code, the toasts and the login
 * data stored in shared preferences. Toast checks use toastAfter, which waits for a new toast,
 * since answers come back from the network.
 */
package com.pribevel.faceoff.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.fragment.MineFragment;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Starts the backend replacement before the screens send anything. */
	@Before
	public void backendUp() {
		Backend.start();
	}

	/**
	 * A login screen built without an intent, used when no caller result is checked.
	 */
	static LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Fills the phone and password fields and taps the submit button in the top-right corner.
	 */
	static void submit(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.iedt_phone)).setText(phone);
		((EditText) login.findViewById(R.id.iedt_password)).setText(password);
		login.findViewById(R.id.iv_right).performClick();
	}

	/**
	 * Records the toast count before the action and waits for it to rise, so an older toast is
	 * never read as the answer.
	 */
	static String toastAfter(Runnable action) {
		int shown = ShadowToast.shownToastCount();
		action.run();
		AppHost.until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void phoneLoginStoresTheMemberAndTheMineTabShowsIt() {
		// Opened from the mine tab so the login result can be delivered back to it afterwards.
		MineFragment mine = Robolectric.buildActivity(MineFragment.class).setup().get();
		mine.findViewById(R.id.rl_user_info).performClick();
		Intent started = shadowOf(mine).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		WifiManager wifi = (WifiManager) login.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched off first so that the check below shows the login turned it back on.
		wifi.setWifiEnabled(false);

		// Member 2's phone and password, which the backend accepts.
		submit(login, "13800000002", "234567");
		AppHost.until(login::isFinishing);

		assertEquals(Constant.ACT_RESULT_LOGIN_SUCCESS, shadowOf(login).getResultCode());
		assertTrue(SharedPrefUtils.getBoolean(login, "isLogin", false));
		assertEquals("2", SharedPrefUtils.getString(login, "userId", ""));
		assertEquals("13800000002", SharedPrefUtils.getString(login, "userAccount", ""));
		// The stored head address is the backend's picture for member 2.
		assertTrue(SharedPrefUtils.getString(login, "userHead", "").endsWith("/head2.png"));
		assertEquals("PHONE", SharedPrefUtils.getString(login, "thereLoginname", ""));
		assertTrue("loginLog turns Wi-Fi on", wifi.isWifiEnabled());

		// Delivers the success code to the mine tab as the system would, so it shows the stored
		// nickname and hides the login prompts.
		shadowOf(mine).receiveResult(started, Constant.ACT_RESULT_LOGIN_SUCCESS, null);
		assertEquals("小美", ((TextView) mine.findViewById(R.id.tv_user_nickname)).getText().toString());
		assertEquals(View.GONE, mine.findViewById(R.id.gologin).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.tv_action).getVisibility());
	}

	@Test
	public void wrongPasswordOrUnknownAccountShowsTheBackendsMessageAndStays() {
		LoginActivity login = login();
		// The toast text is the entry of Constant.Messages for the error code the backend
		// returned: first a known phone with a wrong password, then an unknown phone.
		assertEquals(Constant.Messages[Constant.MSG_ERROR_PWD_NOTFIND], toastAfter(() -> submit(login, "13800000001", "654321")));
		assertEquals(Constant.Messages[Constant.MSG_ERROR_ACCOUNT_NOTFIND], toastAfter(() -> submit(login, "13999999999", "123456")));
		assertFalse(login.isFinishing());
		assertFalse(SharedPrefUtils.getBoolean(login, "isLogin", false));
	}

	@Test
	public void thirdPartySignInFindsOrCreatesThePlatformsMember() {
		// Buttons and platform names are matched by index: QQ, Wechat and SinaWeibo.
		int[] buttons = { R.id.qqlogin, R.id.weixinlogin, R.id.sinologin };
		String[] platforms = { "QQ", "Wechat", "SinaWeibo" };
		String[] ids = new String[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			LoginActivity login = login();
			login.findViewById(buttons[i]).performClick();
			// Each sign-in finishes the screen with the success code and stores the platform's
			// name and nickname.
			AppHost.until(login::isFinishing);
			assertEquals(Constant.ACT_RESULT_LOGIN_SUCCESS, shadowOf(login).getResultCode());
			assertEquals(platforms[i], SharedPrefUtils.getString(login, "thereLoginname", ""));
			assertEquals(platforms[i] + " user", SharedPrefUtils.getString(login, "userNickname", ""));
			assertTrue(SharedPrefUtils.getBoolean(login, "isLogin", false));
			ids[i] = SharedPrefUtils.getString(login, "userId", "");
		}
		// Each platform must get its own member, so the three stored ids are all different.
		assertEquals(3, Arrays.stream(ids).distinct().count());
		LoginActivity again = login();
		again.findViewById(R.id.qqlogin).performClick();
		AppHost.until(again::isFinishing);
		// Signing in again with QQ finds the member created before instead of creating another.
		assertEquals(ids[0], SharedPrefUtils.getString(again, "userId", ""));
	}

	@Test
	public void cancelledOrFailedSignInToastsAndStays() {
		LoginActivity login = login();
		// The callbacks are called directly with the QQ platform, without a real authorization
		// taking place.
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		assertEquals(login.getString(R.string.auth_cancel),
				toastAfter(() -> login.onCancel(qq, Platform.ACTION_AUTHORIZING)));
		assertEquals(login.getString(R.string.auth_error),
				toastAfter(() -> login.onError(qq, Platform.ACTION_AUTHORIZING, new Exception("denied"))));
		// Neither a cancel nor an error finishes the screen or stores a login.
		assertFalse(login.isFinishing());
		assertFalse(SharedPrefUtils.getBoolean(login, "isLogin", false));
	}
}
