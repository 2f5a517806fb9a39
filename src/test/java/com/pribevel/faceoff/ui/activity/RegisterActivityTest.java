package com.pribevel.faceoff.ui.activity;

import static com.pribevel.faceoff.ui.activity.LoginActivityTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/** Starts the backend replacement before the screens send anything. */
	@Before
	public void backendUp() {
		Backend.start();
	}

	/**
	 * Gives an 11-digit number: "1779" plus seven zero-padded random digits, so 42 gives
	 * "17790000042"; a random number makes a clash with one already registered unlikely.
	 */
	static String freshPhone() {
		return String.format("1779%07d", new Random().nextInt(10000000));
	}

	/** Builds the screen with its window shown, as the window manager does; the countdown ticks only then. */
	static <T extends Activity> T shown(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		return activity;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Asks for the SMS code and returns the one the SMS stand-in made. */
	static String askCode(Activity screen, String phone) {
		// The phone must be typed before the code button is pressed, since the screen checks that
		// field first.
		type(screen, R.id.phone, phone);
		screen.findViewById(R.id.getnum).performClick();
		// Polls until the backend holds a code for this phone, so the value returned is the one
		// just sent.
		AppHost.until(() -> Backend.smsCode(phone) != null);
		return Backend.smsCode(phone);
	}

	static void fill(Activity screen, String code, String password, String again) {
		type(screen, R.id.shownum, code);
		type(screen, R.id.password, password);
		type(screen, R.id.newpassword1, again);
	}

	/**
	 * Chains login and registration: the register screen is started for a result so its success
	 * can be fed back to the login screen.
	 */
	@Test
	public void registeringWithTheSmsCodeLogsTheNewMemberIn() {
		LoginActivity login = LoginActivityTest.login();
		login.findViewById(R.id.tv_register).performClick();
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = shown(RegisterActivity.class, started);
		String phone = freshPhone();

		String code = askCode(register, phone);
		// Right after a request the button shows the full 120 seconds and stays disabled.
		assertEquals("120秒后再次发送", text(register, R.id.getnum));
		assertFalse(register.findViewById(R.id.getnum).isEnabled());
		fill(register, code, "secret1", "secret1");
		register.findViewById(R.id.iv_right).performClick();
		// The screen finishes itself once the backend accepts the registration, so the checks
		// below wait for that.
		AppHost.until(register::isFinishing);

		assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Constant.ACT_RESULT_REGISTER_SUCCESS, shadowOf(register).getResultCode());
		assertTrue(SharedPrefUtils.getBoolean(register, "isLogin", false));
		assertEquals(phone, SharedPrefUtils.getString(register, "userAccount", ""));
		assertEquals(phone, SharedPrefUtils.getString(register, "userNickname", ""));
		// Robolectric doesn't hand results back on its own, so the register result is delivered to
		// the login screen by hand, which then finishes with its own success code.
		shadowOf(login).receiveResult(started, Constant.ACT_RESULT_REGISTER_SUCCESS, null);
		assertTrue(login.isFinishing());
		assertEquals(Constant.ACT_RESULT_LOGIN_SUCCESS, shadowOf(login).getResultCode());
		assertEquals("PHONE", SharedPrefUtils.getString(login, "thereLoginname", ""));
	}

	@Test
	public void getCodeAndSubmitCheckTheFieldsInOrder() {
		RegisterActivity register = shown(RegisterActivity.class, null);
		View getnum = register.findViewById(R.id.getnum);
		getnum.performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the format check, and a failed check leaves the code button enabled.
		type(register, R.id.phone, "2380000000");
		getnum.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(getnum.isEnabled());

		View submit = register.findViewById(R.id.iv_right);
		type(register, R.id.phone, "");
		// All other fields are filled wrongly too, so each toast below shows which check runs
		// first.
		fill(register, "12345", "short", "other");
		submit.performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Eleven digits but starting with 2 still fail the format check.
		type(register, R.id.phone, "23800000001");
		submit.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(register, R.id.phone, freshPhone());
		submit.performClick();
		// The typed code "12345" has five digits, so the code-length check fires.
		assertEquals("验证码为6为", ShadowToast.getTextOfLatestToast());
		type(register, R.id.shownum, "123456");
		submit.performClick();
		assertEquals(register.getString(R.string.user_regist_alert_message_input_user_password_syntax),
				ShadowToast.getTextOfLatestToast());
		type(register, R.id.password, "secret1");
		submit.performClick();
		assertEquals(register.getString(R.string.user_regist_alert_message_confirm_password_differ),
				ShadowToast.getTextOfLatestToast());
		type(register, R.id.newpassword1, "secret1");
		((CheckBox) register.findViewById(R.id.chk)).setChecked(false);
		submit.performClick();
		assertEquals("只有同意协议才能注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongCodeShowsTheBackendsMessageAndFreesTheCodeButton() {
		RegisterActivity register = shown(RegisterActivity.class, null);
		String code = askCode(register, freshPhone());
		// Picks a code certain to differ from the real one: 111111 if the real code happens to be
		// 000000, else 000000.
		fill(register, code.equals("000000") ? "111111" : "000000", "secret1", "secret1");

		// toastAfter from the login tests returns the toast shown after the click, here the
		// backend's phone-code error message.
		assertEquals(Constant.Messages[Constant.MSG_ERROR_PHONE_CODE], toastAfter(() -> register.findViewById(R.id.iv_right).performClick()));
		// A refused code stops the countdown and resets the button's label.
		assertEquals("获取", text(register, R.id.getnum));
		assertTrue(register.findViewById(R.id.getnum).isEnabled());
		assertFalse(register.isFinishing());
	}

	@Test
	public void codeButtonCountsDownAndFreesItselfAfter120Seconds() {
		RegisterActivity register = shown(RegisterActivity.class, null);
		askCode(register, freshPhone());
		// After 60 seconds the label may read 59, 60 or 61, allowing for when the ticks land.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(text(register, R.id.getnum).matches("(59|60|61)秒后再次发送"));
		assertFalse(register.findViewById(R.id.getnum).isEnabled());
		// 60 plus 65 seconds passes the 120-second limit, so the button must be reset by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertEquals("获取", text(register, R.id.getnum));
		assertTrue(register.findViewById(R.id.getnum).isEnabled());
	}

	@Test
	public void agreementAndCopyrightPagesLoad() {
		RegisterActivity register = shown(RegisterActivity.class, null);
		register.findViewById(R.id.xieyiclick).performClick();
		// The agreement page is built from the intent the register screen started.
		Xieyi agreement = Robolectric.buildActivity(Xieyi.class, shadowOf(register).getNextStartedActivity()).setup().get();
		assertEquals("http://www.company.example/agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
		agreement.findViewById(R.id.title).performClick();
		assertTrue(agreement.isFinishing());

		// The settings' about entry needs a logged-in member, so one is logged in first.
		AppHost.logIn(register, 1, "阿福");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.about).performClick();
		About about = Robolectric.buildActivity(About.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		about.findViewById(R.id.banquan).performClick();
		Xieyi copyright = Robolectric.buildActivity(Xieyi.class, shadowOf(about).getNextStartedActivity()).setup().get();
		assertEquals("http://www.company.example/copyright.html",
				shadowOf((WebView) copyright.findViewById(R.id.webView)).getLastLoadedUrl());
		copyright.findViewById(R.id.rl_left).performClick();
		assertTrue(copyright.isFinishing());
	}
}
