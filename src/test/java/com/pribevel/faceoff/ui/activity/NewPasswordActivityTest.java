/*
 * Tests the password reset screen against the backend replacement, using the register and login
 * test helpers. The main test registers a fresh phone and resets its password through the
 * forgot-password link. It then checks that the old password fails while the new one logs in. The
 * other tests cover a submit with no code requested, and the settings entry, which opens the reset
 * only when a member is logged in.
 */
package com.pribevel.faceoff.ui.activity;

import static com.pribevel.faceoff.ui.activity.LoginActivityTest.submit;
import static com.pribevel.faceoff.ui.activity.LoginActivityTest.toastAfter;
import static com.pribevel.faceoff.ui.activity.RegisterActivityTest.askCode;
import static com.pribevel.faceoff.ui.activity.RegisterActivityTest.fill;
import static com.pribevel.faceoff.ui.activity.RegisterActivityTest.freshPhone;
import static com.pribevel.faceoff.ui.activity.RegisterActivityTest.shown;
import static com.pribevel.faceoff.ui.activity.RegisterActivityTest.text;
import static com.pribevel.faceoff.ui.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewPasswordActivityTest {

	/** Starts the backend replacement before the screens send anything. */
	@Before
	public void backendUp() {
		Backend.start();
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() {
		String phone = freshPhone();
		RegisterActivity register = shown(RegisterActivity.class, null);
		// Registers the fresh phone with password before1 and a code asked for on the register
		// screen.
		fill(register, askCode(register, phone), "before1", "before1");
		register.findViewById(R.id.iv_right).performClick();
		AppHost.until(register::isFinishing);

		LoginActivity login = LoginActivityTest.login();
		// The forgot-password link on the login screen starts the reset screen, which is built
		// from that intent.
		login.findViewById(R.id.tv_forgot_password).performClick();
		NewPasswordActivity reset = shown(NewPasswordActivity.class, shadowOf(login).getNextStartedActivity());
		assertEquals("重置密码", text(reset, R.id.title));
		// A new code is asked for the same phone on the reset screen, and after12 becomes the
		// password.
		fill(reset, askCode(reset, phone), "after12", "after12");
		((CheckBox) reset.findViewById(R.id.chk)).setChecked(false);
		reset.findViewById(R.id.iv_right).performClick();
		AppHost.until(reset::isFinishing);
		// The reset reports success with the register_success string.
		assertEquals(reset.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());

		// The old password now gets the password-not-found message, while the new one finishes the
		// login with the success result.
		assertEquals(Constant.Messages[Constant.MSG_ERROR_PWD_NOTFIND], toastAfter(() -> submit(login, phone, "before1")));
		submit(login, phone, "after12");
		AppHost.until(login::isFinishing);
		assertEquals(Constant.ACT_RESULT_LOGIN_SUCCESS, shadowOf(login).getResultCode());
	}

	@Test
	public void failedSubmitBeforeAnyCodeWasAskedShowsTheBackendsMessage() {
		NewPasswordActivity reset = shown(NewPasswordActivity.class, null);
		type(reset, R.id.phone, freshPhone());
		// This phone is unregistered and no code was ever asked for it; the backend's
		// account-not-found message is shown as is.
		fill(reset, "123456", "secret1", "secret1");

		assertEquals(Constant.Messages[Constant.MSG_ERROR_ACCOUNT_NOTFIND], toastAfter(() -> reset.findViewById(R.id.iv_right).performClick()));
		// A failed submit leaves the code button in its starting state, labelled and enabled, with
		// the screen still open.
		assertEquals("获取", text(reset, R.id.getnum));
		assertTrue(reset.findViewById(R.id.getnum).isEnabled());
		assertFalse(reset.isFinishing());
	}

	@Test
	public void settingsOpenTheResetOnlyForALoggedInMember() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.passwordset).performClick();
		// With nobody logged in, the settings entry only shows a toast and starts nothing.
		assertEquals("您没有登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());

		AppHost.logIn(setting, 1, "阿福");
		// A second settings screen is built after logging in; the first one was created while
		// logged out.
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.passwordset).performClick();
		assertEquals(NewPasswordActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}
}
