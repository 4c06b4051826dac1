/*
 * Checks the homework login result. HomeworkTests.login always signs zhangsan (u1001) into CAS, so
 * the homework login posts "true" for u1001 and "false" for any other userId.
 */
package com.hb.homework;

import static org.junit.Assert.assertEquals;

import com.hb.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeworkManagerTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeworkLoginPostsTrueForTheSignedInUserAndFalseForAnother() throws Exception {
		assertEquals("true", HomeworkTests.login(server, "u1001"));
		assertEquals("false", HomeworkTests.login(server, "u1002"));
	}
}
