package com.hb.weex.login2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.hb.weex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择照片: 拍照或从相册选择, 结果存为本地文件, 返回 {"path": 文件路径}
 */
public class TakePhotoManager {

	public static final int REQUEST_TAKE_PHOTO = 401;
	public static final int REQUEST_PICK_PHOTO = 402;

	private final Activity activity;

	public TakePhotoManager(Activity activity) {
		this.activity = activity;
	}

	public void showSelectPhotoDialog() {
		String[] items = {activity.getString(R.string.take_photo), activity.getString(R.string.pick_photo)};
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
				} else {
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
				}
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}

	/** 照片的结果, 不是本类的请求或未选择时为 null */
	public Map<String, Object> onActivityResult(Context context, int requestCode, int resultCode, Intent data) throws Exception {
		if (resultCode != Activity.RESULT_OK || data == null
				|| (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_PHOTO)) {
			return null;
		}
		File file = new File(context.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = new FileOutputStream(file);
		try {
			if (requestCode == REQUEST_TAKE_PHOTO) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				InputStream in = context.getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
		} finally {
			out.close();
		}
		HashMap<String, Object> result = new HashMap<>();
		result.put("path", file.getAbsolutePath());
		return result;
	}
}
