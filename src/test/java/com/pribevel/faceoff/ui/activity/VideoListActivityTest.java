/*
 * Walks from the main screen's source tab to a sub-category's source list and checks its tabs, its
 * paging and the opening of a source. Browse supplies the main screen, the tab's intent and the
 * load-more gesture. ids flattens the screen's rows into source ids in the order shown, and the
 * waits compare against that.
 */
package com.pribevel.faceoff.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.fragment.Browse;
import com.pribevel.faceoff.fragment.SourceFragment;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

	private static List<Integer> ids(VideoListActivity screen) {
		List<Integer> ids = new ArrayList<Integer>();
		// Each entry of videolist is a row of SourceVideo items; any other item type fails the
		// cast.
		for (ArrayList<?> row : screen.videolist)
			for (Object s : row)
				ids.add(((SourceVideo) s).getSourceId());
		return ids;
	}

	@Test
	public void subCategoryTabsReloadThePagedSourcesAndASourceOpens() throws Exception {
		MainActivity main = Browse.main();
		main.findViewById(R.id.rl_source).performClick();
		SourceFragment source = Robolectric.buildActivity(SourceFragment.class, Browse.tab(main)).setup().get();
		ListView categories = (ListView) source.findViewById(R.id.lv);
		// The source tab lists two first-level categories; the second row's "two" button opens
		// this list.
		AppHost.until(() -> categories.getChildCount() == 2);
		categories.getChildAt(1).findViewById(R.id.two).performClick();
		VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class,
				shadowOf(source).getNextStartedActivity()).setup().get();

		assertEquals("影视", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.horzs_layout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++)
			names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.in_type)).getText().toString());
		assertEquals(Arrays.asList("全部", "电影", "动漫"), names);
		// The opened sub-category shows only source 4.
		AppHost.until(() -> ids(screen).equals(Arrays.asList(4)));

		tabs.getChildAt(0).performClick();
		// The first tab, covering the whole category, holds sources 1 and 4; they are compared as
		// sets because their order is not checked.
		AppHost.until(() -> new HashSet<Integer>(ids(screen)).equals(new HashSet<Integer>(Arrays.asList(1, 4))));
		tabs.getChildAt(1).performClick();
		AppHost.until(() -> ids(screen).equals(Arrays.asList(1)));

		ListView list = (ListView) screen.findViewById(R.id.xlist_video);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		// Every source already fits on the first page, so loading more shows the footer and adds
		// nothing.
		Browse.loadMore(list);
		AppHost.until(() -> footer.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList(1), ids(screen));

		// A page that fails leaves pulling on.
		AppHost.offline(() -> {
			Browse.loadMore(list);
			AppHost.until(() -> Constant.Messages[Constant.MSG_ERROR_SERVER_EXCEPTION].equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals(View.VISIBLE, footer.getVisibility());

		AppHost.until(() -> list.getChildCount() > 1);
		GridView row = (GridView) list.getChildAt(1).findViewById(R.id.grid);
		// Opening a source passes its id as the string "1" and records it first in the "hes"
		// history kept in shared preferences.
		row.performItemClick(row.getChildAt(0), 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(SourceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("sourceId"));
		BaseEntity hes = SharedPrefUtils.getObj(screen, "hes", BaseEntity.class);
		assertEquals(1, ((SourceVideo) ((List<?>) hes.getEntityEx()).get(0)).getSourceId());
	}
}
