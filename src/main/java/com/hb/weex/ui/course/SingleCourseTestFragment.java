/*
 * Shows the state of a course's test and controls entry into it. Becoming the selected fragment
 * fetches the test summary, or redraws it if already loaded, and refreshTestInfo renders the
 * remaining attempts, pass score, high score and pass-score icon. Tapping the enter area asks the
 * server whether entry is allowed. handleBeforeEnterTest turns the returned code into a prompt, a
 * launch of BeforeExercisePreview, or a check for unanswered pop questions that must be answered
 * before that same launch. Launches use request code 300, and returning from them, or a relearn
 * notice on EventBus, reloads the summary. Network replies arrive through onMessageReceived, keyed
 * by message code.
 */
package com.hb.weex.ui.course;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hb.weex.R;
import com.hb.weex.login.PopQuestionManager;
import com.hb.weex.login2.DialogUtil;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.interfaces.CourseInterfaces;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.course.LeakPopQuestionData;
import com.hb.weex.net.model.course.SingleCourseBeforeEnterTest;
import com.hb.weex.net.model.course.SingleCourseDetailModel;
import com.hb.weex.net.model.course.SingleCourseProgress;
import com.hb.weex.net.model.course.SingleCourseTest;
import com.hb.weex.net.model.event.RelearnNotify;
import com.hb.weex.ui.BaseFragment;
import com.hb.weex.ui.exam.BeforeExercisePreview;
import com.hb.weex.ui.exam.HistoryExam;

import java.io.Serializable;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * Title:单课程测试
 */

public class SingleCourseTestFragment extends BaseFragment implements View.OnClickListener{
    private String lessonId;

    private String schemeId;

    private String packageId;
    private String playModel;
    private int courseType = 1;

    private TextView remainTimesView;
    private TextView passScoreView;
    private ImageView passScoreIcon;
    private RelativeLayout enterTestLayout;
    private RelativeLayout enterHistoryLayout;
    private TextView highScoreView;

    /**
     * Stays null until a summary loads successfully. While it is null, the enter and history taps
     * do nothing.
     */
    private SingleCourseTest courseTest; //课程测试
    /**
     * Holds the latest entry-check reply; both launch paths read its exam id and exam objects.
     */
    private SingleCourseBeforeEnterTest beforeEnterTest;

    /**
     * Set only through setData. The entry prompts and launches read its course name and progress
     * requirement, so it must be set before the user taps enter.
     */
    private SingleCourseDetailModel courseDetail;
    //泄漏的弹题
    private LeakPopQuestionData leakQuestionData = null;

    @Override
    protected void onMessageReceived(int what, Object msg) {
        // A null payload is dropped before dispatch. Each known code hands its ResultObject to one
        // handler: 516 the entry check, 518 the summary, 515 the unanswered pop questions, and 517
        // the progress check.
        if (msg == null) {
            return;
        }
        switch (what) {
            case 517:
                checkCourseProgress((ResultObject) msg);
                break;
            case 516:
                handleBeforeEnterTest((ResultObject) msg);
                break;
            case 518:
                showCourseTest((ResultObject) msg);
                break;
            case 515:
                showLeakPopQuestions((ResultObject) msg);
                break;
            default:
                break;
        }
    }

    public void findViews(View view) {
        remainTimesView = (TextView) view.findViewById(R.id.tv_remain_times);
        passScoreView = (TextView) view.findViewById(R.id.tv_pass_score);
        passScoreIcon = (ImageView)view.findViewById(R.id.img_pass_score);
        enterTestLayout = (RelativeLayout) view.findViewById(R.id.enter_test_layout);
        enterHistoryLayout = (RelativeLayout) view.findViewById(R.id.enter_history_layout);
        highScoreView = (TextView) view.findViewById(R.id.high_score_tv);
    }

    /**
     * The arguments must be present. A missing course type reads as 0 through Bundle.getInt, and
     * this value is later sent with the pop question request. A missing lesson or scheme id only
     * shows the init_wrong toast.
     */
    public void getBundle() {
        Bundle arguments = getArguments();
        lessonId = arguments.getString(".mParamLessonId");
        schemeId = arguments.getString(".PARAM_SCHEME_ID");
        packageId = arguments.getString(".PARAM_PACKAGE_ID");
        courseType = arguments.getInt(".mParamCourseType");
        playModel = arguments.getString(".mParamPlayModel");
        if (lessonId == null || lessonId.isEmpty() || schemeId == null || schemeId.isEmpty()) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.init_wrong));
        }
    }

    public void init() {
        enterTestLayout.setOnClickListener(this);
        enterHistoryLayout.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater from = LayoutInflater.from(getActivity());
        View v = from.inflate(R.layout.single_course_test, null);
        findViews(v);
        getBundle();
        init();
        // No request is made here; the first load waits for onSelectedFragment(true). Registering
        // here pairs with unregistering in onDestroy.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code of both preview launches, so coming back from the test reloads
        // the summary whatever the result code is.
        if (requestCode == 300) {
            loadCourseTest();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_test_layout:
                // Entry is checked only after the summary has loaded, because a launch later reads
                // the remaining count from courseTest.
                if (courseTest != null) {
                    loadBeforeEnterTest();
                }
                break;
            case R.id.enter_history_layout:
                if (courseTest == null || courseTest.getTestRecordList() == null) {
                    return;
                }
                Intent historyIntent = new Intent(getActivity(), HistoryExam.class);
                Bundle bundle = new Bundle();
                // The record list is stored as Serializable, so its runtime list type must
                // implement Serializable or the cast throws.
                bundle.putSerializable("testRecordList",
                        (Serializable) courseTest.getTestRecordList());
                historyIntent.putExtras(bundle);
                getActivity().startActivity(historyIntent);
                break;
        }
    }

    @Override
    public void onSelectedFragment(boolean value) {
        // Deselection does nothing. With a summary already cached, only the text is redrawn;
        // otherwise it is fetched and drawn when the reply reaches showCourseTest.
        if (value) {
            if (courseTest != null) {
                refreshTestInfo();
            } else {
                loadCourseTest();
            }
        }
    }

    public void setData(SingleCourseDetailModel courseDetail) {
        this.courseDetail = courseDetail;
    }

    private void loadCourseTest() {
        CourseInterfaces.getSingleCourseTest(loadHandler, lessonId, schemeId);
    }

    private void showCourseTest(ResultObject response) {
        // On failure the server message is toasted, and any earlier courseTest is kept.
        if (response.getHead().getCode() == 200) {
            courseTest = ResultObject.getData(response, SingleCourseTest.class);
            refreshTestInfo();
        } else {
            Toast.makeText(getActivity(), response.getHead().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshTestInfo() {
        if (courseTest!=null){
            String remainingTimesText = "测验剩余次数：<font color='#FCB032'>%s</font>次";
            // With a finite test and 3 attempts left, String.format fills %s, giving "测验剩余次数："
            // then 3 inside the orange font tag, then "次". Html.fromHtml turns the font tag into
            // coloured text. An unlimited test shows the fixed "不限" text instead.
            remainingTimesText = courseTest.isHasFiniteTest()?
                            String.format(remainingTimesText,courseTest.getRemainderTestCount()):
                            "测验剩余次数：<font color='#FCB032'>不限</font>";
            remainTimesView.setText(Html.fromHtml(remainingTimesText));

            // -1 marks an unset pass score and is shown as a dash. Any other value is cast to int,
            // which drops any fraction, so the text shows a whole number.
            String passScoreText = courseTest.getPassScore() != -1 ?
                    "测验合格分数：<font color='#FCB032'>" + (int) courseTest.getPassScore() + "</font>分" :
                    "测验合格分数：<font color='#FCB032'>-</font>分";

            String highScore = "最高分：<font color='#FCB032'>%s</font>分";
            highScore = courseTest.getHighScore() != -1 ?
                             String.format(highScore,courseTest.getHighScore()):
                             "最高分：<font color='#FCB032'>-</font>分";
            passScoreView.setText(Html.fromHtml(passScoreText));
            //最高分
            if (courseTest.getHighScore() == -1) {
                highScoreView.setVisibility(View.GONE);
            } else {
                highScoreView.setText(Html.fromHtml(highScore));
                highScoreView.setVisibility(View.VISIBLE);
            }

            // Only practice state 1 shows the pass-score icon. Any other value hides it, so a
            // reload can clear an icon shown before.
            if (courseTest.getPracticeState() == 1){
                passScoreIcon.setVisibility(View.VISIBLE);
            }else {
                passScoreIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On success, compares the reported progress with the progress rate required in courseDetail,
     * and prompts that the test cannot start when progress is below it. On failure, toasts the
     * server message.
     */
    private void checkCourseProgress(ResultObject response) {
        if (response.getHead().getCode() == 200) {
            SingleCourseProgress courseProgress = ResultObject.getData(response, SingleCourseProgress.class);
            if (courseProgress.getCourseProress() < courseDetail.getCourseRequire().getRateOfProgress()) {
                DialogUtil.showDialogPrompt(getActivity(), "课程进度未达到" + courseDetail.getCourseRequire().getRateOfProgress() + "%，无法测验!");
            }
        } else {
            Toast.makeText(getActivity(), response.getHead().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadBeforeEnterTest() {
        CourseInterfaces.getBeforeEnterTest(loadHandler, lessonId, schemeId);
    }

    /**
     * Only a 200 reply whose question list is not empty opens the prompt; any other reply changes
     * nothing on screen.
     */
    private void showLeakPopQuestions(ResultObject response) {
        if (response.getHead().getCode() == 200) {
            leakQuestionData = ResultObject.getData(response, LeakPopQuestionData.class);
            if (leakQuestionData != null) {
                if (leakQuestionData.getQuestionList().size() > 0) {
                    // The host activity must implement PopQuestionManager.PopQuestionListener,
                    // since getActivity() is cast to it.
                    final PopQuestionManager popQuestionManager = new PopQuestionManager(getActivity());
                    popQuestionManager.setOnPopQuestionListener((PopQuestionManager.PopQuestionListener) getActivity());
                    DialogUtil.showChoosePrompt(getActivity(), "提示", "您尚有" + leakQuestionData.getQuestionList().size() + "道课程练习未作答，请先作答。", true, new DialogUtil.ChoiceListener() {
                        @Override
                        public void onClick(Dialog dialog, int position) {
                            // Only choice position 0 goes on to the pop questions; other positions
                            // do nothing in this listener.
                            if (position == 1) {
                            } else if (position == 0) {
                                // onEnd launches the preview with the same extras as code 2 of the
                                // entry check. courseTest and beforeEnterTest are already set
                                // here, because this path starts from a tap that required
                                // courseTest and from an entry reply with code 10.
                                popQuestionManager.showLeakPopQuestionDialog(leakQuestionData, new PopQuestionManager.PopEndListener() {
                                    @Override
                                    public void onEnd() {
                                        //进入测验
                                        Intent intent = new Intent(getContext(), BeforeExercisePreview.class);
                                        intent.putExtra(".PARAM_EXAM_STATE", true);
                                        intent.putExtra(".PARAM_EXAMNAME", courseDetail.getCourseName());
                                        intent.putExtra(".PARAM_PRACTICE_TIMES", courseTest.getRemainderTestCount());
                                        intent.putExtra(".PARAM_ROUNDID", beforeEnterTest.getPractiseExamId());
                                        intent.putExtra(".PARAM_PRACTICE_OBJECTDTOS", JSON.toJSONString(beforeEnterTest.getExamObjectDtos()));
                                        startActivityForResult(intent, 300);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    private void loadLeakPopQuestionStatus() {
        CourseInterfaces.getLeakPopQuestionStatus(loadHandler, lessonId, schemeId, courseType);
    }

    /**
     * The reply code picks one action. 1 shows the progress requirement, 2 launches the preview, 3
     * to 7 show fixed refusal prompts, 8 and 9 show notices, and 10 checks for unanswered pop
     * questions. Any other code does nothing.
     */
    private void handleBeforeEnterTest(ResultObject response) {
        if (response.getHead().getCode() == 200) {
            beforeEnterTest = ResultObject.getData(response, SingleCourseBeforeEnterTest.class);
            if (beforeEnterTest.getCode() == 1) {
                // The required rate is cast to int for the prompt, so a requirement of 80 appears
                // as "80%" with no fraction.
                int rateProgress = (int) courseDetail.getCourseRequire().getRateOfProgress();
                DialogUtil.showDialogPrompt(getActivity(), "课程进度未达到" + rateProgress + "%，无法测验!");
            } else if (beforeEnterTest.getCode() == 2) {
                //进入测验
                Intent intent = new Intent(getContext(), BeforeExercisePreview.class);
                // The extras carry the preview's state flag, the course name, the remaining
                // attempts, the exam id and the exam objects serialized to JSON with fastjson. The
                // pop question path uses the same keys.
                intent.putExtra(".PARAM_EXAM_STATE", true);
                intent.putExtra(".PARAM_EXAMNAME", courseDetail.getCourseName());
                // Passed as an int here, as in the pop question path.
                intent.putExtra(".PARAM_PRACTICE_TIMES", courseTest.getRemainderTestCount());
                intent.putExtra(".PARAM_ROUNDID", beforeEnterTest.getPractiseExamId());
                intent.putExtra(".PARAM_PRACTICE_OBJECTDTOS", JSON.toJSONString(beforeEnterTest.getExamObjectDtos()));
                startActivityForResult(intent, 300);
            } else if (beforeEnterTest.getCode() == 3) {
                DialogUtil.showDialogPrompt(getActivity(), "课后测验已达标，无需再测验!");
            } else if (beforeEnterTest.getCode() == 4) {
                DialogUtil.showDialogPrompt(getActivity(), "课后测验次数已用完，无法进入测验!");
            } else if (beforeEnterTest.getCode() == 5) {
                DialogUtil.showDialogPrompt(getActivity(), "该课程处理退款中，无法进入测验!");
            } else if (beforeEnterTest.getCode() == 6) {
                DialogUtil.showDialogPrompt(getActivity(), "该课程处于换课中，无法进入测验!");
            } else if (beforeEnterTest.getCode() == 7) {
                DialogUtil.showDialogPrompt(getActivity(), "该课程学习时间已结束，无法进入测验!");
            } else if (beforeEnterTest.getCode() == 8) {
                // This notice says the test counts as passed automatically. Position 0 reloads the
                // summary so the display picks that up, and the dialog is dismissed for every
                // position.
                DialogUtil.showNoticePrompt(getActivity(), "当前课程测验无试题，系统自动将课后测验为合格!", new DialogUtil.ChoiceListener() {
                    @Override
                    public void onClick(Dialog dialog, int position) {
                        if (position == 0) {
                            loadCourseTest();
                        }
                        dialog.dismiss();
                    }
                });
            } else if (beforeEnterTest.getCode() == 9) {
                // Code 9 only informs the user and closes the dialog.
                DialogUtil.showNoticePrompt(getActivity(), "当前课程测验无试题，请联系平台管理员或向客服反馈此问题!", new DialogUtil.ChoiceListener() {
                    @Override
                    public void onClick(Dialog dialog, int position) {
                        dialog.dismiss();
                    }
                });
            } else if (beforeEnterTest.getCode() == 10) {
                //没有作答的弹题个数
                loadLeakPopQuestionStatus();
            }
        } else{
            // A non-200 entry check is reported only as a toast of the server message.
            Toast.makeText(getActivity(), response.getHead().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 单课程重学
     */
    @Subcriber(tag = ".SINGLECOURSE_RELEARN")
    private void studyAgain(RelearnNotify relearnData){
        // EventBus calls this for the ".SINGLECOURSE_RELEARN" tag. It reloads the summary, which
        // is redrawn when the reply reaches showCourseTest.
        loadCourseTest();
    }
}
