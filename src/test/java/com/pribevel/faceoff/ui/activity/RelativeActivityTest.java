/*
 * Tests the follow and fan lists reached from the mine tab, against the backend. Members and
 * follow links are made through backend posts before the screen opens; the tests then wait for the
 * list rows. Page 0 of the screen lists whom the member follows and page 1 who follows the member.
 * The tests check what tapping a row opens, unfollowing and following back with both the list and
 * the backend's relation list, and two unfollows pressed before either answer comes back.
 */
package com.pribevel.faceoff.ui.activity;

import static com.pribevel.faceoff.AppHost.*;
import static com.pribevel.faceoff.fragment.MineHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.entity.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RelativeActivityTest {
	/**
	 * Set by openTheList or by the test itself before the screen is opened.
	 */
	int member, followed, fan;
	RelativeActivity relative;
	ListView follows, fans;

	/**
	 * The member follows one member and is followed by another; the followed member gets one work
	 * so their works list has one row.
	 */
	private void openTheList() throws Exception {
		member = newMember("互关");
		followed = newMember("甲");
		fan = newMember("乙");
		newWork(followed, 1);
		follow(member, followed);
		follow(fan, member);
		relative = open(mineTab(member, "互关").get(), R.id.totalnum, RelativeActivity.class);
		follows = page(relative, 0);
		fans = page(relative, 1);
		// Both pages load on their own, so the wait covers both before rows are read.
		AppHost.until(() -> rows(follows) == 1 && rows(fans) == 1);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void followsAndFansAreListedAndTheFirstTapOpensTheMembersWorks() throws Exception {
		openTheList();
		assertEquals("关注的人", text(relative, R.id.title));
		// List position 1 is the first row.
		follows.performItemClick(null, 1, 0);
		MyWorksActivity works = next(relative, MyWorksActivity.class);
		assertEquals(followed, works.getIntent().getIntExtra("id", 0));
		assertEquals("他/她的作品", text(works, R.id.title));
		// Another member's works page hides the update button.
		assertEquals(View.GONE, works.findViewById(R.id.update).getVisibility());
		AppHost.until(() -> rows((ListView) works.findViewById(R.id.xlist_video)) == 1);
		fans.performItemClick(null, 1, 0);
		assertEquals(fan, next(relative, MyWorksActivity.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void unfollowFromMyFollowsAndFollowBackFromMyFans() throws Exception {
		openTheList();
		row(follows, 1).findViewById(R.id.guanzhu).performClick();
		AppHost.until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(follows));
		// The backend's follow list for the member (relationType 0) must be empty after the
		// unfollow.
		assertEquals("[]", relations().getString("entity"));

		row(fans, 1).findViewById(R.id.guanzhu).performClick();
		AppHost.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Following a fan back adds them to the follow page at once.
		assertEquals(1, rows(follows));
		assertEquals(fan, relations().getJSONArray("entity").getJSONObject(0).getIntValue("memberId"));
		ShadowLooper.idleMainLooper();
		// Once followed back, the fan's button loses its click listener, so it can't follow twice.
		assertFalse(row(fans, 1).findViewById(R.id.guanzhu).hasOnClickListeners());
	}

	@Test
	public void twoUnfollowsBeforeTheAnswersEachDropTheirOwnMember() throws Exception {
		member = newMember("三关");
		for (String name : new String[] {"丙", "丁", "戊"})
			follow(member, newMember(name));
		relative = open(mineTab(member, "三关").get(), R.id.totalnum, RelativeActivity.class);
		follows = page(relative, 0);
		AppHost.until(() -> rows(follows) == 3);
		ShadowLooper.idleMainLooper();
		// Position 3 holds the third followed member, whose id is kept for the checks below.
		int last = ((Member) follows.getItemAtPosition(3)).getMemberId();
		row(follows, 1).findViewById(R.id.guanzhu).performClick();
		row(follows, 2).findViewById(R.id.guanzhu).performClick();
		// Both rows are dropped locally at once, so the third member moves up to position 1 before
		// any answer comes back.
		assertEquals(last, ((Member) follows.getItemAtPosition(1)).getMemberId());
		AppHost.until(() -> relations().getJSONArray("entity").size() == 1);
		assertEquals(last, relations().getJSONArray("entity").getJSONObject(0).getIntValue("memberId"));
	}

	private static void follow(int member, int target) throws Exception {
		// act 1 with relationType 0 records the follow that relations() later reads back.
		post("memberRelation", "act", "1", "memberTargetId", "" + target, "memberId", "" + member, "relationType", "0");
	}

	private com.alibaba.fastjson.JSONObject relations() {
		return post("getRelationMember", "memberId", "" + member, "relationType", "0");
	}
}
