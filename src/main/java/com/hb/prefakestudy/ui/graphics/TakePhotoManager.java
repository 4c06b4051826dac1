/*
 * Lets the user pick the camera or the gallery from a bottom dialog, starts the matching activity
 * for result, and turns the result into a local file path. The camera writes to
 * photoDirectory/photoFileName, and onActivityResult rebuilds that same path from the two fields.
 * Those fields must therefore stay unchanged between launching the camera and handling its result.
 * Gallery results are resolved through convertPath.
 */
package com.hb.prefakestudy.ui.graphics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hb.prefakestudy.R;

import java.io.File;
import java.util.HashMap;

/**
 * 拍照/选图管理: 相机写入 photoDirectory/photoFileName (7.0 以上经 PreFakeStudyProvider 共享)
 */
public class TakePhotoManager {

	/** 拍照与相册选图的请求码 */
	public static final int REQUEST_TAKE_PHOTO = 1;
	public static final int REQUEST_PICK_PHOTO = 2;

	/** 照片目录 */
	public String photoDirectory;
	/** 相机照片文件名 */
	public String photoFileName = "tmp_head_image.jpg";

	private Activity activity;
	private Uri imageUri;

	public TakePhotoManager(Activity activity) {
		this.activity = activity;
		// By default, photos go in a folder named after the package at the root of external
		// storage; the path ends in a separator.
		photoDirectory = Environment.getExternalStorageDirectory() + File.separator + activity.getPackageName() + File.separator;
	}

	/** 最近一次拍照的输出地址 */
	public Uri getimageUri() {
		return imageUri;
	}

	/**
	 * 调用相机拍照, 照片写入 dir/fileName, 结果以 requestCode 回到 activity
	 */
	public void takePhoto(Activity activity, String dir, String fileName, int requestCode) {
		// Without mounted external storage, a toast is shown and the camera is not started.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ToastUtils.showToast(activity, R.string.find_sdcard_none);
			return;
		}
		File file = FileUtil.getFile(dir, fileName);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".prefakestudy.provider", file);
		} else {
			imageUri = Uri.fromFile(file);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// These grants let the camera app write the photo through the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 选择拍照或从相册选图
	 */
	public void showSelectPhotoDialog() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dlg_select_photo, null);
		final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.select_photo_dialog_animstyle);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button dismisses the dialog first, so cancel only closes it.
				dialog.dismiss();
				if (v.getId() == R.id.btn_take_photo) {
					// Uses the instance fields that onActivityResult reads back. A direct
					// takePhoto call with another dir or name will not match the path it returns.
					takePhoto(activity, photoDirectory, photoFileName, REQUEST_TAKE_PHOTO);
				} else if (v.getId() == R.id.btn_pick_photo) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
				}
			}
		};
		view.findViewById(R.id.btn_take_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		dialog.show();
	}

	/**
	 * 拍照或选图的结果: "path" 为本地文件路径; 取消或无结果时为 null
	 */
	public HashMap<String, Object> onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		String path = null;
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
			// The camera path is rebuilt rather than read from data, because with EXTRA_OUTPUT the
			// camera may return no data. The path is returned without checking that the file
			// exists.
			path = FileUtil.getFile(photoDirectory, photoFileName).getPath();
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_PHOTO && data != null) {
			path = convertPath(context, data.getData());
		}
		// A non-OK result, another request code or an unresolvable Uri all give null rather than
		// an empty map.
		if (path == null) {
			return null;
		}
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("path", path);
		return result;
	}

	/**
	 * Uri 转本地文件路径, 无法转换时为 null
	 */
	public String convertPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri maps straight to its path. Other Uris are queried for the MediaStore DATA
		// column. An empty cursor gives null, and a missing column throws, is caught, and also
		// gives null.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
