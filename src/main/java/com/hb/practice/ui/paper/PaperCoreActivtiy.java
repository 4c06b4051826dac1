/*
 * Runs a quiz paper as one page per question in a ViewPager, in either an answering mode or a
 * read-only review mode chosen by the launch intent. In answering mode the paper is fetched
 * through ExamRequests, and the reply comes back through handleResult into populatePages.
 * Selections arrive by EventBus and are buffered in answers. The buffer is sent for one question
 * whenever the user leaves that page or opens the answer card, and the submit label on the next
 * button leads to confirmSubmit and submitExam. In review mode the paper comes from the intent,
 * and the answer cards can send back a question to jump to.
 */
package com.hb.practice.ui.paper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.view.TabPagerAdapter;
import com.hb.practice.R;
import com.hb.practice.net.interfaces.ExamRequests;
import com.hb.practice.net.model.ResultObject;
import com.hb.practice.net.model.exam.AnswerItemModel;
import com.hb.practice.net.model.exam.ExamObjectDtosModel;
import com.hb.practice.net.model.exam.GetPaperResultData;
import com.hb.practice.net.model.exam.QuestionModel;
import com.hb.practice.net.model.exam.Questions;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.net.model.exam.ReplyDto;
import com.hb.practice.ui.BaseFragmentActivity;
import com.hb.practice.ui.QuizCustomTitleBar;
import com.hb.practice.ui.widget.DialogUtils;
import com.hb.practice.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * 答题页面
 */
public class PaperCoreActivtiy extends BaseFragmentActivity implements  View.OnClickListener{

    private QuizCustomTitleBar titleBar;
    private ViewPager viewPager;
    private TextView nextButton;
    private TextView preButton;
    /**
     * Holds one PaperQuestionFragment per question, so its count drives the button labels and
     * enabled states.
     */
    private TabPagerAdapter pagerAdapter;
    private Context context;

    /**考试结果*/
    private GetPaperResultData paperResult;
    private QuizModel quizModel;
    /**
     * Taken from paperResult. Each index matches a pager position, and saveSingleResult overwrites
     * the entry for the page being shown.
     */
    private List<QuestionModel> questionModels;
    /**
     * 标识，用来判断从哪个界面跳转启动
     */
    private int jumpTagNum;

    private ReplyDto replyDto;

    /**
     * The previously selected page, compared with the new one to set forward.
     */
    private int lastPosition;

    /**
     * Used for both answer-card launches; onActivityResult does not check it and decides only by
     * result code.
     */
    private final int requestCode = 100;

    /**
     * Holds the selection for a single question until it is sent with subQuizAns. Every send is
     * followed by a clear, so a later page change does not send the same answers again.
     */
    private List<String> answers = new ArrayList<>();

    //界面剪跳标识
    private String jumpTag = "";

    private String roundId = "";

    private String courseId = "";

    private String examName = "";

    /**
     * A JSON array of ExamObjectDtosModel; when it is null or empty, a single course entry built
     * from courseId is used instead.
     */
    private String objectDtosJson = "";//需要考的知识点

    /**考试状态，用来区分是做题还是查看答案,考试状态改为true,查看答案改为false*/
    private boolean examState = true;

    /**记录翻页方向：true表示向后翻页，false表示向前翻页*/
    private boolean forward = true;

    private void bindViews(){
        // Registering here, before any data loads, lets the @Subcriber methods receive answer
        // events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        titleBar = (QuizCustomTitleBar) findViewById(R.id.view_titleBar);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        nextButton = (TextView) findViewById(R.id.btn_next);
        preButton = (TextView) findViewById(R.id.btn_pre);
        nextButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
    }

    /**
     * 读取启动参数
     */
    private void readIntentParams(){
        Intent i = getIntent();
        // Defaults to true, so a launch without this extra opens in answering mode.
        examState = i.getBooleanExtra(".PARAM_EXAM_STATE",examState);
        jumpTag = i.getStringExtra(".PARAM_JUMP_TAG");
        examName = i.getStringExtra(".PARAM_EXAMNAME");
        roundId = i.getStringExtra(".PARAM_ROUNDID");
        courseId = i.getStringExtra(".PARAM_COURSE_ID");
        objectDtosJson = i.getStringExtra(".PARAM_PRACTICE_OBJECTDTOS");
        // Only a launch from LookAnswerCardActivity supplies the paper in the intent; otherwise
        // paperResult stays null until the fetch returns.
        if (jumpTag != null && jumpTag.equals(LookAnswerCardActivity.class.getName())){//表示从已经做过的考试列表界面跳转
            jumpTagNum = i.getIntExtra(".PARAM_JUMP_TAG_NUM",0);
            //答案，用来公用paperAdapter.
            paperResult = (GetPaperResultData) i.getSerializableExtra(".PARAM_ALL_MODEL");
            if (jumpTagNum == 2){//解析答案

            }else if (jumpTagNum == 1){//查看答案
                quizModel = (QuizModel) i.getSerializableExtra(".PARAM_SINGLE_MODEL");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_papercore);
        bindViews();
        // Must run before initContent, which branches on examState and reads examName, roundId,
        // courseId and objectDtosJson.
        readIntentParams();
        initContent();
    }

    /**
     * 初始化页面
     */
    private void initContent(){
        context = this;
        titleBar.setCenterText(examName);//设置标题的名字
        //设置关闭按钮
        if (examState){
            titleBar.setLeftButtonStyle(QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK, R.drawable.practice_ic_header_close_normal);
        } else {
            titleBar.setLeftButtonStyle(QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        }
        titleBar.setRightButtonStyle(QuizCustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_CARD, R.drawable.practice_ic_header_answer_card_normal);
        titleBar.setOnTitleClickListener(new QuizCustomTitleBar.TitleClickListener() {
            @Override
            public void onClick(View view, QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG childViewFlag) {
                // While answering, the left button asks for confirmation before closing; in review
                // it closes at once.
                if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == childViewFlag) {
                    if (!examState){
                        exitPage();
                    } else {
                        confirmExit();
                    }
                } else if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == childViewFlag) {
                    openAnswerCard();
                }
            }
        });
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Swipes and setCurrentItem both end up here. For example, moving from page 2 to
                // page 3 sets forward to true, and moving from 3 to 2 sets it to false.
                if(lastPosition < position){
                    forward = true;
                }else{
                    forward = false;
                }
                lastPosition = position;

                //只需要在考试状态的时候才保存最后一道题答案
                if(examState){
                    // The buffered answers belong to the page just left, so passing false makes
                    // buildAnswerItem step back one page in the direction given by forward.
                    if (answers.size() > 0){
                        submitSubQuestionAnswer(false);
                        answers.clear();
                    }
                    if (position +1 >= pagerAdapter.getCount()){
                        nextButton.setText(getString(R.string.now_submit));
                    }else{
                        nextButton.setText(getString(R.string.next_quiz));
                    }
                }
                refreshNavButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Answering mode fetches the paper and builds pages when the reply arrives; review mode
        // already has paperResult from the intent.
        if (examState){
            //题目
            ArrayList<ExamObjectDtosModel> examObjectDtosModels = new ArrayList<>();
            if (objectDtosJson != null && !objectDtosJson.equals("")){
                examObjectDtosModels = (ArrayList<ExamObjectDtosModel>)JSON.parseArray(objectDtosJson, ExamObjectDtosModel.class);
            }else{//需要兼容班级考试带过来的参数，比如roundid,和courseId
                ExamObjectDtosModel model = new ExamObjectDtosModel();
                model.setObjectId(courseId);
                // Keeps compatibility with class-exam launches that pass only roundId and
                // courseId.
                model.setType("1");//1表示课程
                examObjectDtosModels.add(model);
            }
            // Shows the loading state until handleResult receives the paper reply.
            lockLoadData("正在努力加载中...");
            ExamRequests.fetchForExam(loadHandler, roundId, examObjectDtosModels);
        }else{
            populatePages();
        }
    }

    /**
     * Picks the state from three cases. With 3 pages: position 2 is the last page, so previous is
     * enabled and next is enabled only while answering; position 0 disables previous; position 1
     * enables both. With a single page, position 0 takes the last-page branch and disables
     * previous.
     */
    private void refreshNavButtons(int position) {
        if (position + 1 >= pagerAdapter.getCount()) {
            if (position + 1 == pagerAdapter.getCount() && pagerAdapter.getCount() == 1){
                setPreButtonEnabled(false);
            }else{
                setPreButtonEnabled(true);
            }
            setNextButtonEnabled(false);
            // While answering, next stays usable on the last page because it acts as the submit
            // button.
            if (examState || nextButton.getText().toString().equals(getString(R.string.now_submit))){
                //点击立即提交修改回到当前位置,设置下一题可点击
                setNextButtonEnabled(true);
            }

        } else if (position - 1 < 0) {
            setPreButtonEnabled(false);
            setNextButtonEnabled(true);
        } else {
            setPreButtonEnabled(true);
            setNextButtonEnabled(true);
        }
    }

    /**
     * 前一个状态按钮
     * @param isEnable
     */
    private void setPreButtonEnabled(boolean isEnable) {
        preButton.setEnabled(isEnable);
        if (isEnable) {
            preButton.setBackgroundColor(getResources().getColor(R.color.common_blue));
        } else {
            preButton.setBackgroundColor(getResources().getColor(R.color.lightgray));
        }
    }

    /**
     * 下一个状态按钮
     * @param isEnable
     */
    private void setNextButtonEnabled(boolean isEnable) {
        nextButton.setEnabled(isEnable);
        if (isEnable) {
            nextButton.setBackgroundColor(getResources().getColor(R.color.common_blue));
        } else {
            nextButton.setBackgroundColor(getResources().getColor(R.color.lightgray));
        }
    }

    /**
     *填充viewpager
     */
    private void populatePages(){//关于考试、解析答案、看答案，之后再分类
        // Does nothing until a paper is present, whether fetched or passed in.
        if(null != paperResult){
            questionModels = paperResult.getQuiTopTypeModeList();

            if(null != questionModels){
                final int pageCount = questionModels.size();
                // A limit equal to the page count keeps every fragment alive, so a page keeps its
                // selection when the user moves away and back.
                viewPager.setOffscreenPageLimit(pageCount);
                for (int i = 0; i < pageCount; i++) {
                    PaperQuestionFragment fragment = new PaperQuestionFragment();
                    // The third argument is always the opposite of examState.
                    fragment.setTarget(questionModels.get(i), examState, !examState);
                    pagerAdapter.addTab(fragment);
                }
                if (pageCount == 1 && examState){
                    nextButton.setText(getString(R.string.my_answer_card));
                }else{
                    nextButton.setText(getString(R.string.next_quiz));
                }
                // Opens review at the question chosen earlier. The scan keeps the last matching
                // index and falls back to 0 when nothing matches.
                if (!examState && jumpTagNum == 1){//查看答案，跳转到当前的序列
                    String id = quizModel.getQuestionId();
                    int position = 0;
                    for (int i = 0 ; i < questionModels.size() ; i++){
                        if (id.equals(questionModels.get(i).getAnswerQuestionDtos().getQuestionId())){
                            position = i;
                        }
                    }
                    viewPager.setCurrentItem(position);
                }
                refreshNavButtons(viewPager.getCurrentItem());
            }
        }
    }

    /**
     * 提交小题的答案
     * @param forward
     */
    private void submitSubQuestionAnswer(boolean forward) {
        AnswerItemModel answerItemModel = buildAnswerItem(forward);
        if (answerItemModel != null){
            ExamRequests.subQuizAns(loadHandler, answerItemModel);
        }
    }

    /**
     * 构造小题对象
     * @param forward
     * @return
     */
    private AnswerItemModel buildAnswerItem(boolean forward){
        // When the argument is true, the answers belong to the page still showing. When it is
        // false, the previous page is worked out from the field forward: after moving forward from
        // 2 to 3 it uses 2, and after moving back from 3 to 2 it uses 3. A position outside the
        // list leaves the item without question fields.
        int currentPosition;
        AnswerItemModel itemModel = new AnswerItemModel();
        QuestionModel questionModel = null;
        if (questionModels != null){
            if (forward){//向前
                questionModel = questionModels.get(viewPager.getCurrentItem());
            }else{
                int count = questionModels.size();
                if (this.forward){
                    currentPosition = viewPager.getCurrentItem()-1;
                }else{
                    currentPosition = viewPager.getCurrentItem()+1;
                }

                if (currentPosition >= 0 && currentPosition < count){
                    questionModel = questionModels.get(currentPosition);
                }
            }
            if (questionModel != null){
                if(null != paperResult){
                    itemModel.setAnswerExamPaperId(paperResult.getAnswerExamPaperId());
                }
                // A plain question's position is in subQuestionIndex (its subIndex stays 0); a
                // composite's sub-question is at bigIndex, sub-position smallIndex.
                boolean sub = questionModel.getType() == 6;
                itemModel.setIndex(sub ? questionModel.getBigIndex() : questionModel.getSubQuestionIndex());
                itemModel.setSubIndex(sub ? questionModel.getSmallIndex() : questionModel.getBigIndex());
                itemModel.setSubmitType(questionModel.getType());
                // Passes the shared buffer itself, which callers clear right after the request
                // call.
                itemModel.setAnswersResult(answers);
            }
        }
        return itemModel;
    }
    @Override
    protected void handleResult(int what, Object arg) {
        // A null reply is ignored for every request code.
        if(null != arg){
            switch (what) {
                case 39172://获取试卷
                    handlePaperResult((ResultObject) arg);
                    break;
                case 39170:

                    handleSubmitResult((ResultObject) arg);
                    break;
                case 39169://不做处理
                    break;
                default:
                    // For any other code, the server message is shown if the reply is a
                    // ResultObject.
                    if (arg instanceof ResultObject) {
                        ToastUtils.showToast(this, ((ResultObject) arg).getHead().getMessage());
                    }
                    break;
            }
        }
    }
    //提交信息结果处理
    private void handleSubmitResult(ResultObject resultObject) {

        // Head code 200 is treated as success; any other code only shows the server message.
        if (resultObject.getHead().getCode() == 200){
            ToastUtils.showToast(this, "提交成功");
            // This activity subscribes to the same tag, so it also reaches exitPage through
            // onSubmitQuestionAnswerSuccess.
            EventBus.getDefault().post(new Object(),".SUBMIT_PRACTISE_QUESTION_ANSWER_SUCCESS");
            Intent intent = new Intent(PaperCoreActivtiy.this, LookAnswerCardActivity.class);
            intent.putExtra(".PARAM_EXAM_STATE",false);
            intent.putExtra(".PARAM_EXAMNAME" , examName);
            if(paperResult != null){
                intent.putExtra(".PARAM_PAPERID" , paperResult.getAnswerExamPaperId());
            }
            intent.putExtra(".PARAM_CURRENT_PRACTICE_INFOID", paperResult.getCurrentPractiseAnswerInfoId());
            startActivity(intent);
            exitPage();
        }else{
            ToastUtils.showToast(this, resultObject.getHead().getMessage());
        }
    }

    /**
     * 填充试卷结果到界面
     * @param resultObject
     */
    private void handlePaperResult(ResultObject resultObject) {

        if (resultObject.getHead().getCode() == 200){
            paperResult =  ResultObject.getData(resultObject, GetPaperResultData.class);
            populatePages();
        }else{
            ToastUtils.showToast(this, resultObject.getHead().getMessage());
            // Without a paper there is nothing to show, so the screen closes.
            finish();
        }
    }
    /**
     * 关闭当前页面
     */
    private void exitPage() {

        PaperCoreActivtiy.this.finish();
    }

    private void confirmExit(){
        DialogUtils.showConfirmDialog(this, null,
                "确定退出课后测验吗？",
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.practice_exit),
                new DialogUtils.OnDialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // A value of 1 dismisses and exits, 0 only dismisses. Exit happens only
                        // while the dialog is still showing.
                        switch (which) {
                            case 1:
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                        exitPage();
                                    }
                                }
                                break;
                            case 0:
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                    }
                });
    }

    /**
     * 查看答题卡
     */
    private void openAnswerCard(){
        if(null != paperResult){
            // Review opens LookAnswerCardActivity with jump tag 3. Answering mode first sends the
            // pending answers for the current page, then opens AnswerCardActivity.
            if (!examState){//只显示背题界面，带解析的由另外一个界面展示
                Intent i = new Intent(PaperCoreActivtiy.this, LookAnswerCardActivity.class);
                i.putExtra(".PARAM_ALL_MODEL", paperResult);
                i.putExtra(".PARAM_JUMP_TAG", 3);//表示从看答案界面跳转
                i.putExtra(".PARAM_EXAM_STATE",examState);
                i.putExtra(".PARAM_EXAMNAME", examName);
                i.putExtra(".PARAM_PAPERID", paperResult.getAnswerExamPaperId());
                i.putExtra(".PARAM_CURRENT_PRACTICE_INFOID", paperResult.getCurrentPractiseAnswerInfoId());
                PaperCoreActivtiy.this.startActivityForResult(i, requestCode);
            }else{
                //提交上一道题
                if(answers.size() > 0){
                    submitSubQuestionAnswer(true);
                    answers.clear();
                }
                if(null != paperResult){
                    Intent intent = new Intent(PaperCoreActivtiy.this, AnswerCardActivity.class);
                    intent.putExtra(".PARAM_EXAMNAME" , examName);
                    intent.putExtra(".PARAM_ALL_MODEL",paperResult);
                    startActivityForResult(intent, requestCode);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from either card closes this screen and passes RESULT_OK on. Result code 10
        // carries a QuizModel for the question to jump to.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }else if (resultCode == 10){
            QuizModel model = (QuizModel) data.getSerializableExtra(".PARAM_SINGLE_MODEL");
            String id = model.getQuestionId();
            Log.d("1511","id>>>>"+id);
            int position = 0;
            // Uses the same question-id scan as populatePages, so the last match wins and the
            // default is page 0.
            for (int i = 0 ; i < questionModels.size() ; i++){
                if (id.equals(questionModels.get(i).getAnswerQuestionDtos().getQuestionId())){
                    position = i;
                }
            }
            viewPager.setCurrentItem(position);
            refreshNavButtons(viewPager.getCurrentItem());
        }
    }

    /**
     * 上一题、下一题按钮点击处理
     */
    @Override
    public void onClick(View v) {

        // Clicks are ignored until a paper has loaded.
        if(null != paperResult){
            switch (v.getId()) {
                case R.id.btn_pre:
                    // Both buttons are enabled first; the page change then calls
                    // refreshNavButtons, which sets their final state.
                    setPreButtonEnabled(true);
                    setNextButtonEnabled(true);
                    int currPosition = viewPager.getCurrentItem();
                    int newPosition = currPosition - 1;
                    if (newPosition >= 0) {
                        viewPager.setCurrentItem(newPosition);
                    } else {
                        setPreButtonEnabled(false);
                    }
                    if (questionModels != null && questionModels.size() > 1){
                        nextButton.setText(getString(R.string.next_quiz));
                    }
                    break;
                case R.id.btn_next:
                    if (1 != pagerAdapter.getCount()){
                        setPreButtonEnabled(true);
                    }

                    setNextButtonEnabled(true);
                    // The button label serves as the state: the submit label appears only on the
                    // last page while answering.
                    if (nextButton.getText().toString().equals(getString(R.string.now_submit))){//判断是否所有的题目都作答
                        confirmSubmit();
                    }else{
                        // Sends the current page's answers before paging. Passing true makes
                        // buildAnswerItem use the page still showing, and the clear keeps
                        // onPageSelected from sending them again.
                        if (examState && answers.size() > 0){
                            submitSubQuestionAnswer(true);
                            answers.clear();
                        }
                        int position = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(position+1);

                        //最后一道往后跳转的时候提示立即提交
                        if (position + 1 >= pagerAdapter.getCount() - 1){
                            //考试和查看答案状态的处理
                            if(examState){
                                nextButton.setText(getString(R.string.now_submit));
                                setNextButtonEnabled(true);
                            }else{
                                nextButton.setText(getString(R.string.next_quiz));
                                setNextButtonEnabled(false);
                            }
                        }else{
                            nextButton.setText(getString(R.string.next_quiz));
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Returns false if any question lacks answer history; an empty list gives true.
     */
    private boolean isAllAnswered(GetPaperResultData data){

        List<QuizModel> models = data.getAnswerQuestionDtos();
        boolean isAllAnswered = true;
        for(int i=0; i<models.size(); i++){
            if(!models.get(i).isAnwerHistory()){
                isAllAnswered = false;
            }
        }
        return isAllAnswered;
    }

    /**
     * 判断提交试卷
     */
    private void confirmSubmit(){
        // The warning dialog appears only when some question is still unanswered.
        if(isAllAnswered(paperResult)){
            submitExam();
        }else{
            DialogUtils.showConfirmDialog(this, null,
                    "您还有题目未做完，确定交卷吗？",
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.now_submit),
                    new DialogUtils.OnDialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, int which) {
                            switch (which) {
                                case 1:
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    submitExam();
                                    break;
                                case 0:
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                    });
        }
    }

    /**
     * 提交整张试卷
     */
    private void submitExam(){

        // Builds one entry per page from questionModels, which saveSingleResult keeps current, so
        // the latest selections are included.
        if(paperResult != null){
            replyDto = new ReplyDto();
            List<Questions> questionses = new ArrayList<>();
            replyDto.setAnswerExamPaperId(paperResult.getAnswerExamPaperId());
            // One entry per page: plain questions, and the sub-questions in place of a composite.
            for(int i=0; i<questionModels.size(); i++){
                QuizModel quiz = questionModels.get(i).getAnswerQuestionDtos();
                Questions questions = new Questions();
                questions.setQuestionId(quiz.getQuestionId());
                questions.setAnswersResult(quiz.getAnswersResult());
                questionses.add(questions);
            }
            replyDto.setQuestions(questionses);
            lockLoadData("提交中");
            ExamRequests.subExamAnwer(loadHandler, replyDto,true);
        }
    }

    @Subcriber(tag = ".SUBMIT_PRACTISE_QUESTION_ANSWER_SUCCESS")
    private void onSubmitQuestionAnswerSuccess(Object object) {

        exitPage();
    }

    @Subcriber(tag = ".PRACTISE_QUESTION_ANSWER_CHANGE")
    private void saveSingleResult(final QuestionModel model){

        // An empty selection (every option unticked) replaces the earlier one too.
        answers.clear();
        answers.addAll(model.getAnswerQuestionDtos().getAnswersResult());
        //更新当前模型
        questionModels.set(viewPager.getCurrentItem(),model);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in bindViews, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isFinished = false;
        // Requiring repeat count 0 makes a held back key act once. Returning true consumes the
        // key, so the default finish does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (examState){
                confirmExit();
            } else {
                exitPage();
            }
            isFinished = true;
        } else{
            isFinished = super.onKeyDown(keyCode, event);
        }
        return isFinished;
    }
}
