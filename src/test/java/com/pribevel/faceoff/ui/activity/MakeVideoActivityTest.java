/*
 * Tests the screen that plays a freshly made video and offers download, share and upload, using
 * the source-detail helpers to make the video. made() runs the source screen to get the make
 * intent. It also registers the streamed playlist (3000 ms) and the finished mp4 (6000 ms) with
 * ShadowMediaPlayer, so the player can prepare either one. openMade() then builds the screen from
 * that intent. Each button is refused with the NOT_MADE toast until rendering finishes, and
 * tapOnceMade() waits this out by tapping repeatedly. The GIF case uses category 12 instead of 22
 * and skips the prepared report.
 */
package com.pribevel.faceoff.ui.activity;

import static com.pribevel.faceoff.ui.activity.SourceDetailActivityTest.freshMember;
import static com.pribevel.faceoff.ui.activity.SourceDetailActivityTest.make;
import static com.pribevel.faceoff.ui.activity.SourceDetailActivityTest.openSource;
import static com.pribevel.faceoff.ui.activity.SourceDetailActivityTest.pickFace;
import static com.pribevel.faceoff.ui.activity.SourceDetailActivityTest.reportPrepared;
import static com.pribevel.faceoff.ui.activity.SourceDetailActivityTest.toastWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.R;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MakeVideoActivityTest {

	/**
	 * Toast text that every refused tap shows while rendering is unfinished; tapOnceMade compares
	 * against it.
	 */
	private static final String NOT_MADE = "视频未制作完成";

	@Test
	public void watchTheStreamWhileItIsMadeThenTheWholeVideo() {
		freshMember();
		MakeVideoActivity mv = openMade("22");
		// Right after opening, the loading view is gone and the seek bar stays hidden until
		// something plays.
		assertEquals(View.GONE, mv.findViewById(R.id.ll_loading).getVisibility());
		assertEquals(View.INVISIBLE, mv.findViewById(R.id.seekbar).getVisibility());

		mv.findViewById(R.id.play_btn).performClick();
		// Four seconds of main-looper time pass between the taps, more than the 3000 ms registered
		// for the stream.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		mv.findViewById(R.id.play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, mv.findViewById(R.id.seekbar).getVisibility());
		assertEquals(View.VISIBLE, mv.findViewById(R.id.play_time).getVisibility());
		// The total time shows the mp4's 6000 ms as 00:06, so the second tap played the whole
		// video rather than the 3000 ms stream.
		assertEquals("00:06", ((TextView) mv.findViewById(R.id.total_time)).getText().toString());
	}

	@Test
	public void thePlayersTimerIsReplacedOnEachPrepareAndEndsWithTheScreen() {
		freshMember();
		Intent made = made("22");
		// Snapshot of the timer threads already running, so threads from earlier tests are not
		// counted.
		Set<Thread> before = AppHost.threadsIn("java.util.TimerThread");
		ActivityController<MakeVideoActivity> mv = Robolectric.buildActivity(MakeVideoActivity.class, made).setup();
		mv.get().findViewById(R.id.play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		mv.get().findViewById(R.id.play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, mv.get().findViewById(R.id.seekbar).getVisibility());
		// Two prepares happened, yet exactly one new timer thread is running: the first one was
		// replaced, not added to.
		AppHost.until(() -> AppHost.startedSince(before, "java.util.TimerThread") == 1);
		mv.pause().stop().destroy();
		// Destroying the screen must end that thread, leaving no new timer threads.
		AppHost.until(() -> AppHost.startedSince(before, "java.util.TimerThread") == 0);
	}

	@Test
	public void beforeItIsMadeDownloadShareAndSubmitAreRefusedAndBackAsks() {
		freshMember();
		MakeVideoActivity mv = openMade("22");
		for (int id : new int[]{R.id.btn_download, R.id.btn_share, R.id.btn_upload}) {
			// Cleared before each tap so the latest toast can only come from that button.
			ShadowToast.reset();
			mv.findViewById(id).performClick();
			assertEquals(NOT_MADE, ShadowToast.getTextOfLatestToast());
		}

		mv.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(mv.getString(R.string.give_up_execution),
				((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
		// The negative button keeps the screen open; the positive one below gives up and finishes
		// it.
		ask.findViewById(R.id.btn_neg).performClick();
		assertFalse(mv.isFinishing());
		mv.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(mv.isFinishing());
	}

	@Test
	public void downloadTheMadeVideo() {
		// Robolectric's DownloadManager takes only the standard public folders, so the download
		// runs with no external storage (the host's default): into the cache folder.
		freshMember();
		MakeVideoActivity mv = openMade("22");
		tapOnceMade(mv, R.id.btn_download);
		// The copy runs off the main thread.
		File copy = new File(mv.getCacheDir(), mv.getIntent().getStringExtra("worksId") + ".mp4");
		AppHost.until(() -> copy.length() > 0);
		assertEquals("下载文件中...\n无sd卡,完成后将保存在" + mv.getCacheDir().getPath() + "目录中",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareTheMadeVideo() {
		int member = freshMember();
		MakeVideoActivity mv = openMade("22");
		tapOnceMade(mv, R.id.btn_share);
		// The started activity carries the send intent inside EXTRA_INTENT, so the subject and
		// text are read from that inner intent.
		Intent send = shadowOf(mv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("刚刚制作出来的视频，震惊了，你也来制作一个吧!", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share link carries both the member id returned by freshMember and this video's works
		// id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/Funny/shareVideo?memberId=" + member
				+ "&videoId=" + mv.getIntent().getStringExtra("worksId")));
	}

	@Test
	public void submitTheMadeVideoForReview() {
		freshMember();
		MakeVideoActivity mv = openMade("22");
		tapOnceMade(mv, R.id.btn_upload);
		assertEquals("提交审核中，请稍后", ShadowToast.getTextOfLatestToast());
		toastWait(mv.getString(R.string.upload_success));
	}

	@Test
	public void aGifIsMadeWholeAndCannotBeDownloaded() {
		freshMember();
		SourceDetailActivity sd = openSource("12");
		pickFace(sd, 0);
		toastWait(sd.getString(R.string.image_upload_success));
		Intent made = make(sd);
		// Made from category 12 without reportPrepared, the make intent already names end.txt as
		// isstop, so the taps below need no waiting for rendering.
		assertEquals("end.txt", made.getStringExtra("isstop"));
		MakeVideoActivity mv = Robolectric.buildActivity(MakeVideoActivity.class, made).setup().get();
		mv.findViewById(R.id.btn_download).performClick();
		assertEquals("GIF图不支持下载，您可直接分享给朋友", ShadowToast.getTextOfLatestToast());
		mv.findViewById(R.id.btn_upload).performClick();
		// The source screen is finished but never destroyed in the host, so it keeps polling for
		// a GIF and toasts each answer; the upload's toast is looked for among all those shown.
		AppHost.until(() -> ShadowToast.showedToast(mv.getString(R.string.upload_success)));
	}

	@Test
	public void theMembersOtherWorksAreListedUnderThePlayer() {
		freshMember();
		// A first video is made and opened only for its works id; the second openMade makes
		// another, so the member has more than one work to list.
		String first = openMade("22").getIntent().getStringExtra("worksId");
		MakeVideoActivity mv = openMade("22");
		final ListView works = (ListView) mv.findViewById(R.id.xlist_video);
		AppHost.until(() -> works.getAdapter() != null);
		// Three entries are expected, and position 1 opens the first video rather than the one
		// being shown; leaving for it finishes this screen.
		assertEquals(3, works.getAdapter().getCount());
		works.performItemClick(null, 1, 0);
		Intent opened = shadowOf(mv).getNextStartedActivity();
		assertEquals(WorksDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(first, opened.getStringExtra("worksId"));
		assertTrue(mv.isFinishing());
	}

	private static MakeVideoActivity openMade(String categoryId) {
		return Robolectric.buildActivity(MakeVideoActivity.class, made(categoryId)).setup().get();
	}

	/** Makes a video from the sub-category's source, with the made files known to the player. */
	private static Intent made(String categoryId) {
		// Steps through the source screen: open the category, pick face 0, wait for the upload
		// toast, report prepared, then take the make intent.
		SourceDetailActivity sd = openSource(categoryId);
		pickFace(sd, 0);
		toastWait(sd.getString(R.string.image_upload_success));
		reportPrepared(sd);
		Intent made = make(sd);
		String folder = made.getStringExtra("workvideourl");
		// Media info is registered per data source before the screen exists, so it is already
		// known when the screen hands these paths to the player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder + "video.m3u8"), new MediaInfo(3000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder + "video.mp4"), new MediaInfo(6000, 0));
		return made;
	}

	/** Taps the button until the renderer has finished and the tap is no longer refused. */
	private static void tapOnceMade(final MakeVideoActivity mv, final int id) {
		// Each attempt resets the toasts and taps once; it stops when the latest toast is anything
		// other than NOT_MADE, including no toast at all.
		AppHost.until(() -> {
			ShadowToast.reset();
			mv.findViewById(id).performClick();
			return !NOT_MADE.equals(ShadowToast.getTextOfLatestToast());
		});
	}
}
