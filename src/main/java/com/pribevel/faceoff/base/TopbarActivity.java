/*
 * Screen base that puts a TopBar above the subclass's layout. onCreate installs base_topbar and
 * calls initTopBar. The overridden setContentView then inflates the subclass layout into
 * root_layout, below the bar. Subclasses must call setContentView only after super.onCreate.
 */
package com.pribevel.faceoff.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pribevel.faceoff.R;
import com.pribevel.faceoff.widget.TopBar;

/**
 * 有topbar的界面
 * 
 */
public abstract class TopbarActivity extends BaseActivity {

	/** 操作栏控件 */
	protected TopBar topBar;

	protected View contentView;
	/**带标题的根视图*/
	protected LinearLayout rootLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super is needed here. The overridden setContentView would look for root_layout, which
		// does not exist until base_topbar is set.
		super.setContentView(R.layout.base_topbar);

		topBar = (TopBar) findViewById(R.id.topbar);
		initTopBar();
	
	}

	@Override
	public void setContentView(int layoutResID) {

		contentView = LayoutInflater.from(this).inflate(layoutResID, null);
		ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// root_layout exists only after onCreate has set base_topbar. Called earlier, findViewById
		// returns null and addView fails.
		this.rootLayout = (LinearLayout) this.findViewById(R.id.root_layout);
		this.rootLayout.addView(contentView, contentParams);
	
	}

	/**
	 * 获取topbar控件
	 * 
	 * @return
	 */
	protected TopBar getTopBar() {
		return topBar;
	}

	/**
	 * 设置返回按钮点击动作
	 */
	protected void setLeftBackButton() {
		getTopBar().setOnLeftClickListener(new TopBar.OnLeftClickListener() {

			@Override
			public void onLeftClick() {
				onBackPressed();
			}
		});
	}

	/**
	 * 初始化标题栏的View
	 */
	abstract protected void initTopBar();
	
	/**
	 * This empty default means subclasses that send no requests only need to implement initTopBar.
	 */
	protected void doResponseResult(BaseEntity data){}


}
