/*
 * Static helpers for the mine tab tests: they create data through the backend's endpoints, build
 * MainActivity logged in or out, and turn the current tab's intent into a running activity. The
 * other helpers read back what a screen started or shows: the next intent, a text, a badge, the
 * middle pixel of an image, and the rows of an XListView. Started intents are taken off
 * Robolectric's queue as they are read, so each tap must be followed by exactly one read.
 */
package com.pribevel.faceoff.fragment;

import static org.junit.Assert.assertEquals;
import static com.pribevel.faceoff.AppHost.post;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;



/** The host's part in the mine tab's tests: own members and data, made through the backend's endpoints. */
public final class MineHost {

	/**
	 * Posts makeVideo for one face on the given source and returns the videoId from the answer's
	 * entity object.
	 */
	public static int newWork(int memberId, int sourceId) throws Exception {
		return post("makeVideo", "sourceId", "" + sourceId, "memberId", "" + memberId, "headerCount", "1",
				"headerName1", "face.jpg").getJSONObject("entity").getIntValue("videoId");
	}

	/**
	 * With memberId 0 no login is stored before MainActivity is built, so it starts logged out.
	 */
	public static MainActivity main(int memberId, String nickname) {
		if (memberId != 0)
			AppHost.logIn(RuntimeEnvironment.getApplication(), memberId, nickname);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Builds the activity that the TabHost's current tab would launch, from its content intent,
	 * and runs it through setup.
	 */
	public static <T extends Activity> ActivityController<T> tab(MainActivity main, Class<T> cls) {
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		return Robolectric.buildActivity(cls, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent()).setup();
	}

	public static ActivityController<MineFragment> mineTab(int memberId, String nickname) {
		MainActivity main = main(memberId, nickname);
		// The tap makes the mine tab current, and tab() below reads that current tab.
		main.findViewById(R.id.rl_mine).performClick();
		return tab(main, MineFragment.class);
	}

	/** Taps a view and builds the screen it started. */
	public static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return next(from, cls);
	}

	/**
	 * Takes the next started intent, checks that it targets cls, and builds that screen with it.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * For screens started for a result; the intent is returned so the caller can later pass it to
	 * receiveResult.
	 */
	public static Intent nextForResult(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The badge the mine tab put on a view. */
	public static TextView badge(View target) {
		// The target's parent must hold the badge as its second child; any other layout fails the
		// cast or returns null.
		return (TextView) ((ViewGroup) target.getParent()).getChildAt(1);
	}

	/** The colour in the middle of the picture a view shows. */
	public static int middle(ImageView view) {
		// Returns 0 while the view shows no bitmap, such as before an image loads, so callers that
		// poll keep waiting.
		if (!(view.getDrawable() instanceof BitmapDrawable))
			return 0;
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The mask drops alpha so the result compares as 0xRRGGBB; a 100x60 bitmap is sampled at
		// (50, 30).
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff;
	}

	public static ListView page(Activity activity, int index) {
		// Finds the XListView inside the pager's child at index, which is only present if that
		// page is attached.
		return (ListView) ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(index).findViewById(R.id.xlist_video);
	}

	/** Rows of an XListView, less its header and footer. */
	public static int rows(ListView list) {
		// Subtracts 2 for the XListView header and footer; a list with no adapter yet counts 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	public static View row(ListView list, int position) {
		// A list only has children for visible rows, so the adapter position is offset by the
		// first visible one; position 5 with row 3 first is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
