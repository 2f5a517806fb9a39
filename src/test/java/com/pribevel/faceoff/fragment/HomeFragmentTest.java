/*
 * Robolectric tests for the home screen, each run against a freshly started local backend and a
 * home activity built before every test. Most tests wait for a network answer to fill a view, tap
 * it, and check the intent the tap started, including its target class and extras. Some tests call
 * onResponse directly with a hand-built entity to replace what the backend sent. The back-button
 * test depends on real time passing between presses.
 */
package com.pribevel.faceoff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.VideoGridAdapter;
import com.pribevel.faceoff.adapter.VideoGridImageAdapter;
import com.pribevel.faceoff.adapter.WorkCenterAdapter;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.ui.activity.SearchActivity;
import com.pribevel.faceoff.ui.activity.SourceDetailActivity;
import com.pribevel.faceoff.ui.activity.VideoListActivity;
import com.pribevel.faceoff.ui.activity.WorksDetailActivity;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Rebuilt before every test, so no shown state carries over between tests except what the
	 * backend and shared preferences keep.
	 */
	private HomeFragment home;

	@Before
	public void openHome() {
		// The backend must be up before setup() runs, because the activity sends its first
		// requests while it is being created.
		Backend.start();
		home = Robolectric.buildActivity(HomeFragment.class).setup().get();
	}

	@Test
	public void bannerTapOpensAWorkASourceOrALinkByType() {
		ViewPager pager = (ViewPager) home.findViewById(R.id.adv_pager);
		// Blocks until the banner data has arrived and an adapter is attached; the backend is
		// expected to give five banners.
		AppHost.until(() -> pager.getAdapter() != null);
		assertEquals(5, pager.getAdapter().getCount());
		// With a limit of five, every banner page stays attached as a child of the pager, so the
		// loop below reaches each one instead of only the visible neighbours.
		pager.setOffscreenPageLimit(5);
		// Draining the main looper lets the pager instantiate and attach the extra pages that the
		// new limit asked for.
		shadowOf(Looper.getMainLooper()).idle();

		List<String> works = new ArrayList<String>();
		String source = null, link = null;
		// Sorts each tap by where it goes: a VIEW action is the web link, a WorksDetailActivity
		// target is a work, and anything else must be a source.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			// Robolectric removes the intent from its queue when read, so each click's intent is
			// seen exactly once.
			Intent next = shadowOf(home).getNextStartedActivity();
			if (Intent.ACTION_VIEW.equals(next.getAction()))
				link = next.getDataString();
			else if (next.getComponent().getClassName().equals(WorksDetailActivity.class.getName()))
				works.add(next.getStringExtra("worksId"));
			else {
				assertEquals(SourceDetailActivity.class.getName(), next.getComponent().getClassName());
				source = next.getStringExtra("sourceId");
			}
		}
		// Of the five banners, three open works, one opens source 5 and one opens a link.
		assertEquals(3, works.size());
		assertEquals("5", source);
		// The link must be the backend's share-video address, which carries a videoId query value.
		assertTrue(link, link.startsWith("http://host-a.example/Funny/shareVideo?videoId="));
		// The text after the first '=' is the linked videoId, and it must be one of the works that
		// other banners open.
		assertTrue(works.contains(link.substring(link.indexOf('=') + 1)));
	}

	@Test
	public void hotSourceOpensTheSourceAndMoreOpensItsCategoryList() {
		GridView grid = (GridView) home.findViewById(R.id.grid_source);
		// Waits for the hot-source answer; the backend supplies four sources.
		AppHost.until(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());

		// Only position 0 matters here; the view argument is unused by the tap path, so null is
		// passed.
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SourceDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("sourceId"));
		// The tap also writes a list under the "hes" preference key; one tap gives one entry.
		BaseEntity hes = SharedPrefUtils.getObj(home, "hes", BaseEntity.class);
		assertEquals(1, ((List<?>) hes.getEntityEx()).size());

		// The section title opens the source list for category 13, and that list is built here to
		// check that it loads one data row.
		home.findViewById(R.id.tv_source).performClick();
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(Constant.SOURCE, next.getIntExtra("videoType", 0));
		assertEquals("13", next.getStringExtra("categoryId"));
		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.xlist_video);
		AppHost.until(() -> rows.getAdapter() != null);
		// The adapter count includes the XListView header and footer, so both are subtracted to
		// leave the data rows.
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	@Test
	public void theTopBarsLeftImageReportsItsTap() {
		boolean[] tapped = {false};
		TopBar bar = (TopBar) home.findViewById(R.id.topbar);
		// The listener only flips the flag in the array, which the lambda can change because the
		// array reference is effectively final.
		bar.setOnLeftClickListener(() -> tapped[0] = true);
		bar.findViewById(R.id.iv_left).performClick();
		assertTrue(tapped[0]);
	}

	@Test
	public void withNoHotSourcesTheTitleOpensNothing() {
		// Waits for the backend's own hot-source answer first, so it cannot arrive after the empty
		// one injected below and overwrite it.
		AppHost.until(() -> ((GridView) home.findViewById(R.id.grid_source)).getAdapter() != null);
		BaseEntity none = new BaseEntity();
		none.setFunctionId(Constant.GETHOMESOURCE);
		none.setEntity(new ArrayList<Object>());
		// Feeds an empty source list through the same response path the network uses.
		home.onResponse(none);
		home.findViewById(R.id.tv_source).performClick();
		// With no sources, the title tap must start nothing, so the queue of started intents stays
		// empty.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	// Cells are reused while a list scrolls; each shows only its own item's GIF mark and badge.
	@Test
	public void aReusedCellShowsOnlyItsOwnGifMarkAndBadge() {
		ArrayList<WorksVideo> works = new ArrayList<WorksVideo>();
		// Three works in this order: a GIF with a badge, an mp4 with no badge, and an mp4 whose
		// badge text must still come out empty.
		for (String[] typeAndBadge : new String[][] {{"gif", "热门|R"}, {"mp4", ""}, {"mp4", "新作|"}}) {
			WorksVideo work = new WorksVideo();
			work.setVideoType(typeAndBadge[0]);
			work.setSuperior(typeAndBadge[1]);
			works.add(work);
		}
		// The grid adapter is put in the works list mode before it is checked alongside the two
		// other adapters.
		VideoGridAdapter grid = new VideoGridAdapter(home, works);
		grid.setListType(Constant.WORKS);
		// All three adapters get the same data and the same recycling check.
		for (BaseAdapter adapter : new BaseAdapter[] {grid, new VideoGridImageAdapter(home, works),
				new WorkCenterAdapter(home, works)}) {
			ListView parent = new ListView(home);
			// With no convertView the adapter inflates a new cell, so the first item is drawn with
			// nothing left over.
			View cell = adapter.getView(0, null, parent);
			assertEquals(View.VISIBLE, cell.findViewById(R.id.videotype).getVisibility());
			assertEquals("热门", ((TextView) cell.findViewById(R.id.btv_superior)).getText().toString());
			for (int i = 1; i < works.size(); i++) {
				// Passing the previous cell back as convertView copies how a scrolling list
				// recycles cells; a GIF mark or badge left behind from item 0 fails here.
				cell = adapter.getView(i, cell, parent);
				assertEquals(View.GONE, cell.findViewById(R.id.videotype).getVisibility());
				assertEquals("", ((TextView) cell.findViewById(R.id.btv_superior)).getText().toString());
			}
		}
	}

	@Test
	public void worksByCategoryOpenAWorkAndTheCategorysPagedWorkList() {
		LinearLayout sections = (LinearLayout) home.findViewById(R.id.lv);
		// The backend returns two work categories, and each becomes one child section of this
		// layout.
		AppHost.until(() -> sections.getChildCount() == 2);
		assertEquals("搞笑", ((TextView) sections.getChildAt(0).findViewById(R.id.tv_works)).getText().toString());
		assertEquals("影视", ((TextView) sections.getChildAt(1).findViewById(R.id.tv_works)).getText().toString());

		GridView grid = (GridView) sections.getChildAt(1).findViewById(R.id.infalt_home);
		assertEquals(4, grid.getAdapter().getCount());
		// The works grid of the second section holds four works; the tap at position 2 must open
		// that item's videoId.
		grid.performItemClick(null, 2, 2);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(WorksDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(((WorksVideo) grid.getAdapter().getItem(2)).getVideoId()), next.getStringExtra("worksId"));

		// The first section's title opens its paged list with categoryId "1" in works mode; that
		// list is then built to check paging.
		sections.getChildAt(0).findViewById(R.id.title).performClick();
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(Constant.WORKS, next.getIntExtra("videoType", 0));
		assertEquals("1", next.getStringExtra("categoryId"));
		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
		assertEquals("搞笑", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertEquals(4, ((LinearLayout) list.findViewById(R.id.horzs_layout)).getChildCount());
		ListView rows = (ListView) list.findViewById(R.id.xlist_video);
		AppHost.until(() -> rows.getAdapter() != null);
		// The first page is counted including the header and footer, so that any growth after
		// load-more shows up.
		int firstPage = rows.getAdapter().getCount();
		assertEquals(2, firstPage - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// onLoadMore is called directly, and the wait only passes once a second page has been
		// appended.
		list.onLoadMore();
		AppHost.until(() -> rows.getAdapter().getCount() > firstPage);
	}

	@Test
	public void searchRefusesBlankTextAndOpensTheSourceSearch() {
		AutoCompleteTextView input = (AutoCompleteTextView) home.findViewById(R.id.input);
		// Text made only of spaces counts as blank, so a toast shows and no search starts.
		input.setText("   ");
		home.findViewById(R.id.iv_right).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The surrounding spaces are trimmed: " 功夫 " reaches SearchActivity as "功夫", in source
		// mode.
		input.setText(" 功夫 ");
		home.findViewById(R.id.iv_right).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("功夫", next.getStringExtra("value"));
		assertEquals(Constant.SOURCE, next.getIntExtra("videoType", 0));
	}

	@Test
	public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws InterruptedException {
		// Records the toast count so far, because earlier toasts in this process would skew the
		// absolute count.
		int toasts = ShadowToast.shownToastCount();
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		// Waiting past two seconds makes the next press count as a fresh first press again.
		Thread.sleep(2100);
		home.onBackPressed();
		// Both the first and second presses showed the exit hint toast, and neither finished the
		// activity.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertFalse(home.isFinishing());

		// This press comes within two seconds of the previous one, so the activity finishes.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
