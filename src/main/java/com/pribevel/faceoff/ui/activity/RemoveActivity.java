/*
 * Lets the user pick entries from a list handed in by the caller and delete them on the server,
 * either as a cancelled attention (action "shoucang") or as deleted works. Taps toggle flags in
 * VideoListRemoveAdapter's static selection map, which is keyed by data index. The remove button
 * joins the selected ids, asks for confirmation and sends a single request. When the server
 * answers, the selected entries are dropped locally and the list is rebuilt. The reduced list goes
 * back to the caller with result code 11, either on back or as soon as the list becomes empty.
 */
package com.pribevel.faceoff.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.VideoListRemoveAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;
import com.pribevel.faceoff.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoveActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	XListView xlist_video;
	/**
	 * Picks the id getter: Constant.WORKS reads WorksVideo video ids, and any other value reads
	 * SourceVideo source ids. It comes from the "type" extra and defaults to 1.
	 */
	int type = 1;
	String action = "", worksId = "";
	private ArrayList worksData;
	private VideoListRemoveAdapter adapter;
	/**
	 * Set after a successful delete, so that back returns the reduced list through setresult
	 * instead of just closing.
	 */
	boolean isdelete = false;

	@Override
	public void onDestroy() {
		// Pause and destroy both report the leave event chosen by action, using the uuid set in
		// onResume.
		super.onDestroy();
		if (action.equals("shoucang")) {
			Config.sendhttpaction(this, Config.OUTREMOVESHOUCANG, "", "false",
					uuid);
		} else {
			Config.sendhttpaction(this, Config.OUTREMOVEMYWORK, "", "false",
					uuid);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (action.equals("shoucang")) {
			Config.sendhttpaction(this, Config.OUTREMOVESHOUCANG, "", "false",
					uuid);
		} else {
			Config.sendhttpaction(this, Config.OUTREMOVEMYWORK, "", "false",
					uuid);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh uuid each time the screen comes forward, shared by this enter event and the
		// following leave event.
		uuid = Config.getUUID();
		if (action.equals("shoucang")) {
			Config.sendhttpaction(this, Config.INREMOVESHOUCANG, "", "true",
					uuid);
		} else {
			Config.sendhttpaction(this, Config.INREMOVEMYWORK, "", "true", uuid);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.removelayouer);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.all).setOnClickListener(this);
		findViewById(R.id.remove).setOnClickListener(this);
		Intent intent = getIntent();
		// action and type decide every later branch. The list held in worksData is edited in place
		// after deletes and sent back in setresult.
		action = intent.getStringExtra("action");
		type = intent.getIntExtra("type", 1);
		worksData = (ArrayList) intent.getSerializableExtra("data");
		xlist_video = (XListView) findViewById(R.id.xlist_video);
		adapter = new VideoListRemoveAdapter(this, worksData);
		adapter.setListType(type);
		xlist_video.setAdapter(adapter);
		xlist_video.setPullRefreshEnable(false);
		xlist_video.setPullLoadEnable(false);
		onitemclick();
	}

	void onitemclick() {
		xlist_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is one ahead of the data index, so position - 1 addresses both
				// the selection map and worksData. The tapped row's check image is then switched
				// to match the new flag.
				VideoListRemoveAdapter.ViewHolder holder = (VideoListRemoveAdapter.ViewHolder) view.getTag();
				VideoListRemoveAdapter
						.getIsSelected()
						.put(position - 1,
								!VideoListRemoveAdapter.getIsSelected().get(
										position - 1));
				holder.cbk
						.setBackgroundResource(VideoListRemoveAdapter
								.getIsSelected()
								.get(position - 1) ? R.drawable.remove_yes
								: R.drawable.remove_no);
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sure:
			finish();
			break;
		case R.id.all:
			// Marks every data index as selected, then re-attaches the adapter so that all rows
			// redraw. It restores the first visible row and registers the tap handler again.
			for (int i = 0; i < worksData.size(); i++) {
				VideoListRemoveAdapter.getIsSelected().put(i, true);
			}
			int posi = xlist_video.getFirstVisiblePosition();
			adapter.setdata(worksData);
			xlist_video.setAdapter(adapter);
			xlist_video.setSelection(posi);
			onitemclick();
			if (action.equals("shoucang")) {
				Config.sendhttpaction(this, Config.ACTION76, "", "", "");
			} else {
				Config.sendhttpaction(this, Config.ACTION77, "", "", "");
			}
			break;
		case R.id.remove:
			// Builds a comma-joined id list, e.g. selected ids 3 and 7 give "3,7,"; the confirm
			// handler trims the trailing comma to "3,7". It starts empty on every press, however
			// the last dialog was closed.
			worksId = "";
			for (int i = 0; i < worksData.size(); i++) {
				if (VideoListRemoveAdapter.getIsSelected().get(i)) {
					if (type == Constant.WORKS) {
						worksId += ((WorksVideo) worksData.get(i)).getVideoId()
								+ ",";
					} else {
						worksId += ((SourceVideo) worksData.get(i))
								.getSourceId() + ",";
					}
				}
			}
			if (worksId.equals("")) {
				ToastUtils.showToast(this, "请选择要删除的条目");
				return;
			}
			// The button labelled 是 is set as the negative button and is the one that sends the
			// request. 否 only discards the collected ids.
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("温馨提示").setMessage("您是否要删除吗");
			b.setNegativeButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (action.equals("shoucang")) {
						quxiaoshoucang(worksId.substring(0,
								worksId.length() - 1));
						worksId = "";
					} else {
						deletemywork(worksId.substring(0, worksId.length() - 1));
						worksId = "";
					}
				}
			}).setPositiveButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					worksId = "";
				}
			});
			b.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Cancels attention for all the given ids in one request. It sends the act code, the list type
	 * and the stored userId as memberId; the userId is empty if none is stored.
	 */
	void quxiaoshoucang(String worksIds) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("act", Constant.ACTION_CANCEL);
		params.put("type", type + "");
		params.put("videoId", worksIds);
		params.put("memberId", SharedPrefUtils.getString(this, "userId", ""));
		VolleyHelper.requestForData(Constant.url_setAttention, params, this);
	}

	/**
	 * Deletes works by id. Unlike the cancel request, it sends no act or type.
	 */
	void deletemywork(String worksIds) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("videoId", worksIds);
		params.put("memberId", SharedPrefUtils.getString(this, "userId", ""));
		VolleyHelper.requestForData(Constant.url_deleteVideo, params, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void doResponseResult(BaseEntity response) {
		// Delete and cancel-attention replies are handled the same way, because the selection
		// flags still describe worksData by index.
		if (response.getFunctionId() == Constant.DELETE_WORK_BY_MEMBER
				|| response.getFunctionId() == Constant.SET_ATTENTION) {
			ArrayList copy = new ArrayList();
			// mark selected entries as null, then rebuild the list without them
			int i;
			// With [A, B, C] and only index 1 selected, this loop yields [A, null, C]. Writing
			// null in place keeps later indices matched to their flags, whereas removing would
			// shift them. The copy pass below then gives [A, C].
			for (i = 0; i < worksData.size(); i++) {
				if (VideoListRemoveAdapter.getIsSelected().get(i)) {
					worksData.remove(i);
					worksData.add(i, null);
				}
			}
			copy.addAll(worksData);
			worksData.clear();
			for (i = 0; i < copy.size(); i++) {
				if (copy.get(i) != null) {
					worksData.add(copy.get(i));
				}
			}
			isdelete = true;
			ToastUtils.showToast(this, "删除成功");
			if (action.equals("shoucang")) {
				Config.sendhttpaction(this, Config.ACTION78, "", "", "");
			} else {
				Config.sendhttpaction(this, Config.ACTION79, "", "", "");
			}
			// An emptied list ends the screen at once and is returned to the caller.
			if (worksData.size() == 0) {
				setresult();
				return;
			}
			// A new adapter is built over the shortened list, and the tap handler is registered
			// again on the list.
			adapter = new VideoListRemoveAdapter(this, worksData);
			adapter.setListType(type);
			xlist_video.setAdapter(adapter);
			onitemclick();
		}
	}

	/**
	 * Returns worksData with result code 11 and finishes. The type extra is added only for the
	 * shoucang action.
	 */
	void setresult() {
		Intent intent;
		if (action.equals("shoucang")) {
			intent = new Intent();
			intent.putExtra("data", worksData);
			intent.putExtra("type", type);
		} else {
			intent = new Intent();
			intent.putExtra("data", worksData);
		}
		setResult(11, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat, so a held key acts once; only the back key is
		// consumed, and other keys keep their usual action.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isdelete) {
				setresult();
			} else {
				finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
