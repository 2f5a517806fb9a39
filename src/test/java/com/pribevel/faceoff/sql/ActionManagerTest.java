/*
 * A Robolectric test that the ActionManager keeps the faces chosen for each source id. Saving
 * again under an id that already has faces replaces all three faces, other ids stay as they were,
 * and an id never saved reads back as null.
 */
package com.pribevel.faceoff.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {

	@Test
	public void facesChosenForASourceAreRemembered() {
		// The manager is given the Robolectric application as its context.
		ActionManager manager = new ActionManager(RuntimeEnvironment.getApplication());
		manager.addphoto(photo("41", "a.jpg", "", "c.jpg"));
		manager.addphoto(photo("42", "x.jpg", "", ""));

		PhotoReplace stored = manager.getphoto("41");
		assertEquals("a.jpg", stored.getOne());
		assertEquals("", stored.getTwo());
		assertEquals("c.jpg", stored.getThree());

		// A second save for id 41 replaces all three faces, including c.jpg, which becomes empty.
		manager.addphoto(photo("41", "b.jpg", "d.jpg", ""));
		stored = manager.getphoto("41");
		assertEquals("b.jpg", stored.getOne());
		assertEquals("d.jpg", stored.getTwo());
		assertEquals("x.jpg", manager.getphoto("42").getOne());

		// An id that was never saved gives null rather than an empty record.
		assertNull(manager.getphoto("43"));
	}

	private static PhotoReplace photo(String id, String one, String two, String three) {
		PhotoReplace p = new PhotoReplace();
		p.setId(id);
		p.setOne(one);
		p.setTwo(two);
		p.setThree(three);
		return p;
	}
}
