package com.pribevel.faceoff.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.TypeAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.Category;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.ui.activity.MainActivity;
import com.pribevel.faceoff.ui.activity.SearchActivity;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.widget.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一级栏目
 * 
 */
public class SourceFragment extends BaseActivity {

	private ListView lv;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_category);
		findViewById();
		initTopBar();
		// 请求一级栏目列表
		VolleyHelper.requestForData(Constant.getCategory,
				new HashMap<String, String>(), this);
	}

	private void findViewById() {
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doResponseResult(BaseEntity response) {
		switch (response.getFunctionId()) {
		case Constant.GETCATEGORY: // 获取一级栏目列表

			ArrayList<Category> list = VolleyHelper.getListEntity(
					response.getEntity(), Category.class);
			AppApplication.getInstance().getCacheMap()
					.put(Constant.alllistCategory, list);
			// 缓存到内存中
			AppApplication.getInstance().getCacheMap()
					.put(Constant.getCategory, response);
			lv.setAdapter(new TypeAdapter(this, list, Constant.SOURCE));
			break;
		case Constant.GETNOREADSPEAKCOUNT:
			String count = response.getEntity().toString();
			int noReadCount = 0;
			if (!count.equals("") && !count.equals("0")) {
				noReadCount = Integer.parseInt(count);
			}
			String countEx = response.getEntityEx().toString();
			int noReadCountEx = 0;
			if (!countEx.equals("") && !countEx.equals("0")) {
				noReadCountEx = Integer.parseInt(countEx);
			}

			if (noReadCount + noReadCountEx != 0) {
				MainActivity.showred(noReadCount + noReadCountEx + "");
			} else {
				MainActivity.hiddred();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		Config.sendhttpaction(SourceFragment.this, Config.OUTSOURCEPAGE, "",
				"false", uuid);
	}

	String uuid;

	public void onResume() {
		super.onResume();

		uuid = Config.getUUID();
		Config.sendhttpaction(SourceFragment.this, Config.INSOURCEPAGE, "",
				"true", uuid);
		requestNoReadSpeak();
	}

	void requestNoReadSpeak() {
		String userId = SharedPrefUtils.getString(this,
				"userId", "");
		if (!userId.equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("authorId", userId);
			VolleyHelper.requestForData(Constant.url_authorNoReaderCommentCount,
					params, this);
		}
	}

	protected TopBar getTopBar() {
		return (TopBar) findViewById(R.id.topbar);
	}

	protected void initTopBar() {

		final AutoCompleteTextView input = (AutoCompleteTextView) getTopBar()
				.findViewById(R.id.input);
		input.setText(SharedPrefUtils.getString(SourceFragment.this,
				"inputvalue", ""));
		getTopBar().setOnRightClickListener(new TopBar.OnRightClickListener() {

			@Override
			public void onRightClick() {
				String value = input.getText().toString().trim();
				if (value.equals("")) {
					Toast.makeText(SourceFragment.this, "请输入搜索内容",
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent it = new Intent(SourceFragment.this, SearchActivity.class);
				it.putExtra("value", value);
				it.putExtra("videoType", Constant.SOURCE);
				startActivity(it);
				Config.sendhttpaction(SourceFragment.this, Config.ACTION70,
						value, "", "");
			}

		});

	}

	@Override
	public void onBackPressed() { // 双击返回键关闭程序
		if (firstTime + 2000 > System.currentTimeMillis()) {

			Config.sendhttpaction(SourceFragment.this, Config.OUTSOURCEPAGE,
					"", "false", uuid);
			String memb = SharedPrefUtils.getString(SourceFragment.this,
					"userId", "null");
			String threeLoginType = "";
			if(!memb.equals("null")){
				 threeLoginType = SharedPrefUtils.getString(SourceFragment.this, "thereLoginname", "PHONE");
			}
			Config.sendhttpaction(SourceFragment.this, Config.OUTAPP, threeLoginType,
					"false", AppApplication.getInstance().getuuid());

			System.out.println(AppApplication.getInstance().getuuid()
					+ "-------------");
			AppApplication.getInstance().AppExit();
		} else {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
		firstTime = System.currentTimeMillis();
	}

	private static long firstTime = 0;
}
