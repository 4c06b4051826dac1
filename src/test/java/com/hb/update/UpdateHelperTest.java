/*
 * Exercises UpdateHelper against a stub server. The installed version code is set in the shadow
 * package manager, the helper asks the server for the latest build, and the result appears either
 * as a dialog or as a status passed to an UpdateCallback. The first test follows the whole path
 * from the offer dialog through UpdateDownloadingService to the installer intent and the download
 * notification. With code 9 installed a newer build is offered, with 10 status 1 is reported, and
 * an unreachable server gives status 3.
 */
package com.hb.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.hb.stubserver.StubServer;
import com.hb.update.net.model.UpdateResponseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

	private static final String KEY = "pgy-api-key-01";
	private static final String APP = "pgy-app-01";

	private StubServer server;
	private Application app;
	private Activity host;

	/** The update server is reached through the update_host setting, which names the stub server. */
	@Before
	public void setUp() throws Exception {
		server = StubServer.startForApp();
		app = RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void installedVersion(int code) {
		// Writes versionCode directly into Robolectric's package info, where the helper reads the
		// installed version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
	}

	@Test
	public void newerBuildIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		installedVersion(9);
		// Storage permissions and a mounted state allow the download to be written to external
		// storage.
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		UpdateHelper.pgyUpdate(host, KEY, APP);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("最新版本：2.0", ((TextView) dialog.findViewById(R.id.tv_newVersion)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_changeLog)).getText().toString().contains("新增人脸识别防作弊"));
		// Confirming the offer starts the download service through the activity.
		dialog.findViewById(R.id.btn_ok).performClick();

		// Robolectric only records the started service, so the test builds and starts it itself
		// using the recorded intent.
		Intent download = shadowOf(host).getNextStartedService();
		Robolectric.buildService(UpdateDownloadingService.class, download).create().startCommand(0, 1);
		// The finished file is handed over by starting an activity, which is polled for here.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's URI is opened through the content resolver, and its bytes are compared with
		// the expected package text.
		byte[] apk = app.getContentResolver().openInputStream(install.getData()).readAllBytes();
		assertEquals("stand-in package of 华博教育 2.0", new String(apk, StandardCharsets.UTF_8));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(shadowOf(notifications).getNotification(20000001).contentIntent).isImmutable()); // required from Android 12
	}

	@Test
	public void latestInstalledBuildIsReportedUpToDate() {
		installedVersion(10);
		// A one-element array lets the callback, an inner class, store a result the test can read.
		int[] status = { -1 };
		UpdateHelper.checkIsUpdateWithPgy(host, KEY, APP, new UpdateHelper.UpdateCallback() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponseModel response) {
				status[0] = updateStatus;
			}
		});
		waitFor(() -> status[0] != -1);
		// Status 1 is the result for an installed code of 10, whereas code 9 received an offer in
		// the first test.
		assertEquals(1, status[0]);
	}

	@Test
	public void unreachableServerIsReportedAsTimeout() {
		// With the server stopped the request cannot connect, and the helper reports this as
		// status 3.
		server.stop();
		int[] status = { -1 };
		UpdateHelper.checkIsUpdateWithPgy(host, KEY, APP, (updateStatus, response) -> status[0] = updateStatus);
		waitFor(() -> status[0] != -1);
		assertEquals(3, status[0]);
	}

	@Test
	public void firCheckOffersTheNewerBuildAndReportsTheSameOneUpToDate() {
		installedVersion(9);
		UpdateHelper.updateWithFir(host, "fir-api-token-01", "fir-app-01");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("最新版本：2.0", ((TextView) dialog.findViewById(R.id.tv_newVersion)).getText().toString());
		// Cancel closes the offer without starting a download, leaving the host free for the
		// second check.
		dialog.findViewById(R.id.btn_cancel).performClick();

		installedVersion(10);
		int[] status = { -1 };
		UpdateHelper.checkIsUpdateWithFir(host, "fir-api-token-01", "fir-app-01", (updateStatus, response) -> status[0] = updateStatus);
		waitFor(() -> status[0] != -1);
		assertEquals(1, status[0]);
	}

	private static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds of wall-clock time and fails with a timed-out message instead
		// of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round runs posted main-thread work, such as showing a dialog or delivering a
			// callback, then sleeps 20 ms so other threads can progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked because neither this helper nor BooleanSupplier declares a
				// checked exception.
				throw new RuntimeException(e);
			}
		}
	}
}
