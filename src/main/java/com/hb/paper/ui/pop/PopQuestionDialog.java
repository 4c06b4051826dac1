/*
 * Shows one pop-up question in a dialog: after setParams it fetches the question by id over the
 * network, renders it through PopQuestionView, and submits the user's choice when the sure button
 * is pressed. Both requests reply through the same NetworkErrorHandler, which routes each reply to
 * the question handler or the submit handler by message code. The remaining-attempt counter, where
 * -1 means unlimited, decides after each wrong answer whether the dialog stays pending, switches
 * to the answered state or closes. Answer changes arrive as EventBus events from the option views,
 * so the constructor registers the dialog and onDestroy must be called to unregister it.
 */
package com.hb.paper.ui.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.common.android.logging.LogUtils;
import com.hb.paper.R;
import com.hb.paper.net.interfaces.ExamTaskDispatcher;
import com.hb.paper.net.interfaces.NetworkErrorHandler;
import com.hb.paper.net.model.ResultObject;
import com.hb.paper.net.model.exam.ExamPlatformInfo;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;
import com.hb.paper.net.model.pop.GetQuestionByIdResultData;
import com.hb.paper.net.model.pop.PopQuestionAnswerModel;
import com.hb.paper.net.model.pop.SubmitSingleQuestionAnswerResultData;
import com.hb.paper.sqlite.question.PopQuestionDao;
import com.hb.paper.util.ScreenUtils;
import com.hb.paper.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * 弹题弹窗
 */
public class PopQuestionDialog extends Dialog implements View.OnClickListener {

    private Context                           context;
    private View                              rootView;

    private RelativeLayout                    contentLayout, submitLayout;
    private LinearLayout                      answerLayout;
    private LinearLayout                      questionContainer;
    private TextView                          sureButton;
    private TextView                          infoText;
    private TextView                          answerCountText;
    private TextView                          myAnswerText;
    private TextView                          closeButton;

    /**
     * These defaults hold only until setParams overwrites them, which happens before the first
     * request is sent.
     */
    private String                            questionId = "";
    private int                               questionType = 1;
    /**
     * A remainingCount of -1 means unlimited attempts; a positive value falls by one per submitted
     * answer and stops at 0, while totalCount is only displayed beside it in the count texts.
     */
    private int                               remainingCount = 1, totalCount = 1;
    private boolean                           answeredRight = false;// 是否答对

    private boolean                           canRetry = false;             // 答错是否可以继续做
    private QuestionModel                     currentQuestion;
    /**
     * Option ids from the latest answer-change event; the sure button refuses to submit while this
     * list is empty.
     */
    private ArrayList<String>                 selectedAnswers = new ArrayList<String>();
    /**
     * List from the question response; the answer-change handler replaces element 0, and
     * buildAnswerModel reads element 0 when assembling a submission.
     */
    private List<QuestionModel>               questions;

    /**
     * Reused for every submission and filled in place by buildAnswerModel; setParams replaces a
     * null argument with a new instance, so it is set before any submit.
     */
    private PopQuestionAnswerModel            answerModel;
    private ExamPlatformInfo                  platformInfo;
    private PopQuestionCallback               callback;
    private PopQuestionDao                    questionDao;
    private GetQuestionByIdResultData         questionData;
    /**
     * Kept between submissions so that a later submit can send back the answered-question id from
     * the previous result.
     */
    private SubmitSingleQuestionAnswerResultData submitResult;

    /**
     * Handles replies to both requests; a null or String payload counts as a failure and closes
     * the dialog before any cast to ResultObject is attempted.
     */
    private NetworkErrorHandler               resultHandler = new NetworkErrorHandler() {
                                                                @Override
                                                                public void handleMessage(Message message) {
                                                                    super.handleMessage(message);

                                                                    Object o = message.obj;
                                                                    if (o == null || o instanceof String) {
                                                                        dismissDialog();
                                                                        return;
                                                                    }

                                                                    ResultObject result = (ResultObject) o;
                                                                    switch (message.what) {
                                                                        case 39174:// 获取题目
                                                                            handleQuestionResult(result);
                                                                            break;

                                                                        case 39175: // 提交答案
                                                                            handleSubmitResult(result);
                                                                            break;

                                                                        // Any other message code is ignored and leaves the
                                                                        // dialog unchanged.
                                                                        default:
                                                                            break;
                                                                    }
                                                                }
                                                            };

    /**
     * Both constructors inflate the layout and register with EventBus, but nothing is loaded until
     * setParams runs.
     */
    public PopQuestionDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public PopQuestionDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Resets the views to hidden and pending, sizes the window and starts the question request;
     * setParams calls it only after every field the request reads has been set.
     */
    private void initDialog() {
        // 默认隐藏所有内容
        setContentVisible(false);
        // 显示待提交答案状态
        showAnswerState(false);

        // Sizing ignores orientation: the width is half the longer side and the height is the
        // shorter side minus two status bar heights, e.g. 1920x1080 with a 60 px bar gives a width
        // of 960 and a height of 960.
        int[] pixels = ScreenUtils.getScreenPixels(context);
        int min = Math.min(pixels[0], pixels[1]);
        int max = Math.max(pixels[0], pixels[1]);
        min = min - this.getStatusBarHeight() * 2;
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = max / 2;
        lp.height = min;
        window.setAttributes(lp);

        sureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if (questionDao == null) {
            questionDao = new PopQuestionDao();
        }
        loadQuestion();
    }

    /**
     * The EventBus registration made here stays in place until onDestroy runs.
     */
    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_pop_problem, null);
        bindViews(rootView);
        // 事件订阅器注册
        EventBus.getDefault().register(this);
        this.setContentView(rootView);
    }

    private void bindViews(View v) {
        contentLayout = (RelativeLayout) v.findViewById(R.id.layout_content);
        submitLayout = (RelativeLayout) v.findViewById(R.id.layout_submit);
        answerLayout = (LinearLayout) v.findViewById(R.id.layout_answer);
        questionContainer = (LinearLayout) v.findViewById(R.id.layout_pop_question_content);
        sureButton = (TextView) v.findViewById(R.id.btn_sure);
        infoText = (TextView) v.findViewById(R.id.tv_info);
        answerCountText = (TextView) v.findViewById(R.id.tv_answer_count);
        myAnswerText = (TextView) v.findViewById(R.id.tv_my_answer);
        closeButton = (TextView) v.findViewById(R.id.btn_close);
    }

    /**
     * 处理题目返回结果
     */
    private void handleQuestionResult(ResultObject message) {
        // Only a head code of 200 leads to rendering; any other code toasts the server's message
        // and closes the dialog, and a null data payload does the same with the can't-load text.
        if (message.getHead().getCode() == 200) {
            questionData = ResultObject.getData(message, GetQuestionByIdResultData.class);
            if (questionData == null) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.txt_can_not_load));
                dismissDialog();
                return;
            }
            if (questionData.getAnswerQuestionDtos().size() == 0) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.txt_can_not_load));
                dismissDialog();
            }
            showQuestions();
        } else {
            ToastUtils.showToast(context, message.getHead().getMessage());
            dismissDialog();
        }
    }

    /**
     * Fills the my-answer text from the QuizModel's getAnswer applied to its correct answer, then
     * refreshes the count text; nothing changes when the question has no QuizModel.
     */
    private void showMyAnswer(QuestionModel question) {
        QuizModel item = question.getAnswerQuestionDtos();
        if (item != null) {
            String myAnswer = item.getAnswer(item.getCorrectAnswer());
            myAnswerText.setText(context.getResources().getString(R.string.txt_my_answer, myAnswer));
            updateAnswerCountText();
        }
    }

    /**
     * 显示正常题目内容
     */
    private void setContentVisible(boolean isShow) {
        if (isShow) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 准备数据
     */
    private void loadQuestion() {
        requestQuestion();
    }

    /**
     * 处理提交答案结果
     */
    private void handleSubmitResult(ResultObject message) {
        // With head code 200 and data present, the result drives the flow below; a null payload
        // returns quietly and keeps the pending state, and any other code only toasts the server
        // message.
        if (message.getHead().getCode() == 200) {
            submitResult = ResultObject.getData(message, SubmitSingleQuestionAnswerResultData.class);
            if (submitResult == null)
                return;

            // The listener is told the result before the counter and the views are updated.
            if (callback != null) {
                // 回调回答结果
                callback.onSubmitCallback(submitResult.isAnswerResult());
            }
            // 做题次数递减
            decrementChances(submitResult.isAnswerResult());
            // 刷新剩余可做次数信息
            refreshInfo(submitResult.isAnswerResult());

            if (submitResult.isAnswerResult()) { // 回答正确
                answeredRight = true;
                // 回答正确，显示“我的答案”
                showMyAnswer(currentQuestion);
                // 显示已回答状态
                showAnswerState(true);
                ToastUtils.showToast(context, context.getResources().getString(R.string.txt_right_answer_hint));
            } else { // 回答错误
                answeredRight = false;
                // The counter has already been decremented at this point: with 3 attempts, a first
                // wrong answer leaves 2 and only shows a toast, keeping the pending state so the
                // user can choose again; the attempt that brings the count to 0 goes to the next
                // branch.
                if (remainingCount > 0) {// 还有剩余次数
                    ToastUtils.showToast(context, context.getResources().getString(R.string.txt_wrong_answer));
                } else if (remainingCount == 0) { // 所剩次数为零
                    if (canRetry) { // 答错允许继续做,显示已回答状态
                        showMyAnswer(currentQuestion);
                        showAnswerState(true);
                        ToastUtils.showToast(context, context.getResources().getString(R.string.txt_wrong_answer_hint));
                    } else {// 答错不能继续做，关闭弹窗
                        ToastUtils.showToast(context, context.getResources().getString(R.string.txt_wrong_answer_hint));
                        dismissDialog();
                    }
                } else { // 剩余次数无限
                    // Reached only for a negative count, such as -1, which decrementChances leaves
                    // unchanged, so the user can keep trying.
                    ToastUtils.showToast(context, context.getResources().getString(R.string.txt_wrong_answer_hint));
                }
            }
        } else {
            ToastUtils.showToast(context, message.getHead().getMessage());
        }
    }

    /**
     * Switches between two mutually exclusive footers: the answered state shows the gray
     * background and the answer row and hides submit, and the pending state does the opposite with
     * the white background.
     */
    private void showAnswerState(boolean isAnswered) {
        if (isAnswered) {
            contentLayout.setBackgroundResource(R.drawable.pop_question_gray_bg);
            answerLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setBackgroundResource(R.drawable.pop_question_white_bg);
            submitLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 请求题目
     */
    private void requestQuestion() {
        // The request always carries a single id; the platform overload is used only when the
        // seven-argument setParams ran, because that form replaces a null platformInfo with an
        // empty ExamPlatformInfo.
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(questionId);
        if (platformInfo == null) {
            ExamTaskDispatcher.getQuestionById(resultHandler, ids, questionType);
        } else {
            ExamTaskDispatcher.getQuestionById(resultHandler, ids, questionType, platformInfo);
        }
    }

    /**
     * 递减剩余次数
     */
    private boolean decrementChances(boolean isCorrect) {
        // Returns true when an attempt is consumed, or, for unlimited (-1), when the answer was
        // wrong; a count of 0 stays 0 and returns false. Example: a count of 1 becomes 0 and
        // returns true.
        boolean leave = false;
        if (remainingCount == -1) {
            if (!isCorrect) {
                leave = true;
            }
        } else if (remainingCount != 0) {
            if (remainingCount > 0) {
                remainingCount--;
            }
            leave = true;
        }
        return leave;
    }

    private void submitAnswer() {
        // Uses the same overload choice as requestQuestion and passes currentQuestion; the reply
        // comes back through resultHandler with the submit code.
        PopQuestionAnswerModel model = buildAnswerModel();
        if (platformInfo == null) {
            ExamTaskDispatcher.submitSingleQuestionAnswer(resultHandler, model, questionType, currentQuestion);
        } else {
            ExamTaskDispatcher.submitSingleQuestionAnswer(resultHandler, model, questionType, currentQuestion, platformInfo);
        }
    }

    private void refreshInfo(boolean isCorrect) {
        updateInfoText();
    }

    /**
     * Dismisses the dialog and calls onFinish only while it is showing, so later calls after it is
     * gone do not fire the callback again.
     */
    private void dismissDialog() {
        if (this.isShowing()) {
            this.dismiss();
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    /**
     * Fills the shared answerModel from element 0 of questions, which the answer-change event
     * keeps current; the answered-question id is empty before any successful submit and afterwards
     * comes from the last submit result.
     */
    private PopQuestionAnswerModel buildAnswerModel() {
        QuizModel item = questions.get(0).getAnswerQuestionDtos();
        String answerId = "";
        if (submitResult != null) {
            answerId = submitResult.getAnsweredQuestionId();
        }
        answerModel.setAnswerQuestionId(answerId);
        answerModel.setQuestionId(item.getQuestionId());
        answerModel.setAnswer(item.getAnswersResult());
        return answerModel;
    }

    /**
     * Shows the unlimited text for -1; otherwise it formats remainingCount and totalCount, e.g. 2
     * and 3 after one wrong answer with count 3 and total 3.
     */
    private void updateInfoText() {
        if (remainingCount == -1) {
            infoText.setText(context.getResources().getString(R.string.txt_answer_nolimit_count));
        } else {
            infoText.setText(context.getResources().getString(R.string.txt_answer_rest_count, remainingCount, totalCount));
        }
    }

    /**
     * Uses the same formatting as updateInfoText, but writes into the answered-state count text
     * that showMyAnswer refreshes.
     */
    private void updateAnswerCountText() {
        if (remainingCount == -1) {
            answerCountText.setText(context.getResources().getString(R.string.txt_answer_nolimit_count));
        } else {
            answerCountText.setText(context.getResources().getString(R.string.txt_answer_rest_count, remainingCount, totalCount));
        }
    }

    /**
     * 展示相应的题目
     */
    private void showQuestions() {
        // The content becomes visible and the info text is set before the data is checked, so the
        // count shows even while a missing response triggers another request.
        setContentVisible(true);
        updateInfoText();
        if(questionData == null){
            requestQuestion();
        }else{
            questions = questionData.getQuestionList();
            if (questions == null || questions.size() <= 0) {
                ToastUtils.showToast(context, "暂无数据");
                dismissDialog();
            } else {
                // PopQuestionView chooses the type-specific view from the question; the container
                // is emptied first so that only one question is shown at a time.
                PopQuestionView view = new PopQuestionView(context);
                currentQuestion = questions.get(findCurrentIndex());
                if (currentQuestion == null) {
                    dismissDialog();
                } else {
                    view.setTarget(currentQuestion);
                    // 添加子控件，显示题目
                    questionContainer.removeAllViews();
                    questionContainer.addView(view);
                }
            }
        }
    }

    /**
     * Finds the entry whose QuizModel id equals questionId and falls back to 0 when nothing
     * matches or a QuizModel is null; e.g. ids [a, b] with questionId b gives 1.
     */
    private int findCurrentIndex() {
        int index = 0;
        if (questions != null) {
            int size = questions.size();
            for (int i = 0; i < size; i++) {
                QuizModel item = questions.get(i).getAnswerQuestionDtos();
                if (item != null) {
                    if (item.getQuestionId().equals(questionId)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }
    
    /**
     * Reads the platform status_bar_height dimension in pixels and falls back to 44 when the
     * resource id lookup returns 0.
     */
    private int getStatusBarHeight(){
        int height = 44;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        LogUtils.logError("status_height:", ""+height);
        return height;
    }

    /**
     * 用户修改答案事件
     */
    @Subcriber(tag = ".POP_QUESTION_ANSWER_CHANGE")
    private void onUserAnswerChangeEvent(QuestionModel model) {
        // Runs for events tagged .POP_QUESTION_ANSWER_CHANGE, which PopQuestionTrueFalseView posts
        // with its QuestionModel after each tap; the ids are copied so the sure button can check
        // them, and element 0 of questions is replaced for buildAnswerModel.
        QuizModel test = model.getAnswerQuestionDtos();
        List<String> answers = test.getAnswersResult();
        if (selectedAnswers.size() >= 0) {
            selectedAnswers.clear();
        }
        selectedAnswers.addAll(answers);
        questions.set(0, model);
    }

    @Override
    public void onClick(View v) {
        // The sure button submits only when a selection exists; with unlimited attempts (-1),
        // closing after a wrong answer only returns to the pending state and never dismisses the
        // dialog.
        int id = v.getId();
        if (id == R.id.btn_sure) {
            if (selectedAnswers.size() == 0) {
                ToastUtils.showToast(context, "请选择答案");
            } else {
                submitAnswer();
            }
        } else if (id == R.id.btn_close) {
            // 答对则关闭弹窗
            // 答错则回到待提交状态，剩余可做次数为0时关闭弹窗
            if (answeredRight) {
                dismissDialog();
            } else {
                showAnswerState(false);
                if (remainingCount == 0) {
                    dismissDialog();
                }
            }
        }
    }

    /**
     * 弹窗销毁
     */
    public void onDestroy() {
        // 事件订阅器取消注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * The back key event is returned as unhandled without reaching Dialog's default handling;
     * every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽后退键
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置参数
     */
    public void setParams(String questionId, int questionType, PopQuestionAnswerModel options, int count, int currentlyUsedCount, boolean isRetry) {
        // Must be called after construction to start loading; count becomes remainingCount (-1 for
        // unlimited), and currentlyUsedCount is stored as totalCount for display.
        this.questionId = questionId;
        this.questionType = questionType;
        this.answerModel = options;
        if (this.answerModel == null)
            this.answerModel = new PopQuestionAnswerModel();
        this.remainingCount = count;
        this.totalCount = currentlyUsedCount;
        this.canRetry = isRetry;
        // 初始化弹窗
        initDialog();
    }

    /**
     * 设置参数
     */
    public void setParams(String questionId, int questionType, PopQuestionAnswerModel options, int count, int currentlyUsedCount, boolean isRetry,
            ExamPlatformInfo platformInfo) {
        // Works like the six-argument form but also keeps platformInfo, replacing null with a new
        // instance, so every later request and submit uses the platform overloads.
        this.questionId = questionId;
        this.questionType = questionType;
        this.answerModel = options;
        if (this.answerModel == null)
            this.answerModel = new PopQuestionAnswerModel();
        this.remainingCount = count;
        this.totalCount = currentlyUsedCount;
        this.canRetry = isRetry;
        this.platformInfo = platformInfo;
        if (this.platformInfo == null) {
            this.platformInfo = new ExamPlatformInfo();
        }
        // 初始化弹窗
        initDialog();
    }

    /**
     * The listener receives each submit result, and onFinish is called on each dismissal that goes
     * through dismissDialog.
     */
    public void setSubmitListener(PopQuestionCallback listener) {
        callback = listener;
    }

    public void setTouchCloseEnable(boolean isEnable) {
        setCanceledOnTouchOutside(isEnable);
    }
}
