/*
 * Checks that a child-lock password set through one ChildLock is checked by a new instance, and
 * that only the right password clears the show-lock flag.
 */
package b00li.movie;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChildLockTest {

	@Test
	public void acceptsTheSetPasswordAndRefusesAnother() {
		// The password is set on a throwaway instance, so the check below has to read the stored
		// value.
		new ChildLock(RuntimeEnvironment.getApplication(), -1).setPassword("2468");
		ChildLock lock = new ChildLock(RuntimeEnvironment.getApplication(), -1);

		assertTrue(lock.getShowChildLock());
		assertFalse(lock.validatePassword("1357", true));
		assertTrue(lock.getShowChildLock());
		assertTrue(lock.validatePassword("2468", true));
		assertFalse(lock.getShowChildLock());
	}
}
