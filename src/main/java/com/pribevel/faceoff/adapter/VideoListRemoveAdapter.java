/*
 * Builds removal-list rows that show a video plus a check image whose drawable reflects a
 * per-position selection flag. The flags live in a static map that the constructor replaces and
 * seeds with false for each index of the given list. Callers read and change the flags through the
 * static getIsSelected and setIsSelected, then redraw. getView inflates a new row on every call,
 * sets the check image from the flag for that position, and fills the row by list type.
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
import java.util.HashMap;

public class VideoListRemoveAdapter extends BaseAdapter {

	private Activity mContext;

	private ArrayList mVideos;

	/**
	 * Static, so all instances share one map and each new adapter replaces it. Keys are list
	 * positions, not video ids.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		VideoListRemoveAdapter.isSelected = isSelected;
	}

	/**
	 * 1=我的作品 2=素材库
	 */
	private int mType;

	public VideoListRemoveAdapter(Activity context, ArrayList videos) {
		// The map must exist, and mVideos must be assigned, before initData runs, since initData
		// fills the map from the list size.
		isSelected = new HashMap<Integer, Boolean>();
		mContext = context;
		mVideos = videos;
		initData();
	}

	/**
	 * Seeds one false flag per position: a list of 3 gives {0: false, 1: false, 2: false}. An
	 * empty list leaves the map empty.
	 */
	private void initData() {
		for (int i = 0; i < mVideos.size(); i++) {
			getIsSelected().put(i, false);

		}
	}

	public int getCount() {

		return mVideos.size();
	}

	/**
	 * Replaces the list without reseeding the flags. The map must hold an entry for every new
	 * position before redraw, because getView unboxes the flag.
	 */
	public void setdata(ArrayList videos) {
		this.mVideos = videos;
	}

	public Object getItem(int position) {
		return mVideos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_video_remove, parent, false);
		viewHolder.videoImage = (ImageView) convertView
				.findViewById(R.id.iv_video);

		viewHolder.videoName = (TextView) convertView
				.findViewById(R.id.tv_video_name);
		viewHolder.playNum = (TextView) convertView
				.findViewById(R.id.tv_num_play);
		viewHolder.superiorImage = (ImageView) convertView
				.findViewById(R.id.iv_superior);
		viewHolder.superiorText = (TextView) convertView
				.findViewById(R.id.btv_superior);
		viewHolder.cbk = (ImageView) convertView.findViewById(R.id.cbk);
		// Unboxes the stored Boolean, so a missing entry for this position throws
		// NullPointerException. true shows remove_yes and false shows remove_no.
		viewHolder.cbk.setBackgroundResource(isSelected.get(position) ? R.drawable.remove_yes: R.drawable.remove_no);
		System.out.println(isSelected.get(position) + "-------------------"+ position);
		convertView.setTag(viewHolder);
		// Rows are freshly inflated, so only the fields the fill methods set change from the
		// layout defaults.
		if (mType == Constant.WORKS) {
			worksInit(position, viewHolder);
		} else if (mType == Constant.SOURCE) {
			sourceInit(position, viewHolder);
		}
		return convertView;
	}

	/**
	 * Public and static, so code outside this adapter can reach cbk through the tag set in
	 * getView.
	 */
	public static class ViewHolder {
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
		/**
		 * 意向标识
		 */
		TextView superiorText;
		public ImageView cbk;

	}

	private void worksInit(int position, ViewHolder viewHolder) {
		WorksVideo worksVideo = (WorksVideo) mVideos.get(position);
		VolleyHelper.requestForImage(worksVideo.getListImage(),
				viewHolder.videoImage, R.drawable.video_default,
				R.drawable.video_default);
		viewHolder.videoName.setText(worksVideo.getVideoName());
		viewHolder.playNum.setText("播放数：" + worksVideo.getHitCount());
		String superior = worksVideo.getSuperior();
		// Empty values are skipped; new rows carry no stale badge to clear.
		if (!TextUtils.isEmpty(superior)) {
			BusinessUtils.setSuperior(superior, viewHolder.superiorText,
					viewHolder.superiorImage);
		}
	}

	private void sourceInit(int position, ViewHolder viewHolder) {
		SourceVideo sourceVideo = (SourceVideo) mVideos.get(position);
		VolleyHelper.requestForImage(sourceVideo.getListImage(),
				viewHolder.videoImage, R.drawable.video_default,
				R.drawable.video_default);
		viewHolder.videoName.setText(sourceVideo.getSourceName());
		viewHolder.playNum
				.setText("播放数：" + sourceVideo.getAttentionCount());
		String superior = sourceVideo.getSuperior();
		if (!TextUtils.isEmpty(superior)) {
			BusinessUtils.setSuperior(superior, viewHolder.superiorText,
					viewHolder.superiorImage);
		}
	}

	/**
	 * Selects which element type the fill casts to; it must match the list's contents.
	 */
	public void setListType(int type) {
		this.mType = type;
	}

}
