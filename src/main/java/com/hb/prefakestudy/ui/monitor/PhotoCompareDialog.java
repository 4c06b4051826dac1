/*
 * Runs a face-check flow in a dialog. showDialog builds a check-in request from the values stored
 * by setCheckPointParam and the platform info, then sends it through DatumPhotoApi with the shared
 * handler. The handler releases the loading lock and routes each reply by message code. A cheat
 * verdict pauses the listener, posts an orientation event and shows the dialog. The photo button
 * checks permissions and opens the camera through a TakePhotoManager held in a static field of
 * DatumPhotographActivity; comparePhotoRequest then uploads a bitmap with the check-in code and
 * reports success or fail(recordPoint), so it must come after a successful check-in.
 */
package com.hb.prefakestudy.ui.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hb.prefakestudy.PreFakeStudyManager;
import com.hb.prefakestudy.R;
import com.hb.prefakestudy.net.interfaces.DatumPhotoApi;
import com.hb.prefakestudy.net.interfaces.ErrorToastHandler;
import com.hb.prefakestudy.net.model.ResultObject;
import com.hb.prefakestudy.net.model.datumPhoto.CheckPointModel;
import com.hb.prefakestudy.net.model.datumPhoto.ComparePhotoModel;
import com.hb.prefakestudy.net.model.datumPhoto.ComparePhotoResultDataModel;
import com.hb.prefakestudy.net.model.datumPhoto.HasPreFakeStudyResultData;
import com.hb.prefakestudy.net.model.datumPhoto.PhotoMsgModel;
import com.hb.prefakestudy.net.model.datumPhoto.PreFakeStudyMarkerModel;
import com.hb.prefakestudy.net.model.datumPhoto.PreFakeStudyPlatformInfo;
import com.hb.prefakestudy.ui.ProgressDialogHelper;
import com.hb.prefakestudy.ui.graphics.BitmapUtils;
import com.hb.prefakestudy.ui.graphics.FileUtil;
import com.hb.prefakestudy.ui.graphics.TakePhotoManager;
import com.hb.prefakestudy.ui.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;

import kr.co.namee.permissiongen.GrantPermissionActivity;

import org.android.eventbus.eventbus.EventBus;

public class PhotoCompareDialog extends Dialog implements
    View.OnClickListener, GrantPermissionActivity.GrantedListener {

    /**
     * Checked together on API 23 and above, and passed as one list to the grant activity when any
     * of them is denied.
     */
    private static final String[] permissions =
        { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA" };

    private Context context;

    private View rootView;

    private Button photoButton;

    private RoundImageView photoImageView;

    private ProgressDialogHelper loadingHelper;

    private String configId;

    private String modeId;

    /**
     * Sent as a string in the check-in request and passed back unchanged to the listener's fail
     * callback.
     */
    private int recordPoint;

    /** 考试当前页面需要的占位图片列表 */
    private ArrayList<PreFakeStudyMarkerModel> markers;

    /** 一行多少个占位图片 */
    private int dimensions;

    private StatusListener resultListener;

    /**
     * Set only from handler replies with head code 200; each reply of the same kind overwrites the
     * previous value.
     */
    private ComparePhotoResultDataModel compareResult;//图片比较result

    /**
     * Must be set before comparePhotoRequest runs, because its code is read there with no null
     * test.
     */
    private HasPreFakeStudyResultData checkResult;//签到result

    private PhotoMsgModel photoMsg;//初始图片result

    /**
     * Filled in initView as external storage root plus package name plus separator; takePhoto uses
     * the manager's own directory and file name instead.
     */
    public String photoDirectory = "";

    public String tempCameraImageName = "";

    /** 头像图片名字 */
    private String headImageName = "";

    /**
     * Every reply first releases the loading lock, even when the payload is null or a String, so
     * the lock taken in comparePhotoRequest is always released. Codes 259, 262 and 263 go to the
     * photo-info, compare and check-in handlers; any other code is dropped.
     */
    private ErrorToastHandler handler = new ErrorToastHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            unLockLoadData();
            Object dataObject = msg.obj;
            if (dataObject == null || dataObject instanceof String) {
                return;
            }
            ResultObject result = (ResultObject)dataObject;
            switch (msg.what) {
                case 259:
                    handlePhotoMsg(result);
                    break;
                case 262:
                    handleCompareResult(result);
                    break;
                case 263:
                    handleCheckResult(result);
                    break;
            }
        }
    };

    /**
     * Creates the manager lazily in a static field so this dialog and DatumPhotographActivity
     * share one instance; the context must be an Activity because of the cast.
     */
    public TakePhotoManager getTakePhotoManager() {
        if (DatumPhotographActivity.takePhotoManager == null) {
            DatumPhotographActivity.takePhotoManager = new TakePhotoManager((Activity)context);
        }
        return DatumPhotographActivity.takePhotoManager;
    }

    public PhotoCompareDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PhotoCompareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * The context must be an Activity, since ProgressDialogHelper and later calls cast it to one.
     */
    private void initView(final Context context) {
        photoDirectory = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator;
        tempCameraImageName = "temp_camera_image.jpg";
        headImageName = "tmp_head_image.jpg";
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_prefakestudy, (ViewGroup)null);
        bindViews(rootView);
        loadingHelper = new ProgressDialogHelper((Activity)context);
        setContentView(rootView);
    }

    private void bindViews(View rootView) {
        photoButton = (Button)rootView.findViewById(R.id.btn_photograph);
        photoImageView = (RoundImageView)rootView.findViewById(R.id.iv_photo);

        photoButton.setOnClickListener(this);
    }

    /**
     * 判断是否有权限
     */
    public void checkPermission() {
        // Below API 23 the permissions are granted at install time, so the camera opens at once.
        if (Build.VERSION.SDK_INT >= 23) {//判断当前的安卓版本是否大于23
            //判断有哪些没有允许的权限
            if (kr.co.namee.permissiongen.internal.Utils.findDeniedPermissions(((Activity)context), permissions).size() == 0) {
                takePhoto(400);
            }
            else {
                Intent intent = new Intent(((Activity)context), GrantPermissionActivity.class);
                intent.putExtra("PARAM_PERMISSION_NAME_LIST", permissions);
                // The listener is stored in a static field before the activity starts, so a later
                // grant reaches onGrantSuccess here, which opens the camera.
                GrantPermissionActivity.mGrantedListener = this;
                ((Activity)context).startActivity(intent);
            }
        }
        else {//安卓版本小于23，无需动态申请权限
            takePhoto(400);
        }
    }

    /**
     * 拍照，获取原始图片
     */
    private void takePhoto(int mode) {
        TakePhotoManager manager = getTakePhotoManager();
        manager.takePhoto(((Activity)context), manager.photoDirectory, manager.photoFileName, mode);
    }

    /**
     * 剪切图片
     */
    public void startPhotoZoom(Context context, Uri uri, int mode) {
        // Reads the static field directly, so the shared manager must already have been created by
        // getTakePhotoManager.
        Uri uriOutput = DatumPhotographActivity.takePhotoManager.getimageUri();
        Intent intent = new Intent("com.android.camera.action.CROP");

        String finalPathStr = getTakePhotoManager().convertPath(context, uri);
        // Only for mode 1 on API 19 and above with a resolvable path is the crop fed a file Uri
        // built from that path; otherwise the original Uri is passed through.
        if (Build.VERSION.SDK_INT >= 19 && mode == 1 && finalPathStr != null) {
            intent.setDataAndType(Uri.fromFile(new File(finalPathStr)), "image/*");
        }
        else {
            intent.setDataAndType(uri, "image/*");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the crop app read the input and write the output when they are content Uris.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // 设置裁剪
        intent.putExtra("crop", "true");
        // The aspect ratio is 5 by 7 (ints), matching the 200 by 280 output.
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 7);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 280);
        // Below API 24 the crop writes to a file Uri for temp_camera_image.jpg under the package
        // folder; from 24 on, file Uris cannot be shared between apps, so the manager's image Uri
        // is used.
        intent.putExtra("output",
            Build.VERSION.SDK_INT < 24 ? Uri.fromFile(
                FileUtil.getFile(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator,
                    "temp_camera_image.jpg")) : uriOutput);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With return-data false the crop result is written to the output Uri and is not returned
        // as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        ((Activity)context).startActivityForResult(intent, 3);
    }

    /**
     * 加锁,提交数据的时候，不可进行其他可操作的时间
     */
    public void lockLoadData(String string) {
        loadingHelper.lockLoadData(string);
    }

    /**
     * 解锁
     */
    public void unLockLoadData() {
        loadingHelper.unLockLoadData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_photograph) {
            checkPermission();
        }
    }

    @Override
    public void onGrantSuccess() {
        takePhoto(400);
    }

    /**
     * 设置人脸识别参数
     */
    public void setCheckPointParam(String configId, String modeId, int recordPoint, ArrayList<PreFakeStudyMarkerModel> markers, int dimensions) {
        this.configId = configId;
        this.modeId = modeId;
        this.recordPoint = recordPoint;
        this.markers = markers;
        this.dimensions = dimensions;
    }

    /**
     * 设置人脸识别回调
     */
    public void setFaceRecognitionResultListener(StatusListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * setCheckPointParam and the listener should be set first. The dialog is not shown here: it
     * appears only when the check-in reply flags cheating.
     */
    public void showDialog() {
        //签到
        CheckPointModel chekPointModel = new CheckPointModel();
        chekPointModel.setConfigId(configId);
        chekPointModel.setModeId(modeId);
        chekPointModel.setDimensions(dimensions);
        // Sent as text, for example recordPoint 3 becomes "3".
        chekPointModel.setRecordPoint(recordPoint + "");
        chekPointModel.setMarkers(markers);
        PreFakeStudyPlatformInfo info = PreFakeStudyManager.getInstance().getPreFakeStudyPlatformInfo();
        chekPointModel.setPlatformId(info.getPlatformId());
        chekPointModel.setPlatformVersionId(info.getPlatformVersionId());
        chekPointModel.setProjectId(info.getProjectId());
        chekPointModel.setSubProjectId(info.getSubProjectId());
        chekPointModel.setOrganizationId(info.getOrganizationId());
        chekPointModel.setUnitId(info.getUnitId());
        chekPointModel.setUserId(info.getUserId());
        chekPreFakeStateRequest(chekPointModel);
    }

    /**
     * 签到
     */
    public void chekPreFakeStateRequest(CheckPointModel chekModel) {
        DatumPhotoApi.chekPreFakeState(handler, chekModel);
    }

    /**
     * 比较头像，检测是否合法。
     * 此接口需要在签到成功后调用。
     */
    public void comparePhotoRequest(Bitmap bitmap) {
        // The image view shows the bitmap being compared before the upload starts.
        photoImageView.setImageBitmap(bitmap);//用比对的图片初始化imageView
        String photo = BitmapUtils.bitmapToString(bitmap);
        ComparePhotoModel photoModel = new ComparePhotoModel();
        photoModel.setPhoto(photo);
        // Requires a prior check-in reply with code 200, since checkResult is dereferenced here.
        photoModel.setCode(checkResult.getCode());
        // Held until the handler receives the compare reply, which calls unLockLoadData.
        lockLoadData("图片比较中......");
        DatumPhotoApi.comparePhoto(handler, photoModel);
    }

    /**
     * 获取预防作弊头像的信息
     */
    public void getPreFakePhotoMsg() {
        // The reply arrives with code 259 and is handled by handlePhotoMsg.
        DatumPhotoApi.getPhotoMsg(handler, PreFakeStudyManager.getInstance().getPreFakeStudyPlatformInfo().getUserId());
    }

    /**
     * 处理签到返回结果
     */
    private void handleCheckResult(ResultObject result) {
        // Replies with any other head code are ignored, so the dialog stays hidden.
        if (result.getHead().getCode() == 200) {
            //后台返回结果
            checkResult = ResultObject.getData(result, HasPreFakeStudyResultData.class);
            // resultListener must already be set when the reply flags cheating, because it is
            // called here without a null test.
            if (checkResult.isCheat()) {
                resultListener.onPause();//回调外面监听
                //竖屏显示
                EventBus.getDefault().post("vertical", ".ON_CHANGE_SCREEN_ORIENTION");
                if (context != null) {
                    show();
                }
                else {
                    Log.e("依附的上下文：", "空指针");
                }
            }
        }
    }

    /**
     * 获取预防作弊初始化数据，判断当前用户有无头像
     */
    private void handlePhotoMsg(ResultObject result) {
        if (result.getHead().getCode() == 200) {
            photoMsg = ResultObject.getData(result, PhotoMsgModel.class);
            // An empty photo URL means the user has no reference photo; false is posted under that
            // tag. The URL itself must not be null.
            if (photoMsg.getPhotoUrl().equals("")) {
                //没有头像
                EventBus.getDefault().post(false, ".NOT_HAVE_DATUM_PHOTO");
            }
        }
    }

    /**
     * 处理头像比较结果
     */
    private void handleCompareResult(ResultObject result) {
        if (result.getHead().getCode() == 200) {
            compareResult = ResultObject.getData(result, ComparePhotoResultDataModel.class);
            // Success requires both conditions. For example, state 2 with verify false, or state 1
            // with verify true, both lead to fail(recordPoint).
            if (compareResult.getState() == 2 && compareResult.isVerify()) {
                //验证成功
                if (resultListener != null) {
                    resultListener.success();
                }
            }
            else {
                if (resultListener != null) {
                    resultListener.fail(recordPoint);
                }
            }
        }
        else {
            // A non-200 reply also counts as a failed comparison; here the listener must not be
            // null.
            resultListener.fail(recordPoint);
        }
    }

    @Override
    public void dismiss() {
        // Resets the image to the placeholder so the next showing does not display the last
        // compared photo.
        photoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_bg));
        super.dismiss();
    }

    /**
     * 关闭对话框
     */
    public void finish() {
        // Dismisses only when the dialog is currently showing.
        if (isShowing()) {
            dismiss();
        }
    }

}
