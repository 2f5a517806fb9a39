/*
 * Lists top-level categories, each row showing an image, the category name and up to four
 * subcategory labels. Row heights are stretched so all rows share the screen height, and the first
 * row is taller and drawn from its own layout. Tapping a subcategory or the row's main button
 * opens VideoListActivity with both the chosen and the top-level category, plus the list type. The
 * tap also reports ACTION13 for works or ACTION24 otherwise.
 */
package com.pribevel.faceoff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.entity.Category;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.ui.activity.VideoListActivity;

import java.util.ArrayList;

/**
 * 二级分类
 * 
 */
public class TypeAdapter extends BaseAdapter {

	ArrayList<Category> categorie;
	Activity mcontext;
	/**
	 * Forwarded to VideoListActivity as "videoType" and used to pick which action is reported.
	 */
	int mtype ;

	
	
	public TypeAdapter(Activity mcontext,ArrayList<Category> categorie,int type) {
		super();
		this.categorie = categorie;
		this.mcontext = mcontext;
		this.mtype = type;
	}

	@Override
	public int getCount() {
		return categorie.size();
	}

	@Override
	public Object getItem(int position) {
		return categorie.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// The first row has a layout of its own, so a row is only reused for a row of its type.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Category c = categorie.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout choice happens only at inflation; getItemViewType hands a recycled view
			// only to a row of the same layout.
			if(position==0){
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.infalter_type_va, null);
			}
			else
			{convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.infalter_type, null);}
			viewHolder.image = ((ImageView) convertView
					.findViewById(R.id.firsttypeimage));
			viewHolder.one = ((TextView) convertView.findViewById(R.id.one));
			viewHolder.two = ((TextView) convertView.findViewById(R.id.two));
			viewHolder.three = ((TextView) convertView.findViewById(R.id.three));
			viewHolder.four = ((TextView) convertView.findViewById(R.id.four));
			viewHolder.text = ((TextView) convertView
					.findViewById(R.id.firsttypetexts));
			viewHolder.firstbutton = ((RelativeLayout) convertView
					.findViewById(R.id.firstbutton));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		// Height is recomputed on every bind, since it depends on the current getCount.
		getparam(convertView,position);
		TextView[] tvs = new TextView[] { viewHolder.one, viewHolder.two,
				viewHolder.three, viewHolder.four, };
		VolleyHelper.requestForImage(c.getCategoryImage(),viewHolder.image, R.drawable.video_default,
				 R.drawable.video_default);
		// Labels left from the category this row showed before are hidden first.
		for (TextView tv : tvs)
			tv.setVisibility(View.GONE);
		int i = 0;
		// Children beyond four are ignored: the loop fills one, two, three and four in order and
		// stops once i reaches 4. With two children, only one and two are shown.
		for (final Category cc : c.getChildren()) {
			tvs[i].setText(cc.getCategoryName());
			tvs[i].setVisibility(View.VISIBLE);
			tvs[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, VideoListActivity.class);
					intent.putExtra("categoryId", String.valueOf(cc.getCategoryId()));
					intent.putExtra("categoryName", cc.getCategoryName());
					intent.putExtra("categoryName_first", c.getCategoryName());
					intent.putExtra("categoryId_first", String.valueOf(c.getCategoryId()));
					intent.putExtra("videoType", mtype);
					mcontext.startActivity(intent);
					/***
					 * 上报埋点 作品分类
					圈子分类
					 */
					Config.sendhttpaction(mcontext, mtype == Constant.WORKS?Config.ACTION13:Config.ACTION24, "", "", "");
				}
			});
			i++;
			if (i == 4) {
				break;
			}
		}
		viewHolder.text.setText(c.getCategoryName());
		viewHolder.firstbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, VideoListActivity.class);
				intent.putExtra("categoryId", String.valueOf(c.getCategoryId()));
				// The main button opens the top-level category itself, so its id goes in both
				// categoryId and categoryId_first, with 全部 as the sub-level name.
				intent.putExtra("categoryName", "全部");
				intent.putExtra("categoryName_first", c.getCategoryName());
				intent.putExtra("categoryId_first", String.valueOf(c.getCategoryId()));
				intent.putExtra("videoType", mtype);
				mcontext.startActivity(intent);
				/***
				 * 上报埋点 作品分类
				圈子分类
				 */
				Config.sendhttpaction(mcontext, mtype == Constant.WORKS?Config.ACTION13:Config.ACTION24, "", "", "");
			}
		});
		
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView one;
		TextView two;
		TextView three;
		TextView four;
		TextView text;
		RelativeLayout firstbutton;
	}

	/**
	 * Converts dp to pixels, adding 0.5 before truncating to round to the nearest pixel: 3dp at
	 * density 1.5 gives 4.5 + 0.5 = 5px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Takes the screen height minus a margin of 150dp plus 5dp per row, splits it evenly across
	 * rows, then scales the first row by 1.20 and the others by 0.95. With height 1920, density 3
	 * and five rows: margin dip2px(175) = 525, (1920 − 525) / 5 = 279, first row 334, others 265.
	 * The width is the full screen width.
	 */
	void getparam(View view,int position) {
		WindowManager wm = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		int viewHeight = (height - dip2px(mcontext, (150 + getCount() * 5)))
				/ (getCount());
		if (position == 0) {
			viewHeight = (int) (viewHeight * 1.20);
		} else {
			viewHeight = (int) (viewHeight * 0.95);
		}
		// AbsListView.LayoutParams is the params type a list row takes, and it replaces whatever
		// params the inflated layout had.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, viewHeight);
		view.setLayoutParams(layoutParams);
	}

}
