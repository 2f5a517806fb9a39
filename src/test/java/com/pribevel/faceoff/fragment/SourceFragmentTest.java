/*
 * A Robolectric test for the source tab: it opens the tab from MainActivity, waits for the two
 * parent categories, and checks that they were cached in the application's cache map. It then taps
 * a parent's own button and a child's button, and checks that each opens VideoListActivity in
 * source mode with both the chosen category and its parent as extras.
 */
package com.pribevel.faceoff.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.entity.Category;
import com.pribevel.faceoff.ui.activity.MainActivity;
import com.pribevel.faceoff.ui.activity.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SourceFragmentTest {

	@Test
	public void categoriesAreCachedAndAParentOrAChildOpensItsSourceList() {
		MainActivity main = Browse.main();
		main.findViewById(R.id.rl_source).performClick();
		// The tab's activity is built from the intent that MainActivity's current tab holds after
		// the source tab button is tapped.
		SourceFragment source = Robolectric.buildActivity(SourceFragment.class, Browse.tab(main)).setup().get();
		ListView categories = (ListView) source.findViewById(R.id.lv);
		// The backend supplies two parent categories, one row each.
		AppHost.until(() -> categories.getChildCount() == 2);
		// The loaded category list is also stored in the application cache under alllistCategory,
		// in the order the rows show.
		List<?> cached = (List<?>) AppApplication.getInstance().getCacheMap().get(Constant.alllistCategory);
		assertEquals("影视", ((Category) cached.get(1)).getCategoryName());

		// A parent's first button opens an entry with id 1 under parent 1 itself.
		categories.getChildAt(0).findViewById(R.id.firstbutton).performClick();
		assertOpens(source, "1", "全部", "1", "搞笑");
		// The child button in the second row opens category 22, with the second parent (id 2) as
		// its first-level category.
		categories.getChildAt(1).findViewById(R.id.two).performClick();
		assertOpens(source, "22", "动漫", "2", "影视");
	}

	/**
	 * Reads and consumes the next started intent, then checks its target, all four category extras
	 * and the source videoType.
	 */
	private static void assertOpens(SourceFragment source, String id, String name, String firstId, String firstName) {
		Intent list = shadowOf(source).getNextStartedActivity();
		assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(id, list.getStringExtra("categoryId"));
		assertEquals(name, list.getStringExtra("categoryName"));
		assertEquals(firstId, list.getStringExtra("categoryId_first"));
		assertEquals(firstName, list.getStringExtra("categoryName_first"));
		assertEquals(Constant.SOURCE, list.getIntExtra("videoType", 0));
	}
}
