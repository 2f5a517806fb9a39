/*
 * Builds list rows for videos, WorksVideo or SourceVideo depending on the type set through
 * setListType. getView ignores convertView and inflates a fresh row on every call, so each row
 * starts from the layout's default state. Because of that, the fill methods only set the gif label
 * and badge when they apply and never reset them. If mType matches neither constant, the row is
 * returned unfilled.
 */
package com.pribevel.faceoff.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.BusinessUtils;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {

    private Activity mContext;

    private ArrayList mVideos;
    /**
     * 1=我的作品 2=素材库
     */
    private int mType;

    public VideoListAdapter(Activity context, ArrayList videos) {
        mContext = context;
        mVideos = videos;
    }

    public int getCount() {
        return mVideos.size();
    }

    public Object getItem(int position) {
        return mVideos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The incoming convertView is overwritten, so no row is recycled and findViewById runs on
     * every call. The holder is never stored as a tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_video1, parent, false);
        viewHolder.videoImage = (ImageView) convertView.findViewById(R.id.iv_video);

        viewHolder.videoName = (TextView) convertView.findViewById(R.id.tv_video_name);
        viewHolder.playNum = (TextView) convertView.findViewById(R.id.tv_num_play);
        viewHolder.videotype=(TextView)convertView.findViewById(R.id.videotype);
        viewHolder.superiorImage = (ImageView) convertView.findViewById(R.id.iv_superior);
        viewHolder.superiorText = (TextView) convertView.findViewById(R.id.btv_superior);
        // Selects the fill method and thereby the element cast; a mismatch between mType and the
        // list's element type throws ClassCastException.
        if (mType == Constant.WORKS) {
            worksInit(position, viewHolder);
        } else if (mType == Constant.SOURCE) {
            sourceInit(position, viewHolder);
        }
        return convertView;
    }

    private void worksInit(int position, ViewHolder viewHolder) {
        WorksVideo worksVideo = (WorksVideo) mVideos.get(position);
        
      // Only shows the label; non-gif rows keep whatever visibility the freshly inflated layout
      // declares.
      if(worksVideo.getVideoType().equalsIgnoreCase("gif"))
      {
      	viewHolder.videotype.setVisibility(View.VISIBLE);	
      }
        
        VolleyHelper.requestForImage(worksVideo.getListImage(), viewHolder.videoImage, R.drawable.video_default, R.drawable.video_default);
        viewHolder.videoName.setText(worksVideo.getVideoName());
        viewHolder.playNum.setText("播放数：" + worksVideo.getHitCount());
        String superior = worksVideo.getSuperior();
        // Skipping an empty value is enough here, because every row is newly inflated and has no
        // earlier badge.
        if (!TextUtils.isEmpty(superior)) {
        	BusinessUtils.setSuperior(superior, viewHolder.superiorText, viewHolder.superiorImage);
        }
    }

    private void sourceInit(int position, ViewHolder viewHolder) {
        SourceVideo sourceVideo = (SourceVideo) mVideos.get(position);
        if(sourceVideo.getVideoType().equalsIgnoreCase("gif"))
        {
        	viewHolder.videotype.setVisibility(View.VISIBLE);	
        }
        // Source rows use the same video_default image for loading and for failure as works rows.
        VolleyHelper.requestForImage(sourceVideo.getListImage(), viewHolder.videoImage, R.drawable.video_default, R.drawable.video_default);
        viewHolder.videoName.setText(sourceVideo.getSourceName());
        // Source rows use the same "播放数：" prefix as works rows but fill it with getAttentionCount.
        viewHolder.playNum.setText("播放数：" + sourceVideo.getAttentionCount());
        String superior = sourceVideo.getSuperior();
        if (!TextUtils.isEmpty(superior)) {
        	BusinessUtils.setSuperior(superior, viewHolder.superiorText, viewHolder.superiorImage);
        }
    }

    /**
     * Read on every getView call, so the adapter must be redrawn after changing it.
     */
    public void setListType(int type) {
        this.mType = type;
    }

    /**
     * Used only inside a single getView call, since rows are not recycled.
     */
    private static class ViewHolder {
        /**
         * 视频图片
         */
        ImageView videoImage;
        /**
         * 视频名称
         */
        TextView videoName;
        /**
         * 视频播放数
         */
        TextView playNum;
        /**
         * 意向标识
         */
        ImageView superiorImage;

        TextView videotype;
        /**
         * 意向标识
         */
        TextView superiorText;

    }

}
