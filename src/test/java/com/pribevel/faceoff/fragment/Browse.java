package com.pribevel.faceoff.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.ui.activity.MainActivity;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The browsing screens' tests: the tab host, the list gestures, and setup requests to the backend. */
public final class Browse {

	private Browse() {
	}

	public static MainActivity main() {
		AppHost.until(() -> true);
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

	/** A new member (a first third-party sign-in), who follows nobody. */
	public static int newMember() throws Exception {
		JSONObject m = post(Constant.url1 + "threeRegister",
				"threePlatform=QQ&userNickName=browse&userId=browse" + System.nanoTime());
		return m.getJSONObject("entity").getIntValue("memberId");
	}

	public static JSONObject post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes(StandardCharsets.UTF_8));
		out.close();
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
