/*
 * Shows two swipeable lists of members: the people the current user follows and the people
 * following them, both loaded by one request. The two pages are inflated from the same layout and
 * put in a ViewPager, and the two tab labels stay in step with the selected page. doResponseResult
 * parses the entity into membersyou (followed) and the extra entity into membersme (followers),
 * then builds one adapter per list. Row buttons send follow or unfollow requests and change
 * membersyou at once. The relation response shows a toast chosen by isfollow and redraws both
 * lists.
 */
package com.pribevel.faceoff.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.ViewPagerAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.Member;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;
import com.pribevel.faceoff.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelativeActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	
	/**
	 * List order fixes the page index: 0 is the followed list, 1 the followers list.
	 */
	private List<View> viewList;
	private ViewPager viewpager;
	private View viewWorks, viewSource;
	private XListView worksXList, sourceXList;
	private ViewPagerAdapter vpadapter;
	private TextView btnWorks, btnSource;
	private FollowedAdapter adapter,youadapter;
	private FollowerAdapter meadapter;
	/**
	 * Followed members. Both adapters read or change this list, so follower rows can show whether
	 * each member is already followed.
	 */
	ArrayList<Member> membersyou = new ArrayList<>();
	ArrayList<Member> membersme = new ArrayList<>();
	/**
	 * Set by the last follow or unfollow tap and read when the relation response arrives to choose
	 * the toast text.
	 */
	boolean isfollow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);

		// Order matters. The view lookups must run first because initViewPager uses the tabs and
		// the pager. Both pages must be built before initViewPager adds them to the pager list.
		findViewById();
		initWorksView();
		initSourceView();
		initViewPager();
		requestForData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Config.sendhttpaction(this, Config.OUTGUANZHULISTPAGE,"","false",uuid);
	}

	@Override
	public void onPause() {
		super.onPause();
		Config.sendhttpaction(this, Config.OUTGUANZHULISTPAGE,"","false",uuid);
	}

	@Override
	public void onResume() {
		super.onResume();
		uuid = Config.getUUID();
		Config.sendhttpaction(this, Config.INGUANZHULISTPAGE, "", "true", uuid);
	}

	int clickindex=0;
	private void initViewPager(){
		viewList = new ArrayList<View>();
		viewList.add(viewWorks);
		viewList.add(viewSource);
		vpadapter = new ViewPagerAdapter(viewList);
		viewpager.setAdapter(vpadapter);
		// The page change listener is attached after the adapter, so page 0 gets no onPageSelected
		// call; the first tab is highlighted directly instead.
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

	/**
	 * Highlights the first tab and dims the second; focusSource does the reverse.
	 */
	private void focusWorks(){
		btnWorks.setTextColor(getResources().getColor(R.color.white));
		btnWorks.setBackgroundResource(R.color.lv);
		btnSource.setTextColor(getResources().getColor(R.color.main_color));
		btnSource.setBackgroundResource(R.color.transparent);
	}
	
	private void focusSource(){
		btnWorks.setTextColor(getResources().getColor(R.color.main_color));
		btnWorks.setBackgroundResource(R.color.transparent);
		btnSource.setTextColor(getResources().getColor(R.color.white));
		btnSource.setBackgroundResource(R.color.lv);
	}

	private void initWorksView(){
		// Each page inflates its own copy of the layout, so the ids are looked up inside that copy
		// and do not clash between pages.
		viewWorks = LayoutInflater.from(this).inflate(R.layout.view_list_video, null);
		worksXList = (XListView)viewWorks.findViewById(R.id.xlist_video);
		View emptyView = viewWorks.findViewById(R.id.include_empty);
		worksXList.setEmptyView(emptyView);
		// Pull-to-refresh and load-more are turned off, which is why onRefresh and onLoadMore do
		// nothing.
		worksXList.setPullRefreshEnable(false);
		worksXList.setPullLoadEnable(false);
		worksXList.setXListViewListener(this);
		// Image loading is paused while the list scrolls and while it flings.
		worksXList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		worksXList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Until data arrives, a tap only installs the position-based listener from
				// setonitemclick and opens nothing. doResponseResult installs the same listener
				// once the lists load.
				setonitemclick(membersyou,worksXList);
			}
		});
	}
	private void initSourceView(){
		viewSource = LayoutInflater.from(this).inflate(R.layout.view_list_video, null);
		sourceXList = (XListView)viewSource.findViewById(R.id.xlist_video);
		View emptyView = viewSource.findViewById(R.id.include_empty);
		sourceXList.setEmptyView(emptyView);
		sourceXList.setPullRefreshEnable(false);
		sourceXList.setPullLoadEnable(false);
		sourceXList.setXListViewListener(this);
		sourceXList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		sourceXList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setonitemclick(membersme,sourceXList);
			}
		});
	}
	
	/**
	 * Takes no arguments, so it is an overload separate from the framework's findViewById(int). It
	 * binds the tabs and the pager, sets the labels and the title, and hides the update view.
	 */
	private void findViewById(){
		btnWorks = (TextView)findViewById(R.id.btn_works);
		btnSource = (TextView)findViewById(R.id.btn_source);
		btnWorks.setText("我的关注");
		btnSource.setText("我的粉丝");
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("关注的人");
		title.setOnClickListener(this);
		findViewById(R.id.rl_left).setOnClickListener(this);
		findViewById(R.id.update).setVisibility(View.GONE);

	}
	private void requestForData() {
		// The user id comes from shared preferences and is empty if none was saved; relationType 0
		// is the relation type used on every request here.
		String userId  = SharedPrefUtils.getString(this, "userId", "");
		Map<String, String> params = new HashMap<>();
		params.put("memberId",userId);
		params.put("relationType","0");
		VolleyHelper.requestForData(Constant.url_getRelationMember, params, this);
	}
	/**
	 * Installs a listener that opens the works page of the tapped member. The list passed in is
	 * captured at call time, so it must be called again each time the lists are replaced.
	 */
	void setonitemclick(final ArrayList<Member> members,XListView listView){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //参数position取1开始
        		Intent intent = new Intent(RelativeActivity.this,MyWorksActivity.class);
        		// Positions start at 1 because XListView counts its header row, so tapping the
        		// first member gives position 1 and index 0.
        		intent.putExtra("id", members.get(position-1).getMemberId());
        		startActivity(intent);
            }
        });
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}


	@Override
	protected void doResponseResult(BaseEntity response) {
		if (response.getFunctionId() == Constant.MEMBER_GUANZHUList) {
			// The main entity holds the followed members and the extra entity holds the followers.
			membersyou = (ArrayList<Member>) JSON.parseArray(response.getEntity().toString(),Member.class);
			membersme = (ArrayList<Member>) JSON.parseArray(response.getEntityEx().toString(),Member.class);
			// The adapters keep the same list objects, so later changes to membersyou show up in
			// both lists after notifyDataSetChanged.
			youadapter = new FollowedAdapter(RelativeActivity.this, membersyou);
			meadapter = new FollowerAdapter(RelativeActivity.this, membersme);
			worksXList.setAdapter(youadapter);
			sourceXList.setAdapter(meadapter);
			setonitemclick(membersyou,worksXList);
			setonitemclick(membersme,sourceXList);
		}else if(response.getFunctionId() == Constant.MEMBER_GUANZHU){
			ToastUtils.showToast(RelativeActivity.this, isfollow ? "关注成功" : "取消关注成功");
			// Both lists are redrawn because a change to membersyou removes a followed row and can
			// also change a follower row's button.
			youadapter.notifyDataSetChanged();
			meadapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.title:
			finish();
			break;
		case R.id.btn_works:
			viewpager.setCurrentItem(0);
			break;
		case R.id.btn_source:
			viewpager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Rows of followed members, each with an unfollow button.
	 */
	class FollowedAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<Member> members;
		
		public FollowedAdapter(Context context,ArrayList<Member> members){
			mContext = context;
			this.members = members;
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Member member = members.get(position);
			// A recycled row keeps its ViewHolder in the view tag, so the child views are looked
			// up only when the row is first inflated.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.incold_guanzhu_item, parent, false);
				viewHolder.titleimage = (ImageView) convertView.findViewById(R.id.titleimage);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.guanzhu = (TextView) convertView.findViewById(R.id.guanzhu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(member.getMemberName());
            viewHolder.guanzhu.setBackgroundResource(R.drawable.quxiaoguanzhu);
			VolleyHelper.requestForImage(member.getImage(), viewHolder.titleimage, R.drawable.video_default, R.drawable.video_default);
			// The listener is set on every bind so a recycled row never keeps the previous
			// member's handler.
			viewHolder.guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String,String> params = new HashMap<String, String>();
					params.put("act", Constant.ACTION_CANCEL);
					params.put("memberTargetId",member.getMemberId()+"");
					params.put("memberId", SharedPrefUtils.getString(RelativeActivity.this, "userId", ""));
					params.put("relationType","0");
					// The member is removed locally before the server answers, and the list is
					// redrawn when the 10033 response arrives. The member bound to this row is
					// removed, whatever its index is by then.
					membersyou.remove(member);
					isfollow = false;
					VolleyHelper.requestForData(Constant.memberRelation, params, RelativeActivity.this);
					Config.sendhttpaction(RelativeActivity.this, Config.ACTION82,"","","");
				}
			});
			return convertView;
		}
	}

	/**
	 * Rows of followers, each showing a follow button or a followed mark depending on membersyou.
	 */
	class FollowerAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<Member> members;

		public FollowerAdapter(Context context,ArrayList<Member> members){
			mContext = context;
			this.members = members;
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Member member = members.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.incold_guanzhu_item, parent, false);
				viewHolder.titleimage = (ImageView) convertView.findViewById(R.id.titleimage);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.guanzhu = (TextView) convertView.findViewById(R.id.guanzhu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(member.getMemberName());
			VolleyHelper.requestForImage(member.getImage(), viewHolder.titleimage, R.drawable.video_default, R.drawable.video_default);
			// Matches by member id, not by object. If a follower with id 5 is also in membersyou,
			// the row shows the followed image and its button does nothing.
			boolean followed=false;
			for (Member m : membersyou) {

                if(m.getMemberId()==members.get(position).getMemberId()){
                    followed=true;
                    viewHolder.guanzhu.setBackgroundResource(R.drawable.yiguanzhu);
                    break;
                }
            }
            if(!followed){
                viewHolder.guanzhu.setBackgroundResource(R.drawable.guanzhu);
				viewHolder.guanzhu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String,String> params = new HashMap<String, String>();
						params.put("act", Constant.ACTION_ADD);
						params.put("memberTargetId",member.getMemberId()+"");
						params.put("memberId", SharedPrefUtils.getString(RelativeActivity.this, "userId", ""));
						params.put("relationType","0");
						VolleyHelper.requestForData(Constant.memberRelation, params, RelativeActivity.this);
						Config.sendhttpaction(RelativeActivity.this, Config.ACTION91,"","","");
						// Adding the member before the response arrives makes this row show as
						// followed when the response redraws the lists.
						membersyou.add(member);
						isfollow = true;
					}
				});
            }else{
                // The handler is cleared so a recycled row from an unfollowed member cannot send a
                // second follow request.
                viewHolder.guanzhu.setOnClickListener(null);
            }
			return convertView;
		}
	}
	
	/**
	 * Shared by both adapters and stored as the row's view tag.
	 */
	private class ViewHolder {
		ImageView titleimage;
		TextView name,guanzhu;
	}
}
