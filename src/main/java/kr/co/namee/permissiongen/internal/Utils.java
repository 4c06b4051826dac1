/*
 * Returns the permissions from the given list that the activity does not hold, in their given
 * order; an empty list means all are granted.
 */
package kr.co.namee.permissiongen.internal;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具
 */
public class Utils {

	/** 返回尚未授予的权限 */
	public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
		List<String> denied = new ArrayList<String>();
		// Duplicates in the input stay duplicated in the result.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}
}
