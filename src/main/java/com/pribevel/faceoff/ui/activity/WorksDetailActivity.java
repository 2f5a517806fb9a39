/*
 * Shows one work, either a video or a GIF, fetched by the id in the launching Intent. It plays the
 * video with swipe gestures for seeking, volume and brightness, and lets a logged-in user collect,
 * like, follow the author, comment, share and download. onCreate locks portrait, sizes the player
 * and sends the work-info and unread-comment requests. Replies return through doResponseResult,
 * keyed by function id, which fills the page and flips the toggle flags after each user action. A
 * Timer posts message 1 to mHandler every 100 ms so progress is redrawn on the main thread, and
 * hideRunnable hides the bottom controls after HIDE_TIME.
 */
package com.pribevel.faceoff.ui.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alibaba.fastjson.JSON;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.SpeakAdapter;
import com.pribevel.faceoff.adapter.VideoGridAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.Speak;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.BusinessUtils;
import com.pribevel.faceoff.utils.DensityUtil;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;
import com.pribevel.faceoff.view.FullScreenVideoView;
import com.pribevel.faceoff.view.LightnessController;
import com.pribevel.faceoff.view.VolumnController;
import com.pribevel.faceoff.widget.FixedGridView;
import com.pribevel.faceoff.widget.XListView;
import com.pribevel.faceoff.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * 作品详情页
 */
public class WorksDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Tap-versus-drag flag for the video view. ACTION_UP clears it when the finger ended more than
	 * threshold pixels from the down point, so a drag does not also toggle the controls. It is set
	 * back to true after every up event.
	 */
	private boolean isClick = true;
	/** 隐藏VideoController的时间 */
	private static final int HIDE_TIME = 5000;
	/** 音量、亮度设置的灵敏度 */
	private int threshold;
	/**
	 * Screen size in pixels. The seek, volume and brightness methods divide the swipe distance by
	 * these, so the same finger travel maps to the same fraction of duration, volume or
	 * brightness.
	 */
	private float height;
	private float width;
	/**
	 * Touch-down point. ACTION_UP compares it with the release point to tell a tap from a drag.
	 */
	private int startX;
	private int startY;
	/**
	 * Brightness read once in findViewById, before any swipe changes it. onPause restores it, so a
	 * brightness gesture does not outlast the page.
	 */
	private int orginalLight;
	/**
	 * Local copy of the server's collect and like state, seeded from worksVideo. Each flag flips
	 * only when the matching reply arrives in doResponseResult, not when the button is tapped.
	 */
	private boolean isCollected, isFavored;

	private FullScreenVideoView mVideo;
	/**
	 * Set from worksVideo in initWorksInfo. It stays null until the work-info reply arrives, and
	 * startDownload checks for that.
	 */
	String videoUrl;
	HorizontalScrollView relativescroll;
	/**
	 * Comments loaded so far. Each GETSPEAKLIST reply appends a page here and binds a new
	 * SpeakAdapter over the whole list.
	 */
	ArrayList<Speak> speaks = new ArrayList<Speak>();
	LinearLayout progress;
	LinearLayout relativetitle;
	/**
	 * Tracking id for the current showing of the video. It is regenerated on each play start and
	 * sent with the matching enter and leave actions.
	 */
	String uuid1;
	/**
	 * True while loading is deferred until the first play tap; initWorksInfo decides this. The
	 * play handler also reads it so that it does not count a play twice on that first tap.
	 */
	boolean isfast = true;
	/**
	 * Set when playback reaches the end. onPause clears it if the video is still playing, and
	 * onDestroy sends the leave action for uuid1 only while it is false.
	 */
	boolean isplayok = false;
	boolean isstoping = false;
	/**
	 * True for videos shorter than 5000 ms. onCompletion restarts those at once, so short clips
	 * loop.
	 */
	boolean isfive = false;
	/**
	 * Cleared in onDestroy so that a timer tick or a posted hide that is already queued does
	 * nothing after teardown.
	 */
	boolean isrun = true;
	Timer timer;
	/**
	 * Container of the video view. It is sized to the screen width with an 8:13 height in portrait
	 * and to the full screen in landscape.
	 */
	RelativeLayout videostart;
	LinearLayout novideo;
	private TextView videoName, videoAuthor, playNum, collectNum, favorNum;

	/**
	 * Receives one inflated original-versus-custom face pair from each getrole call that has a
	 * custom image.
	 */
	private LinearLayout roleReplaceLayout;

	private ImageView superiorImage;

	private TextView superiorText;

	/**
	 * 切换横竖屏
	 */
	private TextView replace;

	private ImageView ivCollect;

	private ImageView ivFavor;
	/** 修改作品 */
	private Button btnEdit;

	/**
	 * These look up the same ids as ivCollect and ivFavor. One pair gets the click listeners, and
	 * this pair is used to show the state.
	 */
	private ImageView imgCollect, imgFavor;

	private AudioManager mAudioManager;
	private VolumnController volumnController;

	private SeekBar mSeekBar;
	/** 底部视图 */
	private View mBottomView;
	private TextView mPlayTime, mDurationTime;
	WorksVideo worksVideo;
	/** 播放/暂停 */
	private ImageView mPlay;

	/**
	 * Previous move point. Each move is measured from here and the point is updated after a
	 * handled move, so each event adjusts by its own small step.
	 */
	private float mLastMotionX, mLastMotionY;

	/**
	 * Set once the comment list has first been requested, so that reopening the comment panel does
	 * not fetch page 0 again.
	 */
	boolean isFirstSelectSpeak = false;

	private String worksId;
	/**
	 * Filled from the work-info reply. The edit button passes it to SourceDetailActivity.
	 */
	private String sourceId;

	/** 用户Id */
	private String userId;

	/**
	 * Runs on the main thread. Message 1, from the timer, redraws the time and seek bar, and
	 * message 2 toggles the controls. Progress uses a 0..1000 scale: at 30000 ms of a 120000 ms
	 * video it is 1000*30000/120000 = 250.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mVideo.getCurrentPosition() > 0) {
					mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
					mSeekBar.setProgress(1000 * mVideo.getCurrentPosition() / mVideo
							.getDuration());
					// 接近结尾时重置进度显示
					if (mVideo.getCurrentPosition() > mVideo.getDuration() - 1000) {
						mPlayTime.setText("00:00");
						mSeekBar.setProgress(0);
					}

					// 设定缓冲进度
					mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage() * 10);

				} else {
					// Before prepare, or at position 0, the display is pinned to the start.
					mPlayTime.setText("00:00");
					mSeekBar.setProgress(0);
				}
				break;
			case 2:
				showOrHide();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * onPrepared seeks here after starting if the value is non-zero.
	 */
	private int playTime;

	private ImageView titleimage;

	EditText speak_edittext;

	/**
	 * Posted with a HIDE_TIME delay whenever the controls appear or a seek-bar drag ends. Callers
	 * remove it before reposting, so at most one hide is pending at a time.
	 */
	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			if (isrun) {
				showOrHide();
			}
		}
	};
	/**
	 * Set from the videoType of the 10003 reply, compared without regard to case. It chooses the
	 * GIF view over the video view in initWorksInfo and initVideo, and makes startDownload refuse.
	 */
	boolean isgif = false;
	private GifImageView network_gifimageview;
	TextView sendspeak;
	LinearLayout speakaddresstitle;
	LinearLayout speak_title;
	XListView speaklist;
	TextView guanzhu;
	/**
	 * Follow state for the author. It picks act "2" (when set) or "1" in onClick and flips only
	 * when the MEMBER_GUANZHU reply arrives.
	 */
	private boolean isguanzhu;
	/**
	 * Filled in showShare, with "-1" when no user id is stored, and used as the memberId in the
	 * share links.
	 */
	String memberid;

	ScrollView sv;
	FixedGridView grid_work;
	
	
	/**
	 * Converts dp to px and rounds to the nearest pixel by adding 0.5 before truncating. For
	 * example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
	 */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * findViewById must run before anything here touches novideo or videostart. The two requests
	 * then go out together, and their replies arrive in doResponseResult.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The page starts in portrait. The replace button switches the requested orientation, and
		// onConfigurationChanged resizes the player.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
		setContentView(R.layout.activity_detail_works);
		findViewById();

		width = DensityUtil.getWidthInPx(this);
		height = DensityUtil.getHeightInPx(this);

		novideo.setVisibility(View.VISIBLE);
		
		
		// Uses float division, so a width of 1080 gives 1080/13*8 = 664.6, truncated to 664 px.
		android.widget.LinearLayout.LayoutParams l = new android.widget.LinearLayout.LayoutParams(
				(int) (width), (int) (((width / 13) * 8)));
		videostart.setLayoutParams(l);

		requestForData();
		requestNoReadSpeak();
	}

	/**
	 * Sends the unread-comment request only when a user id is stored; guests skip it. The reply is
	 * handled as GETNOREADSPEAKCOUNT.
	 */
	void requestNoReadSpeak() {
		// 获取未读评论
		String userId = SharedPrefUtils.getString(this, "userId", "");
		if (!userId.equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("authorId", userId);
			VolleyHelper.requestForData(Constant.url_authorNoReaderCommentCount,
					params, this);
		}
	}

	/**
	 * Sends the page-leave tracking actions: one for uuid1 when the work is a GIF, and one for a
	 * freshly generated uuid. It then stops progress updates and the timer.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		uuid = Config.getUUID();
			if(isgif)
			{
				Config.sendhttpaction(WorksDetailActivity.this, Config.OUTWORKPLAYPAGE,
						"", "false",uuid1);
			}
			Config.sendhttpaction(WorksDetailActivity.this, Config.OUTWORKPLAYPAGE,
					"", "false",uuid);
		mHandler.removeMessages(0);
		// This clears any pending progress and hide messages. The timer is cancelled below.
		mHandler.removeCallbacksAndMessages(null);
		// The leave action for the video showing is sent only if the video did not reach its end.
		if (!isplayok) {
			Config.sendhttpaction(WorksDetailActivity.this, Config.OUTSHOWSOURCEVIDEOPAGE,
					"", "false",uuid1);
		}
		
		// Clearing isrun before cancel means a tick already running, or a hide still posted, skips
		// its work.
		isrun = false;
		if (timer != null)
			timer.cancel();

	}

	/**
	 * Reports leaving the work page. If the video is still playing, it reports the showing with
	 * uuid1 and clears isplayok. It then restores the brightness saved at startup.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		Config.sendhttpaction(WorksDetailActivity.this, Config.OUTWORKPLAYPAGE,
				"", "false",uuid);
		if (mVideo.isPlaying()) {
			isplayok = false;
			Config.sendhttpaction(WorksDetailActivity.this,
					Config.INSHOWSOURCEVIDEOPAGE, "", "false",uuid1);
			isstoping = false;
		} else {
			isstoping = true;
		}
		LightnessController.setLightness(this, orginalLight);

	}

	/**
	 * Resets the play icon and generates a new uuid, which this enter action uses and the next
	 * onPause leave action reuses.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mPlay.setImageResource(R.drawable.video_btn_on);
		uuid = Config.getUUID();
	
			Config.sendhttpaction(WorksDetailActivity.this, Config.INWORKPLAYPAGE,
					"", "true",uuid);
		
		
	}



	/**
	 * Binds the views and the listeners that do not need the work data. It also captures the
	 * screen size, the gesture threshold of 18 dp (36 px at density 2) and the current brightness.
	 */
	private void findViewById() {
		sv = (ScrollView) findViewById(R.id.sv);

		speak_edittext = (EditText) findViewById(R.id.speak_edittext);
		sendspeak = (TextView) findViewById(R.id.sendspeak);
		sendspeak.setOnClickListener(this);
		speakaddresstitle = (LinearLayout) findViewById(R.id.speakaddresstitle);
		titleimage = (ImageView) findViewById(R.id.titleimage);
		relativetitle = (LinearLayout) findViewById(R.id.relativetitle);
		speak_title = (LinearLayout) findViewById(R.id.speak_title);
		speaklist = (XListView) findViewById(R.id.speaklist);
		speaklist.setparentview(sv);
		// Pull-to-refresh restarts the comment list from index 0, and load-more continues after
		// the comments already held.
		speaklist.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// A new list is started first because response 10042 appends to speaks; the shown
				// adapter keeps the old list until then.
				speaks = new ArrayList<Speak>();
				requestForSpeak(0);
			}

			@Override
			public void onLoadMore() {
				// With 20 comments held, the next request starts at index 21. Both pull directions
				// stay disabled until the GETSPEAKLIST reply enables them again, so requests do
				// not overlap.
				requestForSpeak(speaks.size() + 1);
				speaklist.setPullRefreshEnable(false);
				speaklist.setPullLoadEnable(false);
			}
		});

		relativescroll = (HorizontalScrollView) findViewById(R.id.relativescroll);
		findViewById(R.id.btn_download).setOnClickListener(this);

		network_gifimageview = (GifImageView) findViewById(R.id.network_gifimageview);
		videostart = (RelativeLayout) findViewById(R.id.videostart);
		novideo = (LinearLayout) findViewById(R.id.novideo);

		videoName = (TextView) findViewById(R.id.tv_video_name);
		videoAuthor = (TextView) findViewById(R.id.tv_author);
		playNum = (TextView) findViewById(R.id.tv_num_play);
		collectNum = (TextView) findViewById(R.id.tv_num_collect);
		favorNum = (TextView) findViewById(R.id.tv_num_favor);
		roleReplaceLayout = (LinearLayout) findViewById(R.id.ll_role_replace);

		superiorImage = (ImageView) findViewById(R.id.iv_superior);
		superiorText = (TextView) findViewById(R.id.btv_superior);
		ivCollect = (ImageView) findViewById(R.id.iv_collect);
		ivFavor = (ImageView) findViewById(R.id.iv_favor);
		btnEdit = (Button) findViewById(R.id.iv_make);
		imgCollect = (ImageView) findViewById(R.id.iv_collect);
		imgFavor = (ImageView) findViewById(R.id.iv_favor);// 喜欢的爱心

		progress = (LinearLayout) findViewById(R.id.ll_progress);// 加载动画

		volumnController = new VolumnController(this);// 音量控制

		mVideo = (FullScreenVideoView) findViewById(R.id.videoview);
		mPlayTime = (TextView) findViewById(R.id.play_time);// 播放时间
		mDurationTime = (TextView) findViewById(R.id.total_time);// 总时间
		mPlay = (ImageView) findViewById(R.id.play_btn);// 播放按钮
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);// 播放拖动条
		mBottomView = findViewById(R.id.bottom_layout);// 底部控件
		guanzhu = (TextView) findViewById(R.id.guanzhu);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		width = DensityUtil.getWidthInPx(this);
		height = DensityUtil.getHeightInPx(this);
		threshold = DensityUtil.dip2px(this, 18);

		orginalLight = LightnessController.getLightness(this);

		replace = (TextView) findViewById(R.id.replace);
		replace.setOnClickListener(this);

		mPlay.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		grid_work = (FixedGridView) findViewById(R.id.grid_work);
		// Pauses image loading while the related-works grid scrolls and while it flings.
		grid_work.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
	}

	/**
	 * Shows a toast for an empty URL. Otherwise it first counts a play on the server, then either
	 * loads the GIF or sets up the video view and its listeners.
	 */
	private void initVideo(String url) {
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showToast(this, R.string.video_load_fail);
		} else {

			addplaycount();
			if (isgif) {

				// Swaps the last three characters of the URL for "gif", so ".../42.mp4" becomes
				// ".../42.gif".
				VolleyHelper.requestForGIF(
						url.substring(0, (url.length() - 3)) + "gif",
						network_gifimageview, R.drawable.video_default);
			} else {
				mVideo.setVideoPath(url);
				mVideo.requestFocus();
				// Playback begins only after preparation. The view takes the decoded frame size
				// before starting.
				mVideo.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mVideo.setVideoWidth(mp.getVideoWidth());
						mVideo.setVideoHeight(mp.getVideoHeight());
						isfive = mVideo.getDuration() < 5000;

						mVideo.start();
						// playTime is applied after start, so playback resumes from there instead
						// of 0.
						if (playTime != 0) {
							mVideo.seekTo(playTime);
						}
						// Removing any pending hide first leaves a single hide scheduled HIDE_TIME
						// after playback begins.
						mHandler.removeCallbacks(hideRunnable);
						mHandler.postDelayed(hideRunnable, HIDE_TIME);
						mDurationTime.setText(formatTime(mVideo.getDuration()));

						// The timer thread only posts message 1. All view updates run in
						// handleMessage on the main thread. A new prepare replaces the timer, and
						// onDestroy cancels it.
						if (timer != null)
							timer.cancel();
						timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								if (isrun) {
									mHandler.sendEmptyMessage(1);

								}
							}
						}, 0, 100);// 立即开始，每100毫秒刷新一次进度

						// The loading overlay stays until the first prepare completes.
						progress.setVisibility(View.GONE);

					}
				});
				// At the end of playback the controls reset, the showing is reported as ended with
				// uuid1, and isplayok is set. Clips flagged by isfive start again.
				mVideo.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mPlay.setImageResource(R.drawable.video_btn_down);
						mPlayTime.setText("00:00");
						mSeekBar.setProgress(0);
						Config.sendhttpaction(WorksDetailActivity.this, Config.OUTWORKPLAYPAGE,
								"", "false",uuid1);
						isplayok = true;
						if (isfive) {
							mVideo.start();
							mPlay.setImageResource(R.drawable.video_btn_on);
						}
					}
				});
				// Gestures are attached only to the video view; the GIF path has no seek, volume
				// or brightness swipes.
				mVideo.setOnTouchListener(mTouchListener);
			}

		}

	}

	/**
	 * The server is sent the worksId extra as videoId and the stored user id, which is empty for
	 * guests. The reply arrives as function id 10003.
	 */
	private void requestForData() {
		worksId = getIntent().getStringExtra("worksId");
		userId = SharedPrefUtils.getString(this, "userId", "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("videoId", worksId);
		params.put("memberId", userId);
		VolleyHelper.requestForData(Constant.url_getWorksInfo, params, this);

		
		
		
	}

	/**
	 * Requests one page of up to 20 comments starting at startIndex. The reply is appended to
	 * speaks under GETSPEAKLIST.
	 */
	private void requestForSpeak(int startIndex) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("videoId", worksId);
		params.put("startIndex", String.valueOf(startIndex));
		params.put("count", "20");
		VolleyHelper.requestForData(Constant.url_videoCommentList, params, this);
	}

	/**
	 * Reports one play of this work. worksId is read again from the Intent, so it is set even if
	 * the work-info request has not run.
	 */
	private void addplaycount() {
		worksId = getIntent().getStringExtra("worksId");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("videoId", worksId);

		VolleyHelper.requestForData(Constant.url_videoPlay, params, this);
	}

	/**
	 * Adds one face pair only when the custom URL is non-null, non-empty and not the literal text
	 * "null". The original face loads as a plain image, and the custom face loads through the
	 * round-image request.
	 */
	void getrole(String headurl, String custurl) {
		if (custurl != null && !custurl.equals("") && !custurl.equals("null")) {
			View roleView = LayoutInflater.from(this).inflate(
					R.layout.view_character_replace_work, null);

			ImageView ivOriginRole = (ImageView) roleView
					.findViewById(R.id.iv_origin_role);
			ImageView ivCustomRole = (ImageView) roleView
					.findViewById(R.id.iv_custom_role);
			VolleyHelper.requestForImage(headurl, ivOriginRole, R.drawable.round_grey,
					R.drawable.round_grey);
			VolleyHelper.requestForRoundImage(custurl, ivCustomRole, R.drawable.round_blue,
					R.drawable.round_blue);

			roleReplaceLayout.addView(roleView);
		}
	}

	/**
	 * Runs once per work-info reply. It fills the header, the face pairs, the counters and the
	 * toggle icons, then chooses between starting playback now and waiting for a tap. Click
	 * listeners that need worksVideo are attached only here, so those buttons do nothing before
	 * the data arrives.
	 */
	private void initWorksInfo() {
		if (isgif) {
			network_gifimageview.setVisibility(View.VISIBLE);
			videostart.setVisibility(View.GONE);
		}
		((TextView) this.findViewById(R.id.loadname)).setText("即将为您播放："
				+ worksVideo.getVideoName());
		((TextView) this.findViewById(R.id.videoinfo)).setText(worksVideo
				.getVideoName());
		videoUrl = worksVideo.getVideoUrl();
		// User preference, off when unset. Together with the network type it decides whether
		// playback is deferred.
		Boolean isWifiOpenVideo = SharedPrefUtils.getBoolean(this, "iswifiopenvideo", false);

		getrole(worksVideo.getSourceHeaderName1(), worksVideo.getHeaderName1());
		getrole(worksVideo.getSourceHeaderName2(), worksVideo.getHeaderName2());
		getrole(worksVideo.getSourceHeaderName3(), worksVideo.getHeaderName3());

		// When the preference is on and getNetworkType is not 0, loading waits for the play tap:
		// isfast stays true and the icon shows the paused state. Otherwise the video loads now and
		// the play-tracking ids are issued.
		if (isWifiOpenVideo && (VolleyHelper.getNetworkType(this) != 0)) {
			isfast = true;
			mPlay.setImageResource(R.drawable.video_btn_down);
		} else {
			Config.sendhttpaction(WorksDetailActivity.this,
					Config.ACTION17, "", "", "");
			isfast = false;
			initVideo(videoUrl);
			Config.playvideo(
					WorksDetailActivity.this,
					Constant.TYPE_WORKS,
					String.valueOf(worksVideo.getVideoId()), String.valueOf(worksVideo.getCategoryId()));
			uuid1 = Config.getUUID();
			
			Config.sendhttpaction(WorksDetailActivity.this,
					Config.INSHOWWORKVIDEOPAGE, "", "true",uuid1);
		}

		videoAuthor.setText(worksVideo.getMemberName());
		playNum.setText(String.valueOf(worksVideo.getHitCount()));
		collectNum.setText(String.valueOf(worksVideo.getAttentionCount()));
		favorNum.setText(String.valueOf(worksVideo.getLikeCount()));
		String superior = worksVideo.getSuperior();
		if (!TextUtils.isEmpty(superior)) {
			BusinessUtils.setSuperior(superior, superiorText, superiorImage);
		}
		this.isCollected = worksVideo.isAttention();
		this.isFavored = worksVideo.isLike();

		this.isguanzhu = worksVideo.isRelationAuthor();

		if (isCollected) {
			imgCollect.setPressed(true);
		}
		if (isFavored) {
			imgFavor.setBackgroundResource(R.drawable.like_in);
		}
		if (isguanzhu) {
			guanzhu.setBackgroundResource(R.drawable.quxiaoguanzhu);
		} else {
			guanzhu.setBackgroundResource(R.drawable.guanzhu);
		}
		// An author with a blank name gets no follow button. Any other name gets the click
		// listener.
		if (worksVideo.getMemberName().trim().equals("")) {
			guanzhu.setVisibility(View.GONE);
		} else {
			guanzhu.setOnClickListener(this);
		}

		ivCollect.setOnClickListener(this);
		ivFavor.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		speakaddresstitle.setOnClickListener(this);
		relativetitle.setOnClickListener(this);

		// Launched with the "isspeak" extra, the page opens straight on the comment panel, fetches
		// the first page and scrolls to the bottom.
		if (getIntent().getBooleanExtra("isspeak", false)) {
			isFirstSelectSpeak = true;
			String usericon = SharedPrefUtils.getString(this, "userHead", "");
			VolleyHelper.requestForImage(usericon, titleimage,
					R.drawable.app_icon, R.drawable.app_icon);

			requestForSpeak(0);
			speak_title.setVisibility(View.VISIBLE);
			speaklist.setVisibility(View.VISIBLE);
			relativescroll.setVisibility(View.GONE);
			sv.fullScroll(sv.FOCUS_DOWN);
			sv.requestDisallowInterceptTouchEvent(false);
		}
	}

	/**
	 * 获取衍生视频
	 * 
	 * @param worksVideos
	 */
	private void initRelativeVideos(final ArrayList<WorksVideo> worksVideos) {
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  
		 int width = wm.getDefaultDisplay().getWidth();
		 
		// Each cell is about half the screen wide. With width 1080, 15 dp = 45 px and 3 videos:
		// (1080-45)/2 = 517 by integer division, then 517*3 + 20 = 1571 px, which the horizontal
		// scroll view pans.
		int viewwidth= (width- dip2px(this,15))/2*worksVideos.size()+20;
	
		
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				viewwidth,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		grid_work.setLayoutParams(params);
		// One column per video keeps all related works in a single row.
		grid_work.setNumColumns(worksVideos.size());
		grid_work.setHorizontalSpacing(5);
		VideoGridAdapter workAdapter = new VideoGridAdapter(this, worksVideos);
		workAdapter.setListType(Constant.WORKS);
		grid_work.setAdapter(workAdapter);
		grid_work.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid_work.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Before opening the tapped work, it is recorded in the stored viewing history
				// under "hes", most recent last.
				int videoId = worksVideos.get(position).getVideoId();
				BaseEntity hes = SharedPrefUtils.getObj(WorksDetailActivity.this, "hes",
						BaseEntity.class);
				
				ArrayList<WorksVideo> videos = null;
				// With no stored history, a new container is made and the list starts with this
				// entry.
				if (hes == null) {
					hes = new BaseEntity();
				} else {
					videos = (ArrayList<WorksVideo>) hes.getEntity();
				}
				
				if (videos != null) {
					boolean ishave = false;
					// An entry already in the history is moved to the end. The break right after
					// the remove and add stops the for-each loop before it could run over the
					// changed list.
					for (WorksVideo wv : videos) {
						if (videoId == wv.getVideoId()) {
							videos.remove(wv);
							videos.add(worksVideos.get(position));
							ishave = true;
							break;
						}
					}
					if (!ishave) {
						// The history is capped at 15 by dropping index 0, the oldest, before
						// appending a new entry.
						if (videos.size() == Constant.hestory_nvtive_size) {
							videos.remove(0);
						}
						videos.add(worksVideos.get(position));
					}
				} else {
					videos = new ArrayList<WorksVideo>();
					videos.add(worksVideos.get(position));
				}

				// The updated list is written back under the same key so the next read sees it.
				hes.setEntity(videos);
				SharedPrefUtils.saveObj(WorksDetailActivity.this, "hes", hes);
				
				Config.sendhttpaction(WorksDetailActivity.this, Config.ACTION21,
						"", "", "");
				// Opens the tapped work in a new instance of this screen and finishes this one, so
				// Back does not return here.
				Intent intent = new Intent(WorksDetailActivity.this,
						WorksDetailActivity.class);
				
				intent.putExtra("worksId", String.valueOf(videoId));
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * 收藏
	 */
	private void collectVideo() {
		// Picks the cancel or add action from the current isCollected. The flag itself changes
		// only when the SET_ATTENTION reply arrives.
		HashMap<String, String> params = new HashMap<String, String>();
		if (isCollected) {
			params.put("act", Constant.ACTION_CANCEL);
		} else {
			params.put("act", Constant.ACTION_ADD);
		}
		params.put("type", Constant.TYPE_WORKS);
		params.put("videoId", worksId);
		params.put("memberId", userId);
		VolleyHelper.requestForData(Constant.url_setAttention, params, this);
	}

	/**
	 * act is "1" to follow or "2" to unfollow, as chosen in onClick. The target is the work's
	 * author, with relationType "0".
	 */
	private void guanzhu(String action) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("act", action);
		params.put("memberTargetId", String.valueOf(worksVideo.getMemberId()));
		params.put("memberId", userId);
		params.put("relationType", "0");
		VolleyHelper.requestForData(Constant.memberRelation, params, this);
	}

	/**
	 * 点赞
	 */
	private void favorVideo() {
		// Sends only the add action. onClick does not call this once isFavored is set, so there is
		// no way to unlike.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("act", Constant.ACTION_ADD);// 1-点赞
		params.put("type", Constant.TYPE_WORKS);
		params.put("videoId", worksId);
		params.put("memberId", userId);
		VolleyHelper.requestForData(Constant.url_setLike, params, this);
	}

	/**
	 * 下载
	 */
	private void startDownload() {
		// GIF works are refused with a toast, and so is a work whose URL has not arrived.
		// Otherwise the video is saved as worksId.mp4, either through DownloadManager or through a
		// direct copy.
		if(isgif){
			Toast.makeText(this, "GIF图不支持下载，您可直接分享给朋友", Toast.LENGTH_LONG).show();
		}else if (TextUtils.isEmpty(videoUrl)) {
			// The work's info has not come yet, so there is no file to fetch.
			ToastUtils.showToast(this, R.string.video_load_fail);
		}else{
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			// With mounted storage, DownloadManager fetches the file into the public "DemoVideos"
			// directory, lets the media scanner index it and keeps a notification after it
			// completes.
			if (sdCardExist) {
				// 文件夹不存在则先创建
				final File folder = new File("DemoVideos");
				Toast.makeText(this,
						"下载文件中...\n完成后将保存在" + folder.getPath() + "目录中", Toast.LENGTH_LONG)
						.show();
	
				if (!folder.exists() || !folder.isDirectory()) {
					folder.mkdirs();
				}
	
				final DownloadManager downloaderManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(videoUrl));
				request.allowScanningByMediaScanner();
				request.setTitle(worksId + ".mp4");
				request.setDescription(worksId + ".mp4");
				request.setNotificationVisibility(
						Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir("DemoVideos",
						worksId + ".mp4");
				downloaderManager.enqueue(request);
			} else {
				// The copy runs on a worker thread, since the main thread may not use the network;
				// its Looper lets the toast be made there.
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						try {
							URL url = new URL(videoUrl);
							URLConnection uc;
							try {
								int loadByte = 0;
								uc = url.openConnection();
								uc.connect();
	
								InputStream is = uc.getInputStream();
								// The copy goes to the app cache directory as worksId.mp4. Any
								// earlier copy with that name is deleted first.
								File dlMedia = new File(getCacheDir(),
										worksId + ".mp4");
								if (dlMedia.exists()) {
									dlMedia.delete();
								}
	
					
								Toast.makeText(
										WorksDetailActivity.this,
										"下载文件中...\n无sd卡,完成后将保存在" + getCacheDir().getPath()
												+ "目录中", Toast.LENGTH_LONG).show();
								FileOutputStream fo = new FileOutputStream(dlMedia);
								int numread = 0;
								// Copies the stream in 16 KB chunks until read returns nothing
								// more. The finally block closes both streams even if a write
								// fails.
								byte[] buf = new byte[16384];
								try {
									while ((numread = is.read(buf)) > 0) {
										fo.write(buf, 0, numread);
										loadByte += numread;
									}
								} finally {
									fo.close();
									is.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
	
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
		

	}

	/**
	 * Builds a one-tap share sheet whose links carry memberId, which is "-1" for guests, and
	 * videoId. The callback adds the chosen platform name to each link and puts the link into the
	 * text for SinaWeibo.
	 */
	private void showShare() {
		
		memberid = SharedPrefUtils.getString(this, "userId", "-1");
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享标题
		oks.setTitle(worksVideo.getVideoName());
		oks.setTitleUrl("http://" + Constant.ip
				+ "/Funny/shareVideo?memberId=" + memberid + "&videoId="
				+ worksId);
		// 分享文本
		oks.setText("我正在用演易换脸，太强大了，你也来试试！");
		// 分享图片的网络地址

			oks.setImageUrl(worksVideo.getListImage());


		// 分享链接
		oks.setUrl("http://" + Constant.ip + "/Funny/shareVideo?memberId="
				+ memberid + "&videoId=" + worksId);
		// 对这条分享的评论
		oks.setComment("太强大了,真心跪了");

		
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// Silent mode shares without opening the edit page first.
		oks.setSilent(true);
		// 分享此内容的网站地址
		oks.setSiteUrl("http://www.demovideos.example");
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {
				if (platform.getName().equals("SinaWeibo")) {
					paramsToShare
							.setText("我正在用演易换脸，太强大了，你也来试试！点击观看http://"
									+ Constant.ip
									+ "/Funny/shareVideo?memberId="
									+ memberid
									+ "&videoId="
									+ worksId
									+ "&platform=" + platform.getName());
				}
				paramsToShare.setTitleUrl("http://" + Constant.ip
						+ "/Funny/shareVideo?memberId=" + memberid + "&videoId="
						+ worksId+ "&platform=" + platform.getName());
				paramsToShare.setUrl("http://" + Constant.ip
						+ "/Funny/shareVideo?memberId=" + memberid + "&videoId="
						+ worksId+ "&platform=" + platform.getName());
			}
		});
		oks.show(this);

	}

	/**
	 * Reads the login flag and user id again on every click, so a login made elsewhere takes
	 * effect without reopening the page.
	 */
	@Override
	public void onClick(View v) {
		boolean isLogin = SharedPrefUtils.getBoolean(this, "isLogin", false);
		userId = SharedPrefUtils.getString(this, "userId", "");

		switch (v.getId()) {
		case R.id.iv_collect:
			if (isLogin) {
				collectVideo();
				Config.sendhttpaction(WorksDetailActivity.this,
						Config.ACTION18, "", "", "");
			} else {
				ToastUtils.showToast(this, R.string.unlogin_hint);
			}
			break;
		case R.id.iv_favor:
			if (isLogin) {
				// An already-liked work gets a toast and the liked icon again; no request is sent.
				if (isFavored) {
					ToastUtils.showToast(this, "您已经赞过了");
					imgFavor.setBackgroundResource(R.drawable.like_in);

				} else {
					favorVideo();
					Config.sendhttpaction(WorksDetailActivity.this,
							Config.ACTION20, "", "", "");
				}
			} else {
				ToastUtils.showToast(this, R.string.unlogin_hint);
			}

			break;
		case R.id.guanzhu:
			if (isLogin) {
				if (isguanzhu) {
					guanzhu("2");
				} else {
					guanzhu("1");
					Config.sendhttpaction(WorksDetailActivity.this, Config.ACTION81,
							"", "", "");
				}
			} else {
				ToastUtils.showToast(this, R.string.unlogin_hint);
			}

			break;
		// The edit button opens the source of this work by sourceId and closes this page.
		case R.id.iv_make:
			Intent intent = new Intent(this, SourceDetailActivity.class);
			intent.putExtra("sourceId", sourceId);
			Config.sendhttpaction(WorksDetailActivity.this, Config.ACTION19,
					"", "", "");
			startActivity(intent);
			finish();
			break;
		case R.id.btn_download:
			startDownload();
			Config.sendhttpaction(WorksDetailActivity.this, Config.ACTION74,
					"", "", "");
			break;
		case R.id.btn_share:
			showShare();
			Config.sendhttpaction(WorksDetailActivity.this, Config.ACTION75,
					"", "", "");
			break;
		case R.id.speakaddresstitle:

			// Toggles the comment panel. Closing it scrolls to the top and stops the ScrollView
			// from intercepting touches. Opening it fetches the first page only the first time,
			// hides the related works and scrolls to the bottom.
			if (speak_title.getVisibility() == View.VISIBLE) {
				speak_title.setVisibility(View.GONE);
				speaklist.setVisibility(View.GONE);
				sv.fullScroll(sv.FOCUS_UP);

				sv.requestDisallowInterceptTouchEvent(true);
			} else {
				if (!isFirstSelectSpeak) {
					isFirstSelectSpeak = true;
					String usericon = SharedPrefUtils.getString(this,
							"userHead", "");
					VolleyHelper.requestForImage(usericon, titleimage,
							R.drawable.app_icon, R.drawable.app_icon);
					requestForSpeak(0);
				}

				speak_title.setVisibility(View.VISIBLE);
				speaklist.setVisibility(View.VISIBLE);
				relativescroll.setVisibility(View.GONE);
				sv.fullScroll(sv.FOCUS_DOWN);
				sv.requestDisallowInterceptTouchEvent(false);

			}
			break;
		case R.id.relativetitle:
			speak_title.setVisibility(View.GONE);
			speaklist.setVisibility(View.GONE);
			relativescroll.setVisibility(View.VISIBLE);
			break;
		// Pauses and reports the showing as ended if playing. Otherwise it starts playback, counts
		// a play when starting from position 0 outside the deferred case, and issues a new uuid1
		// for the showing.
		case R.id.play_btn:
			if (mVideo.isPlaying()) {
				mVideo.pause();
				mPlay.setImageResource(R.drawable.video_btn_down);
				Config
				.sendhttpaction(WorksDetailActivity.this,
						Config.OUTSHOWSOURCEVIDEOPAGE, "", "false",uuid1);
			} else {

				mVideo.start();
				// A start from position 0 counts as a new play. The first tap after a deferred
				// load leaves the count to initVideo below.
				if (mVideo.getCurrentPosition() == 0 && !isfast) {
					addplaycount();
				}
				mPlay.setImageResource(R.drawable.video_btn_on);

				// This is the first tap after a deferred load (see initWorksInfo). It loads the
				// work's own video URL, and clearing isfast makes it run only once.
				if (isfast) {
					initVideo(videoUrl);
					Config.playvideo(
							WorksDetailActivity.this,
							Constant.TYPE_WORKS,
							String.valueOf(worksVideo.getVideoId()), String.valueOf(worksVideo.getCategoryId()));

					isfast = false;
					uuid = Config.getUUID();
					Config.sendhttpaction(WorksDetailActivity.this,
							Config.INSOURCEPLAYPAGE, "", "true",uuid);
					Config.sendhttpaction(WorksDetailActivity.this,
							Config.ACTION17, "", "", "");
				}
				uuid1 = Config.getUUID();
				Config
						.sendhttpaction(WorksDetailActivity.this,
								Config.INSHOWSOURCEVIDEOPAGE, "", "true",uuid1);
				mVideo.start();

			}
			break;
		// Switches only between portrait and landscape. Any other requested orientation is left as
		// it is.
		case R.id.replace:
			if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}
			break;
		// Logged-in users post the trimmed text; empty text stops with a toast before any request.
		// Guests are sent to LoginActivity with request code 0.
		case R.id.sendspeak:

			if (isLogin) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("videoId", worksId);
				params.put("memberName", SharedPrefUtils.getString(this,
						"userNickname", "匿名"));
				params.put("memberId", userId);
				params.put("authorId", String.valueOf(worksVideo.getMemberId()));
				String speak = speak_edittext.getText().toString().trim();
				if (speak.equals("")) {
					ToastUtils.showToast(this, "请输入评论内容");
					return;
				}
				params.put("commentContent", speak);

				// The post is a reply only while the text still contains the "@name" mention set
				// by huifuclick and fid is non-zero. Deleting the mention turns it into a
				// top-level comment.
				if (speak.indexOf(fidtoMemberid) != -1&&fid!=0) {

					params.put("fid", String.valueOf(fid));
				} else {
					params.put("fid", "0");
				}
				VolleyHelper.requestForData(Constant.url_videoComment, params,
						this);
				Config.sendhttpaction(WorksDetailActivity.this,
						Config.ACTION95, "", "", "");
				// The send button stays disabled until the COMMITSPEAK reply enables it, which
				// blocks double posts.
				v.setClickable(false);
				v.setEnabled(false);
			} else {
				if (!SharedPrefUtils.getBoolean(this,"isLogin", false)) {
					Intent loginIntent = new Intent(WorksDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(loginIntent, 0);
				}
			}

			break;

		}
	}

	int fid = 0;

	String fidtoMemberid = "";

	@Override
	protected void doResponseResult(BaseEntity response) {
		switch (response.getFunctionId()) {
		case 10003:
			worksVideo = VolleyHelper.getEntity(response.getEntity(),
					WorksVideo.class);
			// isgif must be set before initWorksInfo, which branches on it.
			isgif = worksVideo.getVideoType().equalsIgnoreCase("gif");

			initWorksInfo();
			// Related works are shown only when the reply carries the extra entity.
			if (response.getEntityEx() != null) {
				ArrayList<WorksVideo> relativeVideos = VolleyHelper.getListEntity(
						response.getEntityEx(), WorksVideo.class);

				initRelativeVideos(relativeVideos);

			}
			sourceId = String.valueOf(worksVideo.getSourceId());
			break;

		case Constant.SET_ATTENTION:
			// The counter is changed from the number currently displayed, so a shown "12" becomes
			// "11" on cancel or "13" on collect. The pressed state and the flag flip together.
			if (isCollected) {
				ToastUtils.showToast(this, R.string.collect_cancel_success);
				imgCollect.setPressed(!isCollected);
				collectNum
						.setText(String.valueOf(Integer.parseInt(collectNum
								.getText().toString()) - 1));
			} else {
				ToastUtils.showToast(this, R.string.collect_success);
				imgCollect.setPressed(!isCollected);
				collectNum
						.setText(String.valueOf(Integer.parseInt(collectNum
								.getText().toString()) + 1));
			}
			isCollected = !isCollected;
			break;

		case Constant.MEMBER_GUANZHU:
			if (!isguanzhu) {
				ToastUtils.showToast(this, "关注成功");
				guanzhu.setBackgroundResource(R.drawable.quxiaoguanzhu);
			} else {
				ToastUtils.showToast(this, "取消关注成功");
				guanzhu.setBackgroundResource(R.drawable.guanzhu);
			}
			isguanzhu = !isguanzhu;
			break;
		case Constant.SET_LIKE:
			// Applies only the first like: the icon is set, the count goes up by one and isFavored
			// is set.
			if (!isFavored) {
				ToastUtils.showToast(this, R.string.favor_success);
				imgFavor.setBackgroundResource(R.drawable.like_in);
				favorNum.setText(String.valueOf(Integer.parseInt(favorNum
						.getText().toString()) + 1));
				isFavored = true;
			}
			break;
		case Constant.COMMITSPEAK:

			// A successful post clears the input and the reply target and enables the send button
			// again.
			ToastUtils.showToast(this, R.string.commitspeaksuccess);
			speak_edittext.setText("");
			fid = 0;
			fidtoMemberid = "";
			sendspeak.setClickable(true);
			sendspeak.setEnabled(true);
			break;
		case Constant.GETSPEAKLIST:
			// The first visible row is saved before the new adapter resets the list, then
			// restored, so loading more comments keeps the reader's place.
			int firstVisiblePosition = speaklist.getFirstVisiblePosition();
			speaks.addAll(JSON.parseArray(
					JSON.toJSONString(response.getEntity()), Speak.class));

			speaklist.setAdapter(new SpeakAdapter(this, speaks));
			speaklist.stopLoadMore();
			speaklist.stopRefresh();
			speaklist.setPullRefreshEnable(true);
			speaklist.setPullLoadEnable(true);
			speaklist.setSelection(firstVisiblePosition);
			break;

		case Constant.GETNOREADSPEAKCOUNT:
			// A count other than "" or "0" lights the unread badge and is stored as "noReadSpeak".
			String count = response.getEntity().toString();
			if (!count.equals("") && !count.equals("0")) {
				MainActivity.showred(count);
				SharedPrefUtils.saveInt(this, "noReadSpeak",
						Integer.parseInt(count));
			}
		}
	}

	/**
	 * Maps the collection type the caller passed to the matching "collection cancelled" result
	 * code; other types set no result.
	 */
	private void setCancelResult(int from) {
		switch (from) {
		case Constant.WORKS:
			this.setResult(Constant.ACT_RESULT_COLLLECT_WORKS_CANCEL);
			break;
		case Constant.SOURCE:
			this.setResult(Constant.ACT_RESULT_COLLLECT_SOURCE_CANCEL);
			break;
		default:
			break;
		}
	}

	/**
	 * When the page was opened from a collection list (collectedType present) and the work is no
	 * longer collected, the cancel result is set before finishing.
	 */
	@Override
	public void onBackPressed() {
		int from = getIntent().getIntExtra("collectedType", -1);
		if (from != -1 && !isCollected) {
			setCancelResult(from);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Landscape hides novideo and sizes the player from getWidthInPx by getHeightInPx, storing
		// the two fields crosswise. Portrait restores the 200:325 ratio, the same as 8:13, so 1080
		// px wide gives 664 px high.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = DensityUtil.getWidthInPx(this);
			width = DensityUtil.getHeightInPx(this);
			novideo.setVisibility(View.GONE);
			android.widget.LinearLayout.LayoutParams l = new android.widget.LinearLayout.LayoutParams(
					(int) (height), (int) (width));
			videostart.setLayoutParams(l);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			width = DensityUtil.getWidthInPx(this);
			height = DensityUtil.getHeightInPx(this);
		
			novideo.setVisibility(View.VISIBLE);
			android.widget.LinearLayout.LayoutParams l = new android.widget.LinearLayout.LayoutParams(
					(int) (width), (int) (((width / 325) * 200)));
			videostart.setLayoutParams(l);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Seeks back in proportion to the swipe. 108 px of a 1080 px width on a 120000 ms video moves
	 * back 12000 ms, and the seek bar and time label follow.
	 */
	private void backward(float delataX) {
		int current = mVideo.getCurrentPosition();
		int backwardTime = (int) (delataX / width * mVideo.getDuration());
		int currentTime = current - backwardTime;
		mVideo.seekTo(currentTime);
		mSeekBar.setProgress(1000 * currentTime / mVideo.getDuration());
		mPlayTime.setText(formatTime(currentTime));
	}

	/**
	 * The mirror of backward: the same proportion of the duration is added to the current
	 * position.
	 */
	private void forward(float delataX) {
		int current = mVideo.getCurrentPosition();
		int forwardTime = (int) (delataX / width * mVideo.getDuration());
		int currentTime = current + forwardTime;
		mVideo.seekTo(currentTime);
		mSeekBar.setProgress(1000 * currentTime / mVideo.getDuration());
		mPlayTime.setText(formatTime(currentTime));
	}

	/**
	 * A swipe over the full height moves volume by three times its maximum. With max 15 and height
	 * 1920, 64 px gives 64/1920*15*3 = 1.5, truncated to 1 step. The level is clamped at 0 and
	 * shown as a percentage, 7 of 15 giving 46.
	 */
	private void volumeDown(float delatY) {

		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// delatY>0向下滑动
		int current = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		int down = (int) (delatY / height * max * 3);

		int volume = Math.max(current - down, 0);

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

		int transformatVolume = volume * 100 / max;

		volumnController.show(transformatVolume);
	}

	/**
	 * Same scale as volumeDown, clamped at the stream maximum.
	 */
	private void volumeUp(float delatY) {

		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		int current = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		int up = (int) (delatY / height * max * 3);

		int volume = Math.min(current + up, max);

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

		int transformatVolume = volume * 100 / max;

		volumnController.show(transformatVolume);

	}

	/**
	 * Brightness uses the same scale on a 0..255 range. 64 px of 1920 gives 64/1920*255*3 = 25.5,
	 * so 25 levels down.
	 */
	private void lightDown(float delatY) {

		int down = (int) (delatY / height * 255 * 3);

		int transformatLight = LightnessController
				.getLightness(WorksDetailActivity.this)
				- down;

		LightnessController.setLightness(WorksDetailActivity.this,
				transformatLight);

	}

	/**
	 * The mirror of lightDown: the same amount is added to the current brightness.
	 */
	private void lightUp(float delatY) {

		int up = (int) (delatY / height * 255 * 3);

		int transformatLight = LightnessController
				.getLightness(WorksDetailActivity.this)
				+ up;
		LightnessController.setLightness(WorksDetailActivity.this,
				transformatLight);
	}

	/**
	 * Formats milliseconds as minutes and seconds in UTC, so the device time zone does not shift
	 * the result. Minutes wrap past an hour: 3725000 ms gives "02:05".
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		return formatter.format(new Date(time));
	}

	/**
	 * Each move is classified by which axis passed threshold. A vertical move changes brightness
	 * on the left half and volume on the right half, and a horizontal move seeks.
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				startX = (int) x;
				startY = (int) y;
				break;

			case MotionEvent.ACTION_MOVE:
				float deltaX = x - mLastMotionX;
				float deltaY = y - mLastMotionY;
				float absDeltaX = Math.abs(deltaX);
				float absDeltaY = Math.abs(deltaY);

				boolean isAdjustAudio = false;

				// When both axes pass threshold, the larger one decides the gesture.
				if (absDeltaX > threshold && absDeltaY > threshold) {
					if (absDeltaX < absDeltaY) {
						isAdjustAudio = true;
					} else {
						isAdjustAudio = false;
					}
				} else if (absDeltaX < threshold && absDeltaY > threshold) {
					isAdjustAudio = true;
				} else if (absDeltaX > threshold && absDeltaY < threshold) {
					isAdjustAudio = false;
				} else {
					// Small moves are ignored without updating the last point, so they add up
					// until one axis passes threshold.
					return true;
				}

				if (isAdjustAudio) {

					if (x < width / 2) {

						if (deltaY > 0) {
							lightDown(absDeltaY);
						} else if (deltaY < 0) {
							lightUp(absDeltaY);
						}
					}

					else {

						if (deltaY > 0) {
							volumeDown(absDeltaY);
						} else if (deltaY < 0) {
							volumeUp(absDeltaY);
						}
					}
				} else {

					if (deltaX > 0) {
						forward(absDeltaX);
					} else if (deltaX < 0) {
						backward(absDeltaX);
					}
				}

				mLastMotionX = x;
				mLastMotionY = y;
				break;

			case MotionEvent.ACTION_UP:

				// A release farther than threshold from the down point on either axis counts as a
				// drag; otherwise it is a tap that toggles the controls.
				if (Math.abs(x - startX) > threshold
						|| Math.abs(y - startY) > threshold) {
					isClick = false;
				}
				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;
				if (isClick) {
					showOrHide();
				}
				isClick = true;
				break;
			}

			// Returning true consumes every touch on the video view, so it receives the later
			// events of each gesture.
			return true;
		}
	};

	/**
	 * While the user drags, the auto-hide is held back, and it is scheduled again on release. A
	 * drag to 250 on a 120000 ms video seeks to 250*120000/1000 = 30000 ms.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				int time = progress * mVideo.getDuration() / 1000;
				mVideo.seekTo(time);
			}
		}
	};

	/**
	 * Visible controls slide out and become GONE when the animation ends. Hidden controls slide in
	 * and schedule their own hide after HIDE_TIME.
	 */
	private void showOrHide() {
		if (mBottomView.getVisibility() == View.VISIBLE) {
			mBottomView.clearAnimation();
			Animation leaveAnimation = AnimationUtils.loadAnimation(this,
					R.anim.option_leave_from_bottom);
			leaveAnimation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(leaveAnimation);
		} else {
			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(animation);
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	public void huifuclick(Speak speak) {
		speak_edittext.setText("//@" + speak.getMemberName() + "  "
				+ speak.getCommentContent());
		speak_edittext.requestFocus();
		speak_edittext.setSelection(0);
		fid = speak.getId();
		fidtoMemberid = "@" + speak.getMemberName();
		InputMethodManager imm = (InputMethodManager) speak_edittext
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(speak_edittext,
				InputMethodManager.SHOW_FORCED);

	}

	/**
	 * No-op listener, so showOrHide can override only onAnimationEnd.
	 */
	private class AnimationImp implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

}
