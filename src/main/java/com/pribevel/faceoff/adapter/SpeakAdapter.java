/*
 * Binds comment rows on a work's detail screen: avatar, author name, text, formatted time and a
 * reply label. Tapping the name opens MyWorksActivity for the comment's member. Tapping the reply
 * label hands the comment back to the owning WorksDetailActivity through huifuclick. Each tap also
 * reports an action, and the constructor takes that activity type, not a plain Context, because of
 * the callback.
 */
package com.pribevel.faceoff.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.entity.Speak;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.ui.activity.MyWorksActivity;
import com.pribevel.faceoff.ui.activity.WorksDetailActivity;
import com.pribevel.faceoff.utils.Utils;

import java.util.ArrayList;

/**
 * 作品页评论列表
 * 
 */
public class SpeakAdapter extends BaseAdapter {

	
	WorksDetailActivity mcontext;
	/**
	 * Read both when binding and again inside the click listeners, so changes the caller makes to
	 * this list show up at tap time.
	 */
	ArrayList<Speak> speaks;

	public SpeakAdapter(WorksDetailActivity mcontext,ArrayList<Speak> speaks) {
		super();
		this.mcontext = mcontext;
		this.speaks = speaks;
	}

	@Override
	public int getCount() {
		return speaks.size();
	}

	@Override
	public Object getItem(int position) {
		return speaks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Speak c = speaks.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.incold_speak_item, null);
			viewHolder.titleimage = ((ImageView) convertView
					.findViewById(R.id.titleimage));
			viewHolder.name = ((TextView) convertView.findViewById(R.id.name));
			viewHolder.content = ((TextView) convertView
					.findViewById(R.id.content));
			viewHolder.time = ((TextView) convertView.findViewById(R.id.time));
			viewHolder.huifu = ((TextView) convertView.findViewById(R.id.huifu));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Loads the avatar by URL into the possibly recycled image view, passing video_default for
		// both drawable arguments.
		VolleyHelper.requestForImage(c.getMemberHeader(),
				viewHolder.titleimage, R.drawable.video_default,
				R.drawable.video_default);
		viewHolder.name.setText(c.getMemberName());
		viewHolder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mcontext, MyWorksActivity.class);
				// Looks the comment up again by the captured position instead of using c, so it
				// reads whatever sits at that index when tapped.
				intent.putExtra("id", speaks.get(position).getMemberId());
				mcontext.startActivity(intent);
				Config.sendhttpaction(mcontext, Config.ACTION96, "", "", "");
			}
		});
		viewHolder.content.setText(c.getCommentContent());
		viewHolder.time.setText(Utils.getTime(c.getCreateTime()));
		viewHolder.huifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mcontext.huifuclick(speaks.get(position));	
				Config.sendhttpaction(mcontext, Config.ACTION94, "", "", "");
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView titleimage;
		TextView name;
		TextView content;
		TextView time;
		TextView huifu;
	}

}
