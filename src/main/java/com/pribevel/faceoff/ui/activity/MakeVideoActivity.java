/*
 * Plays back a video or GIF made for one work, keeps asking the server whether rendering has
 * finished, and, once it has, lets the user download, share or submit it for review. onCreate
 * reads the intent extras and finds the views, then initVideoView picks a source. A GIF is loaded
 * directly. A video uses the video.mp4 file if it is finished, or the video.m3u8 stream while the
 * polling thread keeps asking. Server replies come back through doResponseResult, and the shared
 * flag end gates most actions. A Timer feeds mHandler progress ticks, touch swipes seek or change
 * brightness and volume, and taps toggle the bottom bar.
 */
package com.pribevel.faceoff.ui.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.VideoListAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.DensityUtil;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;
import com.pribevel.faceoff.view.FullScreenVideoView1;
import com.pribevel.faceoff.view.LightnessController;
import com.pribevel.faceoff.view.VolumnController;
import com.pribevel.faceoff.widget.AlertDialog;
import com.pribevel.faceoff.widget.XListView;
import com.pribevel.faceoff.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;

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
 * 制作视频
 */
public class MakeVideoActivity extends BaseActivity implements OnClickListener,
        IXListViewListener {
    //分享组件
    private Button btn_share;

    /**
     * Milliseconds before hideRunnable hides the bottom bar, counted from when it is shown or from
     * the end of a seek-bar drag.
     */
    private static final int HIDE_TIME = 5000;

    /**
     * Taken from the application's transfer map under "videoList" in initVideoView.
     */
    private ArrayList<String> currentUrls;
    private Button btnDownload;
    private Button btnUpload;
    private XListView xlistView;
    private LinearLayout loadingLayout;
    private FullScreenVideoView1 mVideo;
    private TextView mPlayTime, mDurationTime, replace;
    private ImageView mPlay;
    private SeekBar mSeekBar;
    private View mBottomView; // 底部视图
    /**
     * Works shown in xlistView, with the first entry removed; list positions run one ahead of this
     * list's indexes.
     */
    private ArrayList<WorksVideo> worksList;

    private String worksId;
    private AudioManager mAudioManager; // 播放声音
    private VideoListAdapter adapter;
    /**
     * Base URL from the "workvideourl" extra; file names such as video.mp4, video.m3u8, video.gif
     * and image.jpg are appended to it.
     */
    String videourl;
    RelativeLayout videostart;
    LinearLayout novideo;
    private GifImageView network_gifimageview;
    /**
     * Set once the mp4 is the source or a stream playback has completed; the play button then
     * switches the source to video.mp4.
     */
    boolean isonesuccess = false;
    /**
     * Stays true until onDestroy; the Timer task and hideRunnable check it before acting.
     */
    boolean isrun = true;
    Timer timer;
    private int currentUrlId = 0;
    /**
     * True once the work is finished: a GIF, an "isstop" extra of "end.txt", a non-null made-video
     * reply, or a confirmed give-up. It stops polling and unlocks download, share, upload and
     * seek-bar dragging.
     */
    private boolean end = false;
    private boolean wait = false;
    /** 手机的宽度和高度 */
    private float width, height;
    /** 判定为滑动的最小距离 */
    private int mThreshold;
    /**
     * Position at the last applied move, so each ACTION_MOVE measures its own step.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Touch-down point, used on ACTION_UP to tell a tap from a swipe.
     */
    private int startX;
    private int startY;
    private VolumnController volumnController;
    /**
     * Brightness read at setup and restored in onPause, undoing any swipe changes.
     */
    private int orginalLight;
    private int playTime;
    /**
     * True once video.mp4 is the source; the duration and seek bar are shown only then, and
     * onDestroy skips the show-work exit report.
     */
    boolean isplayok = false;
    int videoplaytype = 1;
    boolean isgif = false;
    /**
     * Video size from the intent, defaulting to screen width by width*8/13; used to keep the
     * aspect ratio in landscape.
     */
    float intentwidth = 0;
    float intentheight = 0;
    /**
     * True while in landscape, so back returns to portrait instead of leaving.
     */
    boolean isbig = false;
    /**
     * Ids tying each page-enter report to its matching exit report.
     */
    String uuid1, uuid2;

    /**
     * Polls the made-video endpoint with videoId every 2.5 s until end is set. It is started only
     * in initVideoView when the work is not yet finished. Each reply reaches doResponseResult on
     * this activity.
     */
    Thread requestVideo = new Thread() {
        public void run() {
            while (!end) {
                try {
                    sleep(2500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("videoId", worksId);
                VolleyHelper.requestForData(Constant.url_getMakedVideo, params,
                        MakeVideoActivity.this);
            }
        }

        ;
    };

    /**
     * Order matters here. isgif must be read before findViewById, which uses it to choose the
     * visible view, and the views must exist before initVideoView attaches sources and listeners.
     * The player box is width by width*8/13: a 1080 px wide screen gives 1080/13*8 ≈ 664.6, cast
     * to 664 px.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the Vitamio native libraries are not ready, setup stops here and no layout is set.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_make_video);

        //分享组件
        ShareSDK.initSDK(this);
        ShareSDK.setConnTimeout(20000);
        ShareSDK.setReadTimeout(20000);

        videourl = getIntent().getStringExtra("workvideourl");
        isgif = getIntent().getBooleanExtra("isgif", false);
        findViewById();
        width = DensityUtil.getWidthInPx(this);
        height = DensityUtil.getHeightInPx(this);
        intentwidth = getIntent().getFloatExtra("width", width);
        // The default height keeps the same 13:8 box as the layout below.
        intentheight = getIntent().getFloatExtra("height", width / 13 * 8);
        LayoutParams boxParams = new LayoutParams((int) width,
                (int) ((width / 13) * 8));
        if (isgif) {
            network_gifimageview.setLayoutParams(boxParams);
        } else {
            videostart.setLayoutParams(boxParams);
        }

        initVideoView();
        initView();
        requestForData();
    }

	/**
	 * Builds a new dialog on each call.
	 */
	protected AlertDialog getAlertDialog() {
		return new AlertDialog(this).builder();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending progress message and hideRunnable post, so none reach views after
        // destruction.
        mHandler.removeMessages(0);
        mHandler.removeCallbacksAndMessages(null);

        Config.sendhttpaction(this, Config.OUTMAKEVIDEOPAGE, "", "false", uuid);
        // The show-work exit is reported here only if the mp4 was never loaded.
        if (!isplayok) {
            Config.sendhttpaction(this, Config.OUTSHOWMYWORKVIDEOPAGE, "",
                    "false", uuid1);
        }
        // end ends the polling loop after its current sleep and request. isrun stops hideRunnable
        // from touching views, and the Timer is cancelled.
        end = true;
        isrun = false;
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores brightness changed by swipes before the page leaves the foreground.
        LightnessController.setLightness(this, orginalLight);
        Config.sendhttpaction(this, Config.OUTMAKEVIDEOPAGE, "", "false", uuid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new id on each resume pairs this enter report with the exit report sent in onPause.
        uuid = Config.getUUID();
        Config.sendhttpaction(this, Config.INMAKEVIDEOPAGE, "", "true", uuid);
    }

    /**
     * Configures the works list with both pull gestures off. Image loading is paused while the
     * list scrolls or flings. Tapping an item opens that work's details and closes this page.
     */
    private void initView() {
        xlistView.setPullRefreshEnable(false);
        xlistView.setPullLoadEnable(false);
        xlistView.setXListViewListener(this);
        xlistView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));

        xlistView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(MakeVideoActivity.this,
                        WorksDetailActivity.class);
                // position - 1 maps a list position to its index in worksList.
                intent.putExtra("worksId", String.valueOf(worksList
                                .get(position - 1).getVideoId())
                );
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Requests the first page (startIndex 0) of the member's works; memberId is an empty string
     * when no user id is stored. It also sends an enter report under uuid2, whose exit report is
     * sent once rendering finishes.
     */
    private void requestForData() {
        String userId = SharedPrefUtils.getString(this, "userId", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberId", userId);
        params.put("startIndex", "0");
        VolleyHelper.requestForData(Constant.url_getWorksListBYPAGE, params,
                this);
        uuid2 = Config.getUUID();
        Config.sendhttpaction(this, Config.INMAKEVIDEOPAGE, "", "true", uuid2);
    }

    /**
     * Binds the views and click listeners. It also measures the screen and sets mThreshold to 18
     * dp in pixels as the smallest move counted as a swipe. Time labels and the seek bar stay
     * hidden and the loading view shows until the player is prepared.
     */
    private void findViewById() {
        videostart = (RelativeLayout) findViewById(R.id.videostart);
        novideo = (LinearLayout) findViewById(R.id.novideo);
        network_gifimageview = (GifImageView) findViewById(R.id.network_gifimageview);
        if (isgif) {
            network_gifimageview.setVisibility(View.VISIBLE);
            videostart.setVisibility(View.GONE);
        }
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnUpload = (Button) findViewById(R.id.btn_upload);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        xlistView = (XListView) findViewById(R.id.xlist_video);

        volumnController = new VolumnController(this);
        mVideo = (FullScreenVideoView1) findViewById(R.id.videoview);
        mPlayTime = (TextView) findViewById(R.id.play_time);
        mDurationTime = (TextView) findViewById(R.id.total_time);
        mPlay = (ImageView) findViewById(R.id.play_btn);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mBottomView = findViewById(R.id.bottom_layout);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        width = DensityUtil.getWidthInPx(this);
        height = DensityUtil.getHeightInPx(this);
        mThreshold = DensityUtil.dip2px(this, 18);
        orginalLight = LightnessController.getLightness(this);
        replace = (TextView) findViewById(R.id.replace);
        replace.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mPlayTime.setVisibility(View.INVISIBLE);
        mSeekBar.setVisibility(View.INVISIBLE);
        mDurationTime.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the media source. A GIF sets end at once, so nothing polls. A video that is
     * finished, or flagged by the "isfive" extra, plays video.mp4 with full controls. Otherwise it
     * plays the m3u8 stream while requestVideo polls.
     */
    private void initVideoView() {
        worksId = getIntent().getStringExtra("worksId");
        if (isgif) {
            end = true;
            videourl = videourl + "video.gif";
            VolleyHelper.requestForGIF(videourl, network_gifimageview, R.drawable.video_default);
        } else {
            currentUrls = (ArrayList<String>) AppApplication.getInstance()
                    .getTransferMap().get("videoList");
            // An "isstop" value of "end.txt" means rendering is already done, so no polling thread
            // starts.
            if (getIntent().getStringExtra("isstop").equals("end.txt")) {
                end = true;   //已制作完成
            } else {
                requestVideo.start();  //一直轮询
            }


            if (getIntent().getBooleanExtra("isfive", false) || end) {

                mVideo.setVideoPath(videourl + "video.mp4");
                isplayok = true;
                isonesuccess = true;
            } else {
                mVideo.setVideoPath(videourl + "video.m3u8");

            }

            uuid1 = Config.getUUID();
            Config.sendhttpaction(this, Config.INSHOWMYWORKVIDEOPAGE, "",
                    "true", uuid1);

            // With "isfive" the position goes back to the start with the playing icon. Otherwise
            // completion marks isonesuccess, so the next press on the play button loads the mp4.
            mVideo.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (getIntent().getBooleanExtra("isfive", false)) {
                        mPlay.setImageResource(R.drawable.video_btn_on);
                        mVideo.seekTo(0);
                    } else {
                        isonesuccess = true;
                        mPlay.setImageResource(R.drawable.video_btn_down);
                        mPlayTime.setText("00:00");
                    }

                }
            });
            // Prepare hides the loading view and cancels any pending auto-hide. Duration and seek
            // bar are revealed only for the mp4 source.
            mVideo.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVideo.setVideoWidth(mp.getVideoWidth());
                    mVideo.setVideoHeight(mp.getVideoHeight());
                    mp.setPlaybackSpeed(1.0f);
                    loadingLayout.setVisibility(View.GONE);
                    mHandler.removeCallbacks(hideRunnable);
                    if (isplayok) {
                        mDurationTime.setText(formatTime(mVideo.getDuration()));
                        mDurationTime.setVisibility(View.VISIBLE);
                        mPlayTime.setVisibility(View.VISIBLE);
                        mSeekBar.setVisibility(View.VISIBLE);
                    }
                    // Each prepare starts a Timer that fires every 100 ms, about ten progress
                    // updates a second, in place of the one before. onDestroy cancels it.
                    if (timer != null)
                        timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            if (isrun) {
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }, 0, 100);
                }
            });

            // Sets a 256 KB (262,144 byte) buffer for the player.
            mVideo.setBufferSize(256 * 1024);
            mVideo.setOnTouchListener(mTouchListener);
        }
    }

    /**
     * Dispatches server replies by function id. The works page fills the list after dropping its
     * first entry. A video-check reply confirms the upload. A made-video reply with a non-null
     * extra entity marks rendering done, which stops polling and sends the uuid2 exit report.
     */
    @Override
    protected void doResponseResult(BaseEntity response) {
        switch (response.getFunctionId()) {
            case Constant.VIDEOBYPAGE:
                worksList = VolleyHelper.getListEntity(response.getEntity(),
                        WorksVideo.class);
                worksList.remove(0);
                adapter = new VideoListAdapter(this, worksList);
                adapter.setListType(Constant.WORKS);
                xlistView.setAdapter(adapter);

                break;

            case Constant.VIDEO_CHECK:
                ToastUtils.showToast(this, R.string.upload_success);
                break;
            case Constant.GET_MAKED_VIDEO:
                if (response.getEntityEx() != null) {
                    end = true;
                    Config.sendhttpaction(this, Config.OUTMAKEVIDEOPAGE, "", "false", uuid2);
                }
                if (!wait) {
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Runs on the main thread that created it, so Timer ticks (what = 1) can touch views. Progress
     * is in thousandths of the duration: 30,000 ms of 120,000 gives 30000*1000/120000 = 250.
     * Buffer percent times 10 puts it on the same scale, so 45% becomes 450.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A position of 0 or less shows 00:00 and an empty bar instead of dividing.
                    if (mVideo.getCurrentPosition() > 0) {
                        mPlayTime.setText(formatTime(mVideo
                                .getCurrentPosition()));
                        int progress = Integer.parseInt(mVideo
                                .getCurrentPosition() + "")
                                * 1000
                                / Integer.parseInt(mVideo.getDuration() + "");
                        mSeekBar.setProgress(progress);
                        mSeekBar.setSecondaryProgress(mVideo
                                .getBufferPercentage() * 10);
                    } else {
                        mPlayTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    break;
                case 2:
                    showOrHide();
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Posted by showOrHide and by the end of a seek-bar drag; when it runs with the bar visible,
     * showOrHide hides it.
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
     * Reset to true after each ACTION_UP; cleared when a touch moved past mThreshold.
     */
    private boolean isClick = true;
    /**
     * Back handling has three cases. In landscape it returns to portrait. While rendering it asks
     * for confirmation, and confirming sets end so polling stops before finishing. When done it
     * simply finishes. Cancel leaves everything as it was.
     */
    private void giveUpExecution() {
        if (isbig) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (!end) {AlertDialog dialog = getAlertDialog();
            dialog.setMsg(getString(R.string.give_up_execution));
            dialog.setNegativeButton(getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            dialog.setPositiveButton(getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MakeVideoActivity.this.end = true;
                            MakeVideoActivity.this.finish();
                        }
                    });
            dialog.show();
        }else
        {
            finish();
        }
    }

    /**
     * Replaces the default finish with giveUpExecution's checks.
     */
    @Override
    public void onBackPressed() {
        giveUpExecution();
    }

    /**
     * Download, share and upload work only once end is set; otherwise a toast is shown. The play
     * button pauses, or switches a finished stream to the mp4, or resumes. replace flips the
     * requested orientation between portrait and landscape and ignores any other value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                if (end) {
                    startDownload();
                } else {
                    Toast.makeText(this, "视频未制作完成", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_share:
                if (end) {
                    showShare();
                } else {
                    Toast.makeText(this, "视频未制作完成", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btn_upload:
                if (end) {
                    startUpload();
                } else {
                    Toast.makeText(this, "视频未制作完成", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.play_btn:
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mPlay.setImageResource(R.drawable.video_btn_down);
                } else {
                    // The stream has completed but the mp4 is not loaded yet, so the source is
                    // swapped instead of resumed.
                    if (!isplayok && isonesuccess) {
                        mVideo.setVideoPath(videourl + "video.mp4");
                        mPlay.setImageResource(R.drawable.video_btn_on);
                        mPlayTime.setText("00:00");
                        isplayok = true;
                    } else {
                        // Within 200 ms of the end, playback restarts from the start: a duration
                        // of 60,000 and a position of 59,900 leave 100, so it seeks to 1 first.
                        if (mVideo.getDuration() - mVideo.getCurrentPosition() < 200) {
                            mVideo.seekTo(1);
                        }
                        mVideo.start();
                        mPlay.setImageResource(R.drawable.video_btn_on);
                    }

                }
                break;


            case R.id.replace:
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;

            default:
                break;
        }

    }

    //分享组件
    private void showShare() {
        ShareSDK.initSDK(this);
        String memberid1 = SharedPrefUtils.getString(this, "userId", "-1");
        if (memberid1.equals("")) {
            memberid1 = "-1";
        }


        // A final copy is needed because the anonymous callback below reads it.
        final String memberid=memberid1;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("刚刚制作出来的视频，震惊了，你也来制作一个吧!");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://"+Constant.ip+"/Funny/shareVideo?" + "memberId=" + memberid+"&"+ "videoId=" + worksId);
        // text是分享文本
        oks.setText("我正在用演易换脸，太强大了，你也来试试！");
        // 分享时显示WEB图片
        oks.setImageUrl(getIntent().getStringExtra("workvideourl") + "image.jpg");
        oks.setUrl("http://"+Constant.ip+"/Funny/shareVideo?" + "memberId=" + memberid+"&"+ "videoId=" + worksId);
        // 开启代码直接分享功能（绕过分享列表）
        oks.setSilent(true);
        // comment是我对这条分享的评论
        oks.setComment("太强大了");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.share-site.example");

        // 设置分享事件回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 新浪微博时把观看链接写进分享文本
                if (platform.getName().equals("SinaWeibo")) {
                    paramsToShare.setText("我正在用演易换脸，太强大了，你也来试试！点击观看http://"+Constant.ip+"/Funny/shareVideo?" + "memberId=" +memberid+"&"+ "videoId=" + worksId+"&"+"platform="+platform.getName());
                }
                paramsToShare.setTitleUrl("http://"+Constant.ip+"/Funny/shareVideo?" + "memberId=" + memberid+"&"+ "videoId=" + worksId+"&"+"platform="+platform.getName());
                paramsToShare.setUrl("http://"+Constant.ip+"/Funny/shareVideo?" + "memberId=" + memberid+"&"+ "videoId=" + worksId+"&"+"platform="+platform.getName());
            }
        });
        // 启动分享GUI
        oks.show(this);

    }


    /**
     * Sends the video-check request with empty tag and category, and uses the "sourceName" extra
     * as both name and script. Its reply shows a success toast through doResponseResult.
     */
    private void startUpload() {
        Intent intent = new Intent(this, UploadActivity.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("videoId", worksId);
        params.put("tag", "");
        params.put("categoryId", "");
        params.put("videoName", getIntent().getStringExtra("sourceName"));
        params.put("script", getIntent().getStringExtra("sourceName"));
        VolleyHelper.requestForData(Constant.url_videoCheck, params, this);

        Toast.makeText(this, "提交审核中，请稍后", Toast.LENGTH_LONG).show();
    }

    /**
     * GIFs are refused with a toast. With mounted storage, DownloadManager saves the mp4 to the
     * public "4D2C" folder as <worksId>.mp4. The file is visible to the media scanner and shows a
     * notification during and after the download.
     */
    private void startDownload() {
        if (isgif) {
            Toast.makeText(this, "GIF图不支持下载，您可直接分享给朋友", Toast.LENGTH_LONG).show();
        } else {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                File folder = new File("4D2C");
                Toast.makeText(
                        this,
                        "下载文件中...\n完成后将保存在" + folder.getPath() + "目录中",
                        Toast.LENGTH_LONG).show();
                if (!folder.exists() || !folder.isDirectory()) {
                    folder.mkdirs();
                }
                DownloadManager downloaderManager = (DownloadManager) this
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                String videoUrl = videourl + "video.mp4";
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(videoUrl));
                request.allowScanningByMediaScanner();
                request.setTitle(worksId + ".mp4");
                request.setDescription(worksId + ".mp4");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(
                        "4D2C", worksId + ".mp4");
                downloaderManager.enqueue(request);
            } else {
                // Without mounted storage, the mp4 is copied into the app cache dir as
                // <worksId>.mp4 in 16 KB reads on a worker thread, since the main thread may not
                // use the network; its Looper lets the toast be made there. Any earlier file of
                // that name is deleted first.
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        try {
                            URL url = new URL(videourl + "video.mp4");
                            URLConnection uc = url.openConnection();
                            uc.connect();
                            InputStream is = uc.getInputStream();
                            int numread;
                            byte[] buf = new byte[1024 * 16];
                            File dlMedia = new File(getCacheDir(), worksId + ".mp4");
                            if (dlMedia.exists()) {
                                dlMedia.delete();
                            }
                            Toast.makeText(
                                    MakeVideoActivity.this,
                                    "下载文件中...\n无sd卡,完成后将保存在"
                                            + getCacheDir().getPath() + "目录中",
                                    Toast.LENGTH_LONG).show();
                            FileOutputStream fo = new FileOutputStream(dlMedia);
                            int loadByte = 0;
                            try {
                                while ((numread = is.read(buf)) > 0) {
                                    loadByte += numread;
                                    fo.write(buf, 0, numread);
                                }
                            } finally {
                                fo.close();
                                is.close();
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Listener with empty callbacks, so anonymous subclasses override only the one they need.
     */
    private class AnimationImp implements AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * Landscape hides the list area and fills the screen, using the portrait-measured height as
     * the box width. The video width keeps the intent aspect: with intent 1080 by 664 and width
     * 1080, 1080*1080/664 ≈ 1756 px wide by 1080 high. Portrait restores the 13:8 box and the
     * intent size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            novideo.setVisibility(View.GONE);
            LayoutParams boxParams = new LayoutParams((int) height,
                    (int) (width));
            videostart.setLayoutParams(boxParams);

            LayoutParams videoParams = new LayoutParams((int) (intentwidth * width / intentheight), (int) (width));
            mVideo.setLayoutParams(videoParams);
            mVideo.getHolder().setFixedSize((int) (intentwidth * width / intentheight), (int) (width));
            isbig = true;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            novideo.setVisibility(View.VISIBLE);
            LayoutParams boxParams = new LayoutParams((int) width,
                    (int) ((width / 13) * 8));
            videostart.setLayoutParams(boxParams);
            LayoutParams videoParams = new LayoutParams((int) intentwidth, (int) (intentheight));
            mVideo.setLayoutParams(videoParams);
            isbig = false;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 向后滑动，快退
     */
    private void backward(float delataX) {
        // A swipe across the full screen width moves by the whole duration: 54 px of 1080 on a
        // 120,000 ms video is 6,000 ms back.
        int current = Integer.parseInt(mVideo.getCurrentPosition() + "");
        int backwardTime = (int) (delataX / width * mVideo.getDuration());
        int currentTime = current - backwardTime;
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 1000
                / Integer.parseInt(mVideo.getDuration() + ""));
        mPlayTime.setText(formatTime(currentTime));
    }

    /**
     * 向前滑动，快进
     */
    private void forward(float delataX) {
        // Same scale as backward: the offset's share of screen width times the duration, added to
        // the current position.
        int current = Integer.parseInt(mVideo.getCurrentPosition() + "");
        int forwardTime = (int) (delataX / width * mVideo.getDuration()); // 快进的时间
        int currentTime = current + forwardTime;  // 计算快进后的时间节点
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 1000
                / Integer.parseInt(mVideo.getDuration() + ""));
        mPlayTime.setText(formatTime(currentTime));
    }

    /**
     * 向下滑动，音量变低
     */
    private void volumeDown(float delatY) {
        // A swipe of a third of the screen height covers the full range: 64 px of 1920 with max 15
        // gives 64/1920*15*3 = 1.5, cast to 1. The result is clamped at 0, and the controller
        // shows it as a percentage, so 7 of 15 shows 46.
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int down = (int) (delatY / height * max * 3);
        int volume = Math.max(current - down, 0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        int transformatVolume = volume * 100 / max;
        volumnController.show(transformatVolume);
    }

    /**
     * 向上滑动，声音变大
     */
    private void volumeUp(float delatY) {
        // Mirrors volumeDown, clamped at the stream maximum.
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int up = (int) (delatY / height * max * 3);
        int volume = Math.min(current + up, max);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        int transformatVolume = volume * 100 / max;
        volumnController.show(transformatVolume);
    }

    /**
     * 向下滑动，亮度变低
     */
    private void lightDown(float delatY) {
        // Uses the same triple scale on a 0 to 255 brightness range: 64 px of 1920 gives
        // 64/1920*765 = 25.5, cast to 25.
        int down = (int) (delatY / height * 255 * 3);
        int transformatLight = LightnessController.getLightness(this) - down;
        LightnessController.setLightness(this, transformatLight);
    }

    /**
     * 向上滑动，亮度变高
     */
    private void lightUp(float delatY) {
        // Mirrors lightDown, adding the step instead.
        int up = (int) (delatY / height * 255 * 3);
        int transformatLight = LightnessController.getLightness(this) + up;
        LightnessController.setLightness(this, transformatLight);
    }

    /**
     * Active only once end is set. A drag holds off auto-hide until it stops, then reschedules it.
     * A user change seeks to duration*progress/1000 and resumes playback.
     */
    private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (end) {
                mHandler.removeCallbacks(hideRunnable);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (end) {
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser && end) {
                int time = Integer.parseInt(mVideo.getDuration() + "")
                        * progress / 1000;
                mVideo.seekTo(time);
                mVideo.start();
                mPlay.setImageResource(R.drawable.video_btn_on);
            }

        }
    };

    /**
     * 实现触摸屏幕监听
     */

    private OnTouchListener mTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 点下按钮
                    mLastMotionX = x;
                    mLastMotionY = y;
                    startX = (int) x;
                    startY = (int) y;
                    break;
                case MotionEvent.ACTION_UP: // 抬起按钮
                    if (Math.abs(x - startX) > mThreshold
                            || Math.abs(y - startY) > mThreshold) {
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
                case MotionEvent.ACTION_MOVE: { // 滑动手机
                    float mOffsetX = x - mLastMotionX;// 滑动的距离
                    float mOffsetY = y - mLastMotionY;// 滑动的距离
                    float absMOffsetX = Math.abs(mOffsetX);
                    float absMOffsetY = Math.abs(mOffsetY);
                    // 竖向滑动调亮度或音量，横向滑动调进度
                    boolean isAdjustAudio;
                    // When both axes pass the threshold, the larger one wins; equal steps count as
                    // horizontal.
                    if (absMOffsetX > mThreshold && absMOffsetY > mThreshold) {
                        if (absMOffsetX < absMOffsetY) {
                            isAdjustAudio = true;
                        } else {
                            isAdjustAudio = false;
                        }
                    } else if (absMOffsetX < mThreshold
                            && absMOffsetY > mThreshold) {
                        isAdjustAudio = true;
                    } else if (absMOffsetX > mThreshold
                            && absMOffsetY < mThreshold) {
                        isAdjustAudio = false;
                    } else {
                        // Steps below the threshold leave the last position unchanged, so small
                        // moves add up until one crosses it.
                        break;
                    }
                    if (isAdjustAudio) {
                        // 左半屏调亮度，右半屏调音量
                        if (x < width / 2) {
                            if (mOffsetY > 0) {
                                lightDown(absMOffsetY);
                            } else if (mOffsetY < 0) {
                                lightUp(absMOffsetY);
                            }
                        } else if (mOffsetY > 0) {
                            volumeDown(absMOffsetY);
                        } else if (mOffsetY < 0) {
                            volumeUp(absMOffsetY);
                        }
                    } else if (mOffsetX > 0) {
                        forward(absMOffsetX);
                    } else if (mOffsetX < 0) {
                        backward(absMOffsetX);
                    }
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                }
            }
            return true;
        }

    };

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        // Minutes wrap at 60, so 3,700,000 ms shows 01:40. The Date is formatted in UTC, so a
        // zone's offset doesn't shift it.
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(time));
    }

    /**
     * Hiding plays the leave animation and sets GONE only when it ends. Showing plays the entry
     * animation and replaces any pending hideRunnable with a new one, so one auto-hide is ever
     * queued.
     */
    private void showOrHide() {
        if (mBottomView.getVisibility() == View.VISIBLE) {
            mBottomView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.option_leave_from_bottom);
            animation.setAnimationListener(new AnimationImp() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(animation);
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
}
