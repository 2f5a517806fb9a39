/*
 * Runs a works screen as an activity: a list header holds six top-video slots and, when a userId
 * is stored, a followed-videos list, while the main list shows further videos two per row, one
 * page at a time. Every request goes through VolleyHelper with this object as callback, and
 * doResponseResult routes each reply by its function id. The rows in videolist build up across
 * pages; onRefresh clears them and onLoadMore counts them to work out where the next page starts.
 * Pull-to-refresh and load-more are switched off while a list request is pending and switched back
 * on by the other-videos reply or by onError. Config.sendhttpaction logs entering and leaving the
 * app and the page, searches, clicks and exit.
 */
package com.pribevel.faceoff.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.ShowWorkImageAdapter;
import com.pribevel.faceoff.adapter.WorkCenterAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.ui.activity.MainActivity;
import com.pribevel.faceoff.ui.activity.RelativeActivity;
import com.pribevel.faceoff.ui.activity.SearchActivity;
import com.pribevel.faceoff.ui.activity.WorksDetailActivity;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.widget.TopBar;
import com.pribevel.faceoff.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as its own list-paging listener and as the click listener for the header slots and the
 * followed-videos link.
 */
public class WorksFragment extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Time of the last back press. It is static, so it outlives this instance, and it starts at 0,
	 * so the first press always shows the toast.
	 */
	private static long firstTime;
	XListView videoList1;
	LinearLayout headView;
	/**
	 * Records whether the followed section was set up for a logged-in user; onResume compares it
	 * with the stored userId to notice a login or logout.
	 */
	boolean isloginflag = false;
	/**
	 * Each element is a row of one or two WorksVideo objects, and this list is the adapter's data
	 * for the main list.
	 */
	ArrayList<ArrayList> videolist = new ArrayList<ArrayList>();
	ShowWorkImageAdapter adapter;
	ArrayList<WorksVideo> topWorks;
	/**
	 * Set in onResume and reused by onPause and onBackPressed, so the page enter and leave events
	 * carry the same value.
	 */
	String uuid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_works);
		// The header is inflated before initview runs, because initview attaches it to the list.
		headView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.incold_workframent_headview, null);

		initview();
		
		initTopBar();
		
		// An empty userId means no user is logged in.
		String userId = SharedPrefUtils.getString(this, "userId", "");

		requestTop();
		requestButtom(1);

		if (userId.equals("")) {
			isloginflag = false;
			headView.findViewById(R.id.center).setVisibility(View.GONE);
		} else {
			isloginflag = true;
			headView.findViewById(R.id.center).setVisibility(View.VISIBLE);
			requestCenter(userId);
		}
		
		String memb= SharedPrefUtils.getString(this, "userId", "null");
		String threeLoginType = "";
		// The login type is read only when a userId key holds a value other than "null", and it
		// defaults to "PHONE".
		if(!memb.equals("null"))
			threeLoginType = SharedPrefUtils.getString(this, "thereLoginname","PHONE");
		String appUuid = Config.getUUID();
		// The generated id is stored on the application so that the OUTAPP event in onBackPressed
		// reuses it.
		AppApplication.getInstance().setuuid(appUuid);
		Config.sendhttpaction(this, Config.INAPP, threeLoginType, "true", AppApplication.getInstance().getuuid());

	}

	void initview() {

		videoList1 = (XListView) findViewById(R.id.zuixinzuopinlistview);
		// Passing false makes the header rows unselectable.
		videoList1.addHeaderView(headView,null,false);
		// Image loading pauses while the list scrolls and while it flings.
		videoList1.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		
	}

	private void requestTop() {

		HashMap<String, String> params = new HashMap<String, String>();

		// Asks for six videos, one for each slot that initTop fills.
		params.put("count", "6");
		params.put("type", "100");

		VolleyHelper.requestForData(Constant.url_getVideoListTop, params, this);

	}

	/**
	 * Sends two requests, one for the followed-videos list and one for the unread comment count;
	 * doResponseResult tells the replies apart by function id.
	 */
	private void requestCenter(String userId) {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("memberId", userId);

		VolleyHelper.requestForData(Constant.url_getVideoListMid, params, this);

		HashMap<String, String> params1 = new HashMap<String, String>();

		params1.put("authorId", userId);
		
		VolleyHelper.requestForData(Constant.url_authorNoReaderCommentCount,
				params1, this);

	}

	private void requestButtom(int index) {

		HashMap<String, String> params = new HashMap<String, String>();

		// The start index counts from 1, and onLoadMore passes the number of loaded videos plus
		// one.
		params.put("startIndex",  String.valueOf(index));
		
		VolleyHelper
				.requestForData(Constant.url_getVideoListOther, params, this);

	}

	@Override
	public void onPause() {
		super.onPause();
		Config.sendhttpaction(this, Config.OUTWORKPAGE, "", "false", uuid);
	}

	@Override
	public void onResume() {
		// Catches a login made while the screen was hidden by showing the followed section and
		// requesting its data.
		if (!isloginflag
				&& !SharedPrefUtils.getString(this, "userId", "").equals(""))
			{
			isloginflag = true;
			headView.findViewById(R.id.center).setVisibility(View.VISIBLE);
			requestCenter(SharedPrefUtils.getString(this, "userId", ""));
		}
		// Catches a logout by hiding the followed section.
		if (SharedPrefUtils.getString(this, "userId", "").equals(""))
		{
			isloginflag = false;
			headView.findViewById(R.id.center).setVisibility(View.GONE);
		}
		super.onResume();
		uuid = Config.getUUID();
		Config.sendhttpaction(this, Config.INWORKPAGE, "", "true", uuid);
		// Refreshes the unread badge on every resume, but only for a logged-in user.
		requestNoReadSpeak();
	}

	void requestNoReadSpeak() {
		String memberId = SharedPrefUtils.getString(this, "userId", "");
		if (!memberId.equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("authorId", memberId);
			
			VolleyHelper.requestForData(
					Constant.url_authorNoReaderCommentCount, params, this);

		}
	}
	
	protected TopBar getTopBar() {
        return (TopBar) findViewById(R.id.topbar);
    }
    
    /**
     * Fills the search box with the saved "inputvalue". The right button shows a toast when the
     * trimmed text is empty; otherwise it logs ACTION70 and opens SearchActivity with the text and
     * Constant.WORKS.
     */
    protected void initTopBar() {
        
        final AutoCompleteTextView input = (AutoCompleteTextView) getTopBar().findViewById(R.id.input);
        input.setText(SharedPrefUtils.getString(this, "inputvalue", ""));
        getTopBar().setOnRightClickListener(new TopBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                String value = input.getText().toString().trim();
                if(value.equals("")) {
                    Toast.makeText(WorksFragment.this, "请输入搜索内容", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(WorksFragment.this,SearchActivity.class);
                Config.sendhttpaction(WorksFragment.this, Config.ACTION70, value, "", "");
                intent.putExtra("value", value);
                intent.putExtra("videoType", Constant.WORKS);
                startActivity(intent);
            }
        });
        
        
    }

	void setimage(ImageView v, String uri) {
		// The same placeholder drawable is passed for both drawable arguments.
		VolleyHelper.requestForImage(uri, v, R.drawable.video_default, R.drawable.video_default);
	}

	/**
	 * This fills as many of the six slots as the list has, skipping null entries. Only slots that
	 * this list fills keep a click listener, so onClick only indexes entries that exist.
	 */
	void initTop(ArrayList<WorksVideo> ws) {
		// A null list leaves the slots, their images and their listeners as they were.
		if(ws!=null)
		{
			ImageView image1 = (ImageView) headView.findViewById(R.id.image1);
			ImageView image2 = (ImageView) headView.findViewById(R.id.image2);
			ImageView image3 = (ImageView) headView.findViewById(R.id.image3);
			ImageView image4 = (ImageView) headView.findViewById(R.id.image4);
			ImageView image5 = (ImageView) headView.findViewById(R.id.image5);
			ImageView image6 = (ImageView) headView.findViewById(R.id.image6);
			// Listeners are cleared first, so that a shorter list on reload leaves no slot
			// clickable from an earlier load.
			for (ImageView image : new ImageView[] { image1, image2, image3, image4, image5, image6 })
				image.setOnClickListener(null);
			
			if (ws.size() > 0) {
				if(ws.get(0)!=null)
				{
					setimage(image1, ws.get(0).getListImage());
					image1.setOnClickListener(this);
				}
			}
			if (ws.size() > 1) {
				if(ws.get(1)!=null)
				{
					setimage(image2, ws.get(1).getListImage());
					image2.setOnClickListener(this);
				}
			}
			if (ws.size() > 2) {
				if(ws.get(2)!=null)
				{
					setimage(image3, ws.get(2).getListImage());
					image3.setOnClickListener(this);
				}
			}
			if (ws.size() > 3) {
				if(ws.get(3)!=null)
				{
					setimage(image4, ws.get(3).getListImage());
					image4.setOnClickListener(this);
				}
			}
			if (ws.size() > 4) {
				if(ws.get(4)!=null)
				{
					setimage(image5, ws.get(4).getListImage());
					image5.setOnClickListener(this);
				}
			}
			if (ws.size() > 5) {
				if(ws.get(5)!=null)
				{
					setimage(image6, ws.get(5).getListImage());
					image6.setOnClickListener(this);
				}
			}
		}
		
	}
	
	/**
	 * Sums the measured height of every adapter row plus the dividers between them and fixes that
	 * as the list's height, so the list nested in the header shows all its rows. For example,
	 * three rows of 100px with a 2px divider give 300 + 2*2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		if(listView == null) return;
		Adapter listAdapter = listView.getAdapter();
		if(listAdapter == null) return;
			int totalHeight = 0;
			for(int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// Passing 0 for both specs measures each row unconstrained, so it reports its
				// natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()- 1));
			listView.setLayoutParams(params);
	}
	
	void addhes(int worksId, WorksVideo w)
	{
		// The viewing history is kept in shared preferences under "hes" as a BaseEntity whose
		// entity is the list of videos.
		BaseEntity hes = SharedPrefUtils.getObj(
				this, "hes", BaseEntity.class);
		ArrayList<WorksVideo> videos = null;
		if (hes == null) 
			hes = new BaseEntity();
		else
			videos = (ArrayList<WorksVideo>) hes.getEntity();
		
		if (videos != null) {
			boolean ishave = false;
			for (WorksVideo wv : videos) {
				if (worksId == wv.getVideoId()) {
					// Removing the item inside the for-each loop is followed at once by a break,
					// so the iterator is never advanced after the change. The matching video goes
					// to the end as the newest entry and is replaced by w.
					videos.remove(wv);
					videos.add(w);
					ishave = true;
					break;
				}
			}
			if (!ishave) {
				// When the history already holds 15 entries, the oldest is removed before adding,
				// so it stays at 15.
				if (videos.size() == Constant.hestory_nvtive_size)
					videos.remove(0);

				videos.add(w);
			}
		}

		else {
			videos = new ArrayList<WorksVideo>();
			videos.add(w);
		}
		hes.setEntity(videos);

		SharedPrefUtils.saveObj(this, "hes", hes);
		
	}
	
	void goworkActivity(WorksVideo w)
	{
		// The video goes into the history before the detail screen opens, and its id is sent as a
		// string extra.
		int worksId = w.getVideoId();
		addhes(worksId, w);
		Intent intent = new Intent(this, WorksDetailActivity.class);
		intent.putExtra("worksId", String.valueOf(worksId));

		startActivity(intent);
		
		Config.sendhttpaction(this, Config.ACTION85, "", "", "");
	}
	
	@Override
	protected void doResponseResult(BaseEntity response) {
		if(response.getFunctionId() == Constant.GETNOREADSPEAKCOUNT)
		{
			// The two counts come as strings in entity and entityEx, and "" or "0" counts as 0.
			// For example, "3" and "2" make the badge on MainActivity show "5"; a total of 0 hides
			// it.
			String count= response.getEntity().toString();
			int noReadCount = 0;
			if(!count.equals("")&&!count.equals("0"))
				noReadCount = Integer.parseInt(count);
			
			String countEx= response.getEntityEx().toString();
			int noReadCountEx = 0;
			if(!countEx.equals("")&&!countEx.equals("0"))
				noReadCountEx = Integer.parseInt(countEx);
			
			int total = noReadCount+noReadCountEx;
			if(total != 0)
				MainActivity.showred(String.valueOf(total));
			else
				MainActivity.hiddred();
		}
		else if(response.getFunctionId() == Constant.GETVIDEOLISTTOP)
		{
			// Kept so that onClick can map a slot back to its video.
			topWorks = VolleyHelper.getListEntity(response.getEntity(), WorksVideo.class);
			
			initTop(topWorks);
		}
		else if(response.getFunctionId() == Constant.GETVILISTMID)
		{
			ArrayList<WorksVideo> ws = VolleyHelper.getListEntity(response.getEntity(), WorksVideo.class);
			// The followed-videos list sits inside the header. With data it gets its own adapter,
			// has no paging of its own and a fixed height, and it makes the header link clickable;
			// with null or no data the link and the list are hidden.
			XListView v = (XListView) headView.findViewById(R.id.guanzhulistview);
			if(ws!=null&&ws.size()!=0)
			{
				v.setAdapter(new WorkCenterAdapter(WorksFragment.this,
						ws));
			
				v.setPullRefreshEnable(false);
				v.setPullLoadEnable(false);
				
				setListViewHeightBasedOnChildren(v);
				
				headView.findViewById(R.id.zuixinguanzhu).setOnClickListener(this);
				headView.findViewById(R.id.zuixinguanzhu).setVisibility(View.VISIBLE);
				v.setVisibility(View.VISIBLE);
			}
			else
			{
				headView.findViewById(R.id.zuixinguanzhu).setVisibility(View.GONE);
				v.setVisibility(View.GONE);
			}
			
		}
		else if(response.getFunctionId() == Constant.GETVILISTOTHER)
		{	
			int posi = 0;
			ArrayList<WorksVideo> items;
			// The scroll position is read only when rows already exist, so that the new adapter
			// set below can return to it.
			if(videolist.size()!=0)
				{
				posi = videoList1.getFirstVisiblePosition();
				}
			
			// A null entity adds no rows, but it still resets the adapter and switches paging back
			// on.
			if(response.getEntity()==null)
				items =  new ArrayList<WorksVideo>();
			
			else
			{
				items = VolleyHelper.getListEntity(response.getEntity(), WorksVideo.class);
				// group the videos into rows of two
				for(int i=0;i<items.size();i=i+2)
				{
					ArrayList<WorksVideo> row = new ArrayList<WorksVideo>();
					row.add(items.get(i));
					
					// An odd count leaves a last row of one. For example, 5 items make rows [0,1],
					// [2,3] and [4]: at i=4, i+1 equals the size. A null second item is also left
					// out.
					if((i+1)!=items.size()&&items.get(i+1)!=null)
					{
						row.add(items.get(i+1));
					}
					
					videolist.add(row);
				}
			}
		
			// A new adapter is built over all rows for every page, so setSelection is what keeps
			// the user's place.
			adapter = new ShowWorkImageAdapter(WorksFragment.this,
					videolist);
			
			videoList1.setAdapter(adapter);
			videoList1.setSelection(posi);
			// Paging is switched back on and the loading indicators stop once the page has been
			// applied.
			videoList1.setPullRefreshEnable(true);
			videoList1.setPullLoadEnable(true);
			videoList1.setXListViewListener(this);
			videoList1.stopLoadMore();
			videoList1.stopRefresh();
		}
		
	}
	
	@Override
	public void onRefresh()
	{
		// The rows are cleared before the first page is requested again, so the response builds
		// the list from scratch. The adapter is told at once.
		videolist.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		
		String userId = SharedPrefUtils.getString(this, "userId", "");
		requestTop();
		requestButtom(1);

		if (userId.equals("")) {
			isloginflag = false;
			headView.findViewById(R.id.center).setVisibility(View.GONE);
		} else {
			isloginflag = true;
			headView.findViewById(R.id.center).setVisibility(View.VISIBLE);
			requestCenter(userId);
		}
		// Both pull actions stay off until the other-videos reply or onError turns them back on,
		// which prevents overlapping page requests.
		videoList1.setPullRefreshEnable(false);
		videoList1.setPullLoadEnable(false);
	}
	
	@Override
	public void onLoadMore()
	{
		// For example, rows of 2, 2 and 1 give videoCount = 5, so the next request starts at 6.
		int videoCount = 0;
		for(int i=0;i<videolist.size();i++)
		{
			ArrayList row = videolist.get(i);
			videoCount+=row.size();
		}
		requestButtom(videoCount+1);
		// Paging is switched off for the same reason as in onRefresh.
		videoList1.setPullRefreshEnable(false);
		videoList1.setPullLoadEnable(false);
	}
	
	@Override
	public void onError(BaseEntity response) {
		super.onError(response);
		// If the followed-videos request fails, the whole followed section is hidden.
		if(response.getFunctionId() == Constant.GETVILISTMID)
			headView.findViewById(R.id.center).setVisibility(View.GONE);

		videoList1.stopLoadMore();
		videoList1.stopRefresh();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// Paging is switched back on after any failed request, so the user can try again.
		videoList1.setPullRefreshEnable(true);
		videoList1.setPullLoadEnable(true);
	}

	

	@Override
	public void onClick(View view) {
		// Slots image1 to image6 open topWorks entries 0 to 5. The followed-videos link opens
		// RelativeActivity and logs ACTION86.
		switch (view.getId()) {
		case R.id.image1:
			goworkActivity(topWorks.get(0));
			break;
		case R.id.image2:
			goworkActivity(topWorks.get(1));
			break;
		case R.id.image3:
			goworkActivity(topWorks.get(2));
			break;
		case R.id.image4:
			goworkActivity(topWorks.get(3));
			break;
		case R.id.image5:
			goworkActivity(topWorks.get(4));
			break;
		case R.id.image6:
			goworkActivity(topWorks.get(5));
			break;
		case R.id.zuixinguanzhu:
			startActivity(new Intent(this, RelativeActivity.class));
			
			Config.sendhttpaction(this, Config.ACTION86, "", "", "");
			break;
		}
	}
	
	// a second back press within two seconds exits the app
	@Override
	public void onBackPressed() {
		// For example, a press at 10000 ms followed by one at 11500 ms exits, because 12000 >
		// 11500; a second press at 12500 ms shows the toast again.
		if (firstTime + 2000 > System.currentTimeMillis()) {  
			Config.sendhttpaction(this, Config.OUTWORKPAGE, "", "false", uuid);

			String memb= SharedPrefUtils.getString(this, "userId", "null");
			String threeLoginType = "";
			if(!memb.equals("null"))
				threeLoginType = SharedPrefUtils.getString(this, "thereLoginname","PHONE");
			// OUTAPP reuses the id stored in onCreate, and both leave events are sent before
			// AppExit is called.
			Config.sendhttpaction(this, Config.OUTAPP, threeLoginType, "false", AppApplication.getInstance().getuuid());

	        AppApplication.getInstance().AppExit();
	        
	    } else {  
	        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
	    }  
	    // Updated on every press, so each press starts a new two-second window.
	    firstTime = System.currentTimeMillis();  
	}
}
