/*
 * Tests searching from the works and source tabs and the two-page result screen. search types into
 * a tab's input, taps the search button and returns the intent started, if any. ids reads the
 * video or source ids a page's adapter holds, and assertPagesOn loads one more page and checks
 * that the list only grew, kept its earlier order and holds no id twice. The tests check trimming
 * and blank input, the keyword and type sent on, result contents, opening a source, and that each
 * page loads and refreshes without changing the other.
 */
package com.pribevel.faceoff.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.fragment.Browse;
import com.pribevel.faceoff.fragment.SourceFragment;
import com.pribevel.faceoff.fragment.WorksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private static Intent search(Activity tab, String value) {
		((TextView) tab.findViewById(R.id.input)).setText(value);
		tab.findViewById(R.id.iv_right).performClick();
		// Returns null when the tab started nothing, as for a blank search.
		return shadowOf(tab).getNextStartedActivity();
	}

	private static ListView page(SearchActivity screen, int index) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		// Child 0 of the pager is the works page and child 1 the source page.
		return (ListView) pager.getChildAt(index).findViewById(R.id.xlist_video);
	}

	private static List<Integer> ids(ListView page) {
		List<Integer> ids = new ArrayList<Integer>();
		ListAdapter items = Browse.items(page);
		// Before a page has loaded its adapter can be null, which gives an empty list here.
		for (int i = 0; items != null && i < items.getCount(); i++) {
			Object o = items.getItem(i);
			// Any item not a works video is cast to a source video, so a page holding another type
			// throws.
			ids.add(o instanceof WorksVideo ? ((WorksVideo) o).getVideoId() : ((SourceVideo) o).getSourceId());
		}
		return ids;
	}

	private static void assertPagesOn(ListView page) {
		List<Integer> first = ids(page);
		// The ids taken before loading more must stay the start of the longer list.
		Browse.loadMore(page);
		AppHost.until(() -> ids(page).size() > first.size());
		List<Integer> loaded = ids(page);
		assertEquals(first, loaded.subList(0, first.size()));
		// A set the same size as the list shows no id appears twice.
		assertEquals(loaded.size(), new HashSet<Integer>(loaded).size());
	}

	@Test
	public void bothTabsSearchTheKeywordInWorksAndSources() {
		MainActivity main = Browse.main();
		WorksFragment works = Robolectric.buildActivity(WorksFragment.class, Browse.tab(main)).setup().get();
		// A blank keyword starts nothing and shows a toast.
		assertNull(search(works, "  "));
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.rl_source).performClick();
		SourceFragment source = Robolectric.buildActivity(SourceFragment.class, Browse.tab(main)).setup().get();
		// Spaces around the keyword are trimmed before it is sent on; the source tab also sends
		// its video type.
		Intent intent = search(source, " 功夫 ");
		assertEquals("功夫", intent.getStringExtra("value"));
		assertEquals(Constant.SOURCE, intent.getIntExtra("videoType", 0));

		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// Waits until both pages have items, since they load on their own.
		AppHost.until(() -> !ids(page(screen, 0)).isEmpty() && !ids(page(screen, 1)).isEmpty());
		for (int i = 0; i < Browse.items(page(screen, 0)).getCount(); i++)
			assertTrue(((WorksVideo) Browse.items(page(screen, 0)).getItem(i)).getVideoName().contains("功夫"));
		// The source page is expected to hold source 1 only.
		assertEquals("[1]", ids(page(screen, 1)).toString());

		screen.findViewById(R.id.btn_source).performClick();
		ListView sources = page(screen, 1);
		// List position 1 is the first source row.
		sources.performItemClick(sources.getChildAt(1), 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(SourceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("sourceId"));
	}

	@Test
	public void eachPageLoadsMoreAndRefreshesOnItsOwn() {
		MainActivity main = Browse.main();
		WorksFragment works = Robolectric.buildActivity(WorksFragment.class, Browse.tab(main)).setup().get();
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search(works, "版")).setup().get();
		ListView worksPage = page(screen, 0);
		ListView sourcePage = page(screen, 1);
		AppHost.until(() -> !ids(worksPage).isEmpty());
		assertPagesOn(worksPage);

		// An empty search from the result screen is expected to fill both pages, which the source
		// checks below need.
		search(screen, "");
		AppHost.until(() -> !ids(worksPage).isEmpty() && !ids(sourcePage).isEmpty());
		screen.findViewById(R.id.btn_source).performClick();
		List<Integer> firstSources = ids(sourcePage);
		assertPagesOn(sourcePage);
		List<Integer> worksShown = ids(worksPage);
		// Pulling to refresh must bring the source page back to its first page and leave the works
		// page as it was.
		Browse.pull(sourcePage);
		AppHost.until(() -> ids(sourcePage).equals(firstSources));
		assertEquals(worksShown, ids(worksPage));
	}
}
