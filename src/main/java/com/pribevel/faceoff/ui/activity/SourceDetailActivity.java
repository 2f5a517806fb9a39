/*
 * Shows one source clip fetched by its sourceId, plays it (or loads it as a gif), and lets the
 * user fill up to three face slots with cropped pictures before asking the server to make a work
 * from them. Data flows onCreate → requestForData → doResponseResult(GET_SOURCE_INFO) →
 * initSourceInfo and initVideo. Pictures go from camera or gallery to crop to upload in
 * onActivityResult. makeVideo posts the make request, and the MAKE_VIDEO and GET_MAKED_VIDEO
 * replies keep polling through pollHandler until gomake opens the result screen. Shared flags such
 * as isgif, isfast, iscloseprogress, issuccess and replacecount tie these steps together. During
 * playback, a timer feeds progress ticks to mHandler, and touch gestures change brightness, volume
 * and position.
 */
package com.pribevel.faceoff.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.VideoGridAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.sql.ActionManager;
import com.pribevel.faceoff.sql.PhotoReplace;
import com.pribevel.faceoff.utils.BusinessUtils;
import com.pribevel.faceoff.utils.DensityUtil;
import com.pribevel.faceoff.utils.FileToCard44;
import com.pribevel.faceoff.utils.ProgressDialogUtils;
import com.pribevel.faceoff.utils.SelectPictureUtils;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;
import com.pribevel.faceoff.view.FullScreenVideoView;
import com.pribevel.faceoff.view.LightnessController;
import com.pribevel.faceoff.view.VolumnController;
import com.pribevel.faceoff.widget.ClipLoading;
import com.pribevel.faceoff.widget.FixedGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * doResponseResult and onError switch on the reply's function id to tell apart the requests sent
 * from here.
 */
public class SourceDetailActivity extends BaseActivity implements OnClickListener {

    private TextView videoName;
    private TextView videoAuthor;
    private TextView usedNum;
    private TextView collectNum;
    private TextView favorNum;
    private TextView superiorText;
    TextView guanzhu;
    private ImageView superiorImage;
    private ImageView imgCollect;
    private ImageView imgFavor;
    private Button btnMake;
    private LinearLayout roleReplaceLayout;

    /**
     * Three parallel slots, indexed by role number, hold the original head view, the tappable
     * custom head view and the rounded bitmap picked in this session; a null bitmap means nothing
     * was picked since the screen opened.
     */
    private ImageView[] originalHeads = new ImageView[3];
    private ImageView[] customHeads = new ImageView[3];
    private Bitmap[] bmpCustomHeads = new Bitmap[3];
    /**
     * This is the slot the user last tapped; the picture dialog, the crop result and an upload
     * error all act on this index.
     */
    private int mCurrentNum;
    /**
     * Each slot's head name comes from uploadImage or from the saved PhotoReplace; an empty string
     * marks an empty slot, and the three are sent as headerName1 to headerName3.
     */
    private String[] headNames = {"", "", ""};
    /**
     * An upload success reply or a restored head sets this flag, and makeVideo refuses to submit
     * until it is true.
     */
    private boolean hasImgUploaded = false;
    /**
     * These server-reported states flip only when the matching success reply arrives, not when the
     * button is pressed.
     */
    private boolean isCollected;
    private boolean isFavored;
    private boolean isguanzhu;
    private String sourceId;
    private String sourceName;
    private String roleCount;
    LinearLayout progress;
    private String userId;
    LinearLayout novideo;
    private String worksId; //制作成功之后的作品Id
    private FullScreenVideoView mVideo;
    RelativeLayout videostart;
    private TextView mPlayTime;
    private TextView mDurationTime;
    private ImageView mPlay;
    private SeekBar mSeekBar;
    private View mBottomView;

    /**
     * When nonzero, onPrepared seeks to this position in ms right after starting.
     */
    private int playTime;
    private VolumnController volumnController;
    private float mLastMotionX;
    private float mLastMotionY;
    private int startX;
    private int startY;
    /**
     * Holds a move distance in px, taken from 18 dp, below which a touch counts as a tap and a
     * drag step is ignored.
     */
    private int threshold;
    // 音量控制
    private AudioManager mAudioManager;
    // 屏幕宽度
    private float width;
    private float height;
    private final static int HIDE_TIME = 5000;
    /**
     * Holds the brightness read when views are bound; onPause restores it so gesture changes end
     * with the screen.
     */
    private int orginalLight;

    private TextView replace;
    
    

    String uuid1;//看作品
    String workvideourl;//作品的url
    int replacecount = 0;  //已替换的头像数
    /**
     * Set from the source's video type before initSourceInfo runs; it switches loading to the gif
     * view and changes the make-result checks.
     */
    boolean isgif = false;
    /**
     * True once the make progress dialog is cancelled or the screen is destroyed; make replies
     * that arrive after that are dropped.
     */
    boolean iscloseprogress = false;
    FixedGridView grid_source;
     @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
            setContentView(R.layout.activity_detail_source);
            findViewById();

            width = DensityUtil.getWidthInPx(this);
    		height = DensityUtil.getHeightInPx(this);
    		 novideo.setVisibility(View.VISIBLE);
    		 LayoutParams params=new LayoutParams((int)width,(int)(width/13*8));
    		videostart.setLayoutParams(params);
            requestForData();
        }

	/**
	 * Lays the related works out as one horizontal row, with one column per item and a width of
	 * half the screen less 15 dp per item, plus 20 px. Example: 1080 px at density 2 with four
	 * works gives (1080-30)/2*4+20 = 2120 px.
	 */
	private void initRelativeVideos(final ArrayList<WorksVideo> worksVideos) {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int viewwidth = ((width-dip2px(this, 15))/ 2)* worksVideos.size()+20;

 		LinearLayout.LayoutParams params = new LayoutParams(viewwidth,
					LayoutParams.WRAP_CONTENT);
		    grid_source.setLayoutParams(params);
			grid_source.setNumColumns(worksVideos.size());
			grid_source.setHorizontalSpacing(5);
			// Image loading pauses while the row scrolls or flings.
			grid_source.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true));
			 VideoGridAdapter workAdapter = new VideoGridAdapter(SourceDetailActivity.this, worksVideos);
			 workAdapter.setListType(Constant.WORKS);
			 grid_source.setAdapter(workAdapter);
			 grid_source.setSelector(new ColorDrawable(Color.TRANSPARENT));
			 grid_source.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		                int videoId = worksVideos.get(position).getVideoId();
		                BaseEntity hes=SharedPrefUtils.getObj(SourceDetailActivity.this,"hes",BaseEntity.class);
		                ArrayList<WorksVideo> videos = null;
		                if(hes==null){
		                	hes=new BaseEntity();
		                }else{
		                	 videos = (ArrayList<WorksVideo>)hes.getEntity();
		                }
		                // A work already in the history is moved to the end rather than added
		                // twice, so the list stays ordered from oldest to latest viewed.
		                if(videos!=null){
		                	  boolean ishave=false;
		                	for (WorksVideo wv : videos) {
								if(videoId==wv.getVideoId()){
									 videos.remove(wv);
									 videos.add(worksVideos.get(position));
									 ishave=true;
									break;
								}
							}
		                	if(!ishave){
		                		// This caps the history at 15. A new video added to a full list
		                		// first drops index 0, the oldest, so the size never passes 15.
		                		if(videos.size()==Constant.hestory_nvtive_size){
		                			videos.remove(0);
		    	                	}
		                		videos.add(worksVideos.get(position));
		                	}
		                }else{
		                	 videos = new ArrayList<WorksVideo>();
		                	 videos.add(worksVideos.get(position));
		                }
		                hes.setEntity(videos);
		            	SharedPrefUtils.saveObj(SourceDetailActivity.this,"hes",hes);
		            	 Config.sendhttpaction(SourceDetailActivity.this, Config.ACTION31,"","","");
		                Intent intent=new Intent(SourceDetailActivity.this,WorksDetailActivity.class);
		                intent.putExtra("worksId",String.valueOf(videoId));
		                startActivity(intent);
		                finish();
					}
				});
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();   
        if(isgif){
          Config.sendhttpaction(this, Config.OUTSOURCEPLAYPAGE,"","false",uuid1);   
        }
        Config.sendhttpaction(this, Config.OUTSOURCEPLAYPAGE,"","false",uuid);  /*离开播放页面*/
    	mHandler.removeMessages(0);
    	mHandler.removeCallbacksAndMessages(null);
    	if(!isplayok){
    	    Config.sendhttpaction(this, Config.INSHOWSOURCEVIDEOPAGE,"","false",uuid1);
    	}
    	iscloseprogress=true;
    	isrun=false;
    	if (timer != null)
    	    timer.cancel();
    }
    
    @Override
    public void onPause() {
        super.onPause();  
       Config.sendhttpaction(this,Config.OUTSOURCEPLAYPAGE,"","false",uuid);   /*离开播放页面*/
       if(mVideo.isPlaying()){
    	     isplayok=false;
          Config.sendhttpaction(this, Config.INSHOWSOURCEVIDEOPAGE,"","false",uuid1);
          isstoping=false;
       }else{
    	   isstoping=true;
       }
        LightnessController.setLightness(this,orginalLight);
    }

    @Override
    public void onResume(){
    	super.onResume(); 
        mPlay.setImageResource(R.drawable.video_btn_on);
    	/*统计播放页面开始*/
        uuid=Config.getUUID();
    	Config.sendhttpaction(this, Config.INSOURCEPLAYPAGE,"","true",uuid);
        
    }
    
    /**
     * Set when playback completes; onDestroy sends the closing show event only while this is
     * false.
     */
    boolean isplayok=false;
    private GifImageView network_gifimageview;
    /**
     * Binds views, reads the screen size and current brightness, and wires the play button,
     * orientation toggle and seek bar; the remaining listeners are attached only after source data
     * arrives.
     */
    private void findViewById() {
    	network_gifimageview=(GifImageView)findViewById(R.id.network_gifimageview);
    	videostart=(RelativeLayout)findViewById(R.id.videostart);
    	novideo=(LinearLayout)findViewById(R.id.novideo);
        videoName = (TextView) findViewById(R.id.loadname);
        videoAuthor = (TextView) findViewById(R.id.tv_author);
        usedNum = (TextView) findViewById(R.id.tv_num_play);
        collectNum = (TextView) findViewById(R.id.tv_num_collect);
        favorNum = (TextView) findViewById(R.id.tv_num_favor);
        roleReplaceLayout = (LinearLayout) findViewById(R.id.ll_role_replace);
        superiorImage = (ImageView) findViewById(R.id.iv_superior);
        superiorText = (TextView) findViewById(R.id.btv_superior);
        btnMake = (Button) findViewById(R.id.iv_make);
        imgCollect = (ImageView) findViewById(R.id.iv_collect);
        imgFavor = (ImageView) findViewById(R.id.iv_favor);
        progress=(LinearLayout)findViewById(R.id.ll_progress);
        volumnController = new VolumnController(this); 
        mVideo = (FullScreenVideoView) findViewById(R.id.videoview);
        //videoview初始化
        mPlayTime = (TextView) findViewById(R.id.play_time);
        mDurationTime = (TextView) findViewById(R.id.total_time);
        mPlay = (ImageView) findViewById(R.id.play_btn);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mBottomView = findViewById(R.id.bottom_layout);
        guanzhu=(TextView)findViewById(R.id.guanzhu);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        width = DensityUtil.getWidthInPx(this);
        height = DensityUtil.getHeightInPx(this);
        threshold = DensityUtil.dip2px(this, 18);
        orginalLight = LightnessController.getLightness(this);
        replace = (TextView)findViewById(R.id.replace);
        replace.setOnClickListener(this);
        /*播放按钮与seekbar监听*/
        mPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        grid_source= (FixedGridView) findViewById(R.id.grid_source);
    }
 
  
    /**
     * 获取数据
     */
    
    private void requestForData(){
        sourceId = getIntent().getStringExtra("sourceId");
        userId = SharedPrefUtils.getString(this, "userId", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sourceId", sourceId);
        params.put("memberId",userId);
        VolleyHelper.requestForData(Constant.url_getSourceInfo, params, this);
    }
    
    /**
     * The GET_SOURCE_INFO reply sets this field; the deferred play press, makeVideo, guanzhu and
     * gomake all read it, so they assume that reply has arrived.
     */
    SourceVideo sourceVideo;
    /**
     * Fills the page from the source record and builds one head-replacement row per role.
     */
    private void initSourceInfo(SourceVideo sourceVideo){
        if(isgif){
            network_gifimageview.setVisibility(View.VISIBLE); 
            videostart.setVisibility(View.GONE);
             
        }
        sourceName=sourceVideo.getSourceName();
        videoName.setText("即将为您播放："+sourceName);
        TextView videoinfo=(TextView)findViewById(R.id.videoinfo);
        videoinfo.setText(sourceName);
        String videoUrl=sourceVideo.getVideoUrl(); 
        boolean isWifiOpenVideo=SharedPrefUtils.getBoolean(this,"iswifiopenvideo",false);
        // With the saved "iswifiopenvideo" flag on and getNetworkType not 0, loading waits for the
        // first play press (isfast stays true). Otherwise the clip loads now, and a play event
        // plus a new show session id in uuid1 are sent.
        if(isWifiOpenVideo&&VolleyHelper.getNetworkType(this)!=0){
        	isfast=true; 
        	mPlay.setImageResource(R.drawable.video_btn_down);
        }else{
        	isfast=false;
            initVideo(videoUrl);
      Config.playvideo(this,Constant.TYPE_SOURCE,sourceVideo.getSourceId()+"",sourceVideo.getCategoryId()+"");
            uuid1=Config.getUUID();
            Config.sendhttpaction(this, Config.ACTION17,"","","");  /*快速播放*/
	        Config.sendhttpaction(this, Config.INSHOWSOURCEVIDEOPAGE,"","true",uuid1);
        }

        videoAuthor.setText(sourceVideo.getAuthor());
        usedNum.setText(String.valueOf(sourceVideo.getUsedCount()));
        collectNum.setText(String.valueOf(sourceVideo.getAttentionCount()));
        favorNum.setText(String.valueOf(sourceVideo.getLikeCount()));
        String superior = sourceVideo.getSuperior();
        if (!TextUtils.isEmpty(superior)) {
            BusinessUtils.setSuperior(superior, superiorText, superiorImage);
        }
        isCollected = sourceVideo.isAttention();
        isFavored = sourceVideo.isLike();
        isguanzhu = sourceVideo.isRelationAuthor();
        if (isCollected) {
            imgCollect.setPressed(true);
        }
        if (isFavored) {
            imgFavor.setBackgroundResource(R.drawable.like_in);
        }
        if (isguanzhu) {
           	guanzhu.setBackgroundResource(R.drawable.quxiaoguanzhu);       	
        }else{
        	guanzhu.setBackgroundResource(R.drawable.guanzhu);
        }
        int roleCount = sourceVideo.getRoleCount();
        ArrayList <String> sourceImages = sourceVideo.getHeaderImage();
        	// Heads saved by an earlier makeVideo for this sourceId are restored into the slots;
        	// pr is null when none were saved.
        	ActionManager am=new ActionManager(this);
			PhotoReplace pr = am.getphoto(sourceId);
			String urls[]=null;
			if(pr!=null){
				urls = new String[]{pr.getOne(),pr.getTwo(),pr.getThree()};
			}
			
        // Slots are filled in role order, so role i uses sourceImages[i], originalHeads[i] and
        // customHeads[i].
        for (int i = 0; i < roleCount; i++) {
            View roleView = LayoutInflater.from(this).inflate(R.layout.view_character_replace, null);
         
            String headUrl = sourceImages.get(i);
            originalHeads[i] = (ImageView)roleView.findViewById(R.id.iv_origin_role);
            VolleyHelper.requestForImage(headUrl, originalHeads[i], R.drawable.round_grey, R.drawable.round_grey);
            // Copied to a final local so each listener remembers its own slot.
            final int currentNum = i;
            customHeads[i] = (ImageView)roleView.findViewById(R.id.iv_custom_role);
			// A restored head counts as replaced and as already uploaded, so makeVideo can submit
			// without a new picture.
			if(pr!=null&&!urls[i].equals("")&&customHeads[i]!=null){
				Uri.parse(urls[i]).getHost();
				hasImgUploaded = true;
                headNames[i] = urls[i];
				VolleyHelper.requestForRoundImage(Constant.url_image+urls[i], customHeads[i], R.drawable.round_blue, R.drawable.round_blue);
				replacecount=replacecount+1;
			}
			// Tapping a slot selects it in mCurrentNum and offers camera, gallery or clearing; the
			// camera and gallery results are handled in onActivityResult.
			customHeads[i].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mCurrentNum = currentNum;
                    String CANCEL = getString(R.string.cancel);
                    final String FROM_CAMERA = getString(R.string.from_camera);
                    final String FROM_GALLARY = getString(R.string.from_gallary);
                    final CharSequence[] items = { FROM_CAMERA, FROM_GALLARY,"清除"};
                    AlertDialog dialog = new AlertDialog.Builder(SourceDetailActivity.this)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if(items[which].equals(FROM_CAMERA)){
                                SelectPictureUtils.startTakePicture(true, SourceDetailActivity.this);
                            }
                            else if(items[which].equals(FROM_GALLARY)){
                                SelectPictureUtils.startSelectFromGallary(SourceDetailActivity.this);
                            }else if(items[which].equals("清除")){
                            	// The count drops only when the slot held a restored head (a name
                            	// and no picture from this session), so clearing an empty or a
                            	// picked slot never drives replacecount below the heads shown.
                            	if(!headNames[mCurrentNum].equals("")&&bmpCustomHeads[mCurrentNum]==null&&hasImgUploaded&&replacecount>0){
									 --replacecount;
								}
                            	// Clearing puts the placeholder back and empties both the slot's
                            	// name and its bitmap, so the slot is neither sent nor counted.
                            	customHeads[mCurrentNum].setImageResource(R.drawable.round_blue);
                                headNames[mCurrentNum] = "";
                                bmpCustomHeads[mCurrentNum] = null;
                            }
                        }
                    })
                    .setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            
                        }
                    })
                    .create();
                    dialog.show();
                }
            });
            roleReplaceLayout.addView(roleView);
        }
        // The follow button is hidden when the author is blank; otherwise its click handler is
        // attached here, after isguanzhu is known.
        if(sourceVideo.getAuthor().trim().equals("")){
        	guanzhu.setVisibility(View.GONE);
        }else{
            guanzhu.setOnClickListener(this);
        }
        // These handlers are attached only once data has loaded, so taps before that do nothing.
        imgCollect.setOnClickListener(this);
        imgFavor.setOnClickListener(this);
        btnMake.setOnClickListener(this);
    }
    
    
  /** 
    * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
    */  
   public static  int dip2px(Context context, float dpValue) {  
       final float scale = context.getResources().getDisplayMetrics().density;  
       return (int) (dpValue * scale + 0.5f);  
   } 
    
    @Override
    public void onClick(View v) {
        boolean isLogin = SharedPrefUtils.getBoolean(this, "isLogin", false);
        userId = SharedPrefUtils.getString(this, "userId", "");
        switch (v.getId()) {
            case R.id.iv_collect:
            	Config.sendhttpaction(this, Config.ACTION28,"","","");  /*收藏*/
                // Collecting toggles: the request asks to cancel or add based on the current
                // state, and the state flips only in the SET_ATTENTION reply.
                if (isLogin) {
                    if (isCollected) {
                        collectVideo(Constant.ACTION_CANCEL);
                    } else {
                        collectVideo(Constant.ACTION_ADD);
                    }
                } else {
                    ToastUtils.showToast(this, R.string.unlogin_hint);
                }
                break;
            case R.id.iv_favor:
                if (isLogin) {
                    // A like can only be added; once isFavored is set, further taps just show a
                    // notice.
                    if(isFavored){
                		ToastUtils.showToast(this, "您已经赞过了");
                	}else{
            			favorVideo();
						Config.sendhttpaction(this, Config.ACTION30,"","","");  /*赞*/
                	}
                } else {
                    ToastUtils.showToast(this, R.string.unlogin_hint);
                }
                break;
            case R.id.guanzhu:
            	if (isLogin) {
                    if (isguanzhu) {
                        guanzhu(Constant.ACTION_CANCEL);
                    } else {
                        guanzhu(Constant.ACTION_ADD);
						Config.sendhttpaction(this, Config.ACTION80,"","","");  //关注
                    }
                } else {
                    ToastUtils.showToast(this, R.string.unlogin_hint);
                }
                break;
            case R.id.iv_make:
                makeVideo();
                break;
            case R.id.play_btn:
                 // Pausing sends the end of the show session; resuming opens a new one with a
                 // fresh uuid1.
                 if(mVideo.isPlaying()){
                	 mVideo.pause();
                	 mPlay.setImageResource(R.drawable.video_btn_down);
                	 Config.sendhttpaction(this, Config.OUTSHOWSOURCEVIDEOPAGE,"","false",uuid1);
                 }else{
                	 mPlay.setImageResource(R.drawable.video_btn_on);
                	 // On the first press in deferred mode, the source's own video is loaded and
                	 // the play-page events start with a new uuid.
                	 // isfast is then cleared so this happens only once.
                	 if(isfast){
         				String videoUrl = sourceVideo.getVideoUrl();

         					initVideo(videoUrl);
         	Config.playvideo(this,Constant.TYPE_SOURCE,sourceVideo.getSourceId()+"",sourceVideo.getCategoryId()+"");
                 			isfast=false;
                 			uuid=Config.getUUID();
                         	Config.sendhttpaction(this, Config.INSOURCEPLAYPAGE,"","true",uuid);
                         	 Config.sendhttpaction(this, Config.ACTION27,"","","");
         			
                	 }
					// Every play press, including the deferred first one, opens a new show session
					// id.
					uuid1=Config.getUUID();
					Config.sendhttpaction(this, Config.INSHOWSOURCEVIDEOPAGE,"","true",uuid1);
					mVideo.start();
               }
                break;
            // Flips the requested orientation between portrait and landscape; any other requested
            // value is left unchanged.
            case R.id.replace:
        		if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
        			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		}
        		else if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
        			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
        		}
        		break;
        }
    }
    
  /**
   * An empty url only shows the load-failure toast. For a gif, the last three characters of the
   * url are swapped for gif, so .../clip.mp4 becomes .../clip.gif, and the image goes to the gif
   * view. Otherwise the video view gets the url and its listeners.
   */
  private void initVideo(String url){
        if (TextUtils.isEmpty(url)) {
        	ToastUtils.showToast(this, R.string.video_load_fail);
        	return;
        } 
       if(isgif){
    	   String gifurl=url.substring(0, url.length()-3)+"gif";
    	VolleyHelper.requestForGIF(gifurl, network_gifimageview,R.drawable.video_default) ;
       }else{
        mVideo.setVideoPath(url);
        mVideo.requestFocus();
        // Once the clip is prepared, the view takes its size and starts playing, the controls are
        // set to hide after HIDE_TIME, the duration label is filled, the progress timer is
        // replaced and the loading view is hidden.
        mVideo.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideo.setVideoWidth(mp.getVideoWidth());
                mVideo.setVideoHeight(mp.getVideoHeight());
                mVideo.start();
                if (playTime != 0) {
                    mVideo.seekTo(playTime);
                }
                // Any pending hide is removed first, so only one is ever queued.
                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
                mDurationTime.setText(formatTime(mVideo.getDuration()));
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                // The timer posts a progress tick every 100 ms. A new prepare replaces it, and
                // onDestroy cancels it.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    	// With isrun false, each tick does nothing.
                    	if(!isrun){
                    		return;
                    	}
                        mHandler.sendEmptyMessage(1);
                    }
                }, 0, 100);
                progress.setVisibility(View.GONE);
            }
        });
        mVideo.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion resets the label and bar to zero and sets isplayok, so onDestroy
                // skips the closing show event.
                mPlay.setImageResource(R.drawable.video_btn_down);
                mPlayTime.setText("00:00");
                mSeekBar.setProgress(0);
                Config.sendhttpaction(SourceDetailActivity.this, Config.OUTSOURCEPLAYPAGE,"","false",uuid1); /*停止播放事件*/
            	isplayok=true;
            }
        });
        mVideo.setOnTouchListener(mTouchListener);
        
        }
       }
      /**
       * Records whether the clip was already stopped at the last onPause.
       */
      boolean isstoping=false;
	  /**
	   * True while the clip is still unloaded because loading was deferred to the first play
	   * press.
	   */
	  boolean isfast=true;
	    /**
	     * Without login, this opens LoginActivity and stops. Otherwise it needs at least one
	     * filled slot (a picture picked now or a restored head counted in replacecount) and
	     * hasImgUploaded set to true. It then saves the head names for this source, sends the make
	     * request and shows a cancellable progress dialog.
	     */
	    private void makeVideo(){
        boolean isLogin = SharedPrefUtils.getBoolean(this, "isLogin", false);
        if (!isLogin) {
        	Config.sendhttpaction(this, Config.ACTION34,"","","");  //未登录时点击制作
        	Intent intent = new Intent(this, LoginActivity.class);
        	startActivityForResult(intent, 0);    
        } else {
            // Example: one restored head and no new pictures gives replacecount 1, so the request
            // goes ahead.
            if (bmpCustomHeads[0] == null && bmpCustomHeads[1] == null && bmpCustomHeads[2] == null&&replacecount==0) {
                ToastUtils.showToast(this, R.string.no_role_replaced);
            } else {
                if (hasImgUploaded) {
                	userId = SharedPrefUtils.getString(this, "userId", "");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("videoName", "作品:  " + sourceName);
                    params.put("sourceId", sourceId);
                    params.put("memberId", userId);
                    params.put("memberName", SharedPrefUtils.getString(this, "userNickname", ""));
                    // Here roleCount is the string set in the GET_SOURCE_INFO reply, not the local
                    // count in initSourceInfo.
                    params.put("headerCount", roleCount);
                    params.put("categoryId", sourceVideo.getCategoryId()+"");
                    params.put("headerName1", headNames[0]);
                    params.put("headerName2", headNames[1]);
                    params.put("headerName3", headNames[2]);
    				// The heads are saved before the request is sent, so they are kept even if
    				// making fails.
    				ActionManager am=new ActionManager(this);
    				PhotoReplace pr=new PhotoReplace();
    				pr.setId(sourceId);
    				pr.setOne(headNames[0]);
    				pr.setTwo(headNames[1]);
    				pr.setThree(headNames[2]);
    				am.addphoto(pr);

                    Config.sendhttpaction(this, Config.ACTION29,"","","");  /*点击制作*/
                    VolleyHelper.requestForData(Constant.url_makeVideo, params, this);
                    // Cleared before the dialog shows so the replies to this request are handled;
                    // cancelling the dialog sets it again, and the poll replies are then dropped.
                    iscloseprogress = false;
                    ClipLoading clipLoading = ProgressDialogUtils.showClipLoading(this);    
                    clipLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

    					@Override
    					public void onCancel(DialogInterface dialog) {
    					    iscloseprogress=true;	
    					}
    				});
                } else {
                    ToastUtils.showToast(this, R.string.wait_for_img_uploading);
                }
            }
        }
    }
    
	  /**
	   * Asks to follow or unfollow the source's creator; the MEMBER_GUANZHU reply flips isguanzhu.
	   */
	  private void guanzhu(String action){
	    	HashMap <String, String> params = new HashMap <String, String>();
	    	params.put("act", action); 
	    	params.put("memberTargetId", sourceVideo.getCreateMemberId()+"");
	    	params.put("memberId", userId);
	    	params.put("relationType","0");
	    	VolleyHelper.requestForData(Constant.memberRelation, params, this);
	    }
	   
	    /**
	     * Sends add or cancel for collecting this source; the count and state change only in the
	     * SET_ATTENTION reply.
	     */
	    private void collectVideo(String action){
	    	HashMap <String, String> params = new HashMap <String, String>();
	    	params.put("act", action); 
	    	params.put("type", Constant.TYPE_SOURCE);
	    	params.put("videoId", sourceId);
	    	params.put("memberId", userId);
	    	VolleyHelper.requestForData(Constant.url_setAttention, params, this);
	    }
	    
	    /**
	     * Always sends add; the SET_LIKE reply raises the count once and locks isFavored.
	     */
	    private void favorVideo() {
	    	HashMap <String, String> params = new HashMap <String, String>();
	    	params.put("act", Constant.ACTION_ADD); 
	    	params.put("type", Constant.TYPE_SOURCE);
	    	params.put("videoId", sourceId);
	    	params.put("memberId",userId);
	    	VolleyHelper.requestForData(Constant.url_setLike, params, this);
        }

	
	    
	    
	    @Override
	    protected void doResponseResult(final BaseEntity response) {
	        switch (response.getFunctionId()) {
	            case Constant.GET_SOURCE_INFO: // 素材详情
	                {
	                    sourceVideo = VolleyHelper.getEntity(response.getEntity(), SourceVideo.class);
	                    // isgif must be set before initSourceInfo, which reads it to choose
	                    // between the gif path and the video path.
	                    isgif = sourceVideo.getVideoType().equalsIgnoreCase("gif");
	                    initSourceInfo(sourceVideo);
	                    if (response.getEntityEx() != null) {
	                        ArrayList<WorksVideo> resources = VolleyHelper.getListEntity(response.getEntityEx(), WorksVideo.class);                      
	                        initRelativeVideos(resources);
	                    }
	                    roleCount = String.valueOf(sourceVideo.getRoleCount());
	                }
	                break;
	            case Constant.MEMBER_GUANZHU: // 关注
	                {
	    	            // The toast and icon follow the state from before this reply, and then the
	    	            // state flips. Example: while not following, it shows success and the
	    	            // unfollow icon, then isguanzhu becomes true.
	    	            if (!isguanzhu) {
	                        ToastUtils.showToast(this, "关注成功");
	                        guanzhu.setBackgroundResource(R.drawable.quxiaoguanzhu);
	                    } else {
	                        ToastUtils.showToast(this, "取消关注成功");
	                        guanzhu.setBackgroundResource(R.drawable.guanzhu);
	                    }
	    	            isguanzhu=!isguanzhu;  
	                }
	                break;
	            case Constant.SET_ATTENTION: // 收藏
	                {
	                    if (isCollected) {
	                        ToastUtils.showToast(this, R.string.collect_cancel_success);
	                        imgCollect.setPressed(!isCollected);
	                        // The shown count is adjusted by one from its current text rather than
	                        // fetched again, so 12 becomes 11 on cancel or 13 on add.
	                        collectNum.setText(String.valueOf(Integer.parseInt(collectNum.getText().toString()) - 1));
	                    } else {
	                        ToastUtils.showToast(this, R.string.collect_success);
	                        imgCollect.setPressed(!isCollected);
	                        collectNum.setText(String.valueOf(Integer.parseInt(collectNum.getText().toString()) + 1));
	                    }
	                    isCollected = !isCollected; 
	                }
	                break;
	            case Constant.SET_LIKE: // 赞
	                {
	                    // Only the first like changes the count and the icon.
	                    if (!isFavored) {
	                        ToastUtils.showToast(this, R.string.favor_success);
	                        favorNum.setText(String.valueOf(Integer.parseInt(favorNum.getText().toString()) + 1));
	                        imgFavor.setBackgroundResource(R.drawable.like_in);
	                        isFavored = true;
	                    }
	                }
	                break;
	            case Constant.SAVE_FILE: // 头像上传
	                {
	                    // A successful upload sets hasImgUploaded, which makeVideo requires.
	                    ToastUtils.showToast(this, R.string.image_upload_success);
	                    hasImgUploaded = true;
	                }
	                break;
	            case Constant.MAKE_VIDEO: // 提交制作
	                {
	                	// The reply carries the new work. Its url is kept for gomake, and after
	                	// the gif or mp4 create delay, the work id is read and the first result
	                	// query is sent.
	                	if( iscloseprogress){
	                		return;} 
	        			WorksVideo works = VolleyHelper.getEntity(response.getEntity(), WorksVideo.class);
	        			 workvideourl=works.getVideoUrl();
	        			 pollHandler.postDelayed(new Runnable(){
	                         public void run() {
	    	                     WorksVideo works = VolleyHelper.getEntity(response.getEntity(), WorksVideo.class);
	                             // worksId is set only here, inside the delayed run, and every
	                             // later poll and gomake use this value.
	                             worksId =String.valueOf(works.getVideoId());
	                             HashMap<String, String> params = new HashMap<String, String>();
	                             params.put("videoId", worksId);
	                             VolleyHelper.requestForData(Constant.url_getMakedVideo, params, SourceDetailActivity.this);
	                         }
	                       

	                     }, isgif?Constant.gifCreateTime:Constant.mp4CreateTime);
	                }
	                break;
	            case Constant.GET_MAKED_VIDEO: // 查询制作结果
	                {
	                	if( iscloseprogress){
	                		return;}
			         if(response.getEntityEx()!=null&&
			        		 !response.getEntityEx().toString().trim().equals("")&&!response.getEntityEx().toString().trim().equals("null")){
			        	 // issuccess is true when entityEx holds text other than blank or "null";
			        	 // gomake forwards that text as isstop.
			        	 issuccess=true;
				         }else{
			        	 issuccess=false;
				         } 
	            		
	            		 String entityString= response.getEntity().toString();
	                            JSONObject jo;
	                            ArrayList<String> address = null;
								try {
									// ReturnObject under Data is read as a list of strings; a
									// parse error leaves address null, which counts as not ready
									// and leads to another poll.
									jo = new JSONObject(entityString);
									if(jo!=null){
			                        	JSONObject jobdata = jo.getJSONObject("Data");
			                        	if(jobdata!=null){
			                    			 JSONArray jar=jobdata.getJSONArray("ReturnObject");
			                    			 address=(ArrayList<String>) JSON.parseArray(jar.toString(),String.class);
			                        	}
			                        }
								} catch (JSONException e) {
									e.printStackTrace();
								}
	                      
						// A gif is done as soon as its reply reports success, whatever the list
						// holds.
						if(isgif&&issuccess){
							gomake(response);
						}
						// The flow moves on only when the ReturnObject list is non-empty, the
						// video is at least 5000 ms long or (not a gif) its render has reported
						// its end, and a gif has reported success.
						// Otherwise the result is polled again after 2000 ms.
						if(address!=null&&address.size()!=0&&(mVideo.getDuration()>=5000||issuccess&&!isgif)&&!(isgif&&issuccess==false)){
			        		  gomake(response);
			        	  }else{
			        		   // Each retry reuses the worksId set by the first delayed query.
			        		   pollHandler.postDelayed(new Runnable(){
									@Override
									public void run() {
										HashMap<String, String> params = new HashMap<String, String>();
			                            params.put("videoId", worksId);
			                            VolleyHelper.requestForData(Constant.url_getMakedVideo, params, SourceDetailActivity.this);
									}
	                        	  }, 2000);
			        	  }
	                }
	                break;
	        }
	    }
		/**
		 * Runs the delayed make queries on the thread that created the activity; the chain stops
		 * when a reply finds iscloseprogress set.
		 */
		Handler pollHandler = new Handler();
	    /**
	     * onDestroy clears this flag, after which timer ticks and the hide runnable check it and
	     * do nothing.
	     */
	    boolean isrun=true;
	    Timer timer;
	  /**
	   * Tells whether the last GET_MAKED_VIDEO reply reported a result; requestVideo loops on it
	   * too.
	   */
	  private boolean issuccess=false;
	/**
	 * Requests the make result every 2000 ms, looping until issuccess becomes true; each reply
	 * goes through doResponseResult.
	 */
	Thread requestVideo =new Thread(){
		public void run() {
			while (!issuccess) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("videoId", worksId);
				VolleyHelper.requestForData(Constant.url_getMakedVideo,
						params, SourceDetailActivity.this);
			}
		}
	};


	    
	    /**
	     * Closes the progress dialog, opens MakeVideoActivity with the work and its display data,
	     * then finishes. isfive is true for clips under 5000 ms. When the video view reports a
	     * size of 0, width falls back to the width field and height to width/13*8, for example
	     * 1080 and 664.6.
	     */
	    void gomake(BaseEntity response){
	    	 ProgressDialogUtils.closeClipLoading();//成功请求
	        ToastUtils.showToast(SourceDetailActivity.this, R.string.make_video_success);
	        Intent intent = new Intent(SourceDetailActivity.this,MakeVideoActivity.class);
	        intent.putExtra("worksId", worksId);
	        intent.putExtra("workvideourl", workvideourl);
			intent.putExtra("isstop", "" + response.getEntityEx());
			intent.putExtra("isgif", isgif);
			intent.putExtra("isfive", mVideo.getDuration()<5000);
			intent.putExtra("sourceName", sourceName);
			intent.putExtra("width",mVideo.getVideoWidth()==0?width:mVideo.getVideoWidth());
			intent.putExtra("height",mVideo.getVideoHeight()==0?width/13*8:mVideo.getVideoHeight());
	        startActivity(intent);
	        finish();
	    }

	    
	    
	    
	    
	    /**
	     * Replaces the file's contents with the text and a line break, since the stream is opened
	     * without append; an IO error is printed and dropped. Closing the buffered writer flushes
	     * the text first.
	     */
	    private void writeLog(String log, String filename) {
			try {
				FileOutputStream stream = new FileOutputStream(filename);
				OutputStreamWriter output = new OutputStreamWriter(stream);
				BufferedWriter bw = new BufferedWriter(output);
				bw.write(log);
				bw.newLine();
				bw.close();
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        if (resultCode == Activity.RESULT_OK) {
	            Uri uri = null;
	            Bitmap bmp = null;
	            String path = null;
	            switch (requestCode) {
	                case Constant.ACT_RESULT_CAMERA: // 拍照
	                    File f = new File(Constant.SaveBitmapName);
	                    SelectPictureUtils.startPictureCrop(Uri.fromFile(f), this);
	                    break;
	                case Constant.ACT_RESULT_GALLARY: // 相册
	                    uri = data.getData();
	                    path = FileToCard44.getPath(this, uri);
	                    SelectPictureUtils.startPictureCrop(Uri.fromFile(new File(path)), this);
	                    break;
	                case Constant.ACT_RESULT_CROP: // 裁剪
	                    Bundle extras = data.getExtras();   
	                    if (extras != null) {
	                        bmp = (Bitmap)extras.getParcelable("data");
	                    }
	                    if(bmp != null) {
	                        // A picture picked over a restored head takes its place in the count.
	                        if(!headNames[mCurrentNum].equals("")&&bmpCustomHeads[mCurrentNum]==null&&replacecount>0){
	                            --replacecount;
	                        }
	                        // The head name is stored right away; the SAVE_FILE reply sets
	                        // hasImgUploaded, and a SAVE_FILE error clears the slot in onError.
	                        headNames[mCurrentNum] = VolleyHelper.uploadImage(bmp, this, 100);
	                        bmpCustomHeads[mCurrentNum] = SelectPictureUtils.toRoundBitmap(bmp);
	                        customHeads[mCurrentNum].setImageBitmap(bmpCustomHeads[mCurrentNum]);
	                    }
	                    break;
	            }
	        }
	    }
	    
	    /**
	     * Maps the caller's collected type to its cancel result code; any other value sets no
	     * result.
	     */
	    private void setCancelResult(int from) {
	    	switch (from) {
	    		case Constant.WORKS:
	    			setResult(Constant.ACT_RESULT_COLLLECT_WORKS_CANCEL);
	    			break;
	    		case Constant.SOURCE:
	    			setResult(Constant.ACT_RESULT_COLLLECT_SOURCE_CANCEL);
	    			break;
	    	}
	    }
	    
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
	public void onError(BaseEntity response) {
			super.onError(response);
            switch(response.getFunctionId()){
                case Constant.SAVE_FILE: // 头像上传失败
                {
                    if(!headNames[mCurrentNum].equals("")&&bmpCustomHeads[mCurrentNum]==null&&hasImgUploaded&&replacecount>0){
						 --replacecount;
					}
                    customHeads[mCurrentNum].setImageResource(R.drawable.round_blue);
                    headNames[mCurrentNum] = "";
                    bmpCustomHeads[mCurrentNum] = null;
                }
                break;
                default:
                    break;
            }
	} 
	    
	    
	    
	    @Override
		public void onConfigurationChanged(Configuration newConfig){
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height= DensityUtil.getWidthInPx(SourceDetailActivity.this);
				width = DensityUtil.getHeightInPx(SourceDetailActivity.this);
				novideo.setVisibility(View.GONE);
	            LayoutParams params=new LayoutParams((int)height,(int)width);
	            videostart.setLayoutParams(params);
			}else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				width = DensityUtil.getWidthInPx(SourceDetailActivity.this);
				height = DensityUtil.getHeightInPx(SourceDetailActivity.this);
				novideo.setVisibility(View.VISIBLE);
				LayoutParams params=new LayoutParams((int)width,(int)(width/13*8));
				videostart.setLayoutParams(params);
		}
			super.onConfigurationChanged(newConfig);
		}
	  
	  
 /**
  * 播放控制 
  */
	private String formatTime(long time) {
		// Only minutes and seconds are shown, so 3725000 ms (1:02:05) displays as 02:05.
		// Formatting uses UTC, so a zone's offset doesn't shift it.
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(time));
	}

    /**
     * Posted HIDE_TIME after the controls appear; it toggles them, which hides them if they are
     * still shown, and does nothing after onDestroy.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {   
        	if(isrun){ 
            showOrHide();
		     }
        }
    };
    
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mVideo.getCurrentPosition() > 0) {
                        mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
                        int progress = mVideo.getCurrentPosition() * 1000 / mVideo.getDuration();
                        mSeekBar.setProgress(progress);
                        if(mVideo.getCurrentPosition()>mVideo.getDuration()-1000) {
                            mPlayTime.setText("00:00");
                            mSeekBar.setProgress(0);
                        }
                        mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage() * 10);
                    } else {
                        mPlayTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    break;
                case 2:
                    showOrHide();
                    break;
            }
        }
    };
    /**
     * When the controls are shown, they slide out and are set GONE only once the animation ends.
     * When hidden, they are shown and slide in, and a fresh hide is scheduled in place of any
     * pending one.
     */
    private void showOrHide(){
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
    
    /**
     * An empty listener, so subclasses override only the callback they need.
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
    
    
    /**
     * 触屏滑动事件
     */
    
    private boolean isClick = true;
    /**
     * Taps toggle the controls, and drags change brightness, volume or position. DOWN records the
     * start point; UP counts as a tap only if neither axis moved more than threshold from that
     * start.
     */
    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    startX = (int) x;
                    startY = (int) y;
                    break;
                case MotionEvent.ACTION_UP:
                    float offsetX = x - startX;
                    float offsetY = y - startY;
                    if (Math.abs(offsetX) > threshold
                            || Math.abs(offsetY) > threshold) {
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
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the last applied point. When both stay under
                    // threshold, it returns before updating that point, so slow moves add up until
                    // one axis passes it.
                    float deltaX = x - mLastMotionX;
                    float deltaY = y - mLastMotionY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // 纵向滑动调节亮度/音量，横向滑动调节进度
                    boolean isChanegVolume = false;
                    // When both axes pass threshold, the larger one wins, and vertical means
                    // brightness or volume. The left half of the width sets brightness and the
                    // right half volume; moving down lowers, moving up raises.
                    if (absDeltaX > threshold && absDeltaY > threshold) {
                        if (absDeltaX < absDeltaY) {
                            isChanegVolume = true;
                        } else {
                            isChanegVolume = false;
                        }
                    } else if (absDeltaX < threshold && absDeltaY > threshold) {
                        isChanegVolume = true;
                    } else if (absDeltaX > threshold && absDeltaY < threshold) {
                        isChanegVolume = false;
                    } else {
                        return true;
                    }
                    if (isChanegVolume) {
                        if (x < width / 2) {
                            if (deltaY > 0) {
                                lightDown(absDeltaY);
                            } else if (deltaY < 0) {
                                lightUp(absDeltaY);
                            }
                            
                        } else {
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
                default:
                    break;
            }
            return true;
        }
    };
    
    /**
     * Moves back by the swipe's share of the view width times the duration, so 108 px of 1080 px
     * on a 60000 ms clip is 6000 ms; the bar is set in thousandths of the duration.
     */
    private void backward(float delataX) {
        int current = mVideo.getCurrentPosition();
        int backwardTime = (int) (delataX / width * mVideo.getDuration());
        int currentTime = current - backwardTime;
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 1000 / mVideo.getDuration());
        mPlayTime.setText(formatTime(currentTime));
    }
    
    /**
     * Uses the same scaling as backward, but adds the offset to the position.
     */
    private void forward(float delataX) {
        int current = mVideo.getCurrentPosition();
        int forwardTime = (int) (delataX / width * mVideo.getDuration());
        int currentTime = current + forwardTime;
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 1000 / mVideo.getDuration());
        mPlayTime.setText(formatTime(currentTime));
    }
    
    /**
     * A full-height swipe is worth three times the music stream's maximum: with height 1920 and
     * max 15, a 128 px drag lowers the volume by 3 steps. The level stops at 0 and is shown as a
     * percentage, so 12 of 15 shows 80.
     */
    private void volumeDown(float delatY) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int down = (int) (delatY / height * max * 3);
        int volume = Math.max(current - down, 0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        int transformatVolume = volume * 100 / max;
        volumnController.show(transformatVolume);
    }
    
    /**
     * Works like volumeDown in the other direction, capped at the stream maximum.
     */
    private void volumeUp(float delatY) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int up = (int) (delatY / height * max * 3);
        int volume = Math.min(current + up, max);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        int transformatVolume = volume * 100 / max;
        volumnController.show(transformatVolume);
    }
    
    /**
     * Uses a 0 to 255 scale with the same triple weighting, so a 128 px drag on a 1920 px height
     * lowers brightness by 51.
     */
    private void lightDown(float delatY) {
        int max = 255;
        int down = (int) (delatY / height * max * 3);
        int transformatLight = LightnessController.getLightness(this) - down;
        LightnessController.setLightness(this, transformatLight);
    }
    
    /**
     * Raises brightness by the same amount lightDown would lower it.
     */
    private void lightUp(float delatY) {
        int max = 255;
        int up = (int) (delatY / height * max * 3);
        int transformatLight = LightnessController.getLightness(this) + up;
        LightnessController.setLightness(this, transformatLight);
    }
    
    /**
     * Dragging the bar cancels the pending hide, and releasing it schedules the hide again. Only
     * user changes seek, with progress in thousandths of the duration, so 500 on a 120000 ms clip
     * seeks to 60000.
     */
    private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {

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
            if(fromUser) {
                int time = mVideo.getDuration() * progress / 1000;
                mVideo.seekTo(time);
            }
        }
    };
    
}
