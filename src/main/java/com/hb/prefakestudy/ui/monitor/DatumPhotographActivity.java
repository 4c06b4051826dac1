/*
 * Lets the user view and replace their reference photo. onCreate sets up the views, asks on API 23
 * and above for permission to write system settings, and requests the photo info, which fills
 * photoMsg and shows the current photo. The edit button checks how many changes remain and asks
 * for confirmation. It then checks storage and camera permissions and takes a photo. The camera
 * result (request 1) goes to the system crop (request 3). The crop's output is decoded, rotated by
 * its stored orientation, previewed and uploaded. A successful upload reloads the photo info.
 */
package com.hb.prefakestudy.ui.monitor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hb.prefakestudy.PreFakeStudyManager;
import com.hb.prefakestudy.R;
import com.hb.prefakestudy.net.interfaces.DatumPhotoApi;
import com.hb.prefakestudy.net.model.ResultObject;
import com.hb.prefakestudy.net.model.datumPhoto.PhotoModel;
import com.hb.prefakestudy.net.model.datumPhoto.PhotoMsgModel;
import com.hb.prefakestudy.ui.BaseActivity;
import com.hb.prefakestudy.ui.QuizCustomTitleBar;
import com.hb.prefakestudy.ui.graphics.BitmapUtils;
import com.hb.prefakestudy.ui.graphics.FileUtil;
import com.hb.prefakestudy.ui.graphics.ImageUtils;
import com.hb.prefakestudy.ui.graphics.TakePhotoManager;
import com.hb.prefakestudy.ui.graphics.ToastUtils;
import com.hb.prefakestudy.ui.widget.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import kr.co.namee.permissiongen.GrantPermissionActivity;
import kr.co.namee.permissiongen.internal.Utils;

import org.android.eventbus.eventbus.EventBus;

/**
 * 基准照片设置
 */
public class DatumPhotographActivity extends BaseActivity implements View.OnClickListener, GrantPermissionActivity.GrantedListener {
    private QuizCustomTitleBar titleBar;
    private ImageView photoView;
    private Button editButton;
    private Button agreementButton;
    private Bitmap bitmap;
    private PhotoMsgModel photoMsg;
    /**
     * Static, so the manager created by the first instance is reused by later ones.
     * onActivityResult reads this field directly and relies on getTakePhotoManager having created
     * it before the camera was launched.
     */
    protected static TakePhotoManager takePhotoManager;
    /**
     * Checked before each photo and handed to GrantPermissionActivity when any of them is denied.
     */
    private static final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Set from the manager after the camera returns; on Android 7.0 and above it is also the
     * crop's output target, which is read back at request 3.
     */
    private Uri imageUri;

    /**
     * 259 carries the photo info and 260 the upload reply; other codes and null payloads are
     * ignored.
     */
    @Override
    protected void handleResult(int what, Object obj) {
        if (obj == null) {
            return;
        }
        switch (what) {
            case 259:
                onPhotoMsgLoaded((ResultObject) obj);
                break;
            case 260:
                onPhotoUploaded((ResultObject) obj);
                break;
        }
    }

    /** 获取拍照管理类 */
    public TakePhotoManager getTakePhotoManager() {
        if(null==takePhotoManager){
            takePhotoManager=new TakePhotoManager(this);
        }
        return takePhotoManager ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the camera; a cancelled capture (not RESULT_OK) does nothing.
        if (requestCode == 1) {
            // 调用系统相机返回
            if (resultCode == RESULT_OK) {
                // 用于保存调用相机拍照后所生成的文件
                imageUri = takePhotoManager.getimageUri();
                // Passing 0 skips the file-path branch in startPhotoZoom, so the crop receives the
                // camera URI unchanged.
                startPhotoZoom(this, imageUri, 0);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            try {
                // Matches where startPhotoZoom told the crop to write: the fixed temp file below
                // Android 7.0, the manager's URI from 7.0 on.
                imageUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                        ? Uri.fromFile(FileUtil.getFile(Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator, "temp_camera_image.jpg"))
                        : takePhotoManager.getimageUri();
                // The stream is opened twice because reading the orientation consumes the first
                // one before decoding.
                int degree = ImageUtils.readPictureDegree(getContentResolver().openInputStream(imageUri));
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                // Rotates only when the stored orientation is nonzero, for example 90.
                if(Math.abs(degree)>0){
                    bitmap = ImageUtils.rotaingImageView(degree, bitmap);
                }
                // A scaled copy is shown, while the full rotated bitmap is the one uploaded.
                Bitmap bitmapScale = BitmapUtils.bitmapTobitmap(bitmap);
                photoView.setImageBitmap(bitmapScale);
                uploadPhoto(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
               ToastUtils.showToast(this, "请确认是否开放权限！");
            }
        }else if(requestCode == 10000 ){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && !Settings.System.canWrite(this)){
                ToastUtils.showToast(this,getString(R.string.allow_write_settings));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editPhotograph) {
            // photoMsg stays null until the first info load succeeds, so taps before then are
            // ignored.
            if (photoMsg == null) {
                return;
            }
            final int ability = photoMsg.getAbility();
            // ability is the number of changes left; 0 blocks editing, and for example 2 is shown
            // in the dialog text.
            if (ability == 0) {
                ToastUtils.showToast(this, "修改基准照片已达到上限");
                return;
            }
            DialogUtils.showConfirmDialog(this, "", "当前仅剩" + ability + "次机会修改基准照片！", "继续修改", "取消", new DialogUtils.DialogClickListener() {
                @Override
                public void onClick(Dialog dialog, int which, View view) {

                }

                @Override
                public void onClick(Dialog dialog, int which) {
                    // Only which 0 starts the photo, and the dialog is dismissed only in that
                    // case.
                    if (which == 0) {
                        checkPermissionsAndTakePhoto();
                        dialog.dismiss();
                    }
                }
            });
        } else if (id == R.id.read_agreement) {
            // Started without a "type" extra, so the agreement opens in its default read-only
            // mode.
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datum_photograph);
        initViews();
        initTitleBar();
        initData();
    }

    private void initViews() {
        editButton = ((Button) findViewById(R.id.editPhotograph));
        agreementButton = (Button) findViewById(R.id.read_agreement);
        photoView = (ImageView) findViewById(R.id.default_photo);
        titleBar = (QuizCustomTitleBar) findViewById(R.id.view_titleBar);
        editButton.setOnClickListener(this);
        agreementButton.setOnClickListener(this);
    }

    private void takePhoto(int type) {
        TakePhotoManager tpm=getTakePhotoManager();
        // The photo directory and file name come from the shared manager's fields.
        tpm.takePhoto(this, tpm.photoDirectory , tpm.photoFileName ,type);
    }

    private void uploadPhoto(Bitmap bitmap) {
        // The bitmap is sent as a string made by BitmapUtils and labelled "jpg"; onPhotoUploaded
        // releases the lock.
        String bitmapString = BitmapUtils.bitmapToString(bitmap);
        PhotoModel photoModel = new PhotoModel();
        photoModel.setPhotoFile(bitmapString);
        photoModel.setType("jpg");
        lockLoadData("照片上传中......");
        DatumPhotoApi.updatePhoto(loadDataHandler, photoModel, PreFakeStudyManager.getInstance().getPreFakeStudyPlatformInfo().getUserId());
    }

    private void onPhotoUploaded(ResultObject result) {
        unLockLoadData();
        if (result.getHead().getCode() == 200) {
            ToastUtils.showToast(this, "照片上传成功!");
            // Reloading the info refreshes the displayed photo and the remaining ability count
            // after a change.
            DatumPhotoApi.getPhotoMsg(loadDataHandler, PreFakeStudyManager.getInstance().getPreFakeStudyPlatformInfo().getUserId());
        }
    }

    private void initTitleBar() {
        titleBar.setOnTitleClickListener(new QuizCustomTitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View v, QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
                if (flag == QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON) {
                    exitWithResult();
                }
            }
        });
    }

    private void onPhotoMsgLoaded(ResultObject result) {
        unLockLoadData();
        if (result.getHead().getCode() == 200) {
            photoMsg = ResultObject.getData(result, PhotoMsgModel.class);
            // Replaces any local preview with the image at the server's URL.
            ImageLoader.getInstance().displayImage(photoMsg.getPhotoUrl(), photoView);
        }
    }

    private void initData() {
        titleBar.setCenterText("基准照片设置");
        // The lock is released by onPhotoMsgLoaded when the info reply arrives.
        lockLoadData("加载中......");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestWriteSettings();
        }
        DatumPhotoApi.getPhotoMsg(loadDataHandler, PreFakeStudyManager.getInstance().getPreFakeStudyPlatformInfo().getUserId());
    }

    private void checkPermissionsAndTakePhoto() {
        // Below API 23, permissions are granted at install, so the photo is taken at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Utils.findDeniedPermissions(this, permissions).size() == 0) {
                takePhoto(1);
            } else {
                Intent intent = new Intent(this, GrantPermissionActivity.class);
                intent.putExtra("PARAM_PERMISSION_NAME_LIST", permissions);
                // The grant screen reports back through this static listener, which calls
                // onGrantSuccess here.
                GrantPermissionActivity.mGrantedListener = this;
                startActivity(intent);
            }
        } else {
            takePhoto(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestWriteSettings(){

        try {
            // Opens the system write-settings page for this package only while the permission is
            // missing; the result returns as request 10000.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && !Settings.System.canWrite(this)){
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 10000);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onGrantSuccess() {
        takePhoto(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitWithResult() {
        // Unlike AgreementActivity, this posts the back event on every exit.
        EventBus.getDefault().post("back",
                ".PAGER_BACK");
        finish();
    }

    /** 调用系统裁剪 */
    public void startPhotoZoom(Context context, Uri uri, int Resoule)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        String imagePath=getTakePhotoManager().convertPath(context,uri);
        // On KitKat and above, a call with Resoule 1 and a resolvable path crops from a file URI;
        // other calls use the URI as given.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&Resoule==1&&imagePath!=null) {
            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        }else{
            intent.setDataAndType(uri, "image/*");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On 7.0 and above, the crop app needs read and write grants to use the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//7.0以上要有这个
        }
        intent.putExtra("crop", "true");
        // With 200 by 280 output the ratio is 5:7; the crop reads both as ints.
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 7);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 280);
        // Below Android 7.0 the crop is written to a fixed temp file, which the result handler
        // reads.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            //裁剪后的图片也要保存指定的文件夹
            Uri cropUri = Uri.fromFile(FileUtil.getFile(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator, "temp_camera_image.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        }
        else{
            // On 7.0 and above, the crop overwrites the camera image at imageUri, which request 3
            // then reads back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With return-data false, the result is read from the output file and not from the
        // intent's extras.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 3);
    }
}
