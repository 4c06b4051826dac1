/*
 * Shows quiz dialogs during course playback at positions derived from a per-courseware
 * configuration, and replays a supplied list of leak questions one at a time. setParams loads the
 * configuration, the question list and the markers. The player then calls showPopQuestionDialog
 * with the current position, which maps it to a question index by per-question time points,
 * percentage steps or fixed intervals, and opens a PopQuestionDialog whose answer model is filled
 * from the platform context. The dialog reports back through onFinish, which forwards to
 * popListener. For leak questions, closeCallback replaces popListener so that each dialog's close
 * advances to the next question until the list runs out.
 */
package com.hb.weex.login;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.hb.paper.ExamManager;
import com.hb.paper.net.model.exam.ExamPlatformInfo;
import com.hb.paper.net.model.pop.ExamObjectDto;
import com.hb.paper.net.model.pop.PopQuestionAnswerModel;
import com.hb.paper.ui.pop.PopQuestionCallback;
import com.hb.paper.ui.pop.PopQuestionDialog;
import com.hb.studycontrol.net.model.Event.EventShowPopQuestion;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.weex.AppManager;
import com.hb.weex.R;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.net.interfaces.ApiConstants;
import com.hb.weex.net.model.basicdata.GetApplicationContextResultData;
import com.hb.weex.net.model.course.CourseWareQuestionListModel;
import com.hb.weex.net.model.course.CourseWareQuestionModel;
import com.hb.weex.net.model.course.GetPopQuestionConfigResultData;
import com.hb.weex.net.model.course.LeakPopQuestionData;
import com.hb.weex.net.model.course.LeakPopQuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹题管理类（用于学习页面,负责弹题触发、提交处理、提交结果回调） 此类为单例
 */
public class PopQuestionManager implements PopQuestionCallback {

    /**
     * Static so the singleton can build dialogs; every getInstance call overwrites it, so dialogs
     * attach to the most recent caller's context.
     */
    private static Context context;

    private static PopQuestionManager instance;

    private String courseId;

    private String mediaId;

    private String courseWareId;

    /**
     * Selects how positions map to questions: 0 uses each question's time point, 1 uses percentage
     * steps and 2 uses fixed intervals; any other value shows nothing.
     */
    private int triggerForm;

    /**
     * A percentage when triggerForm is 1 and a number of seconds when it is 2; 0 yields no trigger
     * points.
     */
    private int triggerFormValue;

    /**
     * The verification value used when the intercept mode is 0 and the question list is empty.
     */
    private int defaultVerificationValue;

    private PopQuestionListener popListener;

    /**
     * Each entry's show flag records whether its dialog was already opened, and isPopShown reads
     * it.
     */
    private List<CourseWareQuestionListModel> questionModels;

    /**
     * Looked up by the same index as questionModels when building the answer model; an index
     * outside this list gives an empty question id.
     */
    private List<String> questionIds;

    /**
     * Each marker is copied into every answer model as an object entry, with value as the object
     * id and key as the type.
     */
    private List<MarkerModel> markers;

    private GetPopQuestionConfigResultData popConfig;

    private CourseWareQuestionModel courseWareConfig;

    /**
     * The position at which the last dialog opened; it blocks reopening when the player reports
     * the same second more than once. clean resets it to -1.
     */
    private int lastPosition = -1;

    public PopQuestionManager(Context context) {
        PopQuestionManager.context = context;
    }


    //泄题
    private LeakPopQuestionData leakData;
    /**
     * Starts at -1, so the first increment in showNextLeakQuestion selects index 0.
     */
    private int leakIndex = -1;
    /**
     * Told once the leak list is used up, after leakListener.onClose.
     */
    private PopEndListener endListener;
    /** The page's listener while leaked questions are shown: told when the first opens and the last closes. */
    private PopQuestionListener leakListener;


    public interface PopQuestionListener {

        void onOpen();

        void onClose();

    }

    public interface PopEndListener {
        void onEnd();
    }

    /**
     * 获取PopQuestionManager对象，单例模式
     *
     * @param context 上下文信息
     * @return PopQuestionManager对象实例
     */
    public static PopQuestionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PopQuestionManager(context);
        }
        // The context is replaced even when the instance already exists.
        PopQuestionManager.context = context;
        return instance;
    }

    /**
     * 设置提交结果回调接口
     *
     * @param listener 弹题回调接口实例
     */
    public void setOnPopQuestionListener(PopQuestionListener listener) {
        this.popListener = listener;
    }

    /**
     * 设置课程ID，课件ID，媒体流ID，验证类型值，题目ID列表，标签列表
     *
     * @param courseId                 课程ID
     * @param courseWareId             课件ID
     * @param mediaId                  媒体流ID
     * @param defaultVerificationValue 验证类型值
     * @param questionIds              题目ID列表
     * @param markers                  标签列表
     */
    public void setParams(String courseId, String courseWareId, String mediaId, int defaultVerificationValue, List<String> questionIds, List<MarkerModel> markers) {
        this.courseId = courseId;
        this.courseWareId = courseWareId;
        this.mediaId = mediaId;
        this.defaultVerificationValue = defaultVerificationValue;
        this.questionIds = questionIds;
        this.markers = markers;
    }

    /**
     * 设置课程ID，课件ID，媒体流ID，弹题配置信息，标签列表
     *
     * @param courseId     课程ID
     * @param courseWareId 课件ID
     * @param mediaId      媒体流ID
     * @param config       弹题配置信息
     * @param markers      标签列表
     */
    public void setParams(String courseId, String courseWareId, String mediaId, GetPopQuestionConfigResultData config, List<MarkerModel> markers) {
        this.courseId = courseId;
        this.courseWareId = courseWareId;
        this.mediaId = mediaId;
        popConfig = config;

        // config must be non-null. The entry for courseWareId supplies the trigger form and value,
        // and the questions and ids are reloaded for that courseware.
        courseWareConfig = popConfig.getCourseWareConfig(courseWareId);
        triggerForm = courseWareConfig.getTriggerForm();
        triggerFormValue = courseWareConfig.getTriggerFormValue();
        questionModels = popConfig.getQuestionList(courseWareId);
        questionIds = popConfig.getQuestionIdList(questionModels);
        this.markers = markers;
    }

    /**
     * 显示第一个弹题Dialog
     */
    protected void showFirstPop() {
        // Shows index 0 at position 0 without checking isPopEnabled, which lets leak questions
        // appear under the empty config they install.
        if (popConfig == null || questionIds == null || questionIds.size() <= 0) {
            return;
        }
        syncPlatformInfo();
        PopQuestionAnswerModel answerModel = buildAnswerModel(0);
        if (answerModel != null && !isPopShown(0)) {
            showPopDialog(answerModel, 0, 0);
            if (popListener != null) {
                popListener.onOpen();
            }
        }
    }

    /**
     * 触发弹题Dialog显示,当前位置（秒）等于定义点（秒）时，学习页面调用此方法，触发题目显示。
     *
     * @param event 弹题触发参数
     */
    public void showPopQuestionDialog(EventShowPopQuestion event) {
        if (event == null) {
            return;
        }
        int duration = event.getDuration();
        int position = event.getPosition();
        List<Integer> pointList;

        switch (triggerForm) {
            case 0:
                // Each time point is clamped to a known duration and the first one equal to
                // position wins; for example, points 30 and 600 with duration 500 fire at 30 and
                // 500.
                for (int i = 0; i < questionModels.size(); i++) {
                    CourseWareQuestionListModel model = questionModels.get(i);
                    int point = model.getTimePoint();
                    if (point > duration && duration != 0) {
                        point = duration;
                    }
                    if (position == point && lastPosition != position) {
                        tryShowAt(i, position);
                        break;
                    }
                }
                break;
            case 1:
                pointList = computeTimePoints(1, duration, triggerFormValue);
                tryShowForTimePoints(duration, position, pointList);
                break;
            case 2:
                pointList = computeTimePoints(2, duration, triggerFormValue);
                tryShowForTimePoints(duration, position, pointList);
                break;
            default:
                break;
        }
    }

    private void tryShowForTimePoints(int duration, int position, List<Integer> pointList) {
        // A duration of 0 shows nothing for the generated trigger points.
        if (duration == 0) {
            return;
        }
        int count = pointList.size();
        int total = 0;
        if (questionModels != null) {
            total = questionModels.size();
        }
        for (int i = 0; i < count; i++) {
            int point = pointList.get(i);
            if (point > duration) {
                point = duration;
            }
            if (position == point && lastPosition != position) {
                int index = i;
                // Points beyond the question list all map to count % total; for example, 5 points
                // and 3 questions send points 3 and 4 to question index 2.
                if (total != 0 && index >= total) {
                    index = count % total;
                    if (index >= total) {
                        index--;
                    }
                }
                tryShowAt(index, position);
                break;
            }
        }
    }

    private void tryShowAt(int i, int position) {
        // The enabled flag comes from the first courseware entry in the config list, whichever
        // courseware is playing.
        if (!isPopEnabled()) {
            return;
        }
        syncPlatformInfo();
        PopQuestionAnswerModel answerModel = buildAnswerModel(i);
        if (answerModel != null && !isPopShown(i)) {
            showPopDialog(answerModel, i, position);
            if (popListener != null) {
                popListener.onOpen();
            }
        }
    }

    private void showPopDialog(PopQuestionAnswerModel model, int index, int position) {
        int verificationValue = getVerificationValue(index);
        // Intercept mode 0 gives dialog type 1, and every other mode gives type 2.
        int popType = courseWareConfig.getInterceptMode() == 0 ? 1 : 2;

        // Recorded before the dialog opens, so a second report of the same second is ignored.
        lastPosition = position;
        PopQuestionDialog dialog = new PopQuestionDialog(context, R.style.dialog_activity);
        dialog.setTouchCloseEnable(false);
        dialog.setSubmitListener(this);
        String jsonString = JSON.toJSONString(model);
        // The answer model goes through a JSON round trip, so fields whose names match carry over
        // into ExamPlatformInfo.
        ExamPlatformInfo examPlatformInfo = JSON.parseObject(jsonString, ExamPlatformInfo.class);
        // The same verification value fills both verification arguments of the dialog.
        dialog.setParams(model.getQuestionId(), popType, model, verificationValue, verificationValue, courseWareConfig.isShowAnswer(), examPlatformInfo);
        dialog.show();

        markQuestionShown(index);
    }

    private void markQuestionShown(int index) {
        // In intercept mode 1 the show flag stays unset, and repeats are decided by popForm in
        // isPopShown instead.
        if (courseWareConfig.getInterceptMode() == 1) {
            return;
        }
        if (questionModels == null) {
            return;
        }
        for (int i = 0; i < questionModels.size(); i++) {
            CourseWareQuestionListModel model = questionModels.get(i);
            if (i == index) {
                model.setShow(true);
            }
        }
    }

    /**
     * Mode 0 uses the per-question value when verificationForm is non-zero and -1 otherwise, 1 for
     * an index out of range, and the default for an empty list. Mode 1 uses the courseware value
     * or -1. Any other mode gives 1.
     */
    private int getVerificationValue(int index) {
        int verificationValue = -1;
        switch (courseWareConfig.getInterceptMode()) {
            case 0:
                if (questionModels == null || questionModels.size() == 0) {
                    verificationValue = this.defaultVerificationValue;
                    break;
                }
                if (index < questionModels.size() && index >= 0) {
                    if (courseWareConfig.getVerificationForm() != 0) {
                        verificationValue = questionModels.get(index).getVerificationFormValue();
                    }
                } else {
                    verificationValue = 1;
                }
                break;
            case 1:
                if (courseWareConfig.getVerificationForm() != 0) {
                    verificationValue = courseWareConfig.getVerificationFormValue();
                }
                break;
            default:
                verificationValue = 1;
                break;
        }
        return verificationValue;
    }

    private boolean isPopShown(int i) {
        boolean isShown = false;
        if (questionModels == null) {
            isShown = false;
        } else if (i < questionModels.size() && i >= 0) {
            CourseWareQuestionListModel model = questionModels.get(i);
            isShown = model.isShow();
        } else {
            isShown = false;
        }

        if (courseWareConfig == null) {
            return isShown;
        }
        // Outside intercept mode 1 the per-question show flag decides.
        if (courseWareConfig.getInterceptMode() != 1) {
            return isShown;
        }

        // popForm 0 allows showing again, popForm 1 blocks once an answer record exists, and other
        // values keep the flag read above.
        switch (courseWareConfig.getPopForm()) {
            case 0:
                isShown = false;
                break;
            case 1:
                isShown = courseWareConfig.isHasAnswerRecord();
                break;
            default:
                break;
        }

        return isShown;
    }

    /**
     * Percentage form: duration 600 with value 25 gives step 150 and count 4, so the points are
     * 150, 300, 450 and 600. With value 30 the count is 3 and the step is 180, giving 180, 360 and
     * 540. Interval form: duration 600 with value 200 gives 200, 400 and 600. A value above 100
     * yields no percentage points.
     */
    private List<Integer> computeTimePoints(int triggerForm, int duration, int triggerFormValue) {
        if (triggerFormValue == 0) {
            return new ArrayList<>();
        }

        List<Integer> list = new ArrayList<>();
        int step;

        switch (triggerForm) {
            // 比例触发
            case 1:
                step = (int) (duration * (triggerFormValue * 1.0 / 100));
                int count = 100 / triggerFormValue;
                for (int i = 0; i < count; i++) {
                    int point = (i + 1) * step;
                    if (point > duration && duration != 0) {
                        point = duration;
                    }
                    list.add(i, point);
                }
                return list;

            // 间隔触发
            case 2:
                int times = duration / triggerFormValue;

                for (int i = 0; i < times; i++) {
                    int point = (i + 1) * triggerFormValue;
                    if (point > duration && duration != 0) {
                        point = duration;
                    }
                    list.add(i, point);
                }
                return list;
            default:
                return list;
        }
    }

    /**
     * Returns null until ConfigManager holds the platform context or while questionIds is null;
     * markers must be non-null here.
     */
    private PopQuestionAnswerModel buildAnswerModel(int i) {
        String questionId = "";
        GetApplicationContextResultData platformResultData = ConfigManager.getInstance().getApplicationContext();
        if (platformResultData == null || questionIds == null) {
            return null;
        }
        if (questionIds.size() > 0 && i < questionIds.size() && i >= 0) {
            questionId = questionIds.get(i);
        }
        PopQuestionAnswerModel popQuestionAnswerModel = new PopQuestionAnswerModel();

        popQuestionAnswerModel.setPlatformId(platformResultData.getPlatformId());
        popQuestionAnswerModel.setPlatformVersionId(platformResultData.getPlatformVersionId());
        popQuestionAnswerModel.setProjectId(platformResultData.getProjectId());
        popQuestionAnswerModel.setSubProjectId(platformResultData.getSubProjectId());
        popQuestionAnswerModel.setUnitId(platformResultData.getUnitId());

        popQuestionAnswerModel.setOrganizationId(platformResultData.getOrganizationId());
        popQuestionAnswerModel.setSourceId(platformResultData.getTrainSourceId());
        popQuestionAnswerModel.setDataPlatformVersionId(platformResultData.getDataPlatformVersionId());
        popQuestionAnswerModel.setDataProjectId(platformResultData.getDataProjectId());
        popQuestionAnswerModel.setCourseId(courseId);
        popQuestionAnswerModel.setCourseWareId(courseWareId);
        popQuestionAnswerModel.setMediaId(mediaId);

        popQuestionAnswerModel.setUserId(AppManager.getInstance().getCurrentUser().getUserId());
        popQuestionAnswerModel.setQuestionId(questionId);
        popQuestionAnswerModel.setAnswerQuestionId(questionId);

        List<ExamObjectDto> list = new ArrayList<ExamObjectDto>();
        for (int j = 0; j < markers.size(); j++) {
            ExamObjectDto examObjectDto = new ExamObjectDto();
            MarkerModel model = markers.get(j);
            examObjectDto.setObjectId(model.getValue());
            examObjectDto.setType(model.getKey());
            list.add(examObjectDto);
        }

        popQuestionAnswerModel.setObjectList(list);


        return popQuestionAnswerModel;
    }


    private boolean isPopEnabled() {
        if (popConfig == null) {
            return false;
        }
        List<CourseWareQuestionModel> configList = popConfig.getCourseWareQuestionList();
        if (configList == null || configList.size() == 0) {
            return false;
        }
        CourseWareQuestionModel configModel = configList.get(0);
        return configModel.isEnable();
    }

    /**
     * Before each dialog, passes the exam host format, the parsed exam serve domain and the two
     * question paths to ExamManager; it does nothing when the platform context is missing.
     */
    private ExamPlatformInfo syncPlatformInfo() {
        ExamPlatformInfo dto = null;
        GetApplicationContextResultData applicationContextData = ConfigManager.getInstance().getApplicationContext();
        if (applicationContextData != null) {
            try {
                dto = JSON.parseObject(JSON.toJSONString(applicationContextData), ExamPlatformInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                dto = null;
            }

            //同步弹题平台以及考试地址信息
            ExamManager.getInstance().setPopQuestionAddress(
                    AppManager.examHostFormat,
                    dto.getExamServeDomain(),
                    ApiConstants.findPopQuestionPath,
                    ApiConstants.submitQuizAnswerPath);
        }
        return dto;
    }


    @Override
    public void onFinish() {
        if (popListener != null) {
            popListener.onClose();
        }
    }

    @Override
    public void onSubmitCallback(boolean isRight) {

    }

    /**
     * Call this when playback restarts so the position of the last dialog can fire again.
     */
    public void clean() {
        lastPosition = -1;
    }

    //泄题
    public void showLeakPopQuestionDialog(LeakPopQuestionData leakPopQuestionData) {
        if (leakPopQuestionData == null) {
            return;
        }
        leakData = leakPopQuestionData;
        //设置泄题标记为-1
        leakIndex = -1;
        popConfig = new GetPopQuestionConfigResultData();
        CourseWareQuestionModel courseWareQuestionModel = new CourseWareQuestionModel();
        courseWareQuestionModel.setInterceptMode(leakPopQuestionData.getInterceptMode());
        courseWareQuestionModel.setShowAnswer(leakPopQuestionData.getShowAnswer());
        courseWareQuestionModel.setStore(leakPopQuestionData.getStore());
        courseWareQuestionModel.setTriggerForm(leakPopQuestionData.getTriggerForm());
        courseWareQuestionModel.setTriggerFormValue(leakPopQuestionData.getTriggerFormValue());
        courseWareQuestionModel.setVerificationForm(leakPopQuestionData.getVerificationForm());
        courseWareConfig = courseWareQuestionModel;
        // Saves the page listener before closeCallback is installed; the order matters, because
        // saving after the install would lose the page listener.
        keepLeakListener();
        setOnPopQuestionListener(closeCallback);
        showNextLeakQuestion();
    }

    /**
     * Each call advances leakIndex and shows that one question. For example, with 2 questions the
     * calls select 0, then 1, and the third call ends the run: leakListener.onClose is called,
     * then endListener.onEnd.
     */
    private void showNextLeakQuestion() {
        if (leakData == null) {
            return;
        }

        int total = leakData.getQuestionList().size();
        leakIndex++;
        if (leakIndex >= 0 && leakIndex < total) {
            LeakPopQuestionModel leakQuestionModel = (LeakPopQuestionModel) leakData.getQuestionList().get(leakIndex);
            List<String> questionList = new ArrayList<>();
            questionList.add(leakQuestionModel.getQuestionId());
            CourseWareQuestionListModel courseWareQuestionListModel = new CourseWareQuestionListModel();
            courseWareQuestionListModel.setQuestionId(leakQuestionModel.getQuestionId());
            courseWareQuestionListModel.setVerificationFormValue(leakQuestionModel.getVerificationFormValue());
            List<CourseWareQuestionListModel> list = new ArrayList<>();
            list.add(courseWareQuestionListModel);
            // The one-entry list stays in place, because the id-list overload of setParams does
            // not touch questionModels.
            questionModels = list;
            setParams(leakQuestionModel.getCourseId(), leakQuestionModel.getCourseWareId(), leakQuestionModel.getMediaId(), leakQuestionModel.getVerificationFormValue(), questionList, leakQuestionModel.getMarker());
            showFirstPop();
        } else {
            if (leakListener != null) {
                leakListener.onClose();
            }
            if (endListener != null) {
                endListener.onEnd();
            }
        }
    }

    private void keepLeakListener() {
        // When closeCallback is already installed, as during an earlier leak run, the saved page
        // listener is kept instead of being replaced by closeCallback.
        if (popListener != closeCallback) {
            leakListener = popListener;
        }
    }


    /**
     * Forwards the open of every leak dialog to the page listener and turns each close into the
     * next step of the leak list.
     */
    PopQuestionListener closeCallback = new PopQuestionListener() {
        @Override
        public void onOpen() {
            if (leakListener != null) {
                leakListener.onOpen();
            }
        }

        @Override
        public void onClose() {
            showNextLeakQuestion();
        }
    };

    /**
     * Same setup as the one-argument form, and also stores the listener told after the last leak
     * question.
     */
    public void showLeakPopQuestionDialog(LeakPopQuestionData leakPopQuestionData, PopEndListener endListener) {

        if (leakPopQuestionData == null) {
            return;
        }

        this.endListener = endListener;

        leakData = leakPopQuestionData;
        //设置泄题标记为-1
        leakIndex = -1;

        popConfig = new GetPopQuestionConfigResultData();

        CourseWareQuestionModel courseWareQuestionModel = new CourseWareQuestionModel();

        courseWareQuestionModel.setInterceptMode(leakPopQuestionData.getInterceptMode());
        courseWareQuestionModel.setShowAnswer(leakPopQuestionData.getShowAnswer());
        courseWareQuestionModel.setStore(leakPopQuestionData.getStore());
        courseWareQuestionModel.setTriggerForm(leakPopQuestionData.getTriggerForm());
        courseWareQuestionModel.setTriggerFormValue(leakPopQuestionData.getTriggerFormValue());
        courseWareQuestionModel.setVerificationForm(leakPopQuestionData.getVerificationForm());
        courseWareConfig = courseWareQuestionModel;

        keepLeakListener();
        setOnPopQuestionListener(closeCallback);
        showNextLeakQuestion();
    }
}
