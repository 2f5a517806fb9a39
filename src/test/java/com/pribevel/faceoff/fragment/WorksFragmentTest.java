/*
 * Robolectric tests for the works tab. Each test builds MainActivity against a fresh backend,
 * opens the works tab from its current-tab intent, and waits until both the top works and the
 * latest works have loaded. The tests then use the fragment's fields topWorks, videolist and
 * headView directly, and read the browsing history that taps store under the "hes" preference key.
 * Pull and load-more are driven through the Browse gesture helpers.
 */
package com.pribevel.faceoff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.ui.activity.MainActivity;
import com.pribevel.faceoff.ui.activity.MyWorksActivity;
import com.pribevel.faceoff.ui.activity.WorksDetailActivity;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorksFragmentTest {

	/**
	 * Built before every test with the backend started, so each test opens its own works tab from
	 * it.
	 */
	private MainActivity main;

	@Before
	public void startMain() {
		main = Browse.main();
	}

	private WorksFragment openWorksTab() {
		WorksFragment works = Robolectric.buildActivity(WorksFragment.class, Browse.tab(main)).setup().get();
		// Both lists come from separate requests, so the wait covers both before any test reads
		// either.
		AppHost.until(() -> works.topWorks != null && !works.videolist.isEmpty());
		return works;
	}

	private static Intent opened(WorksFragment works, Class<?> screen) {
		Intent next = shadowOf(works).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Flattens nested lists into video ids: videolist holds rows of works and the history holds
	 * works, so [[w1, w2], [w3]] gives [1, 2, 3].
	 */
	private static List<Integer> ids(List<?> rowsOrWorks) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object o : rowsOrWorks) {
			if (o instanceof List)
				ids.addAll(ids((List<?>) o));
			else
				ids.add(((WorksVideo) o).getVideoId());
		}
		return ids;
	}

	@Test
	public void topWorksOpenTheWorkAndARevisitMovesToTheHistoryEnd() {
		WorksFragment works = openWorksTab();
		// The backend supplies six top works, one for each image slot.
		assertEquals(6, works.topWorks.size());
		assertEquals(View.GONE, works.headView.findViewById(R.id.center).getVisibility());

		// Taps image3, then image1, then image3 again; the revisit moves the third work to the end
		// instead of adding a duplicate, which leaves [first, third].
		works.headView.findViewById(R.id.image3).performClick();
		int third = works.topWorks.get(2).getVideoId();
		assertEquals(String.valueOf(third), opened(works, WorksDetailActivity.class).getStringExtra("worksId"));
		works.headView.findViewById(R.id.image1).performClick();
		works.headView.findViewById(R.id.image3).performClick();

		BaseEntity hes = SharedPrefUtils.getObj(works, "hes", BaseEntity.class);
		assertEquals(Arrays.asList(works.topWorks.get(0).getVideoId(), third), ids((List<?>) hes.getEntity()));

		// A full history (15) drops its oldest entry for the new one.
		ArrayList<WorksVideo> full = new ArrayList<WorksVideo>();
		// Fills the history with ids 100 to 114, which is its limit of 15.
		for (int i = 0; i < 15; i++) {
			full.add(new WorksVideo());
			full.get(i).setVideoId(100 + i);
		}
		hes.setEntity(full);
		SharedPrefUtils.saveObj(works, "hes", hes);
		// Tapping image2 drops 100, the oldest entry, so 101 is first, 114 moves to index 13 and
		// the second top work takes index 14.
		works.headView.findViewById(R.id.image2).performClick();
		List<Integer> kept = ids((List<?>) SharedPrefUtils.getObj(works, "hes", BaseEntity.class).getEntity());
		assertEquals(Arrays.asList(101, 114, works.topWorks.get(1).getVideoId()),
				Arrays.asList(kept.get(0), kept.get(13), kept.get(14)));
	}

	@Test
	public void topWorksThatShrinkOnRefreshLeaveTheEmptiedSlotsInert() {
		WorksFragment works = openWorksTab();
		BaseEntity fewer = new BaseEntity();
		fewer.setFunctionId(Constant.GETVIDEOLISTTOP);
		fewer.setEntity(new ArrayList<WorksVideo>(works.topWorks.subList(0, 2)));
		// Injects a top-works answer with only two works through the same response path the
		// network uses.
		works.onResponse(fewer);
		// Slot 6 no longer has a work, so its tap must start nothing, while slot 2 still opens its
		// work.
		works.headView.findViewById(R.id.image6).performClick();
		assertNull(shadowOf(works).getNextStartedActivity());
		works.headView.findViewById(R.id.image2).performClick();
		assertEquals(String.valueOf(works.topWorks.get(1).getVideoId()),
				opened(works, WorksDetailActivity.class).getStringExtra("worksId"));
	}

	@Test
	public void latestWorksTwoARowLoadMoreFromCountPlusOneAndPullReloads() {
		WorksFragment works = openWorksTab();
		ListView list = (ListView) works.findViewById(R.id.zuixinzuopinlistview);
		List<Integer> firstPage = ids(works.videolist);
		// The latest works are grouped into rows of two.
		assertEquals(2, works.videolist.get(0).size());

		// Taps the footer; the next page must be appended after the first page unchanged, with no
		// video id repeated.
		Browse.loadMore(list);
		AppHost.until(() -> ids(works.videolist).size() > firstPage.size());
		List<Integer> loaded = ids(works.videolist);
		assertEquals(firstPage, loaded.subList(0, firstPage.size()));
		assertEquals(loaded.size(), new HashSet<Integer>(loaded).size());

		// Pulling reloads from the start, so the list goes back to exactly the first page.
		Browse.pull(list);
		AppHost.until(() -> ids(works.videolist).equals(firstPage));

		AppHost.until(() -> list.getLastVisiblePosition() >= 2);
		// The tap on item 1 must open firstPage.get(1), the second work of the first row, so
		// adapter position 2 is that first row, after two rows of header.
		GridView row = (GridView) list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.grid);
		row.performItemClick(row.getChildAt(1), 1, 1);
		assertEquals(String.valueOf(firstPage.get(1)),
				opened(works, WorksDetailActivity.class).getStringExtra("worksId"));
	}

	@Test
	public void followedAuthorsWorksShowOnlyOnceTheMemberFollowsSomeone() throws Exception {
		// A new member follows nobody, so the followed-authors list and its title stay hidden.
		int member = AppHost.newMember("browse");
		AppHost.logIn(main, member, "browse");
		WorksFragment works = openWorksTab();
		ListView followed = (ListView) works.headView.findViewById(R.id.guanzhulistview);
		AppHost.until(() -> followed.getVisibility() == View.GONE);
		assertEquals(View.GONE, works.headView.findViewById(R.id.zuixinguanzhu).getVisibility());

		// Following member 1 gives the member followed authors, and a pull then reloads the head
		// section.
		AppHost.post("memberRelation", "act", "1", "relationType", "0", "memberTargetId", "1", "memberId", "" + member);
		Browse.pull((ListView) works.findViewById(R.id.zuixinzuopinlistview));
		// Child 0 of the list is a header, so more than one child means at least one followed work
		// is shown.
		AppHost.until(() -> followed.getVisibility() == View.VISIBLE && followed.getChildCount() > 1);
		assertEquals(View.VISIBLE, works.headView.findViewById(R.id.zuixinguanzhu).getVisibility());
		// Every work in the unwrapped adapter must belong to member 1, the only author followed.
		ListAdapter rows = Browse.items(followed);
		for (int i = 0; i < rows.getCount(); i++)
			assertEquals(1, ((WorksVideo) rows.getItem(i)).getMemberId());

		// Child 1 is the first data row, matching item 0 of the unwrapped adapter.
		View first = followed.getChildAt(1);
		first.performClick();
		assertEquals(String.valueOf(((WorksVideo) rows.getItem(0)).getVideoId()),
				opened(works, WorksDetailActivity.class).getStringExtra("worksId"));
		// The play count in the row opens MyWorksActivity for the work's author, member 1.
		first.findViewById(R.id.tv_num_play).performClick();
		assertEquals(1, opened(works, MyWorksActivity.class).getIntExtra("id", 0));
	}
}
