/*
 * Drives the source detail screen under Robolectric against the local backend. Each test reaches
 * the screen as the app does, through a sub-category's source list (openSource), then plays the
 * video, likes, collects, follows, picks role faces or makes a face-swap video. The helpers take
 * the parts outside the app: reportPrepared acts as the media framework, pickFace as the gallery
 * and crop apps, MediaScanner as the media store, and make runs the main looper until the made
 * video's screen is started. Backend answers arrive asynchronously, so every wait polls through
 * AppHost.until, and freshMember must run before any step that needs a login.
 */
package com.pribevel.faceoff.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.sql.ActionManager;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.widget.ClipLoading;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SourceDetailActivityTest {

	/**
	 * The running application, used for shared preferences and the local action store.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void openAndPlayASource() {
		// A brand-new member has liked and collected nothing, so the first like and the first
		// collect succeed whatever earlier tests did.
		freshMember();
		SourceDetailActivity sd = openSource("21");
		assertEquals("功夫对决", text(sd, R.id.videoinfo));
		assertEquals("阿福", text(sd, R.id.tv_author));
		// The first source of category 21 has two roles, so the screen shows one replace slot for
		// each.
		assertEquals(2, ((ViewGroup) sd.findViewById(R.id.ll_role_replace)).getChildCount());
		ShadowVideoView video = shadowOf((VideoView) sd.findViewById(R.id.videoview));
		assertEquals("http://host-a.example/sources/1/source.mp4", video.getVideoPath());
		// The screen starts the video only from the prepared callback, so the state is checked
		// after reportPrepared.
		reportPrepared(sd);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		final int likes = number(sd, R.id.tv_num_favor);
		tapAndWait(sd, R.id.iv_favor, sd.getString(R.string.favor_success));
		assertEquals(likes + 1, number(sd, R.id.tv_num_favor));
		// The refusal toast is checked right after the click, without waiting, so it comes from
		// the screen's own liked state rather than from the backend.
		sd.findViewById(R.id.iv_favor).performClick();
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

		int collects = number(sd, R.id.tv_num_collect);
		tapAndWait(sd, R.id.iv_collect, sd.getString(R.string.collect_success));
		assertEquals(collects + 1, number(sd, R.id.tv_num_collect));
		// Collect is a toggle: the second tap uncollects and the count drops back to its starting
		// value.
		tapAndWait(sd, R.id.iv_collect, sd.getString(R.string.collect_cancel_success));
		assertEquals(collects, number(sd, R.id.tv_num_collect));

		// Follow toggles the same way, with a toast for the follow and another for the unfollow.
		tapAndWait(sd, R.id.guanzhu, "关注成功");
		tapAndWait(sd, R.id.guanzhu, "取消关注成功");
	}

	@Test
	public void playOnlyOnWifiWaitsForThePlayButtonThenPlaysTheSource() {
		// With play-only-on-wifi set and Robolectric's network not on wifi, the screen sets no
		// video path until the play button is pressed.
		SharedPrefUtils.saveBoolean(app, "iswifiopenvideo", true);
		SourceDetailActivity sd = openSource("21");
		ShadowVideoView video = shadowOf((VideoView) sd.findViewById(R.id.videoview));
		assertNull(video.getVideoPath());

		sd.findViewById(R.id.play_btn).performClick();
		assertEquals("http://host-a.example/sources/1/source.mp4", video.getVideoPath());
	}

	@Test
	public void aSourceNeverPreparedGoesOnOnceMadeAndPlaysTheWholeVideo() {
		freshMember();
		SharedPrefUtils.saveBoolean(app, "iswifiopenvideo", true);
		// Snapshot of the loading dialog's threads before the test, so that only threads started
		// here are counted at the end.
		Set<Thread> loops = AppHost.threadsIn(ClipLoading.class.getName());
		SourceDetailActivity sd = openSource("22");
		// This source is never reported prepared. The made screen's extras differ from the
		// prepared case in makeAFaceSwapVideoThenTheFacesComeBack ("end.txt" and isfive true
		// rather than "null").
		pickFace(sd, 0);
		toastWait(sd.getString(R.string.image_upload_success));
		Intent made = make(sd);
		assertEquals("end.txt", made.getStringExtra("isstop"));
		assertTrue(made.getBooleanExtra("isfive", false));
		// The making dialog's loop ends with the dialog.
		AppHost.until(() -> AppHost.startedSince(loops, ClipLoading.class.getName()) == 0);
	}

	@Test
	public void thePlayersTimerIsReplacedOnEachPrepareAndEndsWithTheScreen() {
		// Timer threads already running are recorded, so two prepares must leave exactly one new
		// timer thread, and destroying the screen must leave none.
		Set<Thread> before = AppHost.threadsIn("java.util.TimerThread");
		// A separate controller is built from the intent the list produced, so the test holds the
		// lifecycle and can pause, stop and destroy the screen.
		ActivityController<SourceDetailActivity> sd = Robolectric.buildActivity(SourceDetailActivity.class,
				openSource("21").getIntent()).setup();
		reportPrepared(sd.get());
		reportPrepared(sd.get());
		AppHost.until(() -> AppHost.startedSince(before, "java.util.TimerThread") == 1);
		sd.pause().stop().destroy();
		AppHost.until(() -> AppHost.startedSince(before, "java.util.TimerThread") == 0);
	}

	@Test
	public void pickAFacePhotoForARoleThenClearIt() {
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		// Registers MediaScanner under the media store's authority, so the camera path's lookup of
		// a content Uri gets an answer.
		Robolectric.buildContentProvider(MediaScanner.class).create(media);
		SourceDetailActivity sd = openSource("11");
		ImageView slot = slot(sd, 1);

		slot.performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The choice dialog's items are camera at 0, gallery at 1 (pickFace uses it) and clear at
		// 2.
		assertEquals("清除", shadowOf(choice).getItems()[2].toString());
		shadowOf(choice).clickOnItem(0);
		IntentForResult camera = shadowOf(sd).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera returns no data, so the screen sends the saved file at
		// Constant.SaveBitmapName on to cropping.
		shadowOf(sd).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(sd).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(new File(Constant.SaveBitmapName)), crop.intent.getData());
		shadowOf(sd).receiveResult(crop.intent, Activity.RESULT_OK, cropped());
		// The crop result is uploaded, and the slot shows a bitmap once the upload toast appears.
		toastWait(sd.getString(R.string.image_upload_success));
		assertTrue(slot.getDrawable() instanceof BitmapDrawable);

		slot.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Clearing puts back the round_blue placeholder the slot is created with.
		assertEquals(R.drawable.round_blue, shadowOf(slot.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void makeAFaceSwapVideoThenTheFacesComeBack() throws IOException {
		freshMember();
		SourceDetailActivity sd = openSource("22");
		pickFace(sd, 0);
		toastWait(sd.getString(R.string.image_upload_success));
		// Reported prepared before making, unlike
		// aSourceNeverPreparedGoesOnOnceMadeAndPlaysTheWholeVideo, which gives isstop "null"
		// below.
		reportPrepared(sd);
		Intent made = make(sd);
		assertEquals(sd.getString(R.string.make_video_success), ShadowToast.getTextOfLatestToast());
		String worksId = made.getStringExtra("worksId");
		// The made video's URL is built from the works id the backend returned.
		assertEquals("http://host-a.example/videos/" + worksId + "/", made.getStringExtra("workvideourl"));
		assertEquals("null", made.getStringExtra("isstop"));
		assertFalse(made.getBooleanExtra("isgif", true));
		assertEquals("动漫变身", made.getStringExtra("sourceName"));
		assertTrue(sd.isFinishing());

		// The next visit restores the saved face, which the backend serves back; making starts
		// at once, and back on the loading dialog cancels it.
		SourceDetailActivity again = openSource("22");
		// The face stays in the local action store under the key "4", and the backend still serves
		// its image, so the next screen can reuse it.
		String face = new ActionManager(app).getphoto("4").getOne();
		assertTrue(new URL(Constant.url_image + face).openStream().readAllBytes().length > 0);
		reportPrepared(again);
		// The face is restored, so making starts at once and shows the ClipLoading dialog.
		again.findViewById(R.id.iv_make).performClick();
		ClipLoading loading = (ClipLoading) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		loading.onBackPressed();
		assertEquals(again.getString(R.string.cancel_make_video), ShadowToast.getTextOfLatestToast());
		// Runs the main looper in two-second steps until at least 1.5 s of real time has passed,
		// giving a cancelled make the time it would need to start a screen.
		final long end = System.currentTimeMillis() + 1500;
		AppHost.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			return System.currentTimeMillis() > end;
		});
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void makingNeedsALoginAFaceAndAConfirmedUpload() {
		// No test makes a video from source 3, so no face comes back for it.
		SourceDetailActivity sd = openSource("11");
		sd.findViewById(R.id.iv_make).performClick();
		// Without a login, make opens the login screen for a result instead.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(sd).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// Logged in there, the same screen acts as the new member.
		freshMember();
		// The like succeeds on the same screen, showing that it reads the login made after it was
		// opened.
		tapAndWait(sd, R.id.iv_favor, sd.getString(R.string.favor_success));
		sd.findViewById(R.id.iv_make).performClick();
		// Logged in but with no face chosen, make is refused with a toast.
		assertEquals(sd.getString(R.string.no_role_replaced), ShadowToast.getTextOfLatestToast());
		pickFace(sd, 2);
		// Make runs straight after pickFace, before the upload toast, so it is refused while the
		// image is still uploading.
		sd.findViewById(R.id.iv_make).performClick();
		assertEquals(sd.getString(R.string.wait_for_img_uploading), ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- the host's and the user's parts

	/** Registers a member of this test's own through the backend and logs in as them. */
	static int freshMember() {
		// Registers a new member under a fixed name and stores the login in the app; the id is
		// returned for callers that need it.
		int id = AppHost.newMember("制作者");
		AppHost.logIn(RuntimeEnvironment.getApplication(), id, "制作者");
		return id;
	}

	/** The source tab's way in: a sub-category's source list, then its first source. */
	static SourceDetailActivity openSource(String categoryId) {
		// The list screen loads from the backend, so the backend is started first.
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, VideoListActivity.class);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("categoryName", "");
		intent.putExtra("categoryName_first", "");
		// The first-level id is the sub-category's first character, for example "21" gives "2".
		intent.putExtra("categoryId_first", categoryId.substring(0, 1));
		intent.putExtra("videoType", Constant.SOURCE);
		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.xlist_video);
		// Waits until the adapter has more than two entries, so that entry 1, the row whose grid
		// holds the first source, exists.
		AppHost.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		GridView row = (GridView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.grid);
		row.performItemClick(null, 0, 0);
		// Clicking cell 0 starts the detail screen; its intent is taken from the list and the
		// detail screen is built from it.
		Intent next = shadowOf(list).getNextStartedActivity();
		SourceDetailActivity sd = Robolectric.buildActivity(SourceDetailActivity.class, next).setup().get();
		final ViewGroup roles = (ViewGroup) sd.findViewById(R.id.ll_role_replace);
		// The roles come from the backend, so slot() can find role slots only after this wait.
		AppHost.until(() -> roles.getChildCount() > 0);
		return sd;
	}

	/** The media framework has the source video ready: 6 s long. */
	static void reportPrepared(SourceDetailActivity sd) {
		final ShadowVideoView video = shadowOf((VideoView) sd.findViewById(R.id.videoview));
		// The listener appears only once the screen has set up the video view, so it is awaited.
		AppHost.until(() -> video.getOnPreparedListener() != null);
		// The duration is set before the callback fires, so the screen reads a 6000 ms video.
		video.setDuration(6000);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
	}

	/** Picks a gallery photo for a role; the gallery and the crop are other apps. */
	static void pickFace(SourceDetailActivity sd, int role) {
		slot(sd, role).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(sd).getNextStartedActivityForResult();
		// Stands in for the gallery's answer with a file Uri in the cache folder; the crop request
		// follows it.
		Intent picked = new Intent().setData(Uri.fromFile(new File(sd.getCacheDir(), "me.jpg")));
		shadowOf(sd).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
		IntentForResult crop = shadowOf(sd).getNextStartedActivityForResult();
		shadowOf(sd).receiveResult(crop.intent, Activity.RESULT_OK, cropped());
	}

	/** Taps make and runs the clock until the made video's screen is started. */
	static Intent make(final SourceDetailActivity sd) {
		sd.findViewById(R.id.iv_make).performClick();
		// getNextStartedActivity takes intents off the queue, so a started screen other than
		// MakeVideoActivity is dropped and polling goes on.
		final Intent[] made = new Intent[1];
		AppHost.until(() -> {
			// Each round advances the main looper by two seconds of virtual time, letting the
			// screen's delayed steps run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(sd).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(MakeVideoActivity.class.getName()))
				made[0] = next;
			return made[0] != null;
		});
		return made[0];
	}

	private static Intent cropped() {
		// Crop apps return the result as a bitmap in the "data" extra, here 200 by 200 pixels.
		return new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
	}

	private static ImageView slot(SourceDetailActivity sd, int role) {
		ViewGroup roles = (ViewGroup) sd.findViewById(R.id.ll_role_replace);
		// Each role row holds its own iv_custom_role image, which is the slot that opens the
		// choice dialog.
		return (ImageView) roles.getChildAt(role).findViewById(R.id.iv_custom_role);
	}

	static void toastWait(final String text) {
		// Polls the latest toast only, so an older toast with the same text satisfies it unless
		// reset first.
		AppHost.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void tapAndWait(Activity activity, int id, String toast) {
		// Clears the earlier toasts, so the wait needs a toast from this tap.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		toastWait(toast);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int number(Activity activity, int id) {
		// Throws NumberFormatException if the counter does not show a plain integer.
		return Integer.parseInt(text(activity, id));
	}

	/** The platform's media store: scanning a file gives it a content Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Any call, whatever the method, answers with the same content Uri under EXTRA_STREAM;
		 * every other operation returns null or 0.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
