/*
 * Renders a fill-in-the-blank question whose topic marks each blank with three full-width
 * underscores, and turns every blank into a link inside the question text. The user's answers live
 * in the quiz model as one user-passage string, with segments joined by "$$". getText splits that
 * string, saveBlankAnswer rewrites one segment and merges it back, and renderPassage reads the
 * segments to fill the links. setQuestionContentItemModel must run first: it stores the models,
 * prepares the user passage, renders, and restores either the correct answers or the saved user
 * answers. When editable, tapping a link opens an input dialog whose confirm button saves,
 * re-renders and submits through EventBus.
 */
package com.hb.homework.ui.homework;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.common.android.logging.DensityUtils;
import com.hb.common.android.view.widget.QuestionTextView;
import com.hb.homework.R;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.QuizModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionBlankView extends RelativeLayout implements View.OnClickListener {
    // 布局内部控件：题干
    private QuestionTextView questionText;

    // 布局内部控件：填空题根布局
    private LinearLayout quizLayout;

    //题库数据:
    private QuestionModel question;
    private QuizModel quiz;

    private ArrayList<View> blankViews = new ArrayList<>();
    private HashMap<Integer, String> blankAnswers = new HashMap<>();
    private Context context;

    /**
     * Number of blank markers in the topic, set in setQuestionContentItemModel; it sizes restored
     * answers and caps how many segments submitAnswer sends.
     */
    private int blankCount = 0;

    /**
     * Raw topic with its blank markers, kept so the link listener can hand it to the dialog for
     * re-rendering after a save.
     */
    private String passage;

    /**
     * When false, no link listener is attached and the correct answers are shown instead of the
     * user's.
     */
    private boolean editable;

    public QuestionBlankView(Context context) {
        super(context);
        initView(context);

    }

    public QuestionBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 答案提交
     */
    private void submitAnswer() {
        // Takes the first blankCount segments, e.g. a user passage "a$$b$$c" with blankCount 2
        // submits ["a","b"].
        ArrayList<String> answers = new ArrayList<>();
        // Reads each blank's segment of the user passage, in blank order.
        String[] texts = getText();
        for (int i = 0; i < blankCount && i < texts.length; i++) {
            answers.add(texts[i]);
        }
        // Marks the quiz answered every time, since this is only reached from the dialog's confirm
        // button.
        quiz.setAnwerHistory(true);
        quiz.setAnswersResult(answers);
        //发送EventBus 答案改变的广播
        EventBus.getDefault().post(question, ".HOME_WORK_QUESTION_ANSWER_CHANGE");
    }

    /**
     * Replaces one segment with the trimmed text and re-joins, e.g. "x$$$$z", index 1, " y " gives
     * "x$$y$$z"; index must be below the segment count.
     */
    private void saveBlankAnswer(int index, String text) {
        String[] blankAnswers = getText();
        blankAnswers[index] = text.trim();
        quiz.setUserPassage(StringHelper.mergeString(blankAnswers, "$$"));

    }

    /**
     * 初始化根布局、题干、题目解析 控件
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout, so the findViewById calls below
        // can find its children.
        inflater.inflate(R.layout.homework_quiz_fillblank_com, this);
        quizLayout = (LinearLayout) findViewById(R.id.layout_quiz);
        questionText = (QuestionTextView) findViewById(R.id.tv_question);

    }

    /**
     * 文稿渲染
     *
     * @param passage
     */
    private void renderPassage(final String passage) {
        int[] blankIndexs = StringHelper.getRepeatIndexs(passage, "＿＿＿");
        // Indexed below by blank number, so it must hold at least one segment per marker;
        // setQuestionContentItemModel prepares the passage when it holds fewer.
        String[] blankAnswers = getText();

        StringBuffer sb = new StringBuffer();
        int endIndex = 0;
        for (int i = 0; i < blankIndexs.length; i++) {
            String blankContent = blankAnswers[i] == null ? "" : blankAnswers[i];
            // An empty answer is drawn as the marker itself, so the blank stays visible and
            // clickable.
            if (blankContent.trim().equals("") || blankContent.trim().equals(" ")) {
                blankContent = "＿＿＿";
            }
            int begin = blankIndexs[i];
            // Example: topic "I ＿＿＿ you" with answer "love" appends "I ", then the link "love",
            // then endIndex becomes 5 and " you" follows after the loop.
            sb.append(passage.substring(endIndex, begin));
            // The link carries the blank's character offset in the topic; the click listener
            // receives the link's position, which is the blank's number, as begin.
            sb.append("<a href=" + begin + " >" + blankContent + "</a>");
            endIndex = begin + "＿＿＿".length();

        }
        sb.append(passage.substring(endIndex));
        questionText.setText(sb.toString());

        if (editable) {
            questionText.setOnClickListener(new QuestionTextView.OnLinkClickListener() {

                @Override
                public void onClickHref(String url, int begin) {
                    // Reads the segment at click time, so the dialog opens with the latest saved
                    // answer.
                    String answer = getText()[begin];

                    showBlankInputDialog(QuestionBlankView.this.passage, begin, answer);

                }

            });
        }


        questionText.setText(sb.toString());
    }

    /**
     * 选则空内容
     *
     * @param passage
     * @param begin
     * @param oldAnswer
     */
    private void showBlankInputDialog(final String passage, final int begin, String oldAnswer) {

        final View viewDlg = LayoutInflater.from(context).inflate(R.layout.homework_dlg_blank_input, null);
        final EditText etValue = (EditText) viewDlg.findViewById(R.id.et_value);
        // The stored answer is parsed as HTML before editing, so entities in it appear as their
        // characters.
        etValue.setText(Html.fromHtml(oldAnswer));
        if (oldAnswer.length() > 0 && !oldAnswer.trim().equals("")
                && !oldAnswer.trim().equals(" ")) {

            // Puts the cursor after a non-blank old answer so typing continues it.
            etValue.setSelection(etValue.getText().toString().length());
        }

        final Dialog dialog = new Dialog(context, R.style.style_dialog_info);
        OnClickListener dlgBtnListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_sure) {
                    String value = etValue.getText().toString().trim();
                    // ASCII commas are stored as full-width commas.
                    value = value.replace(",", "，");
                    // The save must come before re-rendering, because renderPassage reads the link
                    // text back from the quiz's user passage.
                    saveBlankAnswer(begin, value);
                    questionText.setText("");
                    renderPassage(passage);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    blankAnswers.put(begin, value);
                    submitAnswer();
                }
            }

        };
        viewDlg.findViewById(R.id.btn_sure).setOnClickListener(dlgBtnListener);

        dialog.setContentView(viewDlg);
        // Dismissing by touching outside saves nothing; only btn_sure stores an answer.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        /**
         *设置对话框大小
         */
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog width is three quarters of the first value from getScreenPixels, e.g. 1080 px
        // gives 810 px.
        lp.width = (int) (DensityUtils.getScreenPixels(context)[0] * 0.75); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

    }

    /**
     * 用答案集合回填各空，并重新渲染
     */
    private void restoreAnswers(List<String> answers) {
        // answers must not be null; the array covers every blank, e.g. blankCount 3 and ["a"]
        // become ["a","",""], merged as "a$$$$".
        int len = answers.size();
        String[] blankAnswers = new String[Math.max(len, blankCount)];

        // With an empty list, the user passage is left as it is and only re-rendered.
        if (len > 0) {
            for (int i = 0; i < blankAnswers.length; i++) {
                blankAnswers[i] = i < len ? answers.get(i) : "";
            }
            quiz.setUserPassage(StringHelper.mergeString(blankAnswers, "$$"));
        }

        renderPassage(passage);
    }

    /**
     * Always returns one more element than the number of "$$" separators, e.g. "a$$$$c" gives
     * ["a","","c"], and a passage without a separator gives a single element.
     */
    private String[] getText() {
        String passage = quiz.getUserPassage();
        int[] begins = StringHelper.getRepeatIndexs(passage, "$$");

        String[] blankAnswers = new String[begins.length + 1];
        if (begins.length == 0) {
            blankAnswers[0] = passage;
        } else {
            int endIndex = 0;
            for (int i = 0; i < begins.length; i++) {
                int begin = begins[i];
                blankAnswers[i] = passage.substring(endIndex, begin);
                endIndex = begin + "$$".length();

            }
            blankAnswers[begins.length] = passage.substring(endIndex);
        }

        return blankAnswers;
    }

    /**
     * 设置组件数据模型
     *
     * @param question
     * @param editable is response for editable
     */
    public void setQuestionContentItemModel(QuestionModel question, boolean editable, boolean result) {
        // data
        this.question = question;
        this.quiz = question.getAnswerQuestionDtos();
        this.passage = quiz.getTopic();
        this.editable = editable;

        this.blankCount = StringHelper.getRepeatCount(passage, "＿＿＿");
        // The quiz initialises its user passage for blankCount segments before the first render,
        // because renderPassage indexes a segment for each marker.
        if (getText().length < blankCount) {
            quiz.initUserPassage(blankCount, "$$");
        }
        renderPassage(passage);
        if (!this.editable) {
            quizLayout.addView(PaperAnswerViews.getPaperAnswerView(context, quiz, 14, quiz.getDescription(), result));
            // In read-only mode the correct answers are written into the quiz's user passage, so
            // getAnswer then carries them.
            restoreAnswers(quiz.getCorrectAnswer());
        } else {
            restoreAnswers(quiz.getAnswersResult());

        }


    }

    /**
     * 获取作答数据
     *
     * @return
     */
    public QuizModel getAnswer() {
        return quiz;
    }

}
