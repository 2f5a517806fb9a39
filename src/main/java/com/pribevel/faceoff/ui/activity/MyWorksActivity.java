/*
 * Lists one member's works videos in a single XListView with pull refresh and paged loading. An
 * int "id" extra other than -1 switches to another member's works, read-only with the edit button
 * hidden. Without it, the stored userId is used and the list can be edited in RemoveActivity.
 * Pages are requested by a 1-based startIndex and appended to worksList in doResponseResult, which
 * rebuilds the adapter and restores the scroll position. onLoadMore turns off both pulls until
 * doResponseResult or onError turns them back on.
 */
package com.pribevel.faceoff.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.VideoListAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;
import com.pribevel.faceoff.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MyWorksActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private XListView xlistView;
	private VideoListAdapter adapter;
	private ArrayList<WorksVideo> worksList;
	private View emptyView;
	/**
	 * Cleared in onCreate before findViewById(), which reads it to set the title and the edit
	 * button.
	 */
	boolean ismywork=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywork);
		// -1 is the default when no id is passed, and it keeps the activity in own-works mode.
		int id=getIntent().getIntExtra("id", -1);
		if(id!=-1)
		ismywork=false;
		findViewById();
		initView();
		// The first page starts at index 1.
		requestForData(1);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(ismywork)
			Config.sendhttpaction(this,Config.OUTMYWORDPAGE, "", "false",uuid);
		else
			Config.sendhttpaction(this,Config.OUTGUANZHURENWORKPAGE, "", "false",uuid);	
	}
	@Override
	public void onPause(){
		super.onPause();
		if(ismywork)
			Config.sendhttpaction(this,Config.OUTMYWORDPAGE, "", "false",uuid);
		else
			Config.sendhttpaction(this,Config.OUTGUANZHURENWORKPAGE, "", "false",uuid);	
	}
	@Override
	public void onResume(){
		super.onResume();
		uuid=Config.getUUID();
		if(ismywork)
			Config.sendhttpaction(this,Config.INMYWORDPAGE, "", "true",uuid);
		else
			Config.sendhttpaction(this,Config.INGUANZHURENWORKPAGE, "", "true",uuid);	
	}
	private void findViewById() {
		xlistView=(XListView)findViewById(R.id.xlist_video);
		emptyView=findViewById(R.id.include_empty);
		TextView title=((TextView)findViewById(R.id.title));
		if(ismywork)
		{
			title.setText("我的作品");
			findViewById(R.id.update).setOnClickListener(this);
		}
		else
		{
			title.setText("他/她的作品");
			findViewById(R.id.update).setVisibility(View.GONE);
		}
		title.setOnClickListener(this);;
		findViewById(R.id.rl_left).setOnClickListener(this);
	}

	
	private void initView() {
		xlistView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		xlistView.setPullRefreshEnable(true);
		xlistView.setPullLoadEnable(true);
		xlistView.setXListViewListener(this);
		xlistView.setEmptyView(emptyView);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(ismywork)
					Config.sendhttpaction(MyWorksActivity.this, Config.ACTION54, "","","");
				else
					Config.sendhttpaction(MyWorksActivity.this, Config.ACTION83, "","","");	
				Intent intent = new Intent(MyWorksActivity.this, WorksDetailActivity.class);
				// position - 1 maps the list position to the worksList index.
				intent.putExtra("worksId", String.valueOf(worksList.get(position - 1).getVideoId()));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * workindex is the 1-based index of the first item wanted. For another member the id extra is
	 * sent as memberId; otherwise the stored userId is sent, or an empty string if none is stored.
	 */
	private void requestForData(int workindex) {
		String userId;
		if(!ismywork)
		{
			userId=String.valueOf(getIntent().getIntExtra("id", -1));
			ismywork=false;
			
		}
		else
		{
			userId=SharedPrefUtils.getString(this,"userId", "");
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", userId);
		params.put("startIndex", String.valueOf(workindex));
		VolleyHelper.requestForData(Constant.url_getWorksListBYPAGE, params, this);
	}

	@Override
	public void onRefresh() {
		// The list is emptied before the reply arrives, so the response appends to an empty list
		// and replaces the old content. The adapter is told at once.
		if(worksList!=null) {
			worksList.clear();
			adapter.notifyDataSetChanged();
		}
		requestForData(1);
	}

	@Override
	public void onLoadMore() {
		// Asks for the item after the last one held: with 20 loaded, startIndex is 21, and with
		// nothing loaded yet it is 1.
		requestForData(worksList==null?1:worksList.size()+1);
		//等数据返回在设置上拉下拉事件，防止重复请求
		xlistView.setPullRefreshEnable(false);
		xlistView.setPullLoadEnable(false);
	}

	@Override
	protected void doResponseResult(BaseEntity response) {
		if(response.getFunctionId()==Constant.VIDEOBYPAGE){
			// The first visible position is saved because setting a new adapter resets the scroll;
			// setSelection restores it below.
			int pos=xlistView.getFirstVisiblePosition();
			ArrayList<WorksVideo> ws=VolleyHelper.getListEntity(response.getEntity(), WorksVideo.class);
			// The first reply's list is used as it is, and later replies are appended. A page
			// after onRefresh's clear therefore fills the same, now empty, list.
			if(worksList==null)
				worksList=ws;
			else
				worksList.addAll(ws);
			adapter=new VideoListAdapter(this, worksList);
			adapter.setListType(Constant.WORKS);
			xlistView.setAdapter(adapter);
			xlistView.setSelection(pos);
			xlistView.stopLoadMore();
			xlistView.stopRefresh();
			xlistView.setPullRefreshEnable(true);
			// Pulling is turned back on after a 10018 reply or an error, matching the disable in
			// onLoadMore.
			xlistView.setPullLoadEnable(true);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.title:
			//点击头标题返回
			finish();
			break;
		case R.id.update:
			if(worksList!=null&&worksList.size()>0)
			{
				Intent i=new Intent();
				i.setClass(this, RemoveActivity.class);
				i.putExtra("type", 1);
				i.putExtra("data", worksList);
				i.putExtra("action", "mywork");
				startActivityForResult(i, 11);
			}
			else
			{
				ToastUtils.showToast(this, "您没有可以编辑的内容");
			}
			break;
		}
	
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode==11 && resultCode==11){
			// The edited list replaces worksList, so a later load-more counts its startIndex from
			// the new size.
			worksList=(ArrayList<WorksVideo>)intent.getSerializableExtra("data");
			adapter = new VideoListAdapter(this, worksList);
			adapter.setListType(Constant.WORKS);
			xlistView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onError(BaseEntity response) {
		super.onError(response);
		// The loading indicators are reset, and pulling is turned back on after a failed page.
		xlistView.stopLoadMore();
		xlistView.stopRefresh(); 
		xlistView.setPullRefreshEnable(true);
		xlistView.setPullLoadEnable(true);
	}
}
