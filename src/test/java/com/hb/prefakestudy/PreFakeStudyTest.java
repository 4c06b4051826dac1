/*
 * Tests the pre-fake-study module: the monitoring agreement, the reference photo and the face
 * check at a check-in point. setUp points PreFakeStudyManager at the StubServer as both business
 * host and proctor domain, grants the camera and storage permissions and mounts external storage.
 * user is the live JSON of u1001 in the proctor data, polled for the server-side effects:
 * protocolRead, the number of photo changes left in ability, and the stored photo. waitFor idles
 * the main looper and sleeps 20 ms per pass for up to 10 seconds.
 */
package com.hb.prefakestudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hb.common.android.logging.ImageUtils;
import com.hb.prefakestudy.net.interfaces.UrlConstants;
import com.hb.prefakestudy.net.model.datumPhoto.PreFakeStudyInterfaceParams;
import com.hb.prefakestudy.net.model.datumPhoto.PreFakeStudyMarkerModel;
import com.hb.prefakestudy.net.model.datumPhoto.PreFakeStudyPlatformInfo;
import com.hb.prefakestudy.ui.graphics.FileUtil;
import com.hb.prefakestudy.ui.monitor.AgreementActivity;
import com.hb.prefakestudy.ui.monitor.DatumPhotographActivity;
import com.hb.prefakestudy.ui.monitor.PhotoCompareDialog;
import com.hb.prefakestudy.ui.monitor.StatusListener;
import com.hb.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode makes Bitmap compress, decode and size calls work on real pixels, which the
 * photo tests measure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreFakeStudyTest {

	private StubServer server;
	/**
	 * The server's own object, so changes the server makes are seen without a fresh lookup.
	 */
	private JSONObject user;
	private Application app;

	/** Set up as the app core does at start, with the stub server as business and proctor server. */
	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(0);
		user = server.data("proctor").getJSONObject("users").getJSONObject("u1001");
		app = RuntimeEnvironment.getApplication();
		PreFakeStudyPlatformInfo info = new PreFakeStudyPlatformInfo();
		info.setBusinessServerHost(server.url() + "/");
		// The business host ends with a slash, while the proctor domain is passed without one.
		info.setServerHotPreFakeStudyDomain(server.url());
		info.setUserId("u1001");
		PreFakeStudyInterfaceParams paths = new PreFakeStudyInterfaceParams();
		paths.setRule(UrlConstants.getRuleUrl);
		paths.setProtoStatus(UrlConstants.setProtoStatusUrl);
		paths.setPhotoMsg(UrlConstants.getPhotoMsgUrl);
		paths.setUpdatePhoto(UrlConstants.changePhotoUrl);
		// The context is set before setUrlParams.
		PreFakeStudyManager.getInstance().setContext(app);
		PreFakeStudyManager.getInstance().setUrlParams(info, paths);
		// Granted up front so the camera and storage steps go ahead without a permission request.
		shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		// Mounted so files can be written to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void agreementShowsRuleCountsDownMarksReadAndGoesOnToPhoto() {
		Intent intent = new Intent(app, AgreementActivity.class).putExtra("type", 1);
		AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.agreement_webview);
		// The rule text is loaded into the WebView as data, and it must contain the agreement's
		// title.
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("监控拍摄协议"));
		Button read = activity.findViewById(R.id.read_btn);
		assertTrue(!read.isEnabled());

		// Moves the looper clock forward 11 seconds so the read button's countdown runs out; after
		// it the server records protocolRead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		waitFor(() -> user.getBooleanValue("protocolRead"));
		assertEquals("我已阅读", read.getText().toString());
		read.performClick();
		assertEquals(DatumPhotographActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Reading the agreement hands over to DatumPhotographActivity and closes the agreement
		// screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void referencePhotoIsTakenCroppedTurnedByExifAndUploaded() throws Exception {
		// The image loader must be set up before DatumPhotographActivity loads the photo.
		ImageUtils.initImageLoader(app, "prefake"); // as MyApplication does
		DatumPhotographActivity activity = Robolectric.buildActivity(DatumPhotographActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult camera = shoot(activity);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the shot held upright (EXIF: turn by 90)
		File shot = FileUtil.getFile(activity.getTakePhotoManager().photoDirectory, activity.getTakePhotoManager().photoFileName);
		ExifInterface exif = new ExifInterface(shot.getPath());
		// Marks the 40x20 shot as turned by 90 degrees, so uploading it upright must swap width
		// and height.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		// The crop is requested with code 3 at a 5:7 aspect and writes back to the camera's own
		// output uri.
		assertEquals(3, crop.requestCode);
		assertEquals(5, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(7, crop.intent.getIntExtra("aspectY", 0));
		assertEquals(output, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

		// Each upload uses up one change: ability goes from 3 to 2.
		waitFor(() -> user.getIntValue("ability") == 2);
		// The MIME decoder accepts the line breaks that may be in the stored Base64.
		byte[] stored = Base64.getMimeDecoder().decode(user.getString("photo"));
		Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		// The 40x20 shot was turned by its EXIF tag before upload, so the stored picture is 20
		// wide and 40 high.
		assertEquals(20, uploaded.getWidth());
		assertEquals(40, uploaded.getHeight());
		waitFor(() -> "照片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancelledCropUploadsNothing() throws Exception {
		ImageUtils.initImageLoader(app, "prefake");
		DatumPhotographActivity activity = Robolectric.buildActivity(DatumPhotographActivity.class).setup().get();
		String photo = user.getString("photo");
		ShadowActivity shadow = shadowOf(activity);
		shadow.receiveResult(shoot(activity).intent, Activity.RESULT_OK, null);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		// Any upload would raise a loading dialog; waiting until it is gone lets the checks below
		// see a settled server.
		Dialog latest = ShadowDialog.getLatestDialog(); // an upload's loading dialog, if one started
		waitFor(() -> !latest.isShowing());
		// Without a crop nothing is sent: three changes are still left and the stored photo is
		// unchanged.
		assertEquals(3, user.getIntValue("ability"));
		assertEquals(photo, user.getString("photo"));
	}

	/** Confirms an edit of the reference photo and returns the camera's request, its output holding a 40x20 landscape shot. */
	private ShadowActivity.IntentForResult shoot(DatumPhotographActivity activity) throws Exception {
		Dialog loading = ShadowDialog.getLatestDialog();
		// The screen first shows a loading dialog while it fetches the photo info; the edit button
		// is used only after that.
		waitFor(() -> !loading.isShowing());
		activity.findViewById(R.id.editPhotograph).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm text names the 3 changes left, matching ability in the seed.
		assertEquals("当前仅剩3次机会修改基准照片！", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
		confirm.findViewById(R.id.btn_ok).performClick();

		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		// Started activities are skipped until the capture intent comes up.
		while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()))
			camera = shadow.getNextStartedActivityForResult(); // skips the write-settings screen
		assertEquals(1, camera.requestCode);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 40x20 JPEG at quality 90 to the camera's output uri, which is where the
		// activity reads the shot from.
		try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return camera;
	}

	@Test
	public void checkInAsksForPhotoThatPassesOnlyForTheSameFace() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> events = new ArrayList<String>();
		PhotoCompareDialog dialog = new PhotoCompareDialog(host);
		// Only onPause, success and fail are recorded, so the checked sequence holds just those.
		dialog.setFaceRecognitionResultListener(new StatusListener() {
			public void onStart() {
			}

			public void onPause() {
				events.add("pause");
			}

			public void success() {
				events.add("success");
			}

			public void fail(int failCode) {
				events.add("fail " + failCode);
			}

			public void complete() {
			}
		});
		ArrayList<PreFakeStudyMarkerModel> markers = new ArrayList<PreFakeStudyMarkerModel>();
		markers.add(new PreFakeStudyMarkerModel());

		dialog.setCheckPointParam("cfg-01", "mode-01", 3, markers, 2);
		dialog.showDialog();
		// The dialog must be showing and have reported pause before the photograph button is used.
		waitFor(() -> dialog.isShowing() && events.contains("pause"));
		dialog.findViewById(R.id.btn_photograph).performClick();
		// The photograph button starts the camera with request code 400.
		assertEquals(400, shadowOf(host).getNextStartedActivityForResult().requestCode);
		// Two 40x56 photos are compared one after the other, each followed by a wait for exactly
		// one new event.
		for (int face : new int[] { 0xff3050a0, 0xffe0b090 }) { // another face, then the retake with the user's own
			Bitmap photo = Bitmap.createBitmap(40, 56, Bitmap.Config.ARGB_8888);
			photo.eraseColor(face);
			int before = events.size();
			dialog.comparePhotoRequest(photo); // as the host does with the camera's picture
			waitFor(() -> events.size() > before);
		}
		// The first photo fails with code 3 and the second passes, after the initial pause.
		assertEquals("[pause, fail 3, success]", events.toString());
	}

	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Fails the test once 10000 ms of wall time have passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt is rethrown unchecked, so callers need not declare
				// InterruptedException.
				throw new RuntimeException(e);
			}
		}
	}
}
