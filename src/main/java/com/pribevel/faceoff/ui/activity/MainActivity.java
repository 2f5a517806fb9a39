/*
 * Hosts the app's three main screens as TabHost tabs, while a separate BottomTab bar shows which
 * tab is selected. indexTab tracks the current tab: taps on the bar switch the TabHost and restyle
 * the bar only when a different tab is chosen. A BadgeView on the count view is kept in a static
 * field, so other classes can show or hide the count through showred and hiddred without a
 * reference to the activity. These calls depend on onCreate having created the badge first.
 */
package com.pribevel.faceoff.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.pribevel.faceoff.R;
import com.pribevel.faceoff.fragment.MineFragment;
import com.pribevel.faceoff.fragment.SourceFragment;
import com.pribevel.faceoff.fragment.WorksFragment;
import com.pribevel.faceoff.widget.BadgeView;
import com.pribevel.faceoff.widget.BottomTab;

public class MainActivity extends TabActivity implements
		BottomTab.OnTabClickListener {

	/**
	 * Tab indices matching the addTab order in init: 0 is works, 1 is source and 2 is mine.
	 */
	public static final int frame0 = 0;
	public static final int frame1 = 1;
	public static final int frame2 = 2;
	public static final int frame3 = 3;

	public static int currentIndexTab = 0;
	private static TabHost mTabHost;
	private int indexTab;
	public static BottomTab bottomTab;
	public static BadgeView badgeView;

	String uuid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		// init must run first, because it reads indexTab from the intent and initFragments uses
		// it.
		init();
		initFragments();
		badgeView = new BadgeView(this, (TextView) findViewById(R.id.count));

	}

	private void init() {
		bottomTab = (BottomTab) findViewById(R.id.bottom_tab);
		bottomTab.setOnTabClickListener(this);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);

		// Indicators are empty because the visible tab bar is BottomTab, not the TabHost's own
		// widget.
		mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator("", null)
				.setContent(new Intent(this, WorksFragment.class)));
		mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator("", null)
				.setContent(new Intent(this, SourceFragment.class)));
		mTabHost.addTab(mTabHost.newTabSpec("2").setIndicator("", null)
				.setContent(new Intent(this, MineFragment.class)));
		// The "flag" extra picks the opening tab; without it the first tab shows. indexTab follows
		// it, so the bar marks that tab and a tap on another tab switches.
		indexTab = getIntent().getIntExtra("flag", 0);
		setCurrentTab(indexTab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onTabClick(View v) {
		switch (v.getId()) {
		case R.id.rl_home:
			// Tapping the tab that is already current does nothing.
			if (indexTab != frame0) {
				// initTabStatus clears every tab's look before the matching select call marks one.
				bottomTab.initTabStatus();
				indexTab = frame0;
				setCurrentTab(frame0);
				bottomTab.selectHomeTab();
			}
			break;
		case R.id.rl_source:
			if (indexTab != frame1) {
				bottomTab.initTabStatus();
				indexTab = frame1;
				setCurrentTab(frame1);
				bottomTab.selectSourceTab();
			}
			break;
		case R.id.rl_mine:
			if (indexTab != frame2) {
				bottomTab.initTabStatus();
				indexTab = frame2;
				setCurrentTab(frame2);
				bottomTab.selectMineTab();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the bar to match the opening tab; for example flag 1 selects source, and any value
	 * other than 1 or 2 marks home.
	 */
	protected void initFragments() {
		if (indexTab == frame1) {
			bottomTab.selectSourceTab();
		} else if (indexTab == frame2) {
			bottomTab.selectMineTab();
		} else {
			bottomTab.selectHomeTab();
		}
	}

	public void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}


	/**
	 * Static, so it works from any class, but only after onCreate has set badgeView.
	 */
	public static void showred(String count) {
		badgeView.setText(count);
		badgeView.show();
	}

	public static void hiddred() {
		
		// Hides only a badge that is currently shown.
		if (badgeView.isShown()==true) {
			badgeView.hide();
		}

	}



}
