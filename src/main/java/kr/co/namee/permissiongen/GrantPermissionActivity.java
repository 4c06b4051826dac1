/*
 * Runs the runtime permission request for one permission or a list passed as intent extras, and
 * reports success through the static GrantedListener before finishing. onCreate loads the extras,
 * builds the dialog, then checks: permissions already granted report success at once, and the rest
 * are requested through PermissionGen with request code 1000, whose annotated success and fail
 * methods carry the flow on. On denial a rationale dialog offers to cancel or to open the app
 * settings screen.
 */
package kr.co.namee.permissiongen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

/**
 * 授权页面
 * 
 *
 */
public class GrantPermissionActivity extends Activity
		implements PermissionDialog.DialogListener {
	public interface GrantedListener {
		void	onGrantSuccess();
	}

	private PermissionDialog dialog;
	/**
	 * loadPermissionExtras replaces this with the intent extra, which is null when the extra is
	 * absent.
	 */
	private String permissionName = "Manifest.permission.WRITE_EXTERNAL_STORAGE";
	private String[] permissionNames;
	/**
	 * Static, so a listener set through any instance is shared by every instance of this activity.
	 */
	public static GrantedListener mGrantedListener;
    
	/**
	 * 加载权限参数
	 */
	private void loadPermissionExtras() {
		permissionName = getIntent().getStringExtra("PARAM_PERMISSION_NAME");
		permissionNames = getIntent().getStringArrayExtra("PARAM_PERMISSION_NAME_LIST");
	}
	
	/**
	 * True only when every permission returns 3 (granted); the first other result stops the loop,
	 * and an empty array gives false.
	 */
	private boolean hasPermissions(String[] perms) {
		boolean ret = false;
		for(int i=0; i<perms.length; i++) {
			if(PermissionGen.checkPermission(this, perms[i]) == 3) {
				ret = true;
			} else {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * 检查并请求权限
	 */
	private void checkAndRequestPermissions() {

		// requestPermission for single permission.
		if(permissionNames == null || permissionNames.length <= 0) {
			// With no list, the single name decides: 1 sends a request, 2 shows the rationale and
			// 3 reports success; any other result does nothing, and with no listener set a granted
			// permission leaves the activity open.
			switch (PermissionGen.checkPermission(this, permissionName)) {

			case 1:
				PermissionGen.needPermission(this, 1000, new String[] { permissionName });
				break;
			case 2: // shouldShowRequestPermissionRationale
				showRationale();
				break;
			case 3: // granted
				if (mGrantedListener != null) {
					mGrantedListener.onGrantSuccess();
					if( ! isFinishing() ) {
						finish();
					}
				}
				break;
			}
			return;
		}
		
		// requestPermission for multiple permissions.
		if(hasPermissions(permissionNames)) {
			if (mGrantedListener != null) {
				mGrantedListener.onGrantSuccess();
				if( ! isFinishing() ) {
					finish();
				}
			}
		} else {
			PermissionGen.needPermission(this,
					1000,
					permissionNames);
		}
		
	}

    /**
     * 拒绝权限时显示提示框
     */
    private void showRationale() {
        getPackageManager();

		String contentText = getString(R.string.grant_dlg_content);

		dialog.showDialog(getString(R.string.grant_dlg_title), contentText, getString(R.string.grant_dlg_cancel),
				getString(R.string.grant_dlg_sure));
	}

    /**
     * 打开应用的详细资料页面，可以查看更多详细信息
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }
	
	/**
	 * 权限请求失败回调
	 */
	@PermissionFail(requestCode = 1000)
	public void doFailSomething() {
        // Denial reuses the rationale dialog, so the user can still reach the settings screen.
        showRationale();
	}

	/**
	 * 权限请求成功回调
	 */
	@PermissionSuccess(requestCode = 1000)
	public void doSomething() {
		if (mGrantedListener != null) {
			mGrantedListener.onGrantSuccess();
			if( ! isFinishing() ) {
				finish();
			}
		}
	}

	/**
	 * 用户点击事件
	 * 
	 * @param btnID
	 * <br>0: cancel, 1: open the app settings
	 */
	@Override
	public void onButtonClick(int btnID) {
		switch (btnID) {
			case 0:
				finish();
				break;
			case 1:
                openAppSettings();
				break;
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grant_permission_activity);
		loadPermissionExtras();
		dialog = PermissionDialog.newInstance(this, this);
		checkAndRequestPermissions();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.close();
		}
	}

	@Override
	public void onDissmiss() {
		/**
		 * 监听对话框返回
		 */
		if (dialog != null && (!dialog.isShowing())) {
			// Finishes once the dialog is no longer showing, both when the dialog reports
			// dismissal and when the back key is pressed.
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onDissmiss();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the system's result on to PermissionGen so that the success or fail method marked
		// with request code 1000 can run.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	
	public void setGrantedListener(GrantedListener listener) {
		// Writes the static field, replacing any listener set through another instance.
		mGrantedListener = listener;
	}
}
