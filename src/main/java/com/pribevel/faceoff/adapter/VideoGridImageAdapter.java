/*
 * Builds image-only grid cells for a list of WorksVideo items, with the same screen-based sizing
 * and view-holder recycling as the named grid cells but no name or count labels. getView inflates
 * and sizes a cell only when none is recycled, tags it with a ViewHolder, then always calls
 * worksInit. worksInit loads the thumbnail, toggles the gif label and sets or clears the badge, so
 * a reused cell never keeps the previous item's state.
 */
package com.pribevel.faceoff.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevel.faceoff.R;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.BusinessUtils;

import java.util.ArrayList;

public class VideoGridImageAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Every element must be a WorksVideo, since worksInit casts without checking the type.
     */
    private ArrayList mVideos;

    public VideoGridImageAdapter(Activity context, ArrayList videos) {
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
     * Rounds to the nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23.0, which becomes 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_image_video, parent, false);
            viewHolder.videoImage = (ImageView) convertView.findViewById(R.id.iv_video);
            viewHolder.superiorImage = (ImageView) convertView.findViewById(R.id.iv_superior);
            viewHolder.superiorText = (TextView) convertView.findViewById(R.id.btv_superior);
            viewHolder.videotype=(TextView)convertView.findViewById(R.id.videotype);
            // Example: a 720px screen at density 2 gives (720 - 30) / 2 = 345 wide, and 345 / 13 *
            // 8 = 26 * 8 = 208 high. The integer division runs before the multiplication.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int viewwidth = (width - dip2px(mContext, 15)) / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewwidth, viewwidth / 13 * 8);
            viewHolder.videoImage.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled cells alike, so every field is rebound on each call.
        worksInit(position, viewHolder);
        return convertView;
    }

    private void worksInit(int position, ViewHolder viewHolder) {
        WorksVideo worksVideo = (WorksVideo) mVideos.get(position);
        VolleyHelper.requestForImage(worksVideo.getListImage(), viewHolder.videoImage, R.drawable.video_default, R.drawable.video_default);
       
        // getVideoType must be non-null; the label is hidden again for non-gif items because cells
        // are reused.
        if(worksVideo.getVideoType().equalsIgnoreCase("gif"))
        {
        	viewHolder.videotype.setVisibility(View.VISIBLE);	
        } else {
            viewHolder.videotype.setVisibility(View.GONE);
        }
        
        // A null or empty value is passed as "" so the badge left on a recycled cell is cleared.
        String superior = worksVideo.getSuperior();
        if (!TextUtils.isEmpty(superior)) {
        	BusinessUtils.setSuperior(superior, viewHolder.superiorText, viewHolder.superiorImage);
        } else {
            BusinessUtils.setSuperior("", viewHolder.superiorText, viewHolder.superiorImage);
        }
    }

    private class ViewHolder {
        /**
         * 视频图片
         */
        ImageView videoImage;
        /**
         * 意向标识
         */
        ImageView superiorImage;
        /**
         * 意向标识
         */
        TextView superiorText;
        
        TextView videotype;
    }

}
