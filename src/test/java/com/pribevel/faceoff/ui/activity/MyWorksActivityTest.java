/*
 * Tests the member's works list and the RemoveActivity it opens for editing. Works are created on
 * the backend through newWork and listed newest first, four to a page, with the footer loading the
 * next page. Rows are marked for removal by tapping them, and confirmRemove() presses remove and
 * accepts the prompt. Each deletion is then checked both in the lists and through
 * getVideoListByPage on the backend.
 */
package com.pribevel.faceoff.ui.activity;

import static com.pribevel.faceoff.AppHost.*;
import static com.pribevel.faceoff.fragment.MineHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWorksActivityTest {

	@Test
	public void myWorksComeFourAPageAndATapOpensTheWork() throws Exception {
		// Five works from sources 1 to 5; newest ends up as the id of the last one made.
		int member = newMember("多产"), newest = 0;
		for (int source = 1; source <= 5; source++)
			newest = newWork(member, source);
		MyWorksActivity works = open(mineTab(member, "多产").get(), R.id.btn_my_works, MyWorksActivity.class);
		ListView list = (ListView) works.findViewById(R.id.xlist_video);
		assertEquals("我的作品", text(works, R.id.title));
		AppHost.until(() -> rows(list) == 4);
		// Tapping the footer loads the second page, which holds only the fifth work.
		works.findViewById(R.id.xlistview_footer_content).performClick();
		AppHost.until(() -> rows(list) == 5);

		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(works).getNextStartedActivity();
		assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Position 1 opens the newest work, so the list runs newest first.
		assertEquals("" + newest, detail.getStringExtra("worksId"));
	}

	@Test
	public void aFailedPageLeavesPullingOn() throws Exception {
		int member = newMember("翻页");
		for (int source = 1; source <= 5; source++)
			newWork(member, source);
		MyWorksActivity works = open(mineTab(member, "翻页").get(), R.id.btn_my_works, MyWorksActivity.class);
		ListView list = (ListView) works.findViewById(R.id.xlist_video);
		AppHost.until(() -> rows(list) == 4);

		View footer = works.findViewById(R.id.xlistview_footer_content);
		// While offline, the footer tap fails with the server-error toast; the footer must stay
		// visible so that the next tap still loads the fifth row.
		AppHost.offline(() -> {
			footer.performClick();
			AppHost.until(() -> Constant.Messages[Constant.MSG_ERROR_SERVER_EXCEPTION].equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		AppHost.until(() -> rows(list) == 5);
	}

	@Test
	public void aRemovalPutOffLeavesNoMarkedIdsForTheNext() throws Exception {
		int member = newMember("反悔"), older = newWork(member, 1), newer = newWork(member, 2);
		MyWorksActivity works = open(mineTab(member, "反悔").get(), R.id.btn_my_works, MyWorksActivity.class);
		AppHost.until(() -> rows((ListView) works.findViewById(R.id.xlist_video)) == 2);
		works.findViewById(R.id.update).performClick();
		RemoveActivity remove = Robolectric.buildActivity(RemoveActivity.class,
				nextForResult(works, RemoveActivity.class)).setup().get();
		ListView list = (ListView) remove.findViewById(R.id.xlist_video);
		// Idles the main looper before the rows are looked up for tapping.
		ShadowLooper.idleMainLooper();
		list.performItemClick(row(list, 1), 1, 0);
		remove.findViewById(R.id.remove).performClick();
		// Traced with rows newest first: row 1 (newer) is marked, then the prompt is cancelled.
		// Tapping row 1 again unmarks it, and row 2 (older) is marked. Only older is deleted, so
		// the id gathered for the cancelled attempt is not carried into this one.
		ShadowDialog.getLatestDialog().cancel();
		list.performItemClick(row(list, 1), 1, 0);
		list.performItemClick(row(list, 2), 2, 0);
		confirmRemove(remove);
		AppHost.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		String left = post("getVideoListByPage", "memberId", "" + member).getString("entity");
		assertTrue(left.contains("\"videoId\":" + newer));
		assertFalse(left.contains("\"videoId\":" + older));
	}

	@Test
	public void deletingMarkedWorksRemovesTheirRowsHereAndOnTheBackend() throws Exception {
		int member = newMember("删除者"), first = newWork(member, 1), kept = newWork(member, 2), last = newWork(member, 4);
		MyWorksActivity works = open(mineTab(member, "删除者").get(), R.id.btn_my_works, MyWorksActivity.class);
		ListView worksList = (ListView) works.findViewById(R.id.xlist_video);
		AppHost.until(() -> rows(worksList) == 3);
		works.findViewById(R.id.update).performClick();
		Intent toRemove = nextForResult(works, RemoveActivity.class);
		RemoveActivity remove = Robolectric.buildActivity(RemoveActivity.class, toRemove).setup().get();
		ListView list = (ListView) remove.findViewById(R.id.xlist_video);
		remove.findViewById(R.id.remove).performClick();
		// With nothing marked, remove shows only a toast and no prompt.
		assertEquals("请选择要删除的条目", ShadowToast.getTextOfLatestToast());

		ShadowLooper.idleMainLooper();
		list.performItemClick(row(list, 1), 1, 0);
		// Rows 1 and 3 are last and first, the newest and oldest of the three; kept, in row 2, is
		// all that should remain.
		list.performItemClick(row(list, 3), 3, 0);
		confirmRemove(remove);
		AppHost.until(() -> rows(list) == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		String left = post("getVideoListByPage", "memberId", "" + member).getString("entity");
		assertTrue(left.contains("\"videoId\":" + kept));
		assertFalse(left.contains("\"videoId\":" + first) || left.contains("\"videoId\":" + last));

		// Back from RemoveActivity returns code 11 with its result intent; handing that to the
		// works screen drops the deleted rows there too.
		remove.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(11, shadowOf(remove).getResultCode());
		shadowOf(works).receiveResult(toRemove, 11, shadowOf(remove).getResultIntent());
		assertEquals(1, rows(worksList));
	}

	@Test
	public void withNothingListedThereIsNothingToEdit() throws Exception {
		int member = newMember("新人");
		MineFragment mine = mineTab(member, "新人").get();
		MyWorksActivity works = open(mine, R.id.btn_my_works, MyWorksActivity.class);
		// Waits until the adapter is set, that is until the empty list has loaded, so the edit
		// refusal is not caused by a load still in progress.
		AppHost.until(() -> ((ListView) works.findViewById(R.id.xlist_video)).getAdapter() != null);
		works.findViewById(R.id.update).performClick();
		assertEquals("您没有可以编辑的内容", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The collection screen refuses editing the same way when the member has collected
		// nothing.
		open(mine, R.id.btn_my_collection, MyCollectionActivity.class).findViewById(R.id.update).performClick();
		assertEquals("您没有可以编辑的内容", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Shared with MyCollectionActivityTest: presses remove, checks the prompt's title and message,
	 * and taps its negative button, which is the one that goes on with the deletion in these
	 * tests.
	 */
	static void confirmRemove(RemoveActivity remove) {
		remove.findViewById(R.id.remove).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
		assertEquals("您是否要删除吗", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}
}
