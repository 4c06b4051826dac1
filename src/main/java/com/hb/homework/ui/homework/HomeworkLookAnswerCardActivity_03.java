/*
 * Shows the answer card for a finished homework paper: the score or a "?" placeholder, the
 * completion time, a correct/wrong tally and one grid of questions per section. onCreate reads the
 * launching intent. With jump tag 3 it renders the paper passed in; otherwise it requests the
 * paper through ExamTasks and renders it once handleResult receives message 39173 with code 200.
 * fillPaperData sets passScoreTi, answerParsing and passState, which canViewAnalysis reads before
 * a grid tap or the full-analysis button may open HomeworkCoreActivtiy. With jump tag 3 a tapped
 * question goes back to the caller through setResult instead, and each exit path finishes the page
 * unless the jump type is "HISTORY".
 */
package com.hb.homework.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.homework.R;
import com.hb.homework.ui.ToastUtil;
import com.hb.homework.ui.TrainDialog;
import com.hb.homework.net.interfaces.ExamTasks;
import com.hb.homework.net.model.ResultObject;
import com.hb.homework.net.model.exam.GetPaperResultData;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.net.model.exam.QuizTopTypeModel;
import com.hb.homework.ui2.BaseFragmentActivity;
import com.hb.homework.ui2.QuizCustomTitleBar;
import com.hb.homework.ui.widget.MeasureGridView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class HomeworkLookAnswerCardActivity_03 extends BaseFragmentActivity implements View.OnClickListener {

    // 从上一页跳转所携带的数据
    private boolean examState;
    private GetPaperResultData paperResult;
    private String paperId;// 问卷/考试试卷id
    private String historyPaperId;

    /**
     * 3 means the whole paper came in the intent and this page hands a picked question back to its
     * caller; any other value means the paper is loaded over the network by id.
     */
    private int jumpTag;
    /**
     * Never null after readIntentParams, which turns a missing extra into "". "HISTORY" keeps this
     * page on the back stack after opening the detail page.
     */
    private String jumpType;
    private String examTitle = "";
    private int passScore;
    /**
     * Set from the paper's own pass score, then replaced by passScore whenever that is not -1. It
     * is compared with >=, so a score of 60 against a pass mark of 60 counts as passed.
     */
    private double passScoreTi;// 生效的及格分数
    /**
     * Defaults to true when the extra is absent. fillPaperData only re-evaluates it while it is
     * still true, so a false from the intent stays false.
     */
    private boolean answerParsing;
    private int publishWay;// 发布方式

    /**
     * Indexed from 0 by section position, so the first section is titled with "一"; the table
     * covers section positions 0 to 9.
     */
    private String[] chineseNumbers;

    // 标题栏
    private QuizCustomTitleBar titleBar;
    // 顶部信息栏
    private TextView examName;
    private Button submitButton;
    private LinearLayout answerCardLayout;// 总布局
    private RelativeLayout titleLayout;
    private ImageView explainIcon;
    private ImageView passIcon;
    private TextView examScoreText;
    private TextView totalScoreText;
    private TextView answerCardNumText;
    // 上下文对象
    private Context context;
    /**
     * These tallies only ever increase through countAnswerState, and nothing in this class resets
     * them.
     */
    private int correctCount;
    private int wrongCount;
    private int halfCorrectCount;
    private int unansweredCount;

    /**
     * Defaults to true. setupViews forces it to false for answer card version "02" before the
     * request, and it is then forwarded to the detail page.
     */
    private boolean viewLastOne = true;
    private String showAnswerCardVersion = "";
    private TextView passTitle;
    /**
     * Stays -1 unless fillPaperData runs while answerParsing is true, so canViewAnalysis then
     * shows the generic "not supported" toast.
     */
    private int passState = -1;// 0不合格  1合格

    public HomeworkLookAnswerCardActivity_03() {
        chineseNumbers = new String[]{ "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
    }

    /**
     * State 3 is counted both as wrong and as half correct, and unknown states are ignored. For
     * example, states 1, 3 and 0 give correct 1, wrong 1, half correct 1 and unanswered 1.
     */
    private void countAnswerState(int state) {
        switch (state) {
            case 0:
                unansweredCount++;
                break;
            case 1:
                correctCount++;
                break;
            case 2:
                wrongCount++;
                break;
            case 3:
                wrongCount++;
                halfCorrectCount++;
                break;
            default:
                break;
        }
    }

    // 处理试卷信息
    private void handlePaperResult(ResultObject result) {
        // Only code 200 is parsed and rendered; any other code shows the server's message, and no
        // card sections are built.
        if (result.getHead().getCode() == 200) {// 返回成功
            paperResult = ResultObject.getData(result, GetPaperResultData.class);
            fillPaperData();
        } else {
            ToastUtil.showToast(this, result.getHead().getMessage());
        }
    }

    // 打开答题页面
    private void openQuizDetail(QuizModel quizModel) {
        // The caller receives the tapped question under the single-model extra with result code
        // 10, and no new page is opened.
        if (jumpTag == 3) {
            Intent data = new Intent();
            data.putExtra(".PARAM_SINGLE_MODEL", quizModel);
            setResult(10, data);
        } else {
            Intent intent = new Intent(this, HomeworkCoreActivtiy.class);
            intent.putExtra(".PARAM_JUMP_TAG", HomeworkLookAnswerCardActivity_03.class.getName());
            intent.putExtra(".PARAM_JUMP_TYPE", jumpType);
            intent.putExtra(".PARAM_EXAMNAME", examTitle);
            intent.putExtra(".PARAM_EXAM_STATE", examState);
            intent.putExtra(".PARAM_ALL_MODEL", paperResult);
            intent.putExtra(".PARAM_SINGLE_MODEL", quizModel);
            intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
            // 1 goes with a single chosen question, whereas the full-analysis button in onClick
            // sends 2 and no single model.
            intent.putExtra(".PARAM_JUMP_TAG_NUM", 1);
            intent.putExtra(".PARAM_IS_VIEW_LAST_ONE", viewLastOne);
            intent.putExtra(".PARAM_PAPERID", paperId);
            intent.putExtra(".PARAM_HISTORY_PAPERID", historyPaperId);
            intent.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION", showAnswerCardVersion);

            this.startActivity(intent);
        }
        // jumpType is never null here because readIntentParams substitutes "" for it. Outside
        // "HISTORY" the card closes, which also delivers the result set above when jump tag is 3.
        if (!jumpType.equals("HISTORY")) {
            this.finish();
        }
    }

    /**
     * Builds one section: a title and a grid backed by quizList, appended in call order to
     * answerCardLayout. A tapped grid position indexes the same list the adapter was given, and
     * the tap is gated by canViewAnalysis.
     */
    private void addCardSection(String sectionName, int count, final List<QuizModel> quizList, int index) {
        View layout = LayoutInflater.from(this).inflate(R.layout.homework_answer_card_item_v03, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.look_title_layout);
        layout.setLayoutParams(layoutParams);
        TextView titleText = (TextView) layout.findViewById(R.id.qtTitle);

        titleText.setTextColor(getResources().getColor(R.color.font_content));
        MeasureGridView gridView = (MeasureGridView) layout.findViewById(R.id.gv_answer);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View v, int position, long id) {                if (canViewAnalysis()) {
                openQuizDetail(quizList.get(position));
            }
            }
        });

        titleText.setText(sectionName);
        AnswerCardAdapter adapter = new AnswerCardAdapter(this);
        adapter.setData(quizList);
        // Cells on this card are shown without the answer-state icon.
        adapter.setIsShowAnswerIcon(false);
        gridView.setAdapter(adapter);
        answerCardLayout.addView(layout);
    }

    /**
     * Returns false only when both ids are null or empty. With jump tag 3 the history id is never
     * read and stays null, so such launches still need a non-empty paper id, even though the paper
     * itself arrives in the intent.
     */
    private boolean readIntentParams() {
        Intent intent = this.getIntent();
        jumpTag = intent.getIntExtra(".PARAM_JUMP_TAG", 0);
        if (jumpTag == 3) {
            paperResult = (GetPaperResultData) intent.getSerializableExtra(".PARAM_ALL_MODEL");
        } else {
            historyPaperId = intent.getStringExtra(".PARAM_HISTORY_PAPERID");
        }
        // Passing the field as the default keeps its initializer value when the extra is absent:
        // false for examState and true for viewLastOne.
        examState = intent.getBooleanExtra(".PARAM_EXAM_STATE", examState);
        viewLastOne = intent.getBooleanExtra(".PARAM_IS_VIEW_LAST_ONE", viewLastOne);
        examTitle = intent.getStringExtra(".PARAM_EXAMNAME");
        paperId = intent.getStringExtra(".PARAM_PAPERID");
        jumpType = intent.getStringExtra(".PARAM_JUMP_TYPE");
        showAnswerCardVersion = intent.getStringExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION");
        // -1 means no pass score was passed in; the paper's own pass score is used then.
        passScore = intent.getIntExtra(".PARAM_PASSSCORE", -1);
        answerParsing = intent.getBooleanExtra(".PARAM_ANSWER_PARSING", true);

        // Normalised so the later jumpType.equals calls in openQuizDetail and onClick cannot hit a
        // null.
        if (jumpType == null) {
            jumpType = "";
        }

        publishWay = intent.getIntExtra(".PARAM_EXAM_PUBLISHWAY", 0);
        if (((paperId == null || paperId.equals("")) && (historyPaperId == null || historyPaperId.equals("")))) {
            return false;
        }
        return true;
    }

    /**
     * Must run after setContentView in onCreate, because every lookup here searches that layout.
     */
    private void bindViews() {
        titleBar = (QuizCustomTitleBar) findViewById(R.id.view_titleBar);
        examName = (TextView) findViewById(R.id.exam_name);
        submitButton = (Button) findViewById(R.id.submit_exam);
        answerCardLayout = (LinearLayout) findViewById(R.id.answer_card);
        titleLayout = (RelativeLayout) findViewById(R.id.look_title_layout);
        explainIcon = (ImageView) findViewById(R.id.my_card_explain);
        examScoreText = (TextView) findViewById(R.id.exam_score);
        totalScoreText = (TextView) findViewById(R.id.exam_total_score);
        answerCardNumText = (TextView) findViewById(R.id.anwer_card_num);
        passIcon = (ImageView) findViewById(R.id.has_pass);
        titleLayout.setVisibility(View.VISIBLE);
        passTitle = (TextView) findViewById(R.id.answer_card_pass_title);

    }

    private void setupViews() {
        // Assigned before fillPaperData and updateScoreByPublishWay run, since both format their
        // strings through this field.
        context = this;
        titleBar.setCenterText(examTitle);
        titleBar.setLeftButtonStyle(QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK, R.drawable.ic_header_back);
        titleBar.setOnTitleClickListener(new QuizCustomTitleBar.OnTitleClickListener() {

            @Override
            public void onClick(View view, QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
                if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
                    exitWithResult();
                }
            }
        });

        examName.setBackgroundColor(getResources().getColor(R.color.exam_answer_card_time));
        examName.setTextColor(getResources().getColor(R.color.exam_submit_time_color));

        submitButton.setText("全部解析");
        submitButton.setOnClickListener(this);
        explainIcon.setOnClickListener(this);
        if (jumpTag == 3) {
            fillPaperData();
        } else {
            // The loading lock covers the network request; the reply reaches handleResult through
            // handler.
            lockLoadData(getString(R.string.refreshing));
            // With version "02" the request is always made with viewLastOne set to false, whatever
            // the intent said.
            if ("02".equals(showAnswerCardVersion) && jumpTag != 3) {
                viewLastOne = false;
            }
            ExamTasks.lookForExam(handler, viewLastOne, paperId, historyPaperId);
        }
    }

    /**
     * Requires paperResult to be non-null and the views to be bound. It runs once, either from
     * setupViews or from handlePaperResult.
     */
    private void fillPaperData() {
        String completeTime = paperResult.getCompleteTime();
        passScoreTi = paperResult.getPassScore();
        // For example, an intent pass score of 80 with a paper pass score of 60 gives 80, while -1
        // keeps the paper's 60.
        if (passScore != -1) {
            passScoreTi = passScore;
        }
        updateScoreByPublishWay();
        // The pass icon is set here for every publish way, even when the score itself is hidden as
        // "?".
        if (paperResult.getScore() >= passScoreTi) {
            passIcon.setVisibility(View.VISIBLE);
        } else {
            passIcon.setVisibility(View.INVISIBLE);
        }
        // 交卷时间
        examName.setText(context.getString(R.string.answer_card_time, completeTime));

        // 设置显示分块
        int index = 0;
        String title = null;
        List<QuizModel> quizModelList = null;
        int count = 0;
        List<QuizTopTypeModel> questionItemDtos = this.paperResult.getQuestionItemDtos();
        // Sections become cards in list order, and the loop position picks both the numeral and
        // the card order.
        for (int i = 0; i < questionItemDtos.size(); i++) {
            index = i;
            QuizTopTypeModel quizTopTypeModel = questionItemDtos.get(i);
            title = chineseNumbers[index] + "、" + quizTopTypeModel.getName();
            count = quizTopTypeModel.getCount();
            quizModelList = new ArrayList<QuizModel>();
            // For type 6, the grid shows the sub-questions, but each parent question is tallied
            // once by its own state. For example, two parents with three sub-questions each give
            // six cells and two tallied answers. The loop runs to getCount rather than to the list
            // size.
            if (quizTopTypeModel.getType() == 6) {
                for (int num = 0; num < count; num++) {
                    QuizModel quizModel = quizTopTypeModel.getAnswerQuestionDtos().get(num);
                    for (int p = 0; p < quizModel.getSubQuestionBase().size(); p++) {
                        quizModelList.add(quizModel.getSubQuestionBase().get(p));
                    }

                    // 对答题状态进行统计
                    countAnswerState(quizModel.getAnswersResultState());
                }
            } else {
                // For every other type, each question is both tallied and shown as one cell.
                for (int j = 0; j < quizTopTypeModel.getAnswerQuestionDtos().size(); j++) {
                    countAnswerState(quizTopTypeModel.getAnswerQuestionDtos().get(j).getAnswersResultState());
                }
                quizModelList.addAll(quizTopTypeModel.getAnswerQuestionDtos());
            }
            addCardSection(title, count, quizModelList, index);
        }

        // 答对题数/答错题数
        answerCardNumText.setText(context.getString(R.string.answer_card_num_v03, correctCount, wrongCount));
        // Re-evaluated only while still allowed. A score below the pass mark disables analysis and
        // records passState 0; otherwise passState becomes 1.
        if (answerParsing) {
            if (paperResult.getScore() < passScoreTi) {
                answerParsing = false;
                passState = 0;
            } else {
                answerParsing = true;
                passState = 1;
            }
        }
    }

    /**
     * Publish way 0 and 2 hide the score behind "?", each with its own total-score label. Way 1
     * only sets the pass or no-pass title. Any other value leaves these views unchanged.
     */
    private void updateScoreByPublishWay() {
        switch (publishWay) {
            case 2:
                totalScoreText.setText(context.getString(R.string.exam_card_totalscore_other,
                        getString(R.string.exam_time_publish)));
                examScoreText.setText("?");
                examScoreText.setTextColor(getResources().getColor(R.color.pdf_bar_bg));
                examScoreText.setTextSize(53);
                break;
            case 0:
                totalScoreText.setText(context.getString(R.string.exam_card_totalscore_other,
                        getString(R.string.exam_no_publish)));
                examScoreText.setText("?");
                examScoreText.setTextColor(getResources().getColor(R.color.pdf_bar_bg));
                examScoreText.setTextSize(53);
                break;
            case 1:
                if (paperResult.getScore() >= passScoreTi) {
                    passTitle
                            .setText(getResources().getString(R.string.look_activity_card_home_work_access));
                } else {
                    passTitle
                            .setText(getResources().getString(R.string.look_activity_card_home_work_no_access));
                }
                break;

            default:
                break;
        }
    }

    /**
     * The publish way is checked first. So with way 0 or 2, even a passing paper gets the publish
     * toast and returns false; only way 1 (or another value) with answerParsing true returns true.
     */
    private boolean canViewAnalysis() {
        if (publishWay == 0) {
            ToastUtil.showToast(this, "作业成绩不公布，不支持查看题析");
        } else if (publishWay == 2) {
            ToastUtil.showToast(this, "作业成绩限时公布，请稍候");
        } else if (!answerParsing) {
            if (passState == 0) {
                ToastUtil.showToast(this, "当前作业未合格，无法查看题目题析！");
            } else {
                ToastUtil.showToast(this, "作业不支持查看题析");
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * RESULT_OK is set only for jump tag 3, while the back event is posted on every exit before
     * the page finishes.
     */
    private void exitWithResult() {
        if (this.jumpTag == 3) {
            this.setResult(RESULT_OK);
        }
        EventBus.getDefault().post(new Object(), ".EXAM_PAGER_BACK");
        this.finish();
    }

    @Override
    protected void handleResult(int what, Object obj) {
        if (obj != null) {
            switch (what) {
                // 39173 is the message id handled here; a null payload is ignored before the
                // switch.
                case 39173:
                    // 处理解析信息
                    handlePaperResult((ResultObject) obj);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_exam) {//全部解析
            if (canViewAnalysis()) {
                // With jump tag 3 nothing is launched, and the card simply closes unless the jump
                // type is "HISTORY".
                if (jumpTag != 3) {
                    Intent intent = new Intent(this, HomeworkCoreActivtiy.class);
                    intent.putExtra(".PARAM_JUMP_TAG", HomeworkLookAnswerCardActivity_03.class.getName());
                    intent.putExtra(".PARAM_EXAMNAME", examTitle);
                    intent.putExtra(".PARAM_EXAM_STATE", examState);
                    intent.putExtra(".PARAM_ALL_MODEL", paperResult);
                    intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
                    intent.putExtra(".PARAM_JUMP_TAG_NUM", 2);
                    intent.putExtra(".PARAM_JUMP_TYPE", jumpType);
                    intent.putExtra(".PARAM_IS_VIEW_LAST_ONE", viewLastOne);
                    intent.putExtra(".PARAM_PAPERID", paperId);
                    intent.putExtra(".PARAM_HISTORY_PAPERID", historyPaperId);
                    intent.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION", showAnswerCardVersion);
                    startActivity(intent);
                }
                if (!jumpType.equals("HISTORY")) {
                    this.finish();
                }
            }
        } else if (id == R.id.my_card_explain) {
            TrainDialog.showDialog(this, getResources().getString(R.string.anwer_card_explain_homework));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_answer_card_v03);
        // On bad intent data the page closes before any view is bound or any request is made.
        Boolean readonlyIntentDataResult = readIntentParams();
        if (!readonlyIntentDataResult) {
            ToastUtil.showToast(this, getString(R.string.data_error));
            finish();
        } else {
            bindViews();
            setupViews();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            // The key event is still passed to super after exitWithResult has finished the page.
            exitWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
