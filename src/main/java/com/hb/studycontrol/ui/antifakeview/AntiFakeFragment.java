/*
 * Pauses the player and shows a quiz question in a dialog when playback reaches a time that has a
 * question attached. setData stores the courseware id and requests that courseware's question
 * list. The reply comes through handler, and dispatchMessage sends message 2050 to
 * updateContentList, which fills contentInfoList. onCourseWareProgressUpdate receives the player's
 * position and looks for a question at exactly that time; on a match it builds the question view,
 * pauses the fragment given to setFragment, and shows the dialog, whose close listener resumes a
 * video player. setFragment must be called before a match can happen, because the pause step reads
 * that field.
 */
package com.hb.studycontrol.ui.antifakeview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.studycontrol.R;
import com.hb.studycontrol.net.interfaces.NetworkResultHandler;
import com.hb.studycontrol.net.interfaces.StudyRequests;
import com.hb.studycontrol.net.model.ResultObject;
import com.hb.studycontrol.net.model.homework.GetHomeWorkContentListResultData;
import com.hb.studycontrol.net.model.homework.HomeWorkContentInfoModel;
import com.hb.studycontrol.net.model.homework.HomeWorkContentModel;
import com.hb.studycontrol.ui.StudyViewBaseFragment;
import com.hb.studycontrol.ui.videoplayer.VideoPlayerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 防作弊弹窗
 * 
 */
public class AntiFakeFragment extends Fragment {

    private View view;

    /**
     * Question view currently handed to the dialog; setHomeWorkQuestion keeps one view per
     * question type and points this at the matching one.
     */
    StudyBaseHomeWorkQuestion question;

    private StudySingleSelectQuestionView singleSelectQuestionView;
    private StudyJudgmentQuestionView judgmentQuestionView;
    private MultipleSelectQuestionView multipleSelectQuestionView;

    private String courseWareId;
    private AntiFakeDialog dialog;
    /**
     * Rebuilt on each reply to message 2050; it is cleared first, so a failed reply leaves it
     * empty.
     */
    private List<HomeWorkContentInfoModel> contentInfoList = new ArrayList<HomeWorkContentInfoModel>();

    /**
     * Player that is paused while the dialog shows and resumed when it closes; setFragment ignores
     * null, so a later null call keeps the earlier player.
     */
    StudyViewBaseFragment fragment;
    /**
     * Latest position read from the player; the close listener copies it into lastShownPosition.
     */
    private int curPosition = 0;

    /**
     * Position at which the dialog was last closed. It starts at -1, so a question at position 0
     * can still trigger.
     */
    private int lastShownPosition = - 1;


    /**
     * 接口数据响应
     */
    protected Handler handler = new NetworkResultHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages without an object are dropped, and the superclass handler is not called for
            // them.
            if (msg.obj != null) {
                AntiFakeFragment.this.dispatchMessage(msg.what, msg.obj);
                super.handleMessage(msg);
            }
        }

    };


    /**
     * 获取题库列表
     * 
     * @param resultObject
     */
    private void updateContentList(ResultObject resultObject) {
        contentInfoList.clear();
        // Only a head code of 200 fills the list; any other code leaves it empty after the clear
        // above.
        if (resultObject.getHead().getCode() == 200) {
            GetHomeWorkContentListResultData data =
                    ResultObject.getData(resultObject, GetHomeWorkContentListResultData.class);

            if (data != null) {
                // 添加题库
                for (HomeWorkContentInfoModel info : data.getWorkContent()) {

                    contentInfoList.add(info);
                }

            }
        }

    }


    /**
     * 消息数据分发
     * 
     * @param messageId
     * @param messageObject
     */
    protected void dispatchMessage(int messageId, Object messageObject) {
        switch (messageId) {
        case 2050:// 获取防作弊题目
            updateContentList((ResultObject) messageObject);
            break;
        default:
            break;
        }
    }


    /**
     * 获取某个时间的题目
     * 
     * @param courseWareId
     * @param curPosition
     * @return
     */
    public HomeWorkContentModel getHomeWorkContentModel(String courseWareId,
            int curPosition) {
        // Matching uses exact equality of the question time and the position; for example, a
        // question with time 120 shows only when getCurPosition returns exactly 120. A courseware
        // id other than the one stored by setData never matches.
        if (contentInfoList != null && courseWareId.equals(this.courseWareId)) {
            for (int i = 0; i < contentInfoList.size(); i++) {

                // 判断时间是否相等
                if (contentInfoList.get(i).getFakeIntervalTime() == curPosition) {
                    return contentInfoList.get(i).getQuestionContent();
                }
            }
        }

        return null;
    }


    /**
     * 播放进度改变
     */
    public void onCourseWareProgressUpdate(StudyViewBaseFragment fragment) {
        if (fragment != null) {
            String courseWareId = fragment.getParamCourseWareId();
            curPosition = fragment.getCurPosition();

            // While the position still equals the one at which the dialog was closed, no lookup is
            // made, so closing the dialog does not reopen the same question at once.
            if (lastShownPosition != curPosition) {
                HomeWorkContentModel contentModel =
                        getHomeWorkContentModel(courseWareId, curPosition);

                // 如果有题目
                if (dialog == null || !dialog.isShowing())
                    if (contentModel != null) {
                        setHomeWorkQuestion(contentModel);

                        if (question != null) {

                            // The dialog and its close listener are created once and reused for
                            // every later question.
                            if (dialog == null) {
                                // 初始化对话框
                                dialog = new AntiFakeDialog(getActivity());

                                dialog.setOnDialogCloseListener(
                                        new AntiFakeDialog.OnCloseListener() {

                                            @Override
                                            public void onClose() {
                                                // Recording the position at close time is what the
                                                // check above compares against. Playback resumes
                                                // only for a video player and only if it is not
                                                // already playing.
                                                lastShownPosition = curPosition;
                                                if (AntiFakeFragment.this.fragment instanceof VideoPlayerFragment) { // 恢复视频播放
                                                    if (!AntiFakeFragment.this.fragment.isPlaying())
                                                        AntiFakeFragment.this.fragment.startStudy();
                                                }
                                            }
                                        });

                            }

                            // Pauses the fragment stored by setFragment, not the argument of this
                            // method.
                            if (this.fragment.isPlaying())
                                this.fragment.pauseStudy();// 暂停播放
                            dialog.setData(question);// 设置问题
                            dialog.show();// 显示对话框
                        }
                    }

            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is kept across calls. On a second call it is detached from its old parent
        // first, because a view cannot be added to two parents.
        if (view != null) {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fg_antifake, null);
        }

        return view;
    }


    /**
     * 设置数据：保存课件ID并请求该课件的题目
     * 
     * @param courseWareId 课件ID
     */
    public void setData(String userId, String courseId,
            String teachPlanId, String courseWareId) {
        // The stored id is what getHomeWorkContentModel compares against. A later call replaces it
        // and sends a new request.
        this.courseWareId = courseWareId;
        StudyRequests.getAntiFakeContent(handler, userId, courseId, teachPlanId, courseWareId);

    }


    /**
     * 设置绑定的Fragment
     * 
     * @param fragment
     */
    public void setFragment(StudyViewBaseFragment fragment) {
        if (fragment != null) {
            this.fragment = fragment;
        }
    }


    /**
     * 设置作业的问题
     * 
     */
    public void setHomeWorkQuestion(HomeWorkContentModel homeWorkContentModel) {
        // Types 1, 2 and 3 pick the judgment, single-select and multiple-select views. For any
        // other type, question keeps the view it pointed to before, or null if none was built yet.
        if (homeWorkContentModel.getWorkType() == 1) {
            if (judgmentQuestionView == null) {
                judgmentQuestionView = new StudyJudgmentQuestionView(
                        getActivity());
            }
            question = judgmentQuestionView;
        } else if (homeWorkContentModel.getWorkType() == 2) {
            if (singleSelectQuestionView == null) {
                singleSelectQuestionView = new StudySingleSelectQuestionView(
                        getActivity());
            }
            question = singleSelectQuestionView;
        } else if (homeWorkContentModel.getWorkType() == 3) {
            if (multipleSelectQuestionView == null) {
                multipleSelectQuestionView = new MultipleSelectQuestionView(
                        getActivity());
            }
            question = multipleSelectQuestionView;
        }

        // initControl rebuilds the view from the content just set, so it must come after
        // setHomeWorkContentModel.
        if (question != null) {
            question.setHomeWorkContentModel(homeWorkContentModel);
            question.initControl();
        }
    }
}
