/*
 * Tests the settings screen and the screens it opens, reached from the mine tab. openSettings
 * stores the phone, the mine tab, the settings screen and the intent that opened it in fields;
 * save and the tests use them to pass results back along the chain by hand, from personal data to
 * settings to the mine tab. A null phone opens the settings logged out. The tests cover points and
 * logout, the cache and the Wi-Fi choice, the update check and a failed download, the about page,
 * and changing the nickname or the head picture.
 */
package com.pribevel.faceoff.ui.activity;

import static com.pribevel.faceoff.AppHost.*;
import static com.pribevel.faceoff.fragment.MineHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.fragment.MineFragment;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	String phone;
	MineFragment mine;
	SettingActivity settings;
	Intent toSettings;

	/** Opens the settings from the mine tab, logged in as the member with that phone (null: logged out). */
	private void openSettings(String phone, String nickname) throws Exception {
		this.phone = phone;
		// Member id 0 stands for being logged out.
		mine = mineTab(phone == null ? 0 : account(phone).getIntValue("memberId"), nickname).get();
		mine.findViewById(R.id.btn_setting).performClick();
		// The intent is kept because the mine tab must receive the settings' result for that same
		// intent.
		toSettings = nextForResult(mine, SettingActivity.class);
		settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
	}

	@Test
	public void pointsShowWhileLoggedInAndLoggingOutClearsTheMineTab() throws Exception {
		String phone = newPhone("积分");
		newWork(account(phone).getIntValue("memberId"), 1);
		openSettings(phone, "积分");
		// Waits until the points the backend reports for this member, who has one work, are shown.
		AppHost.until(() -> "10分".equals(text(settings, R.id.total)));
		settings.findViewById(R.id.btn_logout).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(Constant.ACT_RESULT_LOGOUT_SUCCESS, shadowOf(settings).getResultCode());
		assertFalse(SharedPrefUtils.getBoolean(settings, "isLogin", true));
		// Logout leaves userId as an empty string rather than removing it, since the default of
		// null would fail here.
		assertEquals("", SharedPrefUtils.getString(settings, "userId", null));
		assertEquals("PHONE", SharedPrefUtils.getString(settings, "thereLoginname", null));
		// Only once the result reaches the mine tab does it show the logged-out state.
		shadowOf(mine).receiveResult(toSettings, Constant.ACT_RESULT_LOGOUT_SUCCESS, null);
		assertEquals(mine.getString(R.string.unlogin), text(mine, R.id.tv_user_nickname));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.gologin).getVisibility());

		mine.findViewById(R.id.btn_setting).performClick();
		SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class, nextForResult(mine, SettingActivity.class)).setup().get();
		assertEquals("未登录", text(loggedOut, R.id.total));
		// Cleared so the null checks below see only what the taps start.
		shadowOf(loggedOut).clearNextStartedActivities();
		for (int id : new int[] { R.id.head, R.id.passwordset, R.id.about }) {
			// Reset each time so a toast from an earlier tap can't pass the check.
			ShadowToast.reset();
			loggedOut.findViewById(id).performClick();
			assertEquals("您没有登录", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(loggedOut).getNextStartedActivity());
		}
	}

	@Test
	public void clearingTheCacheEmptiesItAndTheWifiChoiceIsKept() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
		FileOutputStream out = new FileOutputStream(cached);
		// A 5 KB file makes the cache size shown nonzero.
		out.write(new byte[5 * 1024]);
		out.close();
		openSettings(null, null);
		assertNotEquals("0kb", text(settings, R.id.catchsize));
		settings.findViewById(R.id.clearcatch).performClick();
		assertEquals("0kb", text(settings, R.id.catchsize));
		assertFalse(cached.exists());

		assertFalse(((CheckBox) settings.findViewById(R.id.chk)).isChecked());
		settings.findViewById(R.id.chk).performClick();
		assertTrue(SharedPrefUtils.getBoolean(settings, "iswifiopenvideo", false));
		// Reopening the settings shows the Wi-Fi choice was stored, not just checked on screen.
		openSettings(null, null);
		assertTrue(((CheckBox) settings.findViewById(R.id.chk)).isChecked());
	}

	@Test
	public void checkingForAnUpdateOffersOnlyANewerVersion() throws Exception {
		openSettings(null, null);
		settings.findViewById(R.id.newverson).performClick();
		AppHost.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// With the app's current version, no update dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Setting the installed version code to 0 makes the backend's version newer, so the dialog
		// appears.
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 0;
		settings.findViewById(R.id.newverson).performClick();
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新内容", shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the dismissal run before the dialog is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	// The backend's app.apk isn't signed as this app is, so the update is refused.
	@Test
	public void anUpdateThatIsRefusedClosesItsProgress() throws Exception {
		openSettings(null, null);
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 0;
		settings.findViewById(R.id.newverson).performClick();
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Accepting starts the download, which shows a progress dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		AppHost.until(() -> "下载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast, the progress dialog must close as well.
		AppHost.until(() -> !progress.isShowing());
	}

	@Test
	public void aboutShowsTheVersionCopiesCallsAndOpensTheCopyright() throws Exception {
		openSettings(newPhone("关于"), "关于");
		// The about page needs a logged-in member, hence the phone given to openSettings.
		About about = open(settings, R.id.about, About.class);
		assertEquals("演易    v1.0", text(about, R.id.versionname));
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		about.findViewById(R.id.weixinname).performClick();
		assertEquals("demo_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("以将文字复制粘贴板", ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.phone).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-00000000", call.getDataString());
		assertEquals(1, open(about, R.id.banquan, Xieyi.class).getIntent().getIntExtra("type", 0));
	}

	@Test
	public void anUnchangedNicknameIsRefusedAndANewOneReachesTheMineTab() throws Exception {
		openSettings(newPhone("旧名"), "旧名");
		PersonalActivity personal = openPersonal();
		assertEquals("头像昵称设置", text(personal, R.id.title));
		// Saving with nothing changed is refused.
		personal.findViewById(R.id.iv_right).performClick();
		assertEquals("您没有修改数据", ShadowToast.getTextOfLatestToast());
		((TextView) personal.findViewById(R.id.tv_nickname)).setText("新名");
		save(personal);
		// The new name reaches both the backend record and, through the results passed back, the
		// mine tab.
		assertEquals("新名", account(phone).getString("memberName"));
		assertEquals("新名", text(mine, R.id.tv_user_nickname));
	}

	@Test
	public void aCroppedPictureBecomesTheHeadOnTheMineTab() throws Exception {
		openSettings(newPhone("换头"), "换头");
		PersonalActivity personal = openPersonal();
		personal.findViewById(R.id.rl_head_image).performClick();
		// Item 1 of the picture dialog chooses a picture through a pick intent rather than the
		// other option.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(personal).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = new File(personal.getExternalFilesDir(null), "picked.jpg");
		// An empty file is enough to give the returned Uri a real file.
		new FileOutputStream(picked).close();
		shadowOf(personal).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The picked picture's Uri is passed on to a crop request.
		IntentForResult crop = shadowOf(personal).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// 0xff3366cc has red 0x33, green 0x66 and blue 0xcc, which the check below compares with.
		cropped.eraseColor(0xff3366cc);
		shadowOf(personal).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		save(personal);
		String head = SharedPrefUtils.getString(personal, "userHead", "");
		// The head URL kept in preferences must match the backend's image field and point under
		// the image address.
		assertEquals(head, account(phone).getString("image"));
		assertTrue(head.startsWith(Constant.url_image));
		ImageView shown = (ImageView) mine.findViewById(R.id.iv_user_head);
		// the cropped blue, give or take what JPEG changes
		AppHost.until(() -> Math.abs((middle(shown) & 0xff) - 0xcc) < 8 && Math.abs((middle(shown) >> 16) - 0x33) < 8);
	}

	private PersonalActivity openPersonal() {
		// The head entry opens the personal data screen for a result.
		settings.findViewById(R.id.head).performClick();
		return Robolectric.buildActivity(PersonalActivity.class, nextForResult(settings, PersonalActivity.class)).setup().get();
	}

	/** Saves, then hands result 8 back through the settings to the mine tab. */
	private void save(PersonalActivity personal) {
		personal.findViewById(R.id.iv_right).performClick();
		AppHost.until(personal::isFinishing);
		assertEquals(personal.getString(R.string.update_data_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Constant.ACT_RESULT_USER_INFO_UPDATE, shadowOf(personal).getResultCode());
		// The personal screen's own intent stands for the request it answered; the settings then
		// finish with the same code.
		shadowOf(settings).receiveResult(personal.getIntent(), Constant.ACT_RESULT_USER_INFO_UPDATE, null);
		assertEquals(Constant.ACT_RESULT_USER_INFO_UPDATE, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
		// The intent that opened the settings is reused so the mine tab takes the result as the
		// answer to that request.
		shadowOf(mine).receiveResult(toSettings, Constant.ACT_RESULT_USER_INFO_UPDATE, null);
	}
}
