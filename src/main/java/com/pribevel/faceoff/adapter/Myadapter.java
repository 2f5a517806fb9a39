/*
 * Renders a list of works categories, each row a label with the category name above a grid of that
 * category's videos. getView reuses rows through a tag-held ViewHolder, builds a fresh
 * VideoGridAdapter in works mode for the row's video list, and wires grid clicks to open
 * WorksDetailActivity for the tapped video. The adapter reads worksVideos directly, so the caller
 * owns that list and must notify the adapter after changing it.
 */
package com.pribevel.faceoff.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.entity.WorkAll;
import com.pribevel.faceoff.ui.activity.WorksDetailActivity;
import com.pribevel.faceoff.widget.FixedGridView;

import java.util.ArrayList;

public class Myadapter extends BaseAdapter {
	/**
	 * Backing rows; getCount, getItem and getView all index into it, and getItemId simply echoes
	 * the position.
	 */
	ArrayList<WorkAll> worksVideos;
	Activity mContext;
	
	
	public Myadapter(ArrayList<WorkAll> worksVideos, Activity mContext) {
		super();
		this.worksVideos = worksVideos;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return worksVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return worksVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder;
	        if (convertView == null)
	        {
	            viewHolder = new ViewHolder();
	 
	            // Inflated only when no recycled view is offered; later binds of a reused row only
	            // refresh its text and grid through the holder.
	            convertView = LayoutInflater.from(mContext).inflate(R.layout.infalter_home, null);
	            viewHolder.title = ((LinearLayout) convertView.findViewById(R.id.title));
	            
	            viewHolder.tv_works=(TextView)convertView.findViewById(R.id.tv_works);
	            viewHolder.infalt_home = ((FixedGridView) convertView.findViewById(R.id.infalt_home));
	           
	 
	            
	            convertView.setTag(viewHolder);
	        } else
	        {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }
	        
	        viewHolder.tv_works.setText(worksVideos.get(position).getCategoryName());
	        
	        // Rows whose category has a null video list take the else branch; an empty but
	        // non-null list still gets an adapter, one with nothing to show.
	        if(worksVideos.get(position).getVideos()!=null)
	        {
	  
						// A new grid adapter on every bind, so a recycled row never keeps the
						// previous category's videos.
						VideoGridAdapter gridAdapter = new VideoGridAdapter(mContext,worksVideos.get(position).getVideos());
					    gridAdapter.setListType(Constant.WORKS);
					    viewHolder.infalt_home.setAdapter(gridAdapter);	   
					    
					    viewHolder.infalt_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> gridParent, View view,
									int itemPosition, long id) {
								// position is captured as final, so a click resolves against the
								// row this listener was bound for. The work's id is passed as a
								// String under "worksId".
								int worksId = worksVideos.get(position).getVideos().get(itemPosition).getVideoId();
								   Intent intent = new Intent(mContext, WorksDetailActivity.class);
						                intent.putExtra("worksId", String.valueOf(worksId));//作品详情  
						                mContext.startActivity(intent);
								
							}
	            });	
	        } else {
	            // A recycled row drops the grid and the clicks of the row it last held.
	            viewHolder.infalt_home.setAdapter(null);
	            viewHolder.infalt_home.setOnItemClickListener(null);
	        }
	    return convertView;   
	}

	
	
	private static class ViewHolder
    {
        LinearLayout title;
        TextView tv_works;
        FixedGridView infalt_home;
    }
	
	
	


}
