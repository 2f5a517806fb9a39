/*
 * Supplies grid cells for a list of videos whose element type follows the list type set through
 * setListType: WorksVideo items for Constant.WORKS and SourceVideo items for Constant.SOURCE.
 * getView inflates and sizes a cell only when none is recycled, caches its child views in a
 * ViewHolder stored as the view tag, then fills the cell through worksInit or sourceInit. Each
 * fill sets every shown field, including the gif label and the badge, so nothing from a previous
 * item stays in a reused cell. setListType must be called before the grid draws, since an mType
 * matching neither constant leaves cells unfilled.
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

import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.BusinessUtils;

import java.util.ArrayList;

public class VideoGridAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Held as passed in, so getCount and getItem always read the caller's current list contents.
     */
    private ArrayList mVideos;
    /**
     * 1=我的作品 2=素材库
     */
    private int mType;

    public VideoGridAdapter(Activity context, ArrayList videos) {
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
     * Converts dp to pixels by display density, rounding to nearest by adding 0.5 before
     * truncating: 15dp at density 2.0 gives 30.5, which becomes 30.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_video, parent, false);
            viewHolder.videoImage = (ImageView) convertView.findViewById(R.id.iv_video);
            viewHolder.videoName = (TextView) convertView.findViewById(R.id.tv_video_name);
            viewHolder.superiorImage = (ImageView) convertView.findViewById(R.id.iv_superior);
            viewHolder.superiorText = (TextView) convertView.findViewById(R.id.btv_superior);
            viewHolder.videotype=(TextView)convertView.findViewById(R.id.videotype);
            viewHolder.message = (TextView) convertView.findViewById(R.id.message);
            // Cell width is half the screen after 15dp of spacing, and height is width / 13 * 8
            // with integer division first. For example, 1080px at density 3 gives (1080 - 45) / 2
            // = 517, then 517 / 13 = 39 and 39 * 8 = 312. Sizing runs only on inflation; recycled
            // cells keep their size.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int viewwidth = (width - dip2px(mContext, 15)) / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewwidth, viewwidth / 13 * 8);
            viewHolder.videoImage.setLayoutParams(params);
            // The cast requires tv_video_name to sit inside a RelativeLayout in grid_item_video,
            // or it throws ClassCastException.
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) viewHolder.videoName.getLayoutParams();
            para.width = viewwidth;
            viewHolder.videoName.setLayoutParams(para);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Cells are recycled, so every branch must overwrite all fields; a new list type needs its
        // own fill method here.
        if (mType == Constant.WORKS) {
            worksInit(position, viewHolder);
        } else if (mType == Constant.SOURCE) {
            sourceInit(position, viewHolder);
        }
        return convertView;
    }

    private void worksInit(int position, ViewHolder viewHolder) {
        WorksVideo worksVideo = (WorksVideo) mVideos.get(position);
    // getVideoType must not be null. "gif" in any letter case shows the label; the else branch
    // hides it again on recycled cells.
    if(worksVideo.getVideoType().equalsIgnoreCase("gif"))
    {
    	viewHolder.videotype.setVisibility(View.VISIBLE);	
    } else {
        viewHolder.videotype.setVisibility(View.GONE);
    }
        viewHolder.videoName.setText(worksVideo.getVideoName());
        viewHolder.message.setText("播放数：" + worksVideo.getHitCount());
        // video_default serves as both the placeholder while loading and the image shown on
        // failure.
        VolleyHelper.requestForImage(worksVideo.getListImage(), viewHolder.videoImage, R.drawable.video_default, R.drawable.video_default);
        String superior = worksVideo.getSuperior();
        // An empty value clears the badge that a recycled cell may still show.
        if (!TextUtils.isEmpty(superior)) {
        	BusinessUtils.setSuperior(superior, viewHolder.superiorText, viewHolder.superiorImage);
        } else {
            BusinessUtils.setSuperior("", viewHolder.superiorText, viewHolder.superiorImage);
        }
    }

    private void sourceInit(int position, ViewHolder viewHolder) {
        SourceVideo sourceVideo = (SourceVideo) mVideos.get(position);
        
        if(sourceVideo.getVideoType().equalsIgnoreCase("gif"))
        {
        	viewHolder.videotype.setVisibility(View.VISIBLE);	
        } else {
            viewHolder.videotype.setVisibility(View.GONE);
        }
        viewHolder.videoName.setText(sourceVideo.getSourceName());
        // Source cells show the used count, where works cells show the hit count.
        viewHolder.message.setText("制作数：" + sourceVideo.getUsedCount());
        VolleyHelper.requestForImage(sourceVideo.getListImage(), viewHolder.videoImage, R.drawable.video_default, R.drawable.video_default);
        String superior = sourceVideo.getSuperior();
        if (!TextUtils.isEmpty(superior)) {
            BusinessUtils.setSuperior(superior, viewHolder.superiorText, viewHolder.superiorImage);
        } else {
            BusinessUtils.setSuperior("", viewHolder.superiorText, viewHolder.superiorImage);
        }
    }

    /**
     * Must be called before the adapter is drawn; changing it later needs a redraw for existing
     * cells.
     */
    public void setListType(int type) {
        mType = type;
    }

    /**
     * Built once per inflated cell and stored as its tag, so reuse skips the findViewById lookups.
     */
    private class ViewHolder {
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
        TextView message;
        /**
         * 意向标识
         */
        ImageView superiorImage;
        /**
         * 意向标识
         */
        TextView superiorText;
        
        /**
         * Label shown only for gif items and toggled on every bind.
         */
        TextView videotype;
    }

}
