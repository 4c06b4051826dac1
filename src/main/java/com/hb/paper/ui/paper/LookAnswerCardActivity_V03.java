/*
 * Shows the answer card of a finished exam. onCreate reads the launch parameters in parseIntent.
 * With jump tag 3 the paper result arrives in the Intent and is drawn at once; otherwise it is
 * requested through ExamTaskDispatcher and arrives in onMessageResult. fillAnswerCard shows the
 * score according to the publish way, sets the pass icon, and builds one grid group per top-level
 * question type while tallying result states. A grid tap or the "全部解析" button opens
 * PaperCoreActivtiy when canViewAnalysis allows it. With jump tag 3, a tapped question is handed
 * back to the caller as an activity result instead.
 */
package com.hb.paper.ui.paper;

import android.app.Activity;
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

import com.hb.homework.ui.widget.MeasureGridView;
import com.hb.paper.R;
import com.hb.paper.net.interfaces.ExamTaskDispatcher;
import com.hb.paper.net.model.ResultObject;
import com.hb.paper.net.model.exam.GetPaperResultData;
import com.hb.paper.net.model.exam.QuizModel;
import com.hb.paper.net.model.exam.QuizTopTypeModel;
import com.hb.paper.ui.BaseFragmentActivity;
import com.hb.paper.ui.QuizCustomTitleBar;
import com.hb.paper.util.DialogUtils;
import com.hb.paper.util.ScoreUtils;
import com.hb.paper.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class LookAnswerCardActivity_V03 extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Filled in onCreate before any other use. fillAnswerCard indexes it by group position to
     * prefix each group title, so group 0 gets "一".
     */
    private String[] chineseNumbers;
    private QuizCustomTitleBar titleBar;
    private TextView examNameText;
    private Button submitButton;
    private LinearLayout answerCardContainer;
    private String examName = "";
    private boolean examState;
    /**
     * A value of 3 means the caller passed the whole paper result and gets a result back. Any
     * other value makes this screen load the paper by id.
     */
    private int jumpTag;
    /**
     * parseIntent turns null into "", so the equals calls in openQuestion and onClick always have
     * a string. "HISTORY" keeps this screen open after it starts the analysis screen.
     */
    private String jumpType;
    private String paperId;
    private String historyPaperId;
    private String answerCardVersion = "";
    private GetPaperResultData paperResult;
    private Context context;
    private RelativeLayout titleLayout;
    private ImageView explainIcon;
    private TextView scoreText;
    private TextView totalScoreText;
    private TextView answerCardNumText;
    private ImageView passIcon;
    /**
     * A value of -1 means the caller gave no pass score, and the paper's own pass score is used.
     */
    private int passScore;
    /**
     * Per the comments in showScore: 0 means not published, 1 means published at once, 2 means
     * published at a set time. This value decides both what the score area shows and whether
     * analysis may be opened.
     */
    private int publishWay;
    private boolean allowParsing;
    /**
     * These four tallies only grow, through countResult during fillAnswerCard. Only the correct
     * and wrong counts are displayed.
     */
    private int correctCount;
    private int wrongCount;
    private int partialCount;
    private int unansweredCount;

    private boolean viewLastOne = true;    // 是否查看最后一次作答的试卷（正常或者补考）， 非必传

    /**
     * Maps an answer result state to a tally: 0 is unanswered, 1 correct, 2 wrong, 3 partial. Any
     * other value is ignored.
     */
    private void countResult(int result) {
        switch (result) {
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
                partialCount++;
                break;
            default:
                break;
        }
    }

    /**
     * Head code 200 is success. paperResult must be assigned before fillAnswerCard, which reads
     * it. On any other code only the server message is toasted, and the card stays empty.
     */
    private void handleLookResult(ResultObject result) {
        if (result.getHead().getCode() == 200) {
            paperResult = (GetPaperResultData) ResultObject.getData(result, GetPaperResultData.class);
            fillAnswerCard();
        } else {
            ToastUtils.showToast(this, result.getHead().getMessage());
        }
    }

    /**
     * With jump tag 3, the chosen question goes back to the caller with result code 10, and the
     * finish below delivers it. Otherwise PaperCoreActivtiy receives the full paper, the chosen
     * question, every forwarded parameter and jump tag number 1; the analysis button sends 2.
     */
    private void openQuestion(QuizModel model) {
        if (jumpTag == 3) {
            Intent result = new Intent();
            result.putExtra(".PARAM_SINGLE_MODEL", model);
            setResult(10, result);
        } else {
            Intent intent = new Intent(this, PaperCoreActivtiy.class);
            intent.putExtra(".PARAM_JUMP_TAG", LookAnswerCardActivity_V03.class.getName());
            intent.putExtra(".PARAM_JUMP_TYPE", jumpType);
            intent.putExtra(".PARAM_EXAMNAME", examName);
            intent.putExtra(".PARAM_EXAM_STATE", examState);
            intent.putExtra(".PARAM_ALL_MODEL", paperResult);
            intent.putExtra(".PARAM_SINGLE_MODEL", model);
            intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
            intent.putExtra(".PARAM_JUMP_TAG_NUM", 1);
            intent.putExtra(".PARAM_IS_VIEW_LAST_ONE", viewLastOne);
            intent.putExtra(".PARAM_PAPERID", paperId);
            intent.putExtra(".PARAM_HISTORY_PAPERID", historyPaperId);
            intent.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION",answerCardVersion);
            startActivity(intent);
        }
        // Every jump type other than "HISTORY" closes this screen after the hand-off.
        if (!jumpType.equals("HISTORY")) finish();
    }

    /**
     * Adds one titled grid to the card. The grid position of a tapped cell indexes straight into
     * models, so the order of that list decides which question a tap opens.
     */
    private void addAnswerCardGroup(String title, int questionCount, final List<QuizModel> models, int sectionNum) {
        View view = LayoutInflater.from(this).inflate(R.layout.answer_card_item_v03, null);
        RelativeLayout.LayoutParams lpn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lpn.addRule(RelativeLayout.BELOW, R.id.look_title_layout);
        view.setLayoutParams(lpn);
        TextView qtTitle = (TextView) view.findViewById(R.id.qtTitle);
        qtTitle.setTextColor(getResources().getColor(R.color.font_content));
        MeasureGridView gvAnsers = (MeasureGridView) view.findViewById(R.id.gv_answer);
        gvAnsers.setVerticalScrollBarEnabled(false);
        gvAnsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored, apart from a toast, while the publish way or the parsing flag
                // forbids analysis.
                if (canViewAnalysis()) {
                    openQuestion(models.get(position));
                }
            }
        });
        qtTitle.setText(title);
        QuizAnswerAdapter adapter = new QuizAnswerAdapter(this);
        adapter.setData(models);
        // Answer icons are turned off in the grid cells.
        adapter.setIsShowAnswerIcon(false);
        gvAnsers.setAdapter(adapter);
        answerCardContainer.addView(view);
    }

    /**
     * Returns true when paperId or historyPaperId is non-empty. This holds with jump tag 3 as
     * well: a caller that sends the paper but no id (paperId "" and no history id) gets false, and
     * onCreate toasts and closes.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        jumpTag = intent.getIntExtra(".PARAM_JUMP_TAG", 0);
        if (jumpTag == 3) {
            paperResult = (GetPaperResultData) (intent.getSerializableExtra(".PARAM_ALL_MODEL"));
        } else {
            historyPaperId = intent.getStringExtra(".PARAM_HISTORY_PAPERID");
        }
        // When an extra is absent, examState and viewLastOne keep their field defaults (false and
        // true).
        examState = intent.getBooleanExtra(".PARAM_EXAM_STATE", examState);
        viewLastOne = intent.getBooleanExtra(".PARAM_IS_VIEW_LAST_ONE", viewLastOne);
        examName = intent.getStringExtra(".PARAM_EXAMNAME");
        paperId = intent.getStringExtra(".PARAM_PAPERID");
        jumpType = intent.getStringExtra(".PARAM_JUMP_TYPE");
        // This may be null if the extra is absent. setupViews compares it with "02" when jumpTag
        // is not 3.
        answerCardVersion = intent.getStringExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION");
        passScore = intent.getIntExtra(".PARAM_PASSSCORE", -1);
        // When the extra is absent, analysis is allowed.
        allowParsing = intent.getBooleanExtra(".PARAM_ANSWER_PARSING", true);
        if (jumpType == null) {
            jumpType = "";
        }
        publishWay = intent.getIntExtra(".PARAM_EXAM_PUBLISHWAY", 0);
        return !(paperId == null || paperId.equals("")) || !(historyPaperId == null || historyPaperId.equals(""));
    }

    /**
     * Needs the layout that setContentView applies in onCreate. The title block is forced visible
     * whatever the layout declares.
     */
    private void findViews() {
        titleBar = (QuizCustomTitleBar) findViewById(R.id.view_titleBar);
        examNameText = (TextView) findViewById(R.id.exam_name);
        submitButton = (Button) findViewById(R.id.submit_exam);
        answerCardContainer = (LinearLayout) findViewById(R.id.answer_card);
        titleLayout = (RelativeLayout) findViewById(R.id.look_title_layout);
        explainIcon = (ImageView) findViewById(R.id.my_card_explain);
        scoreText = (TextView) findViewById(R.id.exam_score);
        totalScoreText = (TextView) findViewById(R.id.exam_total_score);
        answerCardNumText = (TextView) findViewById(R.id.anwer_card_num);
        passIcon = (ImageView) findViewById(R.id.has_pass);
        titleLayout.setVisibility(View.VISIBLE);
    }

    private void setupViews() {
        // context is first assigned here. fillAnswerCard and showScore use it, so this method must
        // run before the card is filled.
        context = this;
        titleBar.setCenterText(examName);
        titleBar.setLeftButtonStyle(QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK, R.drawable.ic_header_back);
        titleBar.setOnTitleClickListener(new QuizCustomTitleBar.OnTitleClickListener() {

            @Override
            public void onClick(View view, QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
                if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
                    exitWithResult();
                }
            }
        });
        examNameText.setBackgroundColor(getResources().getColor(R.color.exam_answer_card_time));
        examNameText.setTextColor(getResources().getColor(R.color.exam_submit_time_color));
        submitButton.setText("全部解析");
        submitButton.setOnClickListener(this);
        explainIcon.setOnClickListener(this);
        if (jumpTag == 3) {
            fillAnswerCard();
        } else {
            // Path without jump tag 3: a loading state is shown, and the result comes back through
            // onMessageResult.
            lockLoadData(getString(R.string.refreshing));
            // Answer card version "02" forces viewLastOne to false. The changed value is used for
            // this request and is forwarded in the Intents built later.
            if("02".equals(answerCardVersion) && jumpTag != 3){
                viewLastOne = false;
            }
            ExamTaskDispatcher.lookForExam(loadHandler, viewLastOne, paperId, historyPaperId);
        }
    }

    /**
     * Requires paperResult to be non-null. Both load paths set it before calling this method.
     */
    private void fillAnswerCard() {
        showScore();
        String time = paperResult.getCompleteTime();
        double score = paperResult.getScore();
        double passScore = paperResult.getPassScore();
        // a pass score handed in by the caller overrides the paper's own
        if (this.passScore != -1) {
            passScore = this.passScore;
        }
        // The pass icon is set from the raw score even when showScore hides the number.
        if (score >= passScore) {
            passIcon.setVisibility(View.VISIBLE);
        } else {
            passIcon.setVisibility(View.INVISIBLE);
        }
        examNameText.setText(context.getString(R.string.answer_card_time, time));
        List<QuizTopTypeModel> quizTopList = paperResult.getQuestionItemDtos();

        for (int h = 0; h < quizTopList.size(); h++) {
            QuizTopTypeModel quizTop = quizTopList.get(h);
            // Example: group index 1 named "单选" becomes "二、单选".
            String name = chineseNumbers[h] + "\u3001" + quizTop.getName();
            int count = quizTop.getCount();
            List<QuizModel> models = new ArrayList<QuizModel>();
            // Type 6 groups: each parent's sub-questions become separate grid cells, but the
            // result state is tallied once per parent. The loop runs over getCount() entries, not
            // over the list size.
            if (quizTop.getType() == 6) {
                for (int i = 0; i < count; i++) {
                    QuizModel temp = quizTop.getAnswerQuestionDtos().get(i);
                    for (int j = 0; j < temp.getSubQuestionBase().size(); j++) {
                        models.add(temp.getSubQuestionBase().get(j));
                    }
                    countResult(temp.getAnswersResultState());
                }
            } else {
                // For other types, each question is tallied and shown as one cell.
                for (int m = 0; m < quizTop.getAnswerQuestionDtos().size(); m++) {
                    countResult(quizTop.getAnswerQuestionDtos().get(m).getAnswersResultState());
                }
                models.addAll(quizTop.getAnswerQuestionDtos());
            }
            addAnswerCardGroup(name, count, models, h);
        }
        answerCardNumText.setText(context.getString(R.string.answer_card_num_v03, correctCount, wrongCount));
    }

    /**
     * Publish way 1 shows the real score and total, formatted by ScoreUtils. Ways 0 and 2 show a
     * large "?" with a label. Any other value leaves the score views as the layout set them.
     */
    private void showScore() {
        switch (publishWay) {
            case 0:// 不公布
                totalScoreText.setText(context.getString(R.string.exam_card_totalscore_other, getString(R.string.exam_no_publish)));
                scoreText.setText("?");
                scoreText.setTextColor(getResources().getColor(R.color.pdf_bar_bg));
                scoreText.setTextSize(53);
                break;
            case 1:// 立即公布
                totalScoreText.setText(context.getString(R.string.exam_card_totalscore, ScoreUtils.getProgressText((float) paperResult.getTotalScore())));
                scoreText.setText(ScoreUtils.getProgressText((float) paperResult.getScore()));
                break;
            case 2:// 限时公布
                totalScoreText.setText(context.getString(R.string.exam_card_totalscore_other, getString(R.string.exam_time_publish)));
                scoreText.setText("?");
                scoreText.setTextColor(getResources().getColor(R.color.pdf_bar_bg));
                scoreText.setTextSize(53);
                break;
        }
    }

    /**
     * The publish way is checked before allowParsing, so with way 0 or 2 only the publish-way
     * toast appears. The method returns true only when the way is neither 0 nor 2 and allowParsing
     * is set.
     */
    private boolean canViewAnalysis() {
        boolean canView = true;
        if (publishWay == 0) {
            canView = false;
            ToastUtils.showToast(this, "考试成绩不公布，不支持查看题析");
        } else if (publishWay == 2) {
            canView = false;
            ToastUtils.showToast(this, "考试成绩限时公布，请稍候");
        } else {
            if (!allowParsing) {
                canView = false;
                ToastUtils.showToast(this, "考试不支持查看题析");
            } else {
                canView = true;
            }
        }
        return canView;
    }

    /**
     * Shared by the title back button and the back key. RESULT_OK is set only for jump tag 3. The
     * ".EXAM_PAGER_BACK" event is posted on every exit taken through here.
     */
    private void exitWithResult() {
        if (jumpTag == 3){
            setResult(Activity.RESULT_OK);
        }
        EventBus.getDefault().post(new Object(), ".EXAM_PAGER_BACK");
        finish();
    }

    @Override
    protected void onMessageResult(int interfaceId, Object result) {
        // Null results are dropped. Only interface id 39173 is handled, and it feeds
        // handleLookResult.
        if (result != null) {
            switch (interfaceId) {
                case 39173:
                    handleLookResult((ResultObject) result);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_exam) {
            if (canViewAnalysis()) {
                // With jump tag 3 no analysis screen starts. The button only closes this screen,
                // and no result is set.
                if (jumpTag != 3) {
                    Intent intent = new Intent(this, PaperCoreActivtiy.class);
                    intent.putExtra(".PARAM_JUMP_TAG", LookAnswerCardActivity_V03.class.getName());
                    intent.putExtra(".PARAM_EXAMNAME", examName);
                    intent.putExtra(".PARAM_EXAM_STATE", examState);
                    intent.putExtra(".PARAM_ALL_MODEL", paperResult);
                    intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
                    intent.putExtra(".PARAM_JUMP_TAG_NUM", 2);
                    intent.putExtra(".PARAM_JUMP_TYPE", jumpType);
                    intent.putExtra(".PARAM_IS_VIEW_LAST_ONE", viewLastOne);
                    intent.putExtra(".PARAM_PAPERID", paperId);
                    intent.putExtra(".PARAM_HISTORY_PAPERID", historyPaperId);
                    intent.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION",answerCardVersion);
                    startActivity(intent);
                }
                if (!jumpType.equals("HISTORY")) finish();
            }
        } else if (id == R.id.my_card_explain) {
            DialogUtils.showDialog(this, getResources().getString(R.string.anwer_card_explain_txt));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate, so the array exists before any later step can use it.
        chineseNumbers = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_card_v03);
        // On a parse failure, findViews and setupViews are skipped, so no view or request is
        // created.
        if (!parseIntent()) {
            ToastUtils.showToast(this, getString(R.string.data_error));
            finish();
            return;
        }
        findViews();
        setupViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same exit as the title back button, then is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
