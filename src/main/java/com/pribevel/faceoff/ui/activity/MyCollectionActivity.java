/*
 * Shows a member's saved videos in two ViewPager pages, works on page 0 and sources on page 1,
 * each held in a non-paging XListView. The iscollection extra, true by default, chooses between
 * two modes. In collection mode the list comes from a server request sent with the stored userId.
 * Otherwise a read-only history view is built from a BaseEntity cached in shared preferences under
 * "hes". Both paths end in doResponseResult, which fills worksData and sourceData and builds their
 * adapters. Tapping a row opens a detail screen with the row index as request code, and the edit
 * button opens RemoveActivity with request code 11; onActivityResult updates the lists from
 * either.
 */
package com.pribevel.faceoff.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.VideoListAdapter;
import com.pribevel.faceoff.adapter.ViewPagerAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;
import com.pribevel.faceoff.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView btnWorks;
	private TextView btnSource;
	private ViewPager viewpager;
	private List<View> viewList;
	private ViewPagerAdapter adapter;
	private View viewWorks;
	private View viewSource;
	private XListView worksXList;
	private XListView sourceXList;
	/**
	 * Edit button; it gets a click listener only in collection mode and is hidden otherwise.
	 */
	TextView update;
	private VideoListAdapter worksAdapter;
	private VideoListAdapter sourceAdapter;
	/**
	 * Both lists stay null until a reply carries them, which is why onClick checks for null before
	 * opening the editor.
	 */
	private ArrayList<WorksVideo> worksData;
	private ArrayList<SourceVideo> sourceData;
	/**
	 * Read once in onCreate; it decides the title, request URL, tracking events and whether
	 * uncollected rows are removed on return.
	 */
	boolean iscollection=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		// Must be read before findViewById(), which uses it to pick the title text.
		iscollection=getIntent().getBooleanExtra("iscollection", true);
		findViewById();
		// Both list pages must be inflated before initViewPager adds them to the pager's view
		// list, or the pager would get null views.
		initWorksView();
		initSourceView();
		initViewPager();
		 update = (TextView) findViewById(R.id.update);
		 if(iscollection)
		 {
		//request data
			requestForData();
			update.setOnClickListener(this);
		 }
		 else
		 {
			 //查看某人历史 不支持编辑
			 update.setVisibility(View.GONE);
			// A cached reply is replayed instead of sending a request. Setting GET_ATTENTION_LIST
			// makes doResponseResult accept it whatever id it was stored with. With no cached
			// entry, both tabs keep their empty views.
			BaseEntity hes = SharedPrefUtils.getObj(this,"hes",BaseEntity.class);
			 if(hes!=null)
			 {
				 hes.setFunctionId(Constant.GET_ATTENTION_LIST);
				doResponseResult(hes);
			}
		 }
	}
	 
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The exit event reuses the uuid set in the last onResume, so the enter and exit of one
		// visit share an id.
		Config.sendhttpaction(this,iscollection?Config.OUTSHOUCANGPAGE:Config.OUTHESPAGE, "", "false",uuid);	
	}
	@Override
	public void onPause(){
		super.onPause();
		Config.sendhttpaction(this,iscollection?Config.OUTSHOUCANGPAGE:Config.OUTHESPAGE, "", "false",uuid);	
	}
	@Override
	public void onResume(){
		super.onResume();
		// A new uuid per visit, reused by onPause and onDestroy.
		uuid=Config.getUUID();
		Config.sendhttpaction(this,iscollection?Config.INSHOUCANGPAGE:Config.INHESPAGE, "", "true",uuid);	
	}
	private void initWorksView() {
		viewWorks = LayoutInflater.from(this).inflate(R.layout.view_list_video, null);
		worksXList = (XListView) viewWorks.findViewById(R.id.xlist_video);
		View emptyView=viewWorks.findViewById(R.id.include_empty);
		worksXList.setEmptyView(emptyView);
		worksXList.setPullRefreshEnable(false);
		worksXList.setPullLoadEnable(false);
		worksXList.setXListViewListener(this);
		worksXList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one above data indexes, so list position 1 opens worksData
				// index 0.
				startWorksDetailActivity(position - 1);
			}
		});
		worksXList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	private void initSourceView() {
		viewSource = LayoutInflater.from(this).inflate(R.layout.view_list_video, null);
		sourceXList = (XListView) viewSource.findViewById(R.id.xlist_video);
		View emptyView=viewSource.findViewById(R.id.include_empty);
		sourceXList.setEmptyView(emptyView);
		sourceXList.setPullRefreshEnable(false);
		sourceXList.setPullLoadEnable(false);
		sourceXList.setXListViewListener(this);
		sourceXList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		sourceXList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startSourceDetailActivity(position - 1);
			}
		});
	}

	/**
	 * The data index doubles as the request code, so onActivityResult can remove that exact row
	 * when the detail screen reports it uncollected.
	 */
	protected void startWorksDetailActivity(int position) {
		int worksId = worksData.get(position).getVideoId();
		Config.sendhttpaction(this,iscollection?Config.ACTION51:Config.ACTION47, "", "","");
		Intent intent = new Intent(this, WorksDetailActivity.class);
		intent.putExtra("worksId", String.valueOf(worksId));
		intent.putExtra("collectedType", Constant.WORKS);
		startActivityForResult(intent, position);
	}

	protected void startSourceDetailActivity(int position) {
		int sourceId = sourceData.get(position).getSourceId();
		Config.sendhttpaction(this,iscollection?Config.ACTION50:Config.ACTION46, "", "","");
		Intent intent = new Intent(this, SourceDetailActivity.class);
		intent.putExtra("sourceId", String.valueOf(sourceId));
		intent.putExtra("collectedType", Constant.SOURCE);
		startActivityForResult(intent, position);
	}
	
	private void findViewById() {
		btnWorks = (TextView) findViewById(R.id.btn_works);
		btnSource = (TextView) findViewById(R.id.btn_source);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		TextView title=((TextView)findViewById(R.id.title));
		title.setText(iscollection?"收藏":"历史");
		title.setOnClickListener(this);
		findViewById(R.id.rl_left).setOnClickListener(this);
	}

	private void initViewPager() {
		viewList = new ArrayList<View>();
		viewList.add(viewWorks);
		viewList.add(viewSource);
		// Page order follows viewList: 0 is works and 1 is sources, which the page listener and
		// the two tab buttons rely on.
		adapter = new ViewPagerAdapter(viewList);
		viewpager.setAdapter(adapter);
		// Page 0 shows first, so its button starts highlighted; the listener below keeps the
		// highlight in step with swipes.
		focusWorks();
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					focusWorks();
					break;
				case 1:
					focusSource();
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		btnWorks.setOnClickListener(this);
		btnSource.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.update:
			// The visible page decides which list goes to RemoveActivity. Type 1 means works and 2
			// means sources, and the same type is read back in onActivityResult.
			if(viewpager.getCurrentItem()==0)
			{
				//works
				if(worksData!=null&&worksData.size()>0)
				{
					Intent i=new Intent();
					i.setClass(this, RemoveActivity.class);
					i.putExtra("type", 1);
					i.putExtra("data", worksData);
					i.putExtra("action", "shoucang");
					// Request code 11 marks the editor, and onActivityResult replaces the list
					// only when the result code is 11 as well.
					startActivityForResult(i, 11);
				}
				else
				{
					ToastUtils.showToast(this, "您没有可以编辑的内容");
				}
			}
			else
			{
				//source
				if(sourceData!=null&&sourceData.size()>0)
				{
					Intent i=new Intent();
					i.setClass(this, RemoveActivity.class);
					i.putExtra("type", 2);
					i.putExtra("data", sourceData);
					i.putExtra("action", "shoucang");
					startActivityForResult(i, 11);
				}
				else
				{
					ToastUtils.showToast(this, "您没有可以编辑的内容");
				}
			}
		
			break;
		case R.id.btn_works:
			viewpager.setCurrentItem(0);
			break;
		case R.id.btn_source:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	private void requestForData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// A missing userId is sent as an empty string.
		params.put("memberId", SharedPrefUtils.getString(this, "userId", ""));
		VolleyHelper.requestForData(iscollection?Constant.url_getAttentionList:Constant.url_getHestoryList, params, this);
	}

	private void focusWorks() {
		btnWorks.setTextColor(getResources().getColor(R.color.white));
		btnWorks.setBackgroundResource(R.color.lv);

		btnSource.setTextColor(getResources().getColor(R.color.main_color));
		btnSource.setBackgroundResource(R.color.transparent);
	}

	private void focusSource() {
		btnWorks.setTextColor(getResources().getColor(R.color.main_color));
		btnWorks.setBackgroundResource(R.color.transparent);

		btnSource.setTextColor(getResources().getColor(R.color.white));
		btnSource.setBackgroundResource(R.color.lv);
	}

	/**
	 * Left empty because both lists have pull refresh and pull load turned off.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void doResponseResult(BaseEntity response) {
		// Replies with any other function id are ignored.
		if (response.getFunctionId() == Constant.GET_ATTENTION_LIST) {
			if (response.getEntity() != null) {
				// entity carries works and entityEx carries sources. Each reply builds a new
				// adapter rather than updating the old one.
				worksData = VolleyHelper.getListEntity(response.getEntity(), WorksVideo.class);
				worksAdapter = new VideoListAdapter(this, worksData);
				worksAdapter.setListType(Constant.WORKS);
				worksXList.setAdapter(worksAdapter);
			}
			if (response.getEntityEx() != null) {
				sourceData = VolleyHelper.getListEntity(response.getEntityEx(), SourceVideo.class);
				sourceAdapter = new VideoListAdapter(this, sourceData);
				sourceAdapter.setListType(Constant.SOURCE);
				sourceXList.setAdapter(sourceAdapter);
			}

			// When only sources came back, both the highlight and the page move to sources, so the
			// user does not land on an empty works page.
			if (response.getEntity() == null && response.getEntityEx() != null) {
				focusSource();
				viewpager.setCurrentItem(1);
			}

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The edited list comes back whole in the "data" extra and replaces the one held. A
		// missing type defaults to 1 and is treated as works.
		if(requestCode==11 && resultCode==11){
			if(intent.getIntExtra("type", 1)==1)
			{
				//works
				worksData=(ArrayList<WorksVideo>)intent.getSerializableExtra("data");
				worksAdapter = new VideoListAdapter(this, worksData);
				worksAdapter.setListType(Constant.WORKS);
				worksXList.setAdapter(worksAdapter);
			}
			else
			{
				sourceData=(ArrayList<SourceVideo>)intent.getSerializableExtra("data");
				sourceAdapter = new VideoListAdapter(this, sourceData);
				sourceAdapter.setListType(Constant.SOURCE);
				sourceXList.setAdapter(sourceAdapter);
			}
	
		}
		// A detail screen opened from the collection (request code = row) reports 4 (works) or
		// 5 (sources) when its item was uncollected there: that row leaves its list.
		if (iscollection && resultCode == Constant.ACT_RESULT_COLLLECT_WORKS_CANCEL) {
			worksData.remove(requestCode);
			worksAdapter.notifyDataSetChanged();
		} else if (iscollection && resultCode == Constant.ACT_RESULT_COLLLECT_SOURCE_CANCEL) {
			sourceData.remove(requestCode);
			sourceAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
