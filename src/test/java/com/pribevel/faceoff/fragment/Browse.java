package com.pribevel.faceoff.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.pribevel.faceoff.R;
import com.pribevel.faceoff.ui.activity.MainActivity;

import org.robolectric.Robolectric;

import backend.Backend;


/** The browsing screens' tests: the tab host and the list gestures. */
public final class Browse {

	private Browse() {
	}

	public static MainActivity main() {
		Backend.start();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The intent MainActivity's current tab starts its activity with. */
	public static Intent tab(MainActivity main) {
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
	}

	/** The list's own adapter, without the XListView header and footer. */
	public static ListAdapter items(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	/** Taps the list's "load more" footer. */
	public static void loadMore(ListView list) {
		ListAdapter a = list.getAdapter();
		a.getView(a.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Drags the list down from its top far enough to refresh. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 110; y < 2000; y += 100)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2000, 0));
	}
}
