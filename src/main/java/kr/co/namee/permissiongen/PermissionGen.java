/*
 * Checks and requests Android runtime permissions, then reports the outcome by calling the
 * activity's own methods annotated with PermissionSuccess or PermissionFail whose requestCode
 * matches. needPermission reports success at once when nothing is missing; otherwise it asks only
 * for the missing permissions. The activity must pass its onRequestPermissionsResult on to this
 * class to get that result.
 */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

import kr.co.namee.permissiongen.internal.Utils;

/**
 * 运行时权限的检查与申请, 结果回调到带 {@link PermissionSuccess}/{@link PermissionFail} 注解的函数
 */
public class PermissionGen {

	/**
	 * @return 1: 未授予, 需申请; 2: 曾被拒绝, 应说明原因; 3: 已授予
	 */
	public static int checkPermission(Activity activity, String permission) {
		// Granted is checked first, so a granted permission gives 3 even if it was refused
		// earlier.
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return 3;
		}
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			return 2;
		}
		return 1;
	}

	public static void needPermission(Activity activity, int requestCode, String[] permissions) {
		List<String> denied = Utils.findDeniedPermissions(activity, permissions);
		if (denied.isEmpty()) {
			invoke(activity, PermissionSuccess.class, requestCode);
		} else {
			// Only the missing permissions are requested: asking for camera and storage while
			// camera is already granted requests storage alone.
			ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		// An empty result counts as failure, and one refused entry fails the whole request; for
		// example, [0, -1] calls the PermissionFail method.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		invoke(activity, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
	}

	private static void invoke(Activity activity, Class<? extends Annotation> type, int requestCode) {
		// Only methods declared on the activity's own class are searched, not inherited ones.
		// Every match runs, each called with no arguments.
		for (Method method : activity.getClass().getDeclaredMethods()) {
			Annotation annotation = method.getAnnotation(type);
			// Reads requestCode from whichever annotation type was found; a method without that
			// annotation gets -1 and is skipped by the null check below.
			int code = annotation instanceof PermissionSuccess ? ((PermissionSuccess) annotation).requestCode()
					: annotation instanceof PermissionFail ? ((PermissionFail) annotation).requestCode() : -1;
			if (annotation != null && code == requestCode) {
				try {
					method.setAccessible(true);
					method.invoke(activity);
				} catch (Exception e) {
					// A method that throws or takes parameters only prints a stack trace, and the
					// remaining matches still run.
					e.printStackTrace();
				}
			}
		}
	}
}
