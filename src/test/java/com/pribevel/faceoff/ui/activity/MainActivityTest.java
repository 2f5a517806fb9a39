/*
 * Drives the main screen through Robolectric against the backend replacement started before each
 * test. start() walks from the splash screen, and its guide on a first run, to MainActivity. tab()
 * builds the activity of whichever tab is current, because the shadow TabHost never launches it.
 * The tests then click the bottom bar and check the current tab, the label colours through
 * assertSelected, the unread badge and the double-back exit. tab() keeps the last tab controller
 * in a field, so each call pauses the tab it replaces, and calls must follow the order in which
 * tabs are opened.
 */
package com.pribevel.faceoff.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.fragment.MineFragment;
import com.pribevel.faceoff.fragment.SourceFragment;
import com.pribevel.faceoff.fragment.WorksFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.Backend;

/** The tabs, the unread badge and the exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controller of the tab activity most recently built by tab(); it is null until the first call
	 * in a test and replaced on each call.
	 */
	private ActivityController<? extends Activity> tab;

	@Before
	public void backendUp() {
		Backend.start();
	}

	@Test
	public void bottomBarSwitchesTabs() throws Exception {
		MainActivity main = start();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		assertTrue(tab(main) instanceof WorksFragment);
		assertSelected(main, R.id.tv_home);
		assertEquals(View.GONE, main.findViewById(R.id.rl_works).getVisibility());
		// One-element array so the listener lambda can count; the listener is set after start-up,
		// so the opening tab is not counted.
		int[] changes = {0};
		host.setOnTabChangedListener(tag -> changes[0]++);

		main.findViewById(R.id.rl_source).performClick();
		assertEquals(1, host.getCurrentTab());
		assertSelected(main, R.id.tv_source);
		SourceFragment source = (SourceFragment) tab(main);
		// The source tab fills its list asynchronously; waiting for at least one row proves the
		// tab loaded before moving on.
		AppHost.until(() -> ((ListView) source.findViewById(R.id.lv)).getCount() > 0);

		main.findViewById(R.id.rl_mine).performClick();
		assertTrue(tab(main) instanceof MineFragment);
		// Clicking the tab that is already current must not count as a change: source then mine
		// gives 2, and this second click leaves it at 2.
		main.findViewById(R.id.rl_mine).performClick();
		assertEquals(2, host.getCurrentTab());
		assertEquals(2, changes[0]);
		assertSelected(main, R.id.tv_mine);

		main.findViewById(R.id.rl_home).performClick();
		assertEquals(0, host.getCurrentTab());
		assertSelected(main, R.id.tv_home);
	}

	@Test
	public void theFlagOpensItsTabAndTheBarFollows() throws Exception {
		// The flag extra picks the opening tab; frame2 lands on index 2, the mine tab, before any
		// click.
		Intent intent = new Intent(app, MainActivity.class).putExtra("flag", MainActivity.frame2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(2, host.getCurrentTab());
		assertSelected(main, R.id.tv_mine);
		main.findViewById(R.id.rl_home).performClick();
		assertEquals(0, host.getCurrentTab());
		assertSelected(main, R.id.tv_home);
	}

	@Test
	public void badgeCountsUnreadCommentsAndNewFollowersAndHidesAtZero() throws Exception {
		// The backend gets one comment by member 2 on this member's work and one follow from
		// member 2, so once the new member is logged in the badge should read 1 + 1 = 2.
		String phone = AppHost.newPhone("徽章");
		int member = AppHost.account(phone).getIntValue("memberId");
		AppHost.post("videoComment", "videoId", "1", "memberId", "2", "authorId", "" + member,
				"commentContent", "好", "memberName", "小美", "fid", "0");
		AppHost.post("memberRelation", "act", "1", "memberTargetId", "" + member, "memberId", "2", "relationType", "0");
		AppHost.logIn(app, member, phone);

		MainActivity main = start();
		// The badge is refreshed while a tab activity runs, so the current tab is built here
		// before waiting for the badge.
		tab(main);
		AppHost.until(() -> MainActivity.badgeView.isShown());
		assertEquals("2", MainActivity.badgeView.getText().toString());

		// These two calls are expected to bring both counts back to zero; switching tabs then
		// builds a tab activity again, and the badge should hide.
		AppHost.post("authorCommentList", "authorId", "" + member, "startIndex", "0", "count", "20");
		AppHost.post("memberRelation", "act", "2", "memberTargetId", "" + member, "memberId", "2", "relationType", "0");
		main.findViewById(R.id.rl_source).performClick();
		tab(main);
		AppHost.until(() -> !MainActivity.badgeView.isShown());
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsTheApp() throws Exception {
		MainActivity main = start();
		Activity works = tab(main);
		// A file in the cache folder shows that exiting empties that folder.
		File cached = new File(app.getCacheDir(), "cached");
		assertTrue(cached.createNewFile());

		int toasts = ShadowToast.shownToastCount();
		back(works);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting 2.1 s lets the first press expire, so the next press shows the prompt again (two
		// toasts in all) instead of exiting.
		Thread.sleep(2100);
		back(works);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertFalse(works.isFinishing());
		// A third press within two seconds of the second exits: the tab finishes, the cached file
		// is gone and the activity stack is empty.
		back(works);
		assertTrue(works.isFinishing());
		assertFalse(cached.exists());
		assertTrue(AppApplication.mActivityStack.isEmpty());

		// The other tabs end the app the same way.
		for (int id : new int[]{R.id.rl_source, R.id.rl_mine}) {
			// Each pass starts the app again from the splash screen, because the previous exit
			// finished everything.
			main = start();
			main.findViewById(id).performClick();
			Activity other = tab(main);
			back(other);
			assertFalse(other.isFinishing());
			back(other);
			assertTrue(other.isFinishing());
		}
	}

	/** Opens the app from the launcher, through the guide on a first start, to MainActivity. */
	private MainActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper 100 ms per check until the splash screen has either started an
		// activity or shown its guide pager; only the pager appears on a first run.
		AppHost.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(splash).peekNextStartedActivity() != null
					|| splash.findViewById(R.id.pagerlayout).getVisibility() == View.VISIBLE;
		});
		// No started activity means the guide is showing. The code jumps to page index 2 without
		// animation and clicks the button on the page now on screen. That page is found as the
		// child whose left edge equals the pager's scroll offset, because the pager's child order
		// need not match page order.
		if (shadowOf(splash).peekNextStartedActivity() == null) {
			ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
			pager.setCurrentItem(2, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).getLeft() == pager.getScrollX())
					pager.getChildAt(i).findViewById(R.id.button).performClick();
		}
		// Takes, and removes, the intent the splash screen started, then builds MainActivity from
		// it.
		Intent intent = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Robolectric's TabHost only records the tabs, so the host opens the current tab's activity (and
	 * pauses the one before, as the tab host does).
	 */
	private Activity tab(MainActivity main) throws ClassNotFoundException {
		// Every call builds a new tab activity, so without this pause earlier tabs would stay
		// resumed alongside the new one.
		if (tab != null)
			tab.pause();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host).getCurrentTabSpec());
		Intent intent = spec.getContentAsIntent();
		// The class is resolved from the spec intent's component and set up through create, start
		// and resume; this throws ClassNotFoundException if the name is not on the classpath.
		tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		return tab.get();
	}

	private static void back(Activity activity) {
		// Sends both a down and an up event, as a real key press does, so handlers on either event
		// see it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Checks all three labels: the selected one must use the lv colour and the other two
	 * text_grey; for tv_source, home and mine are grey.
	 */
	private void assertSelected(MainActivity main, int selected) {
		for (int id : new int[]{R.id.tv_home, R.id.tv_source, R.id.tv_mine})
			assertEquals(app.getResources().getColor(id == selected ? R.color.lv : R.color.text_grey),
					((TextView) main.findViewById(id)).getCurrentTextColor());
	}
}
