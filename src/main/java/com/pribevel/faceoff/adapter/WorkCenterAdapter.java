/*
 * Builds work-center list rows for WorksVideo items, recycling cells through a tagged ViewHolder.
 * Each bind fills the row, sets a row click, and sets a click on the member-name label. A row
 * click records the work in a capped viewing history in shared preferences, opens
 * WorksDetailActivity with the video id as a string extra, then sends ACTION85 and ACTION87. A
 * click on the name opens MyWorksActivity for the work's member id and sends ACTION88.
 */
package com.pribevel.faceoff.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.ui.activity.MyWorksActivity;
import com.pribevel.faceoff.ui.activity.WorksDetailActivity;
import com.pribevel.faceoff.utils.BusinessUtils;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import java.util.ArrayList;

public class WorkCenterAdapter extends BaseAdapter{

	private Activity mContext;
	private ArrayList mVideos;
	private int mType;

	public WorkCenterAdapter(Activity context, ArrayList videos) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and looks up the child views only when there is no recycled cell; reused cells
		// take their holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_work_center, parent, false);
			viewHolder.videoImage = (ImageView) convertView
					.findViewById(R.id.iv_video);

			viewHolder.videoName = (TextView) convertView
					.findViewById(R.id.tv_video_name);
			viewHolder.playNum = (TextView) convertView
					.findViewById(R.id.tv_num_play);
			viewHolder.videotype = (TextView) convertView
					.findViewById(R.id.videotype);
			viewHolder.superiorImage = (ImageView) convertView
					.findViewById(R.id.iv_superior);
			viewHolder.superiorText = (TextView) convertView
					.findViewById(R.id.btv_superior);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		worksInit(position, viewHolder);
		// The listener is replaced on every bind so a recycled cell opens its current item. The
		// item is looked up by position when the click happens.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WorksVideo w = (WorksVideo) mVideos.get(position);
				goworkActivity(w);
				// Sent after goworkActivity, so ACTION85 always goes out before ACTION87.
				Config.sendhttpaction(mContext, Config.ACTION87,"", "", "");
			}
		});
		return convertView;
	}
	
	/**
	 * Keeps a viewing history of up to 15 works in shared preferences under "hes". A work already
	 * there, matched by video id, is moved to the end. Otherwise, when the list holds exactly 15,
	 * the oldest entry, index 0, is dropped before the new one is appended.
	 */
	void addhes(int worksId, final WorksVideo w) {
		// Nothing stored yields a new BaseEntity with a one-item list. The stored entity is cast
		// unchecked to ArrayList<WorksVideo>.
		BaseEntity hes = SharedPrefUtils.getObj(mContext, "hes", BaseEntity.class);
		ArrayList<WorksVideo> videos = null;
		if (hes == null) {
			hes = new BaseEntity();
		} else {
			videos = (ArrayList<WorksVideo>) hes.getEntity();
		}
		if (videos != null) {
			boolean ishave = false;
			// Breaks right after changing the list, because continuing the for-each over a
			// modified ArrayList would throw ConcurrentModificationException.
			for (WorksVideo wv : videos) {
				if(worksId==wv.getVideoId()){
					videos.remove(wv);
					videos.add(w);
					ishave=true;
					break;
				}
			}
			if(!ishave){
				// Trims only when the size equals the limit exactly, so a stored list already
				// above it is not shortened.
				if(videos.size()==Constant.hestory_nvtive_size){
					videos.remove(0);
				}
				videos.add(w);
			}
		} else {
			videos = new ArrayList<WorksVideo>();
			videos.add(w);
		}		
		// The whole list is written back on each visit, replacing the stored value.
		hes.setEntity(videos);
		SharedPrefUtils.saveObj(mContext, "hes", hes);
	}
	
	/**
	 * Saves the history before starting the detail screen; the id travels as a String extra.
	 */
	void goworkActivity(WorksVideo w){
		int worksId = w.getVideoId();
		addhes(worksId,w);
		Intent intent = new Intent(mContext, WorksDetailActivity.class);
		intent.putExtra("worksId", String.valueOf(worksId));
		mContext.startActivity(intent);
		Config.sendhttpaction(mContext, Config.ACTION85,"", "", "");
	}

	private void worksInit(final int position,ViewHolder viewHolder) {
		WorksVideo worksVideo = (WorksVideo) mVideos.get(position);

		if (worksVideo.getVideoType().equalsIgnoreCase("gif")) {
			viewHolder.videotype.setVisibility(View.VISIBLE);
		} else {
			viewHolder.videotype.setVisibility(View.GONE);
		}

		VolleyHelper.requestForImage(worksVideo.getListImage(),
				viewHolder.videoImage, R.drawable.video_default,
				R.drawable.video_default);
		viewHolder.videoName.setText(worksVideo.getVideoName());
		// This label shows the member name rather than a count and acts as a link to that member's
		// works.
		viewHolder.playNum.setText(worksVideo.getMemberName());
		String superior = worksVideo.getSuperior();
		if (!TextUtils.isEmpty(superior)) {
			BusinessUtils.setSuperior(superior, viewHolder.superiorText,
					viewHolder.superiorImage);
		} else {
			BusinessUtils.setSuperior("", viewHolder.superiorText,
					viewHolder.superiorImage);
		}
		// Re-set on every bind so a recycled cell links to its current item's member.
		viewHolder.playNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent=new Intent(mContext,MyWorksActivity.class);
					intent.putExtra("id",((WorksVideo) mVideos.get(position)).getMemberId());
					mContext.startActivity(intent);
					Config.sendhttpaction(mContext, Config.ACTION88, "", "", "");
			}
		});

	}

	/**
	 * Cached once per inflated cell and reused through the view tag.
	 */
	private static class ViewHolder {
		ImageView videoImage;
		TextView videoName;
		TextView playNum;
		ImageView superiorImage;
		TextView superiorText;
		TextView videotype;
	}
}
