package com.pribevel.faceoff.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.Speak;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;
import com.pribevel.faceoff.utils.Utils;
import com.pribevel.faceoff.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists comments on the current user's works, 20 per page. It lets the user reply to one comment
 * picked with its reply button.
 */
public class NoReadMessage extends BaseActivity implements View.OnClickListener ,XListView.IXListViewListener{
	XListView speaklist;
	ArrayList<Speak> speaks = new ArrayList<Speak>();
	EditText speak_edittext;
	int fid = 0;
	String fidtoMemberid = "";
	String workid = "";
	String authid = "";
	String userId = "";
	/**
	 * The first nospeakcount rows are drawn with black text. For example, with 3, rows 0 to 2 are
	 * black.
	 */
	int nospeakcount=0;
	LinearLayout speak_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noread_message);
		userId = SharedPrefUtils.getString(this, "userId","");
		nospeakcount=getIntent().getIntExtra("nospeakcount", 0);
		init();
		requestForData("0");
	}
	
	void init()	{
		speaklist = (XListView)findViewById(R.id.lv);
		speaklist.setXListViewListener(this);
		speak_edittext =(EditText) findViewById(R.id.speak_edittext);
		findViewById(R.id.sendspeak).setOnClickListener(this);
		speak_title =(LinearLayout) findViewById(R.id.speak_title);
		ImageView titleimage=(ImageView) findViewById(R.id.titleimage);
		String usericon = SharedPrefUtils.getString(this, "userHead","");
		VolleyHelper.requestForImage(usericon, titleimage, R.drawable.app_icon,R.drawable.app_icon);
		findViewById(R.id.title).setOnClickListener(this);
		findViewById(R.id.rl_left).setOnClickListener(this);
	}
	
	/**
	 * The start index is sent as a string. The page size is fixed at 20.
	 */
	void requestForData(String start) {

		HashMap<String, String>  params = new HashMap<String, String>();
		params.put("authorId", userId);
		params.put("startIndex", start);
		params.put("count", "20");
		VolleyHelper.requestForData(Constant.url_authorCommentList, params, this);
	}

	@Override	
	public void onDestroy() {
		super.onDestroy();
		Config.sendhttpaction(NoReadMessage.this,Config.ACTION93,"","false",uuid);
	}
	
	public void onPause() {
		super.onPause();
		Config.sendhttpaction(NoReadMessage.this,Config.ACTION93,"","false",uuid);
	}
	
	public void onResume() {
		super.onResume();
		uuid = Config.getUUID();
		Config.sendhttpaction(NoReadMessage.this,Config.ACTION92,"","true",uuid);
	}
	

	
	@Override
	public void onRefresh() {
		// A new list is started before the request, so the first page replaces the old rows
		// instead of being appended; the shown adapter keeps the old list until then.
		speaks = new ArrayList<Speak>();
		requestForData("0");
	}
	
	@Override
	public void onLoadMore() {
		// The next start is size + 1. For example, with 20 rows loaded it sends "21". Both pull
		// gestures stay off until the 10043 response or an error turns them back on, so two loads
		// cannot overlap.
		requestForData(speaks.size()+1+"");
		speaklist.setPullRefreshEnable(false);
		speaklist.setPullLoadEnable(false); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_left:
			finish();
			break;
		case R.id.title:
			finish();
			break;
		case R.id.sendspeak:{
			HashMap<String, String>  params = new HashMap<String, String>();
			params.put("videoId", workid);
			params.put("memberName", SharedPrefUtils.getString(this, "userNickname","匿名"));
			params.put("memberId", userId);
			params.put("authorId", authid);
			String speak = speak_edittext.getText().toString().trim();
			if(speak.equals("")){
				ToastUtils.showToast(this, "请输入评论内容");
				return;
			}
			// fid is non-zero only after a reply button was tapped, so a free-standing comment
			// cannot be sent from here.
			if(fid==0){
				ToastUtils.showToast(this, "请选择一条进行回复");
				return;
			}
			params.put("commentContent", speak);
			// The reply target is kept only while the text still contains the "@name" that was
			// inserted. If the user deleted it, fid 0 is sent.
			if(speak.indexOf(fidtoMemberid)!=-1&&fid!=0){
				params.put("fid",fid+"");
			}else{
				params.put("fid","0");
			}
			VolleyHelper.requestForData(Constant.url_videoComment, params, this);
			Config.sendhttpaction(NoReadMessage.this,Config.ACTION95,"","","");
			// The send button stays locked until the 10041 success response or an error.
			v.setClickable(false);
			v.setEnabled(false);
			break;}

		default:
			break;
		}

	}


	@Override
	protected void doResponseResult(BaseEntity response) {
		// Page result. The first visible row is saved because setting a new adapter resets the
		// scroll. The row is restored after the new rows are appended.
		if(response.getFunctionId()==Constant.GETNOREADSPEAK){
			int selltion =speaklist.getFirstVisiblePosition();
			speaks.addAll(JSON.parseArray(JSON.toJSONString(response.getEntity()),Speak.class));
			speaklist.setAdapter(new SpeakAdapter(speaks));
			speaklist.stopLoadMore();
			speaklist.stopRefresh();
			speaklist.setPullRefreshEnable(true);
			speaklist.setPullLoadEnable(true);
			speaklist.setSelection(selltion);
		}
		// Comment sent. The reply state is cleared, so the next send requires picking a row again.
		if(response.getFunctionId()==Constant.COMMITSPEAK){
			ToastUtils.showToast(this, R.string.commitspeaksuccess);
			speak_edittext.setText("");
			fid= 0;
			fidtoMemberid = "";
			speak_title.setVisibility(View.GONE);
			findViewById(R.id.sendspeak).setClickable(true);
			findViewById(R.id.sendspeak).setEnabled(true);
		}
	}
	
	
	@Override
	public void onError(BaseEntity response) {
		super.onError(response);
		speaklist.stopLoadMore();
		speaklist.stopRefresh();
		speaklist.setPullRefreshEnable(true);
		speaklist.setPullLoadEnable(true);
		findViewById(R.id.sendspeak).setClickable(true);
		findViewById(R.id.sendspeak).setEnabled(true);
	}

	public class SpeakAdapter extends BaseAdapter {
		ArrayList<Speak> speaks;
		public SpeakAdapter(ArrayList<Speak> speaks) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Speak speak = speaks.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(NoReadMessage.this).inflate(
						R.layout.incold_speak_item, null);
				viewHolder.titleimage = (ImageView) convertView
						.findViewById(R.id.titleimage);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.huifu = (TextView) convertView
						.findViewById(R.id.huifu);
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
			}
			// The first nospeakcount rows are unread and black; a recycled row gets its colour anew.
			viewHolder.content.setTextColor(position<nospeakcount?Color.BLACK:getResources().getColor(R.color.text_grey));
			VolleyHelper.requestForImage(speak.getMemberHeader(), viewHolder.titleimage, R.drawable.video_default, R.drawable.video_default);
			viewHolder.name.setText(speak.getMemberName());
			viewHolder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Speak sp = speaks.get(position);
					Intent intent = new Intent(NoReadMessage.this,MyWorksActivity.class);
					intent.putExtra("id", sp.getMemberId());
					Config.sendhttpaction(NoReadMessage.this,Config.ACTION96,"","","");
					startActivity(intent);
				}

			});
			
			
			viewHolder.content.setText(speak.getCommentContent());
			viewHolder.time.setText(Utils.getTime(speak.getCreateTime()));
			viewHolder.huifu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Speak sp = speaks.get(position);
					workid = sp.getVideoID();
					authid = sp.getMemberId()+"";
					speak_title.setVisibility(View.VISIBLE);
					// The text is prefilled as "//@name  content" and the cursor is placed at 0,
					// so the reply is typed before the quote. The "@name" part is saved for the
					// check on send.
					speak_edittext.setText("//@"+sp.getMemberName()+"  "+sp.getCommentContent());
					speak_edittext.requestFocus();
					speak_edittext.setSelection(0);
					fid = sp.getId();
					fidtoMemberid = "@"+sp.getMemberName();
					InputMethodManager imm = (InputMethodManager)speak_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(speak_edittext, InputMethodManager.SHOW_FORCED);
					Config.sendhttpaction(NoReadMessage.this,Config.ACTION94,"","","");
				}

			});

			viewHolder.content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {// 跳转到作品详情
					Intent intent = new Intent(NoReadMessage.this,WorksDetailActivity.class);
					intent.putExtra("worksId", speak.getVideoID()+"");
					intent.putExtra("isspeak", true);
					startActivity(intent);

				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView titleimage;
			TextView name;
			TextView content;
			TextView time;
			TextView huifu;
		}
	}
}
