package com.pribevel.faceoff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;

import backend.Backend;

/**
 * The start command (README, `mvn -q test -Dtest=StartApp`): with the backend replacement up, the
 * launcher intent opens the app as a user does, and each screen on the way to MainActivity is
 * printed (activity and visible texts). Named so that `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		Activity activity = open(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
		while (!(activity instanceof android.app.TabActivity)) {
			Activity screen = activity;
			// The screen's answers and timers (the splash opens the app after 1 s).
			AppHost.until(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return shadowOf(screen).peekNextStartedActivity() != null || shown(screen, R.id.pagerlayout);
			});
			print(screen);
			if (shadowOf(screen).peekNextStartedActivity() == null) {
				// First start: the user goes to the guide's last page and taps its button.
				ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
				pager.setCurrentItem(2, false);
				shadowOf(Looper.getMainLooper()).idle();
				for (int i = 0; i < pager.getChildCount(); i++)
					if (pager.getChildAt(i).getLeft() == pager.getScrollX())
						pager.getChildAt(i).findViewById(R.id.button).performClick();
			}
			activity = open(shadowOf(screen).getNextStartedActivity());
		}
		// Robolectric's TabHost only records the tabs: the host opens the current one.
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(tabs).getCurrentTabSpec());
		Activity tab = open(spec.getContentAsIntent());
		long end = System.currentTimeMillis() + 3000;
		AppHost.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return System.currentTimeMillis() > end;
		});
		print(activity);
		print(tab);
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static boolean shown(Activity screen, int id) {
		View v = screen.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		texts(screen.getWindow().getDecorView());
	}

	private static void texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect()))
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i));
	}
}
