/*
 * Runs GrantPermissionActivity through three outcomes for the single CAMERA permission: already
 * granted, asked for and then granted, and refused. intent() builds the launch intent and also
 * installs a fresh static mGrantedListener that counts onGrantSuccess calls in granted, so each
 * test counts only its own calls. A grant must call the listener once and finish the activity. A
 * refusal leaves the count at 0 and shows an explaining dialog.
 */
package kr.co.namee.permissiongen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GrantPermissionActivityTest {

	private final String[] camera = { Manifest.permission.CAMERA };
	private int granted;

	private Intent intent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrantPermissionActivity.class);
		intent.putExtra("PARAM_PERMISSION_NAME_LIST", camera);
		GrantPermissionActivity.mGrantedListener = new GrantPermissionActivity.GrantedListener() {
			@Override
			public void onGrantSuccess() {
				granted++;
			}
		};
		return intent;
	}

	@Test
	public void grantedPermissionCallsListenerAndFinishes() {
		Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(camera);
		GrantPermissionActivity activity = Robolectric.buildActivity(GrantPermissionActivity.class, intent()).setup().get();

		assertEquals(1, granted);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deniedPermissionIsRequestedThenGrantReachesListener() {
		GrantPermissionActivity activity = Robolectric.buildActivity(GrantPermissionActivity.class, intent()).setup().get();
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();

		assertArrayEquals(camera, request.requestedPermissions);
		assertEquals(0, granted);
		assertFalse(activity.isFinishing());

		// 0 is PackageManager.PERMISSION_GRANTED. The request code must be the one the activity
		// asked with, so it is taken from the shadow's last request.
		activity.onRequestPermissionsResult(request.requestCode, camera, new int[] { 0 });
		assertEquals(1, granted);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedPermissionIsExplainedInADialogOfTheLayoutsWidth() {
		GrantPermissionActivity activity = Robolectric.buildActivity(GrantPermissionActivity.class, intent()).setup().get();
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();

		activity.onRequestPermissionsResult(request.requestCode, camera, new int[] { -1 });
		// -1 is PERMISSION_DENIED. The dialog may be posted to the main thread, and idling the
		// main looper runs it before the lookup.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView title = dialog.findViewById(R.id.tv_first_text);
		assertEquals(activity.getString(R.string.grant_dlg_title), title.getText().toString());
		float density = activity.getResources().getDisplayMetrics().density;
		// 280 dp in pixels, rounded: at density 1.0 that is 280 px, at 2.0 it is 560, and the
		// title's parent must be exactly that wide.
		assertEquals(Math.round(280 * density), ((View) title.getParent()).getWidth());
		assertEquals(0, granted);
	}
}
