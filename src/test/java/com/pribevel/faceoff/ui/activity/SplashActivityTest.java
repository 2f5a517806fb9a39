/*
 * Starts the splash screen against the local backend and checks how it handles the network state,
 * the version check and the first-run guide. The search word from the version answer is saved as
 * "inputvalue", and the tests treat it as the sign that the check has finished. With no setup the
 * network is not wifi, so a plain start warns about the mobile network. Tests set wifi or no
 * network through the ConnectivityManager shadow, lower the installed versionCode to get the
 * update dialog, or delete the package so the comparison can't be made. AppHost.offline runs a
 * block with the backend unreachable.
 */
package com.pribevel.faceoff.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import backend.Backend;

/** The start with the network and version checks, and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * The running application, used for shared preferences, the package manager and system
	 * services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void backendUp() {
		// The splash asks the backend for the version at start, so the backend must be up before
		// each test.
		Backend.start();
	}

	@Test
	public void startOnMobileWarnsChecksTheVersionAndGoesOn() {
		SplashActivity splash = start();
		// Checked straight after setup, before any wait, so the warning comes from start-up
		// itself.
		assertEquals("当前不是wifi网络，建议在wifi网络下更流畅", ShadowToast.getTextOfLatestToast());
		AppHost.until(() -> shown(splash, R.id.pagerlayout));
		assertEquals("功夫", SharedPrefUtils.getString(app, "inputvalue", ""));
		// The installed versionCode is not older than the server's, so no update dialog is
		// offered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void firstStartShowsTheGuideAndASecondStartSkipsIt() {
		SplashActivity splash = start();
		AppHost.until(() -> shown(splash, R.id.pagerlayout));
		assertFalse(shown(splash, R.id.first));
		ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
		ViewGroup dots = (ViewGroup) splash.findViewById(R.id.viewGroup);
		// Three guide pages with one dot each, and the first dot starts focused.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.banner_dian_focus, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// Jumps to the last page without animation; idling the looper lets the page-change
		// listener move the focus to dot 2.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.banner_dian_blur, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.banner_dian_focus, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		// Only the last page's button is on screen after the jump; it opens the main screen and
		// ends the splash.
		shownPage(pager).findViewById(R.id.button).performClick();
		assertMain(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());

		// The answer's search word marks when the version check is done.
		SharedPrefUtils.saveString(app, "inputvalue", "");
		SplashActivity again = start();
		AppHost.until(() -> SharedPrefUtils.getString(app, "inputvalue", "").equals("功夫"));
		assertTrue(shown(again, R.id.first));
		assertFalse(shown(again, R.id.pagerlayout));
		// Windows that earlier tests left open draw on and move the clock a little, so the wait is
		// checked as a whole second rather than to the millisecond.
		assertNull(shadowOf(again).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertMain(shadowOf(again).getNextStartedActivity());
		assertTrue(again.isFinishing());
	}

	// The backend's version record can't be changed, so the installed build is the older one.
	@Test
	public void newerVersionOnTheServerOffersTheUpdateThatCanBePutOff() {
		// versionCode 0 makes the server's version the newer one.
		installedVersion(0);
		SplashActivity splash = start();
		AlertDialog dialog = updateDialog();
		assertEquals("更新内容", shadowOf(dialog).getTitle());
		assertEquals("修复已知问题", shadowOf(dialog).getMessage());
		assertEquals("马上更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("暂不更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Not cancelable, so only its two buttons close it.
		assertFalse(shadowOf(dialog).isCancelable());

		// Putting off the update goes on to the guide and closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.until(() -> shown(splash, R.id.pagerlayout));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void updateDownloadIsHandedToThePackageInstaller() throws IOException {
		installedVersion(0);
		// The download needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = start();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer has the same bytes as the stub APK the backend serves.
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/media/app.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The app's own folder, which no other app can write.
		assertEquals(app.getFilesDir(), new File(install.getData().getPath()).getParentFile());
		AppHost.until(splash::isFinishing);
	}

	// The installed package can't be looked up, so the answer can't be compared.
	@Test
	public void aVersionAnswerThatCantBeReadStillGoesIntoTheApp() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
		// The package is removed before setup, so the splash's version lookup fails during
		// onCreate.
		shadowOf(app.getPackageManager()).deletePackage(app.getPackageName());
		SplashActivity splash = controller.setup().get();
		AppHost.until(() -> shown(splash, R.id.pagerlayout));
		assertEquals("功夫", SharedPrefUtils.getString(app, "inputvalue", ""));
	}

	@Test
	public void wifiGivesNoWarningAndNoNetworkAsksForTheSettings() {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// An active, connected wifi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		SplashActivity onWifi = start();
		AppHost.until(() -> shown(onWifi, R.id.pagerlayout));
		// No toast at all, since the mobile-network warning is the only toast on this path.
		assertNull(ShadowToast.getLatestToast());

		// With no active network, start-up shows the network dialog instead of checking the
		// version.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity quit = start();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.set_network), text(alert, R.id.txt_title));
		assertEquals(app.getString(R.string.alert_unvalid_network), text(alert, R.id.txt_msg));
		assertEquals(app.getString(R.string.quit), text(alert, R.id.btn_neg));
		// The negative button quits: the splash finishes without starting any screen.
		alert.findViewById(R.id.btn_neg).performClick();
		assertTrue(quit.isFinishing());
		assertNull(shadowOf(quit).getNextStartedActivity());

		SplashActivity settings = start();
		alert = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.setting), text(alert, R.id.btn_pos));
		// The positive button opens the system settings and finishes the splash.
		alert.findViewById(R.id.btn_pos).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void serverErrorStillGoesIntoTheApp() throws IOException {
		AppHost.offline(() -> {
			SplashActivity splash = start();
			AppHost.until(() -> shown(splash, R.id.pagerlayout));
			// With the backend unreachable the splash shows the server error and still shows the
			// guide, and the marker stays empty.
			assertEquals(Constant.Messages[Constant.MSG_ERROR_SERVER_EXCEPTION], ShadowToast.getTextOfLatestToast());
			assertEquals("", SharedPrefUtils.getString(app, "inputvalue", ""));
		});
	}

	private SplashActivity start() {
		// setup() runs create, start and resume, so the splash's start-up work has begun when this
		// returns.
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private void installedVersion(int versionCode) {
		// Changes the package info the app reads as its own installed version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
	}

	private static AlertDialog updateDialog() {
		// ProgressDialog is an AlertDialog, so it is excluded; otherwise the download's progress
		// dialog could be taken for the update offer.
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static boolean shown(SplashActivity splash, int id) {
		// Only VISIBLE counts; both INVISIBLE and GONE give false.
		return splash.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The guide page on screen. */
	private static View shownPage(ViewPager pager) {
		// The page on screen is the child whose left edge equals the pager's scroll offset; if
		// none matches the helper throws AssertionError.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		throw new AssertionError("no page on screen");
	}

	private static void assertMain(Intent intent) {
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
