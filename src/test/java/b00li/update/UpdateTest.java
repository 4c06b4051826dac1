/*
 * Runs Update against the stub server, which serves an update description and a newer installer.
 * One test lets a fresh update report the versions and write the installer file. The other seeds
 * an earlier half-finished download with wrong bytes and expects that file to be deleted and
 * nothing reported.
 */
package b00li.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.hb.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private StubServer server;
	private final Application app = RuntimeEnvironment.getApplication();
	private final File apk = new File(app.getApplicationInfo().dataDir, "com.hb.weex.apk");
	/**
	 * Set by the onUpdate callback to {current code, new code}; it stays null when no update is
	 * reported.
	 */
	private int[] reported;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String infoUrl() {
		return server.url() + "/p2ps/update/app.json";
	}

	/**
	 * Idles the main looper so posted callbacks run, for up to 250 rounds of 20 ms, about 5 s. On
	 * timeout it returns quietly and the assertions then fail.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void reportsNewerVersionWithMatchingFile() throws Exception {
		Update update = Update.getUpdate(app, infoUrl());
		update.setOnUpdate((cur, curName, code, name) -> reported = new int[] {cur, code});
		update.start();
		waitFor(() -> reported != null);
		update.stop();

		// The current version is 1 and the offered one is 2, and the written file matches the
		// stub's weex-2.apk byte for byte.
		assertArrayEquals(new int[] {1, 2}, reported);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/p2ps/weex-2.apk")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void rejectsResumedDownloadWhoseMd5DoesNotMatch() throws Exception {
		// the same update half downloaded before, with bytes that are not the installer's
		try (InputStream in = new URL(infoUrl()).openStream()) {
			// The description is fetched from the server itself and saved as com.hb.weex.json, so
			// the saved copy equals what the server gives now.
			Files.write(new File(app.getApplicationInfo().dataDir, "com.hb.weex.json").toPath(), in.readAllBytes());
		}
		Files.write(apk.toPath(), "not the installer".getBytes());
		Update update = new Update(app, infoUrl());
		update.setOnUpdate((cur, curName, code, name) -> reported = new int[] {cur, code});
		update.start();
		// The apk vanishing is the sign that the bad file was checked and dropped.
		waitFor(() -> !apk.exists());
		update.stop();
		// One more idle after stop runs any callback still posted, so the null check below does
		// not come too early.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(apk.exists());
		assertFalse(update.getReady());
		assertNull(reported);
	}
}
