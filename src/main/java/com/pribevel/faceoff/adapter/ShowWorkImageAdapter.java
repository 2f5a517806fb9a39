/*
 * Shows rows of works videos, each row a list rendered through VideoGridImageAdapter in a
 * FixedGridView. Tapping a grid item moves or appends that WorksVideo in the recently-viewed works
 * list stored under "hes" in shared preferences. It then saves the list, opens WorksDetailActivity
 * with the id as a String extra and reports ACTION89. The history steps match the works branch of
 * ShowVideoAdapter and use the same key and entity slot, so both screens feed one history.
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
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.ui.activity.WorksDetailActivity;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.widget.FixedGridView;

import java.util.ArrayList;

/**
 * 视频列表
 * 
 */
public class ShowWorkImageAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Each inner list must hold only WorksVideo items, since every click casts to that type.
     */
    private ArrayList<ArrayList> mVideos;

    public ShowWorkImageAdapter(Activity context, ArrayList<ArrayList> videos) {
        this.mContext = context;
        this.mVideos = videos;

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
        VideoGridImageAdapter gridAdapter = new VideoGridImageAdapter(mContext, mVideos.get(rowPosition));
        // A fresh image grid adapter on every bind replaces whatever the recycled row showed.
        viewHolder.grid.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉黄色
        viewHolder.grid.setAdapter(gridAdapter);
        viewHolder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Bound anew on every getView, with rowPosition captured so the tap reads from the row
            // being shown.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorksVideo w = (WorksVideo) mVideos.get(rowPosition).get(position);
                int worksId = w.getVideoId();
                // A null result from storage means there is no history yet; a new BaseEntity is
                // created and its entity slot is filled below.
                BaseEntity hes = SharedPrefUtils.getObj(mContext, "hes", BaseEntity.class);
                ArrayList<WorksVideo> videos = null;
                Boolean ishave = false;
                if (hes == null) {
                    hes = new BaseEntity();
                } else {
                    videos = (ArrayList<WorksVideo>) hes.getEntity();
                }

                // A repeat tap moves the video to the end instead of duplicating it: for [A, B,
                // C], tapping A gives [B, C, A]. The break right after removal keeps the for-each
                // from touching the changed list again.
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
                        // When the list is full at 15, the oldest element (index 0) is removed
                        // before appending, keeping the size at 15.
                        if (videos.size() == Constant.hestory_nvtive_size) {
                            videos.remove(0);
                        }
                        videos.add(w);
                    }
                } else {
                    videos = new ArrayList<WorksVideo>();
                    videos.add(w);
                }

                // Writing the list back onto the loaded BaseEntity keeps any other history slot it
                // carried.
                hes.setEntity(videos);
                SharedPrefUtils.saveObj(mContext, "hes", hes);
                Intent intent = new Intent(mContext, WorksDetailActivity.class);
                intent.putExtra("worksId", String.valueOf(worksId));//作品详情
                mContext.startActivity(intent);
                Config.sendhttpaction(mContext,Config.ACTION89, "", "", "");
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        FixedGridView grid;
    }

}
