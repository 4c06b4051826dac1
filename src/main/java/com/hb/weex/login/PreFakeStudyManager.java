/*
 * Singleton that runs timed identity check-points during study. The player's pop-question events
 * are matched against check-point times computed from the supervision config. On a match, a photo
 * compare dialog is configured and shown. The host activity forwards its camera and crop results
 * to comparePhoto. The dialog reports back through StatusListener, which this class turns into
 * open and close calls on the listener so that study pauses and resumes. setParams must supply the
 * config before events arrive, and pointMap stops each point from firing twice until
 * cleanPointMap.
 */
package com.hb.weex.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.hb.prefakestudy.net.model.datumPhoto.PreFakeStudyMarkerModel;
import com.hb.prefakestudy.ui.graphics.FileUtil;
import com.hb.prefakestudy.ui.monitor.PhotoCompareDialog;
import com.hb.prefakestudy.ui.monitor.StatusListener;
import com.hb.studycontrol.net.model.Event.EventShowPopQuestion;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.weex.R;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.model.preFakeStudy.PreFakeStudyResultData;
import com.hb.weex.net.model.preFakeStudy.TimePointModel;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 防假学习管理类（用于学习页面, 到达监考时间点时签到, 需要时拍照比对人脸, 比对期间暂停学习）此类为单例
 */
public class PreFakeStudyManager implements StatusListener {

    private static PreFakeStudyManager instance;

    /**
     * The most recent context passed to getInstance, which both the dialog and the photo reading
     * use.
     */
    private Context context;

    /**
     * Created on first use and dropped whenever the context changes, so the next dialog is built
     * on the new activity.
     */
    private PhotoCompareDialog photoDialog;

    private PreFakeStudyListener preFakeStudyListener;

    /**
     * While this is null or disabled, pop-question events are ignored.
     */
    private PreFakeStudyResultData config;

    /**
     * May be null, in which case the check-point markers are an empty list.
     */
    private List<MarkerModel> markers;

    /** 已签到的时间点（秒）, cleanPointMap 清空 */
    private Set<Integer> pointMap = new HashSet<Integer>();

    /**
     * onOpenPreFakeStudy is called when the dialog asks study to pause. onClosePreFakeStudy is
     * called after a comparison passes.
     */
    public interface PreFakeStudyListener {

        void onOpenPreFakeStudy();

        void onClosePreFakeStudy();
    }

    /**
     * 获取PreFakeStudyManager对象, 上下文须为学习页面的 Activity（拍照与裁剪的结果回到该页面）
     */
    public static PreFakeStudyManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreFakeStudyManager();
        }
        // Compares by reference, so any different context replaces the old one and discards the
        // dialog tied to it.
        if (instance.context != context) {
            instance.context = context;
            instance.photoDialog = null;
        }
        return instance;
    }

    private PhotoCompareDialog getPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new PhotoCompareDialog(context, R.style.dialog_activity);
            photoDialog.setFaceRecognitionResultListener(this);
        }
        return photoDialog;
    }

    public void setOnPreFakeStudyListener(PreFakeStudyListener listener) {
        this.preFakeStudyListener = listener;
    }

    /**
     * 设置课程ID，课件ID，媒体流ID，监考配置，标签列表; 课程与课件随标签（CourseId, CourseWareId）签到
     */
    public void setParams(String courseId, String courseWareId, String mediaId, PreFakeStudyResultData config, List<MarkerModel> markers) {
        // Each call replaces the config and markers from earlier calls.
        this.config = config;
        this.markers = markers;
    }

    /**
     * 查询当前用户的基准照片, 没有时发送 ".NOT_HAVE_DATUM_PHOTO"
     */
    public void requestDatumPhoto() {
        // Creates the dialog with the current context if it does not exist yet.
        getPhotoDialog().getPreFakePhotoMsg();
    }

    public void cleanPointMap() {
        pointMap.clear();
    }

    /**
     * 学习位置到达监考时间点时签到, 时间点为第 n 个（从 1 起）; 服务器要求拍照时弹出拍照比对框。
     * 没有配置或配置未启用时不处理。
     */
    public void showPreFakeStudyDialogEvent(EventShowPopQuestion event) {
        if (event == null || config == null || !config.isEnable()) {
            return;
        }
        // The points are recomputed for every event, because the duration comes from the event
        // itself.
        List<Integer> points = computeTimePoints(event.getDuration());
        for (int i = 0; i < points.size(); i++) {
            int point = points.get(i);
            // A match needs the exact second. pointMap.add returns false for a point already
            // signed, so a repeated update at that second, or a replay, does not reopen the
            // dialog. Two points clamped to the same second fire only once.
            if (point == event.getPosition() && pointMap.add(point)) {
                ArrayList<PreFakeStudyMarkerModel> checkMarkers = new ArrayList<PreFakeStudyMarkerModel>();
                // Markers are copied field by field into the photo module's own model.
                for (MarkerModel marker : markers == null ? new ArrayList<MarkerModel>() : markers) {
                    PreFakeStudyMarkerModel model = new PreFakeStudyMarkerModel();
                    model.setKey(marker.getKey());
                    model.setValue(marker.getValue());
                    checkMarkers.add(model);
                }
                // The check-point number is the 1-based index in the point list, so the second
                // point sends 2. The marker count is the copied list's size.
                getPhotoDialog().setCheckPointParam(config.getConfigId(), config.getModeId(), i + 1, checkMarkers, checkMarkers.size());
                getPhotoDialog().showDialog();
                // Only the first matching point is handled per event.
                break;
            }
        }
    }

    /**
     * 监考时间点（秒）: 触发方式 0 为配置的时间点, 1 为按时长比例, 2 为按间隔; 超出时长的点移到时长处
     */
    private List<Integer> computeTimePoints(int duration) {
        List<Integer> points = new ArrayList<Integer>();
        int value = config.getTriggerFormValue();
        switch (config.getTriggerForm()) {
            case 0:
                if (config.getTimePointList() != null) {
                    for (TimePointModel timePoint : config.getTimePointList()) {
                        points.add(timePoint.getTimePoint());
                    }
                }
                break;
            case 1:
                // Mode 1 treats the value as a percentage step. For example, value 25 with
                // duration 600 gives 150, 300, 450 and 600. The loop bound truncates, so value 30
                // gives 30%, 60% and 90%. A value of 0 or less adds nothing.
                for (int i = 1; value > 0 && i <= 100 / value; i++) {
                    // The cast truncates, so 25% of 601 seconds becomes 150.
                    points.add((int) (duration * (i * value / 100.0)));
                }
                break;
            case 2:
                // Mode 2 treats the value as a spacing in seconds. For example, value 100 with
                // duration 350 gives 100, 200 and 300. A value of 0 or less, or a duration shorter
                // than the value, adds nothing.
                for (int i = 1; value > 0 && i <= duration / value; i++) {
                    points.add(i * value);
                }
                break;
            default:
                break;
        }
        // Modes 1 and 2 never exceed the duration, so only configured points can be clamped. A
        // duration of 0 skips clamping altogether.
        for (int i = 0; i < points.size(); i++) {
            if (duration != 0 && points.get(i) > duration) {
                points.set(i, duration);
            }
        }
        return points;
    }

    /**
     * 拍照（400）完成后裁剪, 裁剪（3）完成后提交比对
     */
    public void comparePhoto(int requestCode, int resultCode) {
        // Cancelled results, and results that arrive before any dialog exists, are ignored.
        if (resultCode != Activity.RESULT_OK || photoDialog == null) {
            return;
        }
        Uri imageUri = photoDialog.getTakePhotoManager().getimageUri();
        if (requestCode == 400) {
            photoDialog.startPhotoZoom(context, imageUri, 0);
        } else if (requestCode == 3) {
            try {
                // Below Android 7, the cropped image is read from a fixed file under external
                // storage in a folder named after the package. From Android 7 on, the photo
                // manager's URI is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    imageUri = Uri.fromFile(FileUtil.getFile(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator, "temp_camera_image.jpg"));
                }
                // Any exception while opening or decoding, such as a denied storage permission,
                // ends in the toast below.
                InputStream in = context.getContentResolver().openInputStream(imageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                photoDialog.comparePhotoRequest(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "请确认是否开放权限！");
            }
        }
    }

    @Override
    public void onStart() {
    }

    /** 需要拍照比对: 暂停学习 */
    @Override
    public void onPause() {
        // The dialog is asking for a photo comparison, so the listener is told to pause study.
        if (preFakeStudyListener != null) {
            preFakeStudyListener.onOpenPreFakeStudy();
        }
    }

    /** 比对通过: 关闭拍照框, 继续学习 */
    @Override
    public void success() {
        // Assumes photoDialog exists, which holds whenever the callback comes from the dialog
        // built in getPhotoDialog.
        photoDialog.finish();
        if (preFakeStudyListener != null) {
            preFakeStudyListener.onClosePreFakeStudy();
        }
    }

    /** 比对未通过: 拍照框保持打开, 重新拍照 */
    @Override
    public void fail(int failCode) {
        // Only a toast is shown. The listener is not called, so study stays paused until a
        // comparison passes.
        ToastUtil.showToast(context, "人脸比对未通过，请重新拍照");
    }

    @Override
    public void complete() {
    }
}
