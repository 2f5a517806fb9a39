/*
 * Drives the work detail screen against the local backend, with MainActivity set up before each
 * test as the tab host. open() builds the screen and waits until worksVideo has loaded, and most
 * checks read views filled from it. prepare() acts as the media player with an 8 s video, while
 * comments(), rows() and row() open and read the comment list without its header and footer rows.
 * backend() calls the backend's endpoints over HTTP to seed comments and check results apart from
 * the app's own client. LegacyStorageRequest takes over the download request's public-folder
 * destination for the download test.
 */
package com.pribevel.faceoff.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.entity.Speak;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.fragment.WorksFragment;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;

/**
 * A work's detail screen. Likes, collects and follows use member 2 (小美) on works
 * 9, 6 and 3 of member 3 (大壮); comments go to work 3 as its author, so nobody gets unread ones.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksDetailActivityTest {

	/**
	 * The running application, used for logins, preferences and system services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startApp() {
		// Every screen here loads from the backend, so it is started before each test.
		Backend.start();
		// The tab host the screens run under; its badge shows the unread count this screen fetches.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	private ActivityController<WorksDetailActivity> open(Intent intent) {
		final ActivityController<WorksDetailActivity> screen = Robolectric
				.buildActivity(WorksDetailActivity.class, intent).setup();
		// worksVideo is set once the work's info arrives, and most views are filled from it, so
		// tests read them only after this wait.
		AppHost.until(() -> screen.get().worksVideo != null);
		return screen;
	}

	/** Opens a work as the works tab does. */
	private WorksDetailActivity open(String worksId) {
		return open(new Intent(app, WorksDetailActivity.class).putExtra("worksId", worksId)).get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int number(Activity screen, int id) {
		return Integer.parseInt(text(screen, id));
	}

	private static int background(Activity screen, int id) {
		// Compares drawables by the resource id they were created from; image() does the same for
		// an ImageView's drawable.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static int image(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static void awaitToast(String text) {
		AppHost.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// The reset means a later wait for the same text needs a new toast.
		ShadowToast.reset();
	}

	/** Asks the backend replacement directly: test data and checks only. */
	private static JSONObject backend(String endpoint, String query) {
		// The query is appended as given, for example "videoId=3&count=1"; IOException is wrapped
		// as unchecked so the helper can be called inside wait lambdas.
		try (InputStream in = new URL(Constant.url + endpoint + "?" + query).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static JSONObject newestComment() {
		// With count=1 the list returns one comment, which these tests treat as the newest.
		return backend("videoCommentList", "videoId=3&count=1").getJSONArray("entity").getJSONObject(0);
	}

	/** The host's part: the media player prepares the video (8 s) and hands it to the player view. */
	private static VideoView prepare(Activity screen) throws IOException {
		VideoView video = (VideoView) screen.findViewById(R.id.videoview);
		String url = shadowOf(video).getVideoPath();
		// Registers the URL with ShadowMediaPlayer so a player prepared from it reports 8000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(8000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(url);
		player.prepare();
		// The duration is set on the view before the callback, so the screen reads the player's 8
		// s length.
		shadowOf(video).setDuration(player.getDuration());
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		return video;
	}

	/** Opens the comments and waits for the first page. */
	private static ListView comments(WorksDetailActivity screen) {
		tap(screen, R.id.speakaddresstitle);
		final ListView list = (ListView) screen.findViewById(R.id.speaklist);
		// Waits for at least one data row, which means the first page has arrived.
		AppHost.until(() -> rows(list).size() > 0);
		return list;
	}

	private static List<Speak> rows(ListView list) {
		List<Speak> rows = new ArrayList<Speak>();
		if (list.getAdapter() != null)
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
				rows.add((Speak) list.getAdapter().getItem(i));
		return rows;
	}

	private static View row(ListView list, int i) {
		// Data row i sits after the header rows, so the index is shifted by their count.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void opensAWorkFromTheWorksTabAndPlaysIt() throws IOException {
		// The works tab and the play history are both checked against member 3.
		AppHost.logIn(app, 3, "大壮");
		final WorksFragment works = Robolectric.buildActivity(WorksFragment.class).setup().get();
		// The sixth image having a listener means the tab's entries are bound.
		AppHost.until(() -> works.findViewById(R.id.image6) != null && works.findViewById(R.id.image6).hasOnClickListeners());
		Intent intent = null;
		// Taps each entry and keeps the intent of work "1"; a tap that started nothing would throw
		// on the null intent.
		for (int id : new int[] {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6}) {
			works.findViewById(id).performClick();
			Intent started = shadowOf(works).getNextStartedActivity();
			if ("1".equals(started.getStringExtra("worksId")))
				intent = started;
		}
		assertNotNull(intent);
		ActivityController<WorksDetailActivity> controller = open(intent);
		WorksDetailActivity screen = controller.get();
		assertEquals("功夫对决 阿福版", text(screen, R.id.videoinfo));
		assertEquals("阿福", text(screen, R.id.tv_author));
		assertEquals("热门", text(screen, R.id.btv_superior));
		assertEquals(R.drawable.superior_r, background(screen, R.id.iv_superior));
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ll_role_replace)).getChildCount());
		// The play count before playing; destroying the screen must leave it one higher on the
		// backend.
		final int plays = number(screen, R.id.tv_num_play);
		JSONObject shown = backend("getVideoInfo", "videoId=1").getJSONObject("entity");
		assertEquals(shown.getIntValue("likeCount"), number(screen, R.id.tv_num_favor));
		assertEquals(shown.getIntValue("attentionCount"), number(screen, R.id.tv_num_collect));

		final VideoView video = prepare(screen);
		assertEquals("http://host-a.example/videos/1/video.mp4", shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, screen.findViewById(R.id.ll_progress).getVisibility());
		// The user drags the seek bar to the middle; the progress timer follows the player.
		final SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekbar);
		// Dragging to 500 seeks to 4000 ms, half of the 8000 ms video.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
		assertEquals(4000, video.getCurrentPosition());
		// The progress timer sets the bar from the player's position, so the bar reads 500 again.
		AppHost.until(() -> seekBar.getProgress() == 500);
		tap(screen, R.id.play_btn);
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.video_btn_down, image(screen, R.id.play_btn));
		tap(screen, R.id.play_btn);
		assertTrue(video.isPlaying());
		assertEquals(R.drawable.video_btn_on, image(screen, R.id.play_btn));
		// The bar hides after 5 s; a tap on the video shows it again.
		View bar = screen.findViewById(R.id.bottom_layout);
		// Six seconds is past the 5 s hide delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, bar.getVisibility());
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point make a tap on the video.
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(View.VISIBLE, bar.getVisibility());
		tap(screen, R.id.replace);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		// Switches the qualifiers and applies the change as a rotated device would; in landscape
		// the novideo view is gone.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.GONE, screen.findViewById(R.id.novideo).getVisibility());
		tap(screen, R.id.replace);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		controller.pause().stop().destroy();

		// videoPlay counted the play, playLog put the work in member 3's history.
		AppHost.until(() -> backend("getVideoInfo", "videoId=1").getJSONObject("entity").getIntValue("hitCount") == plays + 1);
		AppHost.until(() -> backend("getHestoryList", "memberId=3").getJSONArray("entity").getJSONObject(0).getIntValue("videoId") == 1);
	}

	@Test
	public void playOnlyOnWifiWaitsOffWifiForThePlayButtonWhichPlaysTheWorksVideo() {
		// Off wifi with play-only-on-wifi set, the screen sets no path and shows the paused play
		// button.
		SharedPrefUtils.saveBoolean(app, "iswifiopenvideo", true);
		WorksDetailActivity screen = open("3");
		VideoView video = (VideoView) screen.findViewById(R.id.videoview);
		assertNull(shadowOf(video).getVideoPath());
		assertEquals(R.drawable.video_btn_down, image(screen, R.id.play_btn));
		tap(screen, R.id.play_btn);
		assertEquals("http://host-a.example/videos/3/video.mp4", shadowOf(video).getVideoPath());
		// Starting by hand gives no toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On wifi a newly opened screen sets the video path at once.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		video = (VideoView) open("3").findViewById(R.id.videoview);
		assertEquals("http://host-a.example/videos/3/video.mp4", shadowOf(video).getVideoPath());
	}

	@Test
	public void likesAWorkOnlyOnce() {
		// Without a login the like is refused with the login hint.
		tap(open("9"), R.id.iv_favor);
		assertEquals(app.getString(R.string.unlogin_hint), ShadowToast.getTextOfLatestToast());

		AppHost.logIn(app, 2, "小美");
		// This screen is opened before the like, so it still shows the work as not liked.
		WorksDetailActivity before = open("9");
		WorksDetailActivity screen = open("9");
		int likes = number(screen, R.id.tv_num_favor);
		tap(screen, R.id.iv_favor);
		awaitToast(app.getString(R.string.favor_success));
		assertEquals(likes + 1, number(screen, R.id.tv_num_favor));
		assertEquals(R.drawable.like_in, background(screen, R.id.iv_favor));
		// The same screen refuses a second like at once, from its own state.
		tap(screen, R.id.iv_favor);
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		// The backend refuses a screen opened before the like, and a new screen shows it liked.
		tap(before, R.id.iv_favor);
		// The older screen sends the like, the backend refuses it with MSG_ERROR_LIKEED, and its
		// count stays unchanged.
		awaitToast(Constant.Messages[Constant.MSG_ERROR_LIKEED]);
		assertEquals(likes, number(before, R.id.tv_num_favor));
		screen = open("9");
		assertEquals(likes + 1, number(screen, R.id.tv_num_favor));
		assertEquals(R.drawable.like_in, background(screen, R.id.iv_favor));
	}

	@Test
	public void collectsAndUncollectsAWork() {
		AppHost.logIn(app, 2, "小美");
		WorksDetailActivity screen = open("6");
		int collects = number(screen, R.id.tv_num_collect);
		// The pressed state of the collect button marks the work as collected.
		assertFalse(screen.findViewById(R.id.iv_collect).isPressed());
		tap(screen, R.id.iv_collect);
		awaitToast(app.getString(R.string.collect_success));
		assertEquals(collects + 1, number(screen, R.id.tv_num_collect));
		assertTrue(screen.findViewById(R.id.iv_collect).isPressed());

		// Opened again from the collection list, the work shows collected.
		screen = open(new Intent(app, WorksDetailActivity.class).putExtra("worksId", "6").putExtra("collectedType", 1)).get();
		assertEquals(collects + 1, number(screen, R.id.tv_num_collect));
		assertTrue(screen.findViewById(R.id.iv_collect).isPressed());
		tap(screen, R.id.iv_collect);
		awaitToast(app.getString(R.string.collect_cancel_success));
		assertEquals(collects, number(screen, R.id.tv_num_collect));
		assertFalse(screen.findViewById(R.id.iv_collect).isPressed());
		screen.onBackPressed();
		// Backing out after uncollecting sets the result code that the collection list receives.
		assertEquals(Constant.ACT_RESULT_COLLLECT_WORKS_CANCEL, shadowOf(screen).getResultCode());
	}

	@Test
	public void followsAndUnfollowsTheAuthor() {
		AppHost.logIn(app, 2, "小美");
		WorksDetailActivity screen = open("3");
		// The guanzhu background means not following, and quxiaoguanzhu means following.
		assertEquals(R.drawable.guanzhu, background(screen, R.id.guanzhu));
		tap(screen, R.id.guanzhu);
		awaitToast("关注成功");
		assertEquals(R.drawable.quxiaoguanzhu, background(screen, R.id.guanzhu));

		// A reopened screen takes the follow state from the backend.
		screen = open("3");
		assertEquals(R.drawable.quxiaoguanzhu, background(screen, R.id.guanzhu));
		tap(screen, R.id.guanzhu);
		awaitToast("取消关注成功");
		assertEquals(R.drawable.guanzhu, background(screen, R.id.guanzhu));
		assertEquals(R.drawable.guanzhu, background(open("3"), R.id.guanzhu));
	}

	@Test
	public void readsTheCommentsPageByPage() {
		// Seeds 21 comments, page0 to page20, so the first page of 20 is full and one more
		// remains.
		for (int i = 0; i < 21; i++)
			backend("videoComment", "videoId=3&memberId=3&authorId=3&commentContent=page" + i);
		WorksDetailActivity screen = open("3");
		final ListView list = comments(screen);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.speak_title).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.relativescroll).getVisibility());
		assertEquals(20, rows(list).size());
		// Newest first: page20 is at the top.
		assertEquals("page20", rows(list).get(0).getCommentContent());
		assertEquals("大壮", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());

		// Loading more asks for the rows after those shown, so none repeats and none is missed.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		AppHost.until(() -> rows(list).size() > 20);
		JSONArray all = backend("videoCommentList", "videoId=3&count=1000").getJSONArray("entity");
		assertEquals(all.size(), rows(list).size());
		// Every row matches the backend's full list in order, so no comment repeats and none is
		// missing.
		for (int i = 0; i < all.size(); i++)
			assertEquals(all.getJSONObject(i).getIntValue("id"), rows(list).get(i).getId());

		// Tapping the comments title again hides the list; the related title then shows the
		// related works.
		tap(screen, R.id.speakaddresstitle);
		assertEquals(View.GONE, list.getVisibility());
		tap(screen, R.id.relativetitle);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relativescroll).getVisibility());
	}

	@Test
	public void postsACommentWhenLoggedIn() {
		WorksDetailActivity screen = open("3");
		tap(screen, R.id.speakaddresstitle);
		// Sending without a login opens the login screen for a result.
		tap(screen, R.id.sendspeak);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// Logged in there, the same screen posts as the new member.
		AppHost.logIn(app, 3, "大壮");
		TextView send = (TextView) screen.findViewById(R.id.sendspeak);
		EditText edit = (EditText) screen.findViewById(R.id.speak_edittext);
		// Empty text is refused with a toast, and the send button stays enabled.
		tap(screen, R.id.sendspeak);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isEnabled());
		edit.setText("好看");
		tap(screen, R.id.sendspeak);
		// The button is disabled while the comment is being sent, then enabled again and the text
		// cleared on success.
		assertFalse(send.isEnabled());
		awaitToast(app.getString(R.string.commitspeaksuccess));
		assertEquals("", edit.getText().toString());
		assertTrue(send.isEnabled());
		assertEquals("好看", newestComment().getString("commentContent"));
		assertEquals("大壮", newestComment().getString("memberName"));
		// fid 0 marks a top-level comment, not a reply.
		assertEquals(0, newestComment().getIntValue("fid"));
	}

	@Test
	public void repliesToAComment() {
		// The seeded comment's id is the fid the reply must carry.
		int first = backend("videoComment", "videoId=3&memberId=3&authorId=3&commentContent=first")
				.getJSONObject("entity").getIntValue("id");
		AppHost.logIn(app, 3, "大壮");
		WorksDetailActivity screen = open("3");
		ListView list = comments(screen);
		EditText edit = (EditText) screen.findViewById(R.id.speak_edittext);
		row(list, 0).findViewById(R.id.huifu).performClick();
		// Reply fills in "//@name  content" with the cursor at 0, so the user's words go in front.
		assertEquals("//@大壮  first", edit.getText().toString());
		assertEquals(0, edit.getSelectionStart());
		edit.getText().insert(0, "同意");
		tap(screen, R.id.sendspeak);
		awaitToast(app.getString(R.string.commitspeaksuccess));
		assertEquals("同意//@大壮  first", newestComment().getString("commentContent"));
		// The prefix was kept, so the comment is sent as a reply to the first one.
		assertEquals(first, newestComment().getIntValue("fid"));

		// Without the "@name" the text is a comment of its own.
		row(list, 0).findViewById(R.id.huifu).performClick();
		// Replacing the whole text removes the "@name", so the comment is posted on its own with
		// fid 0.
		edit.setText("不回复了");
		tap(screen, R.id.sendspeak);
		awaitToast(app.getString(R.string.commitspeaksuccess));
		assertEquals("不回复了", newestComment().getString("commentContent"));
		assertEquals(0, newestComment().getIntValue("fid"));
	}

	@Test
	public void opensTheWorksOfACommenter() {
		backend("videoComment", "videoId=3&memberId=3&authorId=3&commentContent=mine");
		WorksDetailActivity screen = open("3");
		// Tapping a commenter's name opens that member's works with their id, here 3.
		row(comments(screen), 0).findViewById(R.id.name).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyWorksActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("id", -1));
		MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class, intent).setup().get();
		assertEquals("他/她的作品", text(works, R.id.title));
	}

	@Test
	public void opensARelatedWork() {
		WorksDetailActivity screen = open("3");
		GridView grid = (GridView) screen.findViewById(R.id.grid_work);
		WorksVideo related = (WorksVideo) grid.getAdapter().getItem(0);
		// The first related entry is a different work from the one on screen.
		assertNotEquals(3, related.getVideoId());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(String.valueOf(related.getVideoId()), intent.getStringExtra("worksId"));
		// Opening a related work ends this screen.
		assertTrue(screen.isFinishing());
		assertEquals(related.getVideoName(), text(open(intent).get(), R.id.videoinfo));
	}

	@Test
	public void makeTheSameOpensTheSource() {
		WorksDetailActivity screen = open("3");
		// Make-the-same opens the work's source, here source 3, and ends this screen.
		tap(screen, R.id.iv_make);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(SourceDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("sourceId"));
		assertTrue(screen.isFinishing());
		final SourceDetailActivity source = Robolectric.buildActivity(SourceDetailActivity.class, intent).setup().get();
		AppHost.until(() -> text(source, R.id.videoinfo).equals("办公室恶搞"));
	}

	/**
	 * The host's part: a device keeps legacy external storage for an app that targets SDK 22, where
	 * the app may make any public folder (Robolectric's SDK 35 request takes standard ones only).
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		private DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// Takes the public folder of the requested type and creates it if it is not there yet.
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			// Returns the real request so that chained builder calls go on working.
			return request;
		}
	}

	@Test
	public void thePlayersTimerIsReplacedOnEachPrepareAndEndsWithTheScreen() throws IOException {
		// Counts only timer threads started in this test: two prepares must leave one, and
		// destroying the screen must leave none.
		Set<Thread> before = AppHost.threadsIn("java.util.TimerThread");
		ActivityController<WorksDetailActivity> screen = open(new Intent(app, WorksDetailActivity.class).putExtra("worksId", "3"));
		prepare(screen.get());
		prepare(screen.get());
		AppHost.until(() -> AppHost.startedSince(before, "java.util.TimerThread") == 1);
		screen.pause().stop().destroy();
		AppHost.until(() -> AppHost.startedSince(before, "java.util.TimerThread") == 0);
	}

	// With no network the work's info never comes, so its video can't be fetched yet.
	@Test
	public void aDownloadBeforeTheWorksInfoIsRefused() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost.offline(() -> {
			// Built directly, because open() would wait for a worksVideo that never arrives while
			// offline.
			WorksDetailActivity screen = Robolectric.buildActivity(WorksDetailActivity.class,
					new Intent(app, WorksDetailActivity.class).putExtra("worksId", "3")).setup().get();
			tap(screen, R.id.btn_download);
			assertEquals(app.getString(R.string.video_load_fail), ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	@Config(shadows = LegacyStorageRequest.class)
	public void downloadsTheVideoButNotAGif() {
		final WorksDetailActivity gif = open("7");
		// Work 7 is a GIF: it shows the GIF view and hides the video's start control.
		assertEquals(View.VISIBLE, gif.findViewById(R.id.network_gifimageview).getVisibility());
		assertEquals(View.GONE, gif.findViewById(R.id.videostart).getVisibility());
		// Waits until the GIF has replaced the default image.
		AppHost.until(() -> image(gif, R.id.network_gifimageview) != R.drawable.video_default);
		tap(gif, R.id.btn_download);
		assertEquals("GIF图不支持下载，您可直接分享给朋友", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WorksDetailActivity screen = open("3");
		tap(screen, R.id.btn_download);
		new File("DemoVideos").delete();
		assertEquals("下载文件中...\n完成后将保存在DemoVideos目录中", ShadowToast.getTextOfLatestToast());
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		// Exactly one download is queued, from the work's video URL to DemoVideos/3.mp4.
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		assertEquals("http://host-a.example/videos/3/video.mp4", request.getUri().toString());
		assertTrue(request.getDestination().getPath().endsWith("/DemoVideos/3.mp4"));
	}

	@Test
	public void sharesTheWorkWithItsLink() {
		// The share link carries the logged-in member's id, here memberId=2.
		AppHost.logIn(app, 2, "小美");
		WorksDetailActivity screen = open("3");
		tap(screen, R.id.btn_share);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, with the work's name as the subject
		// and the link in the text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("办公室恶搞 大壮版", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我正在用演易换脸，太强大了，你也来试试！ http://host-a.example/Funny/shareVideo?memberId=2&videoId=3&platform=Android",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
