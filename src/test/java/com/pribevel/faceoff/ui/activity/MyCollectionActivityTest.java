/*
 * Tests the collection and history screens, both MyCollectionActivity, each with a works page and
 * a sources page. Each test seeds the backend through post(), opens the screen from the mine tab
 * via the MineHost and AppHost helpers, and waits for rows before tapping. Results from the detail
 * and remove screens are handed back by hand with receiveResult, because each screen is built
 * separately. In collect() and assertDetail, type 1 is a work and type 2 a source.
 */
package com.pribevel.faceoff.ui.activity;

import static com.pribevel.faceoff.AppHost.*;
import static com.pribevel.faceoff.fragment.MineHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.fragment.MineFragment;
import com.pribevel.faceoff.fragment.WorksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

	@Test
	public void collectionShowsWorksAndSourcesAndATapOpensTheDetail() throws Exception {
		// One work made from source 2 is collected as type 1; source 5 is collected as type 2.
		int member = newMember("收藏"), work = newWork(member, 2);
		collect(member, 1, work);
		collect(member, 2, 5);
		MyCollectionActivity collection = open(mineTab(member, "收藏").get(), R.id.btn_my_collection, MyCollectionActivity.class);
		assertEquals("收藏", text(collection, R.id.title));
		// Page 0 holds works and page 1 holds sources.
		ListView works = page(collection, 0), sources = page(collection, 1);
		AppHost.until(() -> rows(works) == 1 && rows(sources) == 1);
		works.performItemClick(null, 1, 0);
		Intent toDetail = shadowOf(collection).getNextStartedActivity();
		assertDetail(toDetail, WorksDetailActivity.class, "worksId", "" + work, 1);
		// Uncollected on its detail screen, the work leaves the list on the way back.
		WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, toDetail).setup().get();
		// The collect icon shows pressed while the work is collected; tapping it and waiting for
		// it to clear uncollects the work on the backend.
		AppHost.until(() -> detail.findViewById(R.id.iv_collect).isPressed());
		detail.findViewById(R.id.iv_collect).performClick();
		AppHost.until(() -> !detail.findViewById(R.id.iv_collect).isPressed());
		detail.onBackPressed();
		// Passing the detail's result back is what makes the collection reload, after which the
		// uncollected work is gone.
		shadowOf(collection).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
		assertEquals(0, rows(works));

		collection.findViewById(R.id.btn_source).performClick();
		assertEquals(1, ((ViewPager) collection.findViewById(R.id.viewpager)).getCurrentItem());
		sources.performItemClick(null, 1, 0);
		assertDetail(shadowOf(collection).getNextStartedActivity(), SourceDetailActivity.class, "sourceId", "5", 2);
	}

	@Test
	public void uncollectingEveryWorkReturnsAndLeavesOnlyTheSourcesPage() throws Exception {
		int member = newMember("收藏家");
		collect(member, 1, newWork(member, 1));
		collect(member, 1, newWork(member, 3));
		collect(member, 2, 4);
		MineFragment mine = mineTab(member, "收藏家").get();
		MyCollectionActivity collection = open(mine, R.id.btn_my_collection, MyCollectionActivity.class);
		ListView works = page(collection, 0);
		AppHost.until(() -> rows(works) == 2);
		// The update button opens RemoveActivity for a result; marking all and confirming removes
		// both works.
		collection.findViewById(R.id.update).performClick();
		Intent toRemove = nextForResult(collection, RemoveActivity.class);
		RemoveActivity remove = Robolectric.buildActivity(RemoveActivity.class, toRemove).setup().get();
		remove.findViewById(R.id.all).performClick();
		MyWorksActivityTest.confirmRemove(remove);
		AppHost.until(remove::isFinishing);
		// 11 is the code RemoveActivity returns after deleting; handing it back clears the works
		// page.
		assertEquals(11, shadowOf(remove).getResultCode());
		shadowOf(collection).receiveResult(toRemove, 11, shadowOf(remove).getResultIntent());
		assertEquals(0, rows(works));
		JSONObject kept = post("getAttentionList", "memberId", "" + member);
		// The backend now has no collected works (entity is null) and one collected source in
		// entityEx.
		assertNull(kept.get("entity"));
		assertEquals(1, kept.getJSONArray("entityEx").size());

		MyCollectionActivity again = open(mine, R.id.btn_my_collection, MyCollectionActivity.class);
		AppHost.until(() -> rows(page(again, 1)) == 1);
		// With no works left, reopening lands on page 1, and update then asks RemoveActivity for
		// type 2, the sources.
		assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
		again.findViewById(R.id.update).performClick();
		assertEquals(2, nextForResult(again, RemoveActivity.class).getIntExtra("type", 0));
	}

	@Test
	public void historyListsWhatWasBrowsedWithoutEditing() {
		MainActivity main = main(0, null);
		WorksFragment worksTab = tab(main, WorksFragment.class).get();
		// The first work's image becomes clickable only after the works tab has loaded; tapping it
		// browses that work, and its id is recorded.
		AppHost.until(() -> worksTab.findViewById(R.id.image1).hasOnClickListeners());
		worksTab.findViewById(R.id.image1).performClick();
		String browsed = shadowOf(worksTab).getNextStartedActivity().getStringExtra("worksId");
		main.findViewById(R.id.rl_mine).performClick();
		MyCollectionActivity history = open(tab(main, MineFragment.class).get(), R.id.hestory, MyCollectionActivity.class);
		assertEquals("历史", text(history, R.id.title));
		// History has no edit button and lists exactly the one browsed work, which a tap reopens.
		assertEquals(View.GONE, history.findViewById(R.id.update).getVisibility());
		assertEquals(1, rows(page(history, 0)));
		page(history, 0).performItemClick(null, 1, 0);
		assertEquals(browsed, shadowOf(history).getNextStartedActivity().getStringExtra("worksId"));
	}

	private static void collect(int member, int type, int id) throws Exception {
		// act 1 adds the item of the given type and id to the member's collection.
		post("setAttention", "act", "1", "type", "" + type, "videoId", "" + id, "memberId", "" + member);
	}

	private static void assertDetail(Intent detail, Class<?> cls, String key, String id, int collectedType) {
		assertEquals(cls.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra(key));
		assertEquals(collectedType, detail.getIntExtra("collectedType", 0));
	}
}
