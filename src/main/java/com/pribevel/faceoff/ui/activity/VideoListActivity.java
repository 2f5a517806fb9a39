/*
 * Shows a paged list of videos for one category, two videos per row, under a horizontal strip of
 * sub-category tabs built from a cached category tree. initview reads the intent extras, builds
 * the tabs, picks the request url by mType and sends the first request. Tab clicks,
 * pull-to-refresh and load-more all go through httpclint, and doResponseResult appends the
 * returned videos as rows to videolist and rebuilds the adapter. tvnum holds the highlighted tab,
 * and clearing videolist before a request makes the next response replace the rows instead of
 * extending them. onResume, onPause and onDestroy report entering and leaving the page with a uuid
 * taken in onResume.
 */
package com.pribevel.faceoff.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.ShowVideoAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.Category;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListActivity extends BaseActivity implements XListView.IXListViewListener {

    RelativeLayout rl_right;
    TextView title;
    String url = "";
    String categoryId;

    private XListView videoList;
    int mType;
    /**
     * Each element is one row holding one or two video entities; onLoadMore adds up the row sizes
     * to get the next start index.
     */
    ArrayList<ArrayList> videolist = new ArrayList<ArrayList>();
    ShowVideoAdapter adapter;
    LinearLayout horzs_layout;

    ArrayList arrayList;

    int seletion = 0;
    /**
     * The tab TextView currently coloured as selected; every tab click turns it black before the
     * clicked tab takes its place.
     */
    TextView tvnum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_video);
        initview();
        initClick();
    }


    /**
     * Reports leaving the page with the uuid from the last onResume, then removes the background
     * of each direct child of the list that is an ImageView.
     */
    @SuppressLint("NewApi")
	@Override
    public void onDestroy() {
        Config.sendhttpaction(VideoListActivity.this,
                mType == Constant.WORKS ? Config.OUTWORKLISTPAGE : Config.OUTSOURCELISTPAGE, "", "false",
                uuid);

        if (videoList.getChildCount() > 0) {
            for (int i = 0; i < videoList.getChildCount(); i++) {
                View v = videoList.getChildAt(i);
                if (v instanceof ImageView) {
                    ((ImageView) v).setBackground(null);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.sendhttpaction(VideoListActivity.this,
                mType == Constant.WORKS ? Config.OUTWORKLISTPAGE : Config.OUTSOURCELISTPAGE, "", "false",
                uuid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh uuid per resume ties each enter report to the leave report sent by the next
        // onPause.
        uuid = Config.getUUID();
        Config.sendhttpaction(VideoListActivity.this,
                mType == Constant.WORKS ? Config.INWORKLISTPAGE : Config.INSOURCELISTPAGE, "", "true", uuid);
    }

    void initall() {

    }

    void initview() {
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        title = (TextView) findViewById(R.id.title);
        horzs_layout = (LinearLayout) findViewById(R.id.horzs_layout);
        videoList = (XListView) findViewById(R.id.xlist_video);
        videoList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));
        title.setText(getIntent().getStringExtra("categoryName_first"));
        // mType selects the url below, the reports of the tabs built here and, in httpclint,
        // whether memberId is sent.
        mType = getIntent().getIntExtra("videoType", 0);

        // Without this cached entry no tabs are built, but the list request below is still sent.
        ArrayList<Category> categories = (ArrayList) AppApplication.getInstance().getCacheMap()
                .get(Constant.alllistCategory);
        if (categories != null) {
            int i = 0;
            for (Category category : categories) {
                // Only the first category whose id matches the categoryId_first extra gets tabs;
                // the break ends the search there.
                if (getIntent().getStringExtra("categoryId_first").equals(category.getCategoryId() + "")) {
                    final ArrayList<Category> children = category.getChildren();
                    if (children == null || children.size() == 0) {
                        // A category without children gets only the "all" tab, and that tab has no
                        // click handler.
                        addalltype(false, i);
                    } else {
                        addalltype(true, i);
                        for (final Category child : children) {
                            View v = LayoutInflater.from(VideoListActivity.this).inflate(
                                    R.layout.infalter_ho_title, null);
                            final TextView tv = (TextView) v.findViewById(R.id.in_type);
                            tv.setText(child.getCategoryName());
                            // The child named like the categoryName extra starts selected: because
                            // addalltype already made "all" the tvnum, "all" turns black here and
                            // this child turns green.
                            if (getIntent().getStringExtra("categoryName").equals(
                                    child.getCategoryName())) {
                                if (tvnum != null)
                                    tvnum.setTextColor(getResources().getColor(R.color.black));
                                tvnum = tv;

                                tv.setTextColor(getResources().getColor(R.color.lv));
                            }
                            v.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View view) {
                                    if (tvnum != null)
                                        tvnum.setTextColor(getResources().getColor(R.color.black));
                                    tv.setTextColor(getResources().getColor(R.color.lv));
                                    // Clearing before the request makes the response replace the
                                    // rows rather than append to them; the adapter is told at once.
                                    videolist.clear();
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                    categoryId = child.getCategoryId() + "";
                                    httpclint(categoryId, "1");
                                    tvnum = tv;

                                    Config.sendhttpaction(VideoListActivity.this,
                                            mType == Constant.WORKS ? Config.ACTION14 : Config.ACTION25, "",
                                            "", "");
                                }
                            });
                            horzs_layout.addView(v);

                        }
                    }

                    break;
                }
                i++;
            }
        }

        // The first request uses the categoryId extra, which may be a child id, while the "all"
        // tab later asks for categoryId_first.
        categoryId = getIntent().getStringExtra("categoryId");
        // For any other mType, url stays the empty string.
        if (mType == Constant.WORKS) {
            url = Constant.getVideoListByCategory;
        } else if (mType == Constant.SOURCE) {
            url = Constant.url_getSourceListBYPAGE;
        }
        videolist.clear();
        httpclint(categoryId, "1");
        videoList.setPullRefreshEnable(true);
        videoList.setPullLoadEnable(true);
        videoList.setXListViewListener(this);
    }

    /**
     * Adds the "全部" tab first in the strip, highlighted and set as tvnum, and sends the tab
     * report; it reacts to clicks only when hasothertype is true.
     */
    void addalltype(boolean hasothertype, int i) {
        Config.sendhttpaction(VideoListActivity.this,
                mType == Constant.WORKS ? Config.ACTION14 : Config.ACTION25, "", "", "");
        View v = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.infalter_ho_title,
                null);
        final TextView tv = (TextView) v.findViewById(R.id.in_type);
        tv.setText("全部");
        tv.setTextColor(getResources().getColor(R.color.lv));
        if (hasothertype) {
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tvnum != null)
                        tvnum.setTextColor(getResources().getColor(R.color.black));
                    tv.setTextColor(getResources().getColor(R.color.lv));
                    tvnum = tv;
                    videolist.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    categoryId = getIntent().getStringExtra("categoryId_first");
                    httpclint(categoryId, "1");
                }
            });
        }

        horzs_layout.addView(v);
        tv.setTextColor(getResources().getColor(R.color.lv));
        tvnum = tv;

    }

    /**
     * startIndex is 1-based. For WORKS, memberId is the saved userId, or "-1" when none is saved.
     * The answer arrives later through doResponseResult or onError.
     */
    void httpclint(String categoryId, String index) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryId", categoryId);
        params.put("startIndex", index);
        if (mType == Constant.WORKS) {
            String userid = SharedPrefUtils.getString(VideoListActivity.this, "userId", "");
            if (userid.equals(""))
                userid = "-1";
            params.put("memberId", userid);
        }
        VolleyHelper.requestForData(url, params, VideoListActivity.this);
    }

    void initClick() {
        rl_right.setOnClickListener(lis);
        title.setOnClickListener(lis);
    }

    /**
     * The right-hand button and the title both close the screen.
     */
    View.OnClickListener lis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_right) {
                finish();
            } else if (v.getId() == R.id.title) {
                finish();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Clears the rows first so the page-1 answer replaces them.
        videolist.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        httpclint(categoryId, "1");
    }

    @Override
    public void onLoadMore() {
        // Example: rows holding 2, 2 and 1 videos give count 5, so the request asks for startIndex
        // "6".
        int count = 0;
        for (ArrayList list : videolist) {
            count += list.size();
        }
        httpclint(categoryId, count + 1 + "");
        // Both pulls stay off until doResponseResult or onError turns them back on, so a second
        // page cannot be requested while one is in flight.
        videoList.setPullRefreshEnable(false);
        videoList.setPullLoadEnable(false);
    }

    @Override
    protected void doResponseResult(BaseEntity response) {
        // Answers to other requests are ignored here.
        if (response.getFunctionId() == Constant.GETVIDEOLISTBYCA
                || response.getFunctionId() == Constant.SOURCEBYPAGE) {
            // The scroll position is kept because a new adapter is set below; on the first load it
            // stays 0.
            int posi = 0;
            if (videolist.size() != 0) {
                posi = videoList.getFirstVisiblePosition();
            }
            ArrayList list = null;
            // A null entity adds no rows, but the adapter is still rebuilt and both pulls are
            // turned back on.
            if (response.getEntity() == null) {
                list = new ArrayList();
            } else {
                if (mType == Constant.WORKS) {
                    list = VolleyHelper.getListEntity(response.getEntity(), WorksVideo.class);
                } else if (mType == Constant.SOURCE) {
                    list = VolleyHelper.getListEntity(response.getEntity(), SourceVideo.class);
                }
                // group the videos in pairs, one pair per list row
                for (int i = 0; i < list.size(); i++) {
                    if (i % 2 == 0) {
                        ArrayList row = new ArrayList();
                        row.add(list.get(i));
                        // Example: 5 videos give the rows [0,1], [2,3] and [4]. The bound check
                        // leaves an odd last video alone, and a null partner is not added.
                        if (i + 1 != list.size() && list.get(i + 1) != null) {
                            row.add(list.get(i + 1));
                        }
                        videolist.add(row);
                    }
                }
            }
            // A new adapter is built over the same videolist on every answer, and setSelection
            // then restores the remembered position.
            adapter = new ShowVideoAdapter(this, videolist, mType);
            videoList.setAdapter(adapter);
            videoList.setSelection(posi);

            // Ends whichever pull animation is running and turns both pulls back on, which
            // unblocks onLoadMore.
            videoList.stopLoadMore();
            videoList.stopRefresh();
            videoList.setPullRefreshEnable(true);
            videoList.setPullLoadEnable(true);
        }

    }

    @Override
    public void onError(BaseEntity response) {
        super.onError(response);
        videoList.stopLoadMore();
        videoList.stopRefresh();
        videoList.setPullRefreshEnable(true);
        videoList.setPullLoadEnable(true);
        
        // The adapter is told to redraw on any error except one whose function id is VIDEOBYPAGE.
        if(response.getFunctionId()!=Constant.VIDEOBYPAGE && adapter != null){
          adapter.notifyDataSetChanged();
        }
        

    }

}
