/*
 * Registers one Receiver twice, posts under three tags and checks the routing. The .LOGIN post
 * reaches only onLogin, a HashMap posted under .INFO reaches the method that takes a Map, and a
 * post made after unregister never arrives, so other stays null. Private subscriber methods are
 * found too.
 */
package org.android.eventbus.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

	static class Receiver {
		String login;
		String other;
		Map<String, Integer> info;

		@Subcriber(tag = ".LOGIN")
		private void onLogin(String value) {
			login = value;
		}

		@Subcriber(tag = ".OTHER")
		private void onOther(String value) {
			other = value;
		}

		@Subcriber(tag = ".INFO")
		private void onInfo(Map<String, Integer> value) {
			info = value;
		}
	}

	@Test
	public void taggedPostReachesOnlyThatTagAndSubtypes() {
		Receiver receiver = new Receiver();
		EventBus.getDefault().register(receiver);
		// The asserts hold whether the double registration delivers each post once or twice; they
		// only require that it doesn't break delivery.
		EventBus.getDefault().register(receiver);
		EventBus.getDefault().post("ok", ".LOGIN");
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("height", 40);
		EventBus.getDefault().post(map, ".INFO");
		EventBus.getDefault().unregister(receiver);
		EventBus.getDefault().post("late", ".OTHER");

		assertEquals("ok", receiver.login);
		assertNull(receiver.other);
		assertEquals(Integer.valueOf(40), receiver.info.get("height"));
	}
}
