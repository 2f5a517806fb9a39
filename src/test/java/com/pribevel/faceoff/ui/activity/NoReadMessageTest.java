/*
 * Tests the unread-message screen against the running backend. Setup creates an author with one
 * work and posts two comments on it, fetching the author's comment list in between. It waits for
 * the mine tab's badge, opens the screen from that tab and waits until both rows are listed. The
 * first test checks row order, text colour, view recycling and what each tap opens. The second
 * checks the order of the reply box's checks and that a sent reply lands first in the work's
 * comment list under the author's id.
 */
package com.pribevel.faceoff.ui.activity;

import static com.pribevel.faceoff.AppHost.*;
import static com.pribevel.faceoff.fragment.MineHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoReadMessageTest {
	int author, work;
	NoReadMessage messages;
	ListView list;

	/** Two comments on the member's work, the newer one unread, opened from the mine tab. */
	@Before
	public void openTheMessages() throws Exception {
		author = newMember("作者");
		work = newWork(author, 1);
		comment(2, "真好笑");
		// Fetching the author's list between the two comments is what splits them; the badge wait
		// below expects exactly one unread.
		post("authorCommentList", "authorId", "" + author, "startIndex", "0", "count", "20");
		comment(3, "再来一个");
		MineFragment mine = mineTab(author, "作者").get();
		// Opening only after the badge reads 1 makes sure the unread count has come back before
		// the screen loads.
		AppHost.until(() -> "1".equals(badge(mine.findViewById(R.id.xiaoxi)).getText().toString()));
		messages = open(mine, R.id.upload, NoReadMessage.class);
		list = (ListView) messages.findViewById(R.id.lv);
		AppHost.until(() -> rows(list) == 2);
		// Lets posted main-thread work, such as binding the row views, run before the tests read
		// them.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void unreadCommentsComeFirstInBlackAndOpenTheWorkOrTheCommenter() {
		// Rows are addressed from position 1, and row 1 holds the newer comment.
		assertEquals("再来一个", cell(1, R.id.content).getText().toString());
		assertEquals(Color.BLACK, cell(1, R.id.content).getCurrentTextColor());
		assertNotEquals(Color.BLACK, cell(2, R.id.content).getCurrentTextColor());
		// The unread row's view, recycled for the read comment, is no longer black.
		View recycled = list.getAdapter().getView(2, row(list, 1), list);
		assertNotEquals(Color.BLACK, ((TextView) recycled.findViewById(R.id.content)).getCurrentTextColor());
		// Tapping a comment's text opens the work's detail with its comment box requested through
		// the isspeak extra.
		cell(1, R.id.content).performClick();
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("" + work, detail.getStringExtra("worksId"));
		assertTrue(detail.getBooleanExtra("isspeak", false));
		cell(2, R.id.name).performClick();
		// Tapping the commenter's name opens that member's works; member 2 wrote the older comment
		// in row 2.
		assertEquals(2, next(messages, MyWorksActivity.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void aReplyNeedsTextAndAChosenComment() throws Exception {
		TextView text = (TextView) messages.findViewById(R.id.speak_edittext);
		// The empty-text check comes first, before the check that a comment is chosen.
		messages.findViewById(R.id.sendspeak).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		text.setText("谢谢");
		messages.findViewById(R.id.sendspeak).performClick();
		assertEquals("请选择一条进行回复", ShadowToast.getTextOfLatestToast());

		// Choosing a comment prefills the box with a quote that ends with that comment's text and
		// shows the reply title.
		cell(1, R.id.huifu).performClick();
		assertEquals("//@大壮  再来一个", text.getText().toString());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.speak_title).getVisibility());
		// The reply is typed in front of the quote, so the quote is sent with it.
		text.setText("谢谢" + text.getText());
		messages.findViewById(R.id.sendspeak).performClick();
		// An emptied box marks that the send has finished.
		AppHost.until(() -> text.length() == 0);
		assertEquals(messages.getString(R.string.commitspeaksuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, messages.findViewById(R.id.speak_title).getVisibility());
		// Entry 0 of the work's comment list is taken as the newest comment, the reply just sent.
		JSONObject reply = post("videoCommentList", "videoId", "" + work).getJSONArray("entity").getJSONObject(0);
		assertEquals("谢谢//@大壮  再来一个", reply.getString("commentContent"));
		assertEquals(author, reply.getIntValue("memberId"));
	}

	/**
	 * Reads a text view inside the row at that list position.
	 */
	private TextView cell(int position, int id) {
		return (TextView) row(list, position).findViewById(id);
	}

	/**
	 * Posts a comment on the shared work as the given member id, addressed to the author.
	 */
	private void comment(int member, String content) throws Exception {
		post("videoComment", "videoId", "" + work, "memberId", "" + member, "authorId", "" + author,
				"commentContent", content);
	}
}
