/*
 * Robolectric tests for the mine tab in three states: logged out, logging in through the login
 * screen, and logged in. Accounts, works, comments and follows are first created through the
 * backend's endpoints, using the helpers from AppHost and MineHost. The tab itself is reached by
 * tapping its button in MainActivity and building the activity named by the current tab's intent.
 */
package com.pribevel.faceoff.fragment;

import static com.pribevel.faceoff.AppHost.*;
import static com.pribevel.faceoff.fragment.MineHost.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Test
	public void loggedOutShowsTheLogInPromptAndTheMemberButtonsOpenLogIn() {
		// A member id of 0 makes MineHost.main skip logging in, so the tab opens logged out.
		MineFragment mine = mineTab(0, null).get();
		assertEquals(mine.getString(R.string.unlogin), text(mine, R.id.tv_user_nickname));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_action).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.gologin).getVisibility());
		// Each member-only button must start LoginActivity for a result; nextForResult takes that
		// intent off the queue, so each tap is checked by itself.
		for (int id : new int[] { R.id.rl_user_info, R.id.btn_my_works, R.id.btn_my_collection, R.id.totalnum,
				R.id.upload, R.id.submit }) {
			mine.findViewById(id).performClick();
			nextForResult(mine, LoginActivity.class);
		}
	}

	@Test
	public void loggingInShowsNameHeadAndTheBadgesForNewCommentsAndFans() throws Exception {
		// The new phone account's memberId becomes the author of the work made on source 1.
		String phone = newPhone("小满"), author = account(phone).getString("memberId");
		int work = newWork(Integer.parseInt(author), 1);
		// Two other members comment on the author's work, which the comments badge should count as
		// 2.
		for (String member : new String[] { "2", "3" })
			post("videoComment", "videoId", "" + work, "memberId", member, "authorId", author, "commentContent", "好笑");
		// Member 2 follows the author, which the fans badge should count as 1.
		post("memberRelation", "act", "1", "memberTargetId", author, "memberId", "2", "relationType", "0");
		ActivityController<MineFragment> tab = mineTab(0, null);
		MineFragment mine = tab.get();
		mine.findViewById(R.id.rl_user_info).performClick();
		// The login intent is kept because receiveResult below must be given the same intent to
		// match the request.
		Intent toLogin = nextForResult(mine, LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((TextView) login.findViewById(R.id.iedt_phone)).setText(phone);
		((TextView) login.findViewById(R.id.iedt_password)).setText("123456");
		login.findViewById(R.id.iv_right).performClick();
		// The login screen finishes once the backend accepts the phone and password.
		AppHost.until(login::isFinishing);
		// Pausing, delivering the result and then resuming follows the order of a real return from
		// the login screen, so the tab handles the result and then refreshes.
		tab.pause();
		shadowOf(mine).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		tab.resume();

		assertEquals("小满", text(mine, R.id.tv_user_nickname));
		assertEquals(View.GONE, mine.findViewById(R.id.tv_action).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.gologin).getVisibility());
		// Each badge is the sibling TextView that MineHost.badge finds next to the icon.
		TextView comments = badge(mine.findViewById(R.id.xiaoxi)), fans = badge(mine.findViewById(R.id.guanzhuimage));
		AppHost.until(() -> comments.isShown() && fans.isShown());
		assertEquals("2", comments.getText().toString());
		assertEquals("1", fans.getText().toString());
		ImageView head = (ImageView) mine.findViewById(R.id.iv_user_head);
		// middle returns 0 until a bitmap is shown, so this keeps polling until the downloaded
		// head is in place.
		AppHost.until(() -> middle(head) == 0x8a4fd0); // the backend's purple head placeholder
	}

	@Test
	public void feedbackNeedsTenCharactersAndClearsTheFieldsWhenSent() {
		// Member 3 is logged in, so the feedback form is used rather than the login screen.
		MineFragment mine = mineTab(3, "大壮").get();
		TextView content = (TextView) mine.findViewById(R.id.edt_feedback);
		// Once trimmed this is far under ten characters, so the submit is refused with a toast.
		content.setText("  太慢了   ");
		mine.findViewById(R.id.submit).performClick();
		assertEquals("用户反馈不可少于10个字", ShadowToast.getTextOfLatestToast());

		content.setText("希望多一些萌宠的素材可以换脸");
		((TextView) mine.findViewById(R.id.edt_feedback_lianxi)).setText("13800000003");
		mine.findViewById(R.id.submit).performClick();
		// Clearing the content field is the sign that the backend accepted the feedback; the
		// contact field must be cleared too.
		AppHost.until(() -> content.length() == 0);
		assertEquals("提交意见成功，感谢您对我们的支持", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(mine, R.id.edt_feedback_lianxi));
	}
}
