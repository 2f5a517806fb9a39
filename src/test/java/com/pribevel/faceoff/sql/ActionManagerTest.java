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
		ActionManager manager = new ActionManager(RuntimeEnvironment.getApplication());
		manager.addphoto(photo("41", "a.jpg", "", "c.jpg"));
		manager.addphoto(photo("42", "x.jpg", "", ""));

		PhtotReplace stored = manager.getpohot("41");
		assertEquals("a.jpg", stored.getOne());
		assertEquals("", stored.getTwo());
		assertEquals("c.jpg", stored.getThree());

		manager.addphoto(photo("41", "b.jpg", "d.jpg", ""));
		stored = manager.getpohot("41");
		assertEquals("b.jpg", stored.getOne());
		assertEquals("d.jpg", stored.getTwo());
		assertEquals("x.jpg", manager.getpohot("42").getOne());

		assertNull(manager.getpohot("43"));
	}

	private static PhtotReplace photo(String id, String one, String two, String three) {
		PhtotReplace p = new PhtotReplace();
		p.setId(id);
		p.setOne(one);
		p.setTwo(two);
		p.setThree(three);
		return p;
	}
}
