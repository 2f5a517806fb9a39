/*
 * Runs a keyword search over two result lists, works and source, shown as the two pages of a
 * ViewPager with tab buttons that follow the page. search() sends the paged requests.
 * doResponseResult appends each reply to its list, rebuilds that list's adapter and keeps the
 * scroll position. iswork tells the pull-to-refresh and load-more callbacks which list to act on.
 * Tapping a result records it in a browsing history stored under the "hes" preference before its
 * detail screen opens. For a stored user, an unread comment count is also fetched and kept in
 * preferences.
 */
package com.pribevel.faceoff.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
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
import com.pribevel.faceoff.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private int mType;

	private TextView btnWorks;
	private TextView btnSource;
	private AutoCompleteTextView edtSearch;

	private ViewPager viewpager;
	private ViewPagerAdapter adapter;
	private List<View> viewList;

	// 头部工具条
	private LinearLayout topbar;

	private VideoListAdapter worksAdapter;
	private VideoListAdapter sourceAdapter;
	private ArrayList<WorksVideo> worksData = new ArrayList<WorksVideo>();
	private ArrayList<SourceVideo> sourceData = new ArrayList<SourceVideo>();

	private ArrayList arrayList;

	private View viewWorks;
	private XListView worksXList;

	private View viewSource;
	private XListView sourceXList;

	/**
	 * True while the works page is shown. It is set only by the page-change listener, so refresh
	 * and load-more act on the visible list.
	 */
	boolean iswork = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		mType = getIntent().getIntExtra("videoType", 0);
		String keyword = getIntent().getStringExtra("value");

		// Order matters here. Views must be found before the list pages are built, and both pages
		// must exist before the pager adapter takes them. The keyword must also be in the box
		// before search reads it.
		findViewById();
		initWorksView();
		initSourceView();
		initViewPager();
		initTopbar();

		edtSearch.setText(keyword);
		// Type 0 requests both lists from index 0.
		search(0, 0, 0);

		requestNoReadSpeak();
	}

	/**
	 * With no stored userId, nothing is sent and the stored unread count is left as it is.
	 */
	void requestNoReadSpeak() {
		String userId = SharedPrefUtils.getString(this, "userId", "");
		if (!userId.equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("authorId", userId);
			VolleyHelper.requestForData(Constant.url_authorNoReaderCommentCount,
					params, this);
		}
	}

	@Override
	public void onDestroy() {
		// Pause and destroy both send the leave event, using the uuid chosen in onResume.
		super.onDestroy();
		Config.sendhttpaction(this, Config.OUTSERACHPAGE, "", "false", uuid);
	}

	@Override
	public void onPause() {
		super.onPause();
		Config.sendhttpaction(this, Config.OUTSERACHPAGE, "", "false", uuid);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new uuid each time the screen comes forward, shared with the matching leave event.
		uuid = Config.getUUID();
		Config.sendhttpaction(this, Config.INSERACHPAGE, "", "true", uuid);
	}

	private void findViewById() {
		topbar = (LinearLayout) findViewById(R.id.topbar);
		edtSearch = (AutoCompleteTextView) topbar.findViewById(R.id.input);
		btnWorks = (TextView) findViewById(R.id.btn_works);
		btnSource = (TextView) findViewById(R.id.btn_source);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	private void initTopbar() {
		// The right-hand top bar icon starts a new search. Both lists are emptied, and their
		// adapters are told if they already exist. Both lists are then requested again from index
		// 0 with the box's current text.
		topbar.findViewById(R.id.iv_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						worksData.clear();
						sourceData.clear();
						if (worksAdapter != null)
							worksAdapter.notifyDataSetChanged();
						if (sourceAdapter != null)
							sourceAdapter.notifyDataSetChanged();
						search(0, 0, 0);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab buttons only move the pager; the highlight and iswork follow from onPageSelected.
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

	/**
	 * Shows the works tab as active; focusSource is its mirror image.
	 */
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

	private void initWorksView() {
		viewWorks = LayoutInflater.from(this).inflate(R.layout.view_list_video,
				null);
		worksXList = (XListView) viewWorks.findViewById(R.id.xlist_video);

		View emptyView = viewWorks.findViewById(R.id.include_empty);
		worksXList.setEmptyView(emptyView);
		// Pulling stays off until the first reply or error, so no refresh or load can start before
		// a search answers.
		worksXList.setPullRefreshEnable(false);
		worksXList.setPullLoadEnable(false);
		worksXList.setXListViewListener(this);
		// With both flags true, ImageLoader is paused while the list scrolls and while it flings.
		worksXList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		worksXList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item positions run one ahead of data indices, so position - 1 is the index into
				// worksData.
				startWorksDetailActivity(position - 1);
			}
		});
	}

	private void initSourceView() {
		viewSource = LayoutInflater.from(this).inflate(R.layout.view_list_video,
				null);
		sourceXList = (XListView) viewSource.findViewById(R.id.xlist_video);

		View emptyView = viewSource.findViewById(R.id.include_empty);
		sourceXList.setEmptyView(emptyView);
		sourceXList.setPullRefreshEnable(false);
		sourceXList.setPullLoadEnable(false);
		sourceXList.setXListViewListener(this);
		sourceXList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		sourceXList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startSourceDetailActivity(position - 1);
			}
		});
	}

	/**
	 * Records the tapped work in the local history, then opens WorksDetailActivity with the id as
	 * a string. The history is one BaseEntity under "hes": works go in its entity and source
	 * videos in its entityEx. Saving one list therefore rewrites the whole object, with the other
	 * list as it was loaded.
	 */
	private void startWorksDetailActivity(int position) {
		int worksId = worksData.get(position).getVideoId();
		// 保存浏览记录到本地
		BaseEntity hes = SharedPrefUtils.getObj(this, "hes",
				BaseEntity.class);
		ArrayList<WorksVideo> videos = null;
		// With no history yet, a fresh BaseEntity is made and videos stays null, which leads to a
		// new one-item list below.
		if (hes == null) {
			hes = new BaseEntity();
		} else {
			videos = (ArrayList) hes.getEntity();
		}
		if (videos != null) {
			boolean ishave = false;
			for (WorksVideo wv : videos) {
				// A repeat visit moves the item to the end: with history [A, B, C], tapping B
				// gives [A, C, B]. Items are matched by id, and the object from worksData replaces
				// the stored one. The break right after remove stops the loop from iterating over
				// the changed list.
				if (worksId == wv.getVideoId()) {
					videos.remove(wv);
					videos.add(worksData.get(position));
					ishave = true;
					break;
				}
			}
			if (!ishave) {
				// At 15 entries the oldest, at index 0, is dropped before appending, so the
				// list never exceeds 15.
				if (videos.size() == Constant.hestory_nvtive_size) {
					videos.remove(0);
				}
				videos.add(worksData.get(position));
			}
		} else {
			videos = new ArrayList<WorksVideo>();
			videos.add(worksData.get(position));
		}
		hes.setEntity(videos);
		SharedPrefUtils.saveObj(this, "hes", hes);
		Intent intent = new Intent(this, WorksDetailActivity.class);
		intent.putExtra("worksId", String.valueOf(worksId));
		Config.sendhttpaction(this, Config.ACTION73, "", "", "");
		startActivity(intent);
	}

	/**
	 * Follows the same history rules as for works, but on the entityEx list with SourceVideo ids,
	 * and opens SourceDetailActivity.
	 */
	private void startSourceDetailActivity(int position) {
		int sourceId = sourceData.get(position).getSourceId();
		// 保存浏览记录到本地
		BaseEntity hes = SharedPrefUtils.getObj(this, "hes",
				BaseEntity.class);
		ArrayList<SourceVideo> videos = null;
		if (hes == null) {
			hes = new BaseEntity();
		} else {
			videos = (ArrayList) hes.getEntityEx();
		}
		if (videos != null) {
			boolean ishave = false;
			for (SourceVideo sv : videos) {
				if (sourceId == sv.getSourceId()) {
					videos.remove(sv);
					videos.add(sourceData.get(position));
					ishave = true;
					break;
				}
			}
			if (!ishave) {
				if (videos.size() == Constant.hestory_nvtive_size) {
					videos.remove(0);
				}
				videos.add(sourceData.get(position));
			}
		} else {
			videos = new ArrayList<SourceVideo>();
			videos.add(sourceData.get(position));
		}
		hes.setEntityEx(videos);
		SharedPrefUtils.saveObj(this, "hes", hes);
		Intent intent = new Intent(this, SourceDetailActivity.class);
		intent.putExtra("sourceId", String.valueOf(sourceId));
		Config.sendhttpaction(this, Config.ACTION73, "", "", "");
		startActivity(intent);
	}

	/**
	 * 搜索
	 * 
	 * @param searchType
	 *            0 - 所有数据，1 - 作品数据，2: 原声数据
	 */
	protected void search(int searchType, int workindex, int sourceindex) {
		// In type 0, one params map serves both requests, each with startIndex 0. Types 1 and 2
		// page a single list from the given index, and any other value sends nothing.
		String keyword = edtSearch.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		if (searchType == 0) {
			params.put("startIndex", "0");
			VolleyHelper.requestForData(Constant.url_getWorksListBYPAGE, params,
					this);
			VolleyHelper.requestForData(Constant.url_getSourceListBYPAGE,
					params, this);
		} else if (searchType == 1) {
			params.put("startIndex", workindex + "");
			VolleyHelper.requestForData(Constant.url_getWorksListBYPAGE, params,
					this);
		} else if (searchType == 2) {
			params.put("startIndex", sourceindex + "");
			VolleyHelper.requestForData(Constant.url_getSourceListBYPAGE,
					params, this);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void doResponseResult(BaseEntity response) {

		// The count is saved only when it is neither empty nor "0", so a zero count leaves any
		// earlier stored value in place.
		if (response.getFunctionId() == Constant.GETNOREADSPEAKCOUNT) {
			String count = response.getEntity().toString();
			if (!count.equals("") && !count.equals("0")) {
				SharedPrefUtils.saveInt(this, "noReadSpeak",
						Integer.parseInt(count));
			}
		} else {
			// Replies are appended rather than replacing the list, so callers that want a fresh
			// list clear it first, as onRefresh and the top bar icon do. A new adapter is set each
			// time, and the first visible row taken beforehand is restored.
			if (response.getFunctionId() == Constant.VIDEOBYPAGE) {
				if (response.getEntity() != null) {
					int firstVisible = worksXList.getFirstVisiblePosition();
					worksData.addAll(VolleyHelper
							.getListEntity(response.getEntity(), WorksVideo.class));
					worksAdapter = new VideoListAdapter(this, worksData);
					worksAdapter.setListType(Constant.WORKS);
					worksXList.setAdapter(worksAdapter);
					worksXList.setSelection(firstVisible);

					// Pulling is turned back on here after onLoadMore switched it off.
					worksXList.setPullRefreshEnable(true);
					worksXList.setPullLoadEnable(true);
				}
			}

			if (response.getFunctionId() == Constant.SOURCEBYPAGE) {
				if (response.getEntity() != null) {
					int firstVisible = sourceXList.getFirstVisiblePosition();
					sourceData.addAll(VolleyHelper
							.getListEntity(response.getEntity(), SourceVideo.class));
					sourceAdapter = new VideoListAdapter(this, sourceData);
					sourceAdapter.setListType(Constant.SOURCE);
					sourceXList.setAdapter(sourceAdapter);
					sourceXList.setSelection(firstVisible);

					sourceXList.setPullRefreshEnable(true);
					sourceXList.setPullLoadEnable(true);
				}
			}
		}
		// Runs for every reply, ending the refresh and load indicators on both lists whichever
		// request answered.
		stop();
	}

	@Override
	public void onRefresh() {
		// Clears only the visible list and fetches it again from index 0.
		if (iswork) {
			worksData.clear();
			if (worksAdapter != null)
				worksAdapter.notifyDataSetChanged();
			search(1, 0, 0);
		} else {
			sourceData.clear();
			if (sourceAdapter != null)
				sourceAdapter.notifyDataSetChanged();
			search(2, 0, 0);
		}
	}

	@Override
	public void onLoadMore() {
		// The startIndex is the current size plus one; for example, 20 loaded works ask from "21".
		// Pulling on that list is disabled until a reply or error enables it again, so a second
		// load cannot start while one is pending.
		if (iswork) {
			search(1, worksData.size() + 1, 0);
			worksXList.setPullRefreshEnable(false);
			worksXList.setPullLoadEnable(false);
		} else {
			search(2, 0, sourceData.size() + 1);
			sourceXList.setPullRefreshEnable(false);
			sourceXList.setPullLoadEnable(false);
		}
	}

	private void initViewPager() {
		viewList = new ArrayList<View>();
		viewList.add(viewWorks);
		viewList.add(viewSource);
		adapter = new ViewPagerAdapter(viewList);
		viewpager.setAdapter(adapter);
		focusWorks();
		// Page 0 is works and page 1 is source, matching the order the views were added to
		// viewList.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					focusWorks();
					iswork = true;
					break;
				case 1:
					iswork = false;
					focusSource();
					break;
				default:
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

	void stop() {
		worksXList.stopLoadMore();
		worksXList.stopRefresh();
		sourceXList.stopLoadMore();
		sourceXList.stopRefresh();
	}

	@Override
	public void onError(BaseEntity response) {
		// Any error stops the indicators and re-enables pulling on both lists, not only on the
		// list whose request failed.
		stop();
		// A failed page turns pulling back on, as a page does.
		worksXList.setPullRefreshEnable(true);
		worksXList.setPullLoadEnable(true);
		sourceXList.setPullRefreshEnable(true);
		sourceXList.setPullLoadEnable(true);
	}
}
