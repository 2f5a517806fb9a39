/*
 * Checks under Robolectric that SharedPrefUtils saves a BaseEntity under the key "hes" and reads
 * it back. The entity holds a list of WorksVideo and the extra holds a list of SourceVideo. Both
 * lists must come back as typed entities that callers can cast and index directly.
 */
package com.pribevel.faceoff.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.SourceVideo;
import com.pribevel.faceoff.entity.WorksVideo;
import com.pribevel.faceoff.net.VolleyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefUtilsTest {

	/** The "hes" history comes back as real lists of entities, as its readers cast it. */
	@SuppressWarnings("unchecked")
	@Test
	public void browseHistoryRoundTripsWithItsEntities() {
		Context context = RuntimeEnvironment.getApplication();
		// Nothing is saved under "hes" before this point in the test app, so this first read gives
		// null.
		assertNull(SharedPrefUtils.getObj(context, "hes", BaseEntity.class));

		// The works list comes from a parsed JSON array through getListEntity, so its videoId 7,
		// memberId 3 and like true pass through that conversion before they are saved.
		ArrayList<WorksVideo> works = VolleyHelper.getListEntity(
				JSON.parse("[{\"videoId\":7,\"videoName\":\"a\",\"memberId\":3,\"like\":true}]"),
				WorksVideo.class);
		ArrayList<SourceVideo> sources = new ArrayList<SourceVideo>();
		SourceVideo source = new SourceVideo();
		source.setSourceId(5);
		sources.add(source);
		BaseEntity hes = new BaseEntity();
		hes.setEntity(works);
		hes.setEntityEx(sources);
		SharedPrefUtils.saveObj(context, "hes", hes);

		BaseEntity read = SharedPrefUtils.getObj(context, "hes", BaseEntity.class);
		// The cast and get(0) work only if getObj rebuilds the items as WorksVideo objects; plain
		// parsed maps would fail here with a ClassCastException.
		WorksVideo work = ((ArrayList<WorksVideo>) read.getEntity()).get(0);
		assertEquals(7, work.getVideoId());
		assertEquals(3, work.getMemberId());
		assertEquals(true, work.isLike());
		ArrayList<SourceVideo> readSources = (ArrayList<SourceVideo>) read.getEntityEx();
		assertEquals(5, readSources.get(0).getSourceId());
		// Checks that getListEntity returns the very list it is given when that list already holds
		// SourceVideo objects.
		assertSame(readSources, VolleyHelper.getListEntity(readSources, SourceVideo.class));
	}
}
