/*
 * A Robolectric test of VolleyHelper's two outcomes for one screen. A minimal BaseActivity
 * subclass keeps whatever reaches doResponseResult or onError. The test first sends a top-works
 * request that the backend answers, then sends one that fails, and polls until each callback has
 * fired.
 */
package com.pribevel.faceoff.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class VolleyHelperTest {

	/**
	 * Stores the last answer and the last error so the test can poll them; nothing else is
	 * overridden.
	 */
	public static class Screen extends BaseActivity {
		BaseEntity result;
		BaseEntity error;

		@Override
		protected void doResponseResult(BaseEntity data) {
			result = data;
		}

		@Override
		public void onError(BaseEntity data) {
			error = data;
		}
	}

	/**
	 * Started once for the whole class, before any test builds a screen.
	 */
	@BeforeClass
	public static void backendUp() {
		Backend.start();
	}

	@Test
	public void answerReachesTheScreenAndAFailedRequestReachesOnError() {
		final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		HashMap<String, String> params = new HashMap<String, String>();
		// Asking for count 2 makes the answer's entity list hold two items.
		params.put("count", "2");
		params.put("type", "100");
		VolleyHelper.requestForData(Constant.url_getVideoListTop, params, screen);
		AppHost.until(() -> screen.result != null);
		assertEquals(Constant.GETVIDEOLISTTOP, screen.result.getFunctionId());
		// The answer carries the function id of the top-works request, so the screen can tell
		// which request it answers.
		assertEquals(2, VolleyHelper.getListEntity(screen.result.getEntity(), Object.class).size());
		assertNull(screen.error);

		// Sent to an address where no server answers, so the request fails and reaches onError
		// with no result.
		VolleyHelper.requestForData("http://host-a.example:9/Funny/getVersion", params, screen);
		AppHost.until(() -> screen.error != null);
		// The failure is reported with the server-exception message constant.
		assertEquals(Constant.MSG_ERROR_SERVER_EXCEPTION, screen.error.getMessage());
	}
}
