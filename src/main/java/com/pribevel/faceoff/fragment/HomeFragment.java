/*
 * Home screen, run as an activity. onCreate binds views, sets up top-bar search and sends four
 * data requests. doResponseResult builds a section from each reply: the category cache, the ad
 * carousel, the source grid, and one works grid per category. Clicking a grid item updates a
 * recently-viewed history saved in shared preferences under "hes" (works in entity, sources in
 * entityEx), logs an action and opens the detail screen. Pressing back twice within two seconds
 * exits the app.
 */
package com.pribevel.faceoff.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.VideoGridAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.Category;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.entity.ViewpagerEnter;
import com.pribevel.faceoff.entity.WorkAll;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.ui.activity.SearchActivity;
import com.pribevel.faceoff.ui.activity.SourceDetailActivity;
import com.pribevel.faceoff.ui.activity.VideoListActivity;
import com.pribevel.faceoff.ui.activity.WorksDetailActivity;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.widget.CycleViewPager;
import com.pribevel.faceoff.widget.FixedGridView;
import com.pribevel.faceoff.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页内容
 */
public class HomeFragment extends BaseActivity {
	private BaseEntity homeAdverts;
	private BaseEntity sourseVideos;
	private BaseEntity workVideos;

	private FixedGridView sourceGrid;

	private VideoGridAdapter sourceAdapter;
	private ArrayList<ViewpagerEnter> advertisements;
	private LinearLayout lv;
	private CycleViewPager cyclePager;
	/**
	 * This is static, so the last back-press time is kept across instances. It starts at 0, so the
	 * first press never exits.
	 */
	private static long firstTime;
	
	/**
	 * This hides BaseActivity.uuid. It is refreshed from Config.getUUID() on create and on each
	 * resume, and sent with the page enter and leave events.
	 */
	String uuid;
	String uuid1;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		// This calls the no-argument private overload below, not Activity.findViewById(int).
		findViewById();
		// 初始化标题栏的View
		initTopBar();
		// The same empty map goes with all four requests. This activity is passed as the receiver,
		// and doResponseResult tells the replies apart by functionId.
		HashMap<String, String> params = new HashMap<String, String>();
		VolleyHelper.requestForData(Constant.getHomeSource, params, this);
		VolleyHelper.requestForData(Constant.getHomeVideo, params, this);
		VolleyHelper.requestForData(Constant.getHomeSpecial, params, this);
		VolleyHelper.requestForData(Constant.getCategory, params, this);
		uuid=Config.getUUID();
		// Android calls onResume right after onCreate, so on first start an INFASTPAGE event is
		// sent from both methods.
		Config.sendhttpaction(this, Config.INFASTPAGE, "", "true", uuid);
			}
	@Override
	public void onPause() {
		super.onPause();
		// This leave event pairs with the enter event and uses the uuid set at the last resume or
		// create.
		Config.sendhttpaction(this, Config.OUTFASTPAGE, "", "false", uuid);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		uuid=Config.getUUID();
		Config.sendhttpaction(this, Config.INFASTPAGE, "", "true", uuid);
	}
	
	private void findViewById() {
		cyclePager = (CycleViewPager) findViewById(R.id.cycle_ad);
		sourceGrid = (FixedGridView) findViewById(R.id.grid_source);
		lv = (LinearLayout) findViewById(R.id.lv);

	}
	/**
	 * The bar is looked up on every call, so fragment_home must contain R.id.topbar.
	 */
	protected TopBar getTopBar() {
		return (TopBar) findViewById(R.id.topbar);
	}
	/**
	 * 初始化标题栏的View
	 */
	
	protected void initTopBar(){
		final AutoCompleteTextView  input=(AutoCompleteTextView)getTopBar().findViewById(R.id.input);
		// The box starts with the text saved under "inputvalue", or empty if none is saved.
		input.setText(SharedPrefUtils.getString(this, "inputvalue", ""));
		getTopBar().setOnRightClickListener(new TopBar.OnRightClickListener() {
			
			@Override
			public void onRightClick() {
				String	value=input.getText().toString().trim();
				// Input that is empty after trimming shows a toast and starts no search. Otherwise
				// the search opens with videoType SOURCE.
				if(value.equals("")){
					Toast.makeText(HomeFragment.this, "请输入搜索内容", Toast.LENGTH_LONG).show();
					return;
				}
				Config.sendhttpaction(HomeFragment.this, Config.ACTION70, value, "", "");
				Intent i=new Intent(HomeFragment.this,SearchActivity.class);
				i.putExtra("value", value);
				i.putExtra("videoType", Constant.SOURCE);
				startActivity(i);
			
				
			}
		});
	}

	/**
	 * 作品初始化
	 * 
	 * @param worksVideos
	 */
	private void initWorksGrid(final ArrayList<WorkAll> worksVideos) {
		// Each category gets one inflated section appended to lv in list order. A category whose
		// video list is null gets no section at all.
		for (final WorkAll w : worksVideos) {
			if(w.getVideos()!=null){
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.infalter_home, null);
			LinearLayout title = (LinearLayout) convertView
					.findViewById(R.id.title);
			TextView tv_works = (TextView) convertView
					.findViewById(R.id.tv_works);
			FixedGridView infalt_home = (FixedGridView) convertView
					.findViewById(R.id.infalt_home);
			tv_works.setText(w.getCategoryName());
			VideoGridAdapter worksAdapter = new VideoGridAdapter(this,
					w.getVideos());
			worksAdapter.setListType(Constant.WORKS);
			infalt_home.setAdapter(worksAdapter);
			infalt_home.setSelector(new ColorDrawable(Color.TRANSPARENT));
			infalt_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Works history: a clicked id already in the list is moved to the end, so the
					// newest entry is last. For example, [A, B, C] with B clicked becomes [A, C,
					// B]. The break right after the remove and add stops the loop from iterating
					// on over the changed list.
					int worksId = w.getVideos().get(position).getVideoId();
					BaseEntity hes = SharedPrefUtils.getObj(
							HomeFragment.this, "hes", BaseEntity.class);
					ArrayList<WorksVideo> videos = null;
					if (hes == null ) {

						hes = new BaseEntity();
					} else {
						videos = (ArrayList<WorksVideo>) hes.getEntity();
					}
					if (videos != null) {
						boolean ishave = false;
						for (WorksVideo wv : videos) {
							if (worksId == wv.getVideoId()) {
								videos.remove(wv);
								videos.add(w.getVideos().get(position));
								ishave = true;
								break;
							}
						}
						if (!ishave) {
							// When the list already holds 15 items, the oldest, at index 0, is
							// removed before appending. The list never grows past 15.
							if (videos.size() == Constant.hestory_nvtive_size) {
								videos.remove(0);
							}
							videos.add(w.getVideos().get(position));
						}
					} else {
						videos = new ArrayList<WorksVideo>();
						videos.add(w.getVideos().get(position));
					}
					// The loaded hes object is reused, so the source history in entityEx is saved
					// unchanged. When hes was null, the new entity has no source history.
					hes.setEntity(videos);

					SharedPrefUtils.saveObj(HomeFragment.this, "hes", hes);
					Config.sendhttpaction(HomeFragment.this, Config.ACTION7, "", "", "");
					Intent i = new Intent(HomeFragment.this,
							WorksDetailActivity.class);
					i.putExtra("worksId", String.valueOf(worksId));
					startActivity(i);
				}
			});
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(HomeFragment.this,
							VideoListActivity.class);
					// The category is passed both as the current id and as the first-level id,
					// with a fixed text as the second-level name.
					i.putExtra("categoryId",
							String.valueOf(w.getCategoryId()));
					i.putExtra("categoryName", "全部");
					i.putExtra("categoryName_first", w.getCategoryName());
					i.putExtra("categoryId_first",
							String.valueOf(w.getCategoryId()));
					i.putExtra("videoType", Constant.WORKS);
					startActivity(i);
					Config.sendhttpaction(HomeFragment.this, Config.ACTION10, "", "", "");

				}
			});
			lv.addView(convertView);
		}
		}

	}

	/**
	 * 资源作品初始化
	 * 
	 * @param sourceVideos
	 */
	private void initSourceGrid(final ArrayList<SourceVideo> sourceVideos) {

		// The first item's categoryId stands for the whole section.
		findViewById(R.id.tv_source).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no sources there is no category to open.
				if (sourceVideos.isEmpty())
					return;
				Intent i = new Intent(HomeFragment.this,
						VideoListActivity.class);
				i.putExtra("categoryId", String.valueOf(sourceVideos.get(0).getCategoryId()));
				i.putExtra("categoryName", "全部");
				i.putExtra("categoryName_first", "全部");
				i.putExtra("categoryId_first", String.valueOf(sourceVideos.get(0).getCategoryId()));
				i.putExtra("videoType", Constant.SOURCE);
				startActivity(i);
				Config.sendhttpaction(HomeFragment.this, Config.ACTION9, "", "", "");
			}
		});
		sourceAdapter = new VideoGridAdapter(this, sourceVideos);
		sourceAdapter.setListType(Constant.SOURCE);
		sourceGrid.setAdapter(sourceAdapter);
		sourceGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		sourceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Source history follows the same move-to-end and size-limit rules as works
				// history, but is keyed by sourceId and stored in entityEx instead of entity.
				int sourceId = sourceVideos.get(position).getSourceId();
				BaseEntity hes = SharedPrefUtils.getObj(
						HomeFragment.this, "hes", BaseEntity.class);
				ArrayList<SourceVideo> videos = null;
				if (hes == null) {

					hes = new BaseEntity();
				} else {
					videos = (ArrayList<SourceVideo>) hes.getEntityEx();
				}
				if (videos != null) {
					boolean ishave = false;
					for (SourceVideo wv : videos) {
						if (sourceId == wv.getSourceId()) {
							videos.remove(wv);
							videos.add(sourceVideos.get(position));
							ishave = true;
							break;
						}
					}
					if (!ishave) {
						if (videos.size() == Constant.hestory_nvtive_size) {
							videos.remove(0);
						}
						videos.add(sourceVideos.get(position));
					}
				} else {
					videos = new ArrayList<SourceVideo>();
					videos.add(sourceVideos.get(position));
				}
				hes.setEntityEx(videos);
				// The whole hes object is written back, so the works list kept in entity is saved
				// again unchanged.
				SharedPrefUtils.saveObj(HomeFragment.this, "hes", hes);
				Config.sendhttpaction(HomeFragment.this, Config.ACTION5, "", "", "");
				Intent i = new Intent(HomeFragment.this,
						SourceDetailActivity.class);
				i.putExtra("sourceId", String.valueOf(sourceId));
				startActivity(i);
			}
		});
	}
	/**
	 * 广告初始化
	 */
	private void initAds() {
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> texts = new ArrayList<String>();
		// urls and texts are built at the same indexes as advertisements. That lets the click
		// position from the pager index straight back into advertisements.
		int size = advertisements.size();
		for (int i = 0; i < size; i++) {
			String url = advertisements.get(i).getImage();
			String text = advertisements.get(i).getTitle();
			urls.add(url);
			texts.add(text);
		}
		cyclePager.setImageResources(urls,texts,cycleListener);
	}

	private CycleViewPager.ImageCycleViewListener cycleListener = new CycleViewPager.ImageCycleViewListener() {
	
		public void onImageClick(int position, View imageView) {// 点击图片事件
			String adId =advertisements.get(position).getId();
			// Type "0" treats the ad id as a URI and opens it with ACTION_VIEW. Type "1" opens
			// works detail with the id as worksId. Any other type opens source detail with the id
			// as sourceId.
			if(advertisements.get(position).getType().equals("0")){
				Uri uri = Uri.parse(adId);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);								
				startActivity(it);
			}else{
				Intent i;
				if(advertisements.get(position).getType().equals("1")){
					i=new Intent(HomeFragment.this, WorksDetailActivity.class);
					i.putExtra("worksId", adId);
				}else{
					i = new Intent(HomeFragment.this, SourceDetailActivity.class);
					i.putExtra("sourceId", adId);
				}
				startActivity(i);
			}
			Config.sendhttpaction(HomeFragment.this, Config.ACTION4_1, "","", "");
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// The same default drawable is passed for both fallback image arguments.
			VolleyHelper.requestForImage(imageURL, imageView, R.drawable.video_default,R.drawable.video_default);
			
		}
	};


	/**
	 * This is reached only through BaseActivity.onResponse with a success status. Each case fills
	 * in its own section, independent of the others.
	 */
	protected void doResponseResult(BaseEntity response) {

		switch (response.getFunctionId()) {
		
		case Constant.GETCATEGORY:
			ArrayList<Category> cs = VolleyHelper.getListEntity(
					response.getEntity(), Category.class);
			// Both the parsed category list and the raw reply are stored in the app-wide cache
			// map, under two different keys.
			AppApplication.getInstance().getCacheMap()
					.put(Constant.alllistCategory, cs);
			AppApplication.getInstance().getCacheMap()
					.put(Constant.getCategory, response);
			break;
		case Constant.GETHOMESPECIAL:
			homeAdverts = response;
			// The untyped entity is turned back into JSON text and parsed again to get a typed
			// list.
			advertisements = (ArrayList<ViewpagerEnter>) JSON.parseArray(JSON.toJSONString(homeAdverts.getEntity()), ViewpagerEnter.class);
			initAds();
			break;
		case Constant.GETHOMESOURCE:
			sourseVideos = response;
			ArrayList<SourceVideo> sourceVideos = VolleyHelper.getListEntity(
					sourseVideos.getEntity(), SourceVideo.class);
			initSourceGrid(sourceVideos);

			break;
		case Constant.GETHOMEVIDEO:
			workVideos = response;
			ArrayList<WorkAll> ws = new ArrayList<WorkAll>();
			try {
				// org.json is used to reach each category's "Videos" array; a category without one
				// is kept with no videos. A JSONException ends the loop, but the categories already
				// added are still shown.
				JSONArray job = new JSONArray(JSON.toJSONString(workVideos.getEntity()));
				for (int i = 0; i < job.length(); i++) {
					WorkAll w=new WorkAll();
					JSONObject j = (JSONObject)job.get(i);
					w.setCategoryId(j.getString("categoryId"));
					w.setCategoryName(j.getString("categoryName"));
					JSONArray jay= j.optJSONArray("Videos"); 
                   if (jay != null) {
                   ArrayList<WorksVideo> worksVideos = (ArrayList<WorksVideo>)JSON.parseArray(jay.toString(), WorksVideo.class);
                   w.setVideos(worksVideos);
                   }
                   ws.add(w);
                 }
			} catch (JSONException e) {
				e.printStackTrace();
			}

			
				
			// This runs even after a JSONException, so the categories parsed before the error are
			// still shown.
			initWorksGrid(ws);
			break;
		}
	}
	@Override
	public void onBackPressed() {

		// Worked example: with the first press at 10000 ms, 0+2000 is not greater than 10000, so
		// only the toast shows. A second press at 11500 ms passes, because 12000 > 11500, and the
		// app exits. A press at 12500 ms instead shows the toast again.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			Config.sendhttpaction(this, Config.OUTAPP, "", "false", AppApplication.getInstance().getuuid());
			Config.sendhttpaction(this, Config.OUTFASTPAGE, "", "false", uuid);
			AppApplication.getInstance().AppExit();
	
		} else {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
		// This is updated on every press, so each press that does not exit starts a new two-second
		// window.
		firstTime = System.currentTimeMillis();
	}
	
}
