/*
 * Lays out rows of videos, each row a list shown in a FixedGridView whose items are either works
 * or source videos, depending on the type given at construction. A grid tap records the video in a
 * recently-viewed history kept in shared preferences under the key "hes", then opens the matching
 * detail screen and reports an action through Config.sendhttpaction. Works history lives in the
 * BaseEntity's entity slot and source history in its entityEx slot; both are read from and written
 * back to one object, so updating one kind keeps the other. Rows must hold only the item class
 * matching the type, because clicks cast to it.
 */
package com.pribevel.faceoff.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.ui.activity.SourceDetailActivity;
import com.pribevel.faceoff.ui.activity.WorksDetailActivity;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.widget.FixedGridView;

import java.util.ArrayList;

/**
 * 视频列表
 * 
 */
public class ShowVideoAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * The outer list holds one entry per row; each inner raw ArrayList holds that row's grid
     * items, cast on click according to mType.
     */
    private ArrayList<ArrayList> mVideos;
    /**
     * Chooses both the grid's list type and which branch a click takes; it is compared with
     * Constant.WORKS and Constant.SOURCE.
     */
    private int mType;

    public ShowVideoAdapter(Activity context, ArrayList<ArrayList> videos, int type) {
        this.mContext = context;
        this.mVideos = videos;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int rowPosition, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_video, parent, false);
            viewHolder.grid = ((FixedGridView) convertView.findViewById(R.id.grid));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		/*
         * 在这里就不需要重复调用Adapter.notifyDataSetChanged()了
         */
        VideoGridAdapter gridAdapter = new VideoGridAdapter(mContext, mVideos.get(rowPosition));
        // Passes this adapter's type on to the grid adapter, which is rebuilt on every bind.
        gridAdapter.setListType(mType);
        // A transparent selector, so pressed grid items show no highlight.
        viewHolder.grid.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉黄色
        viewHolder.grid.setAdapter(gridAdapter);
        // The listener is replaced on every bind and captures rowPosition, so a tap resolves
        // against the row currently shown.
        viewHolder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mType == Constant.WORKS) {
                    WorksVideo w = (WorksVideo) mVideos.get(rowPosition).get(position);
                    int worksId = w.getVideoId();
                    // When no stored history comes back (null), a new BaseEntity is created and
                    // the list below starts empty.
                    BaseEntity hes = SharedPrefUtils.getObj(mContext, "hes", BaseEntity.class);
                    ArrayList<WorksVideo> videos = null;
                    Boolean ishave = false;
                    if (hes == null) {
                        hes = new BaseEntity();
                    } else {
                        videos = (ArrayList<WorksVideo>) hes.getEntity();
                    }

                    // An already-listed video is moved to the end: for [A, B, C], tapping B gives
                    // [A, C, B]. The removal inside the for-each is followed at once by break, so
                    // the iterator is never advanced after the change.
                    if (videos != null) {
                        for (WorksVideo wv : videos) {
                            if (worksId == wv.getVideoId()) {
                                videos.remove(wv);
                                videos.add(w);
                                ishave = true;
                                break;
                            }
                        }
                        if (!ishave) {
                            // At 15 entries, index 0 (the oldest) is dropped before appending, so
                            // the size stays at 15.
                            if (videos.size() == Constant.hestory_nvtive_size) {
                                videos.remove(0);
                            }
                            videos.add(w);
                        }
                    } else {
                        videos = new ArrayList<WorksVideo>();
                        videos.add(w);
                    }

                    hes.setEntity(videos);
                    // Saved before startActivity, so the newest entry already sits at the end of
                    // the stored list.
                    SharedPrefUtils.saveObj(mContext, "hes", hes);
                    Intent intent = new Intent(mContext, WorksDetailActivity.class);
                    intent.putExtra("worksId", String.valueOf(worksId));//作品详情
                    mContext.startActivity(intent);
                } else if (mType == Constant.SOURCE) {
                    // Follows the same history steps as the works branch, keyed on sourceId and
                    // kept in entityEx, and reaches the detail screen through the "sourceId"
                    // extra.
                    int sourceId = ((SourceVideo) mVideos.get(rowPosition).get(position)).getSourceId();
                    BaseEntity hes = SharedPrefUtils.getObj(mContext, "hes", BaseEntity.class);
                    ArrayList<SourceVideo> videos = null;
                    Boolean ishave = false;
                    if (hes == null) {
                        hes = new BaseEntity();
                    } else {
                        videos = (ArrayList<SourceVideo>) hes.getEntityEx();
                    }

                    if (videos != null) {
                        for (SourceVideo wv : videos) {
                            if (sourceId == wv.getSourceId()) {
                                videos.remove(wv);
                                videos.add((SourceVideo) mVideos.get(rowPosition).get(position));
                                ishave = true;
                                break;
                            }
                        }
                        if (!ishave) {
                            if (videos.size() == Constant.hestory_nvtive_size) {
                                videos.remove(0);
                            }
                            videos.add((SourceVideo) mVideos.get(rowPosition).get(position));
                        }
                    } else {
                        videos = new ArrayList<SourceVideo>();
                        videos.add((SourceVideo) mVideos.get(rowPosition).get(position));
                    }

                    hes.setEntityEx(videos);
                    SharedPrefUtils.saveObj(mContext, "hes", hes);

                    Intent intent = new Intent(mContext, SourceDetailActivity.class);
                    intent.putExtra("sourceId", String.valueOf(sourceId));
                    mContext.startActivity(intent);
                }
                // Runs after either branch. Any type other than WORKS reports ACTION26, including
                // a type that matched neither branch and so saved and opened nothing.
                Config.sendhttpaction(mContext,mType == Constant.WORKS? Config.ACTION16:Config.ACTION26, "", "", "");
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        FixedGridView grid;
    }

}
