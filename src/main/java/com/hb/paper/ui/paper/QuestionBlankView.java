/*
 * Shows a fill-in-the-blank question whose passage marks each blank with the full-width "＿＿＿"
 * marker, and keeps the user's answers in the quiz's user passage as one string of slots separated
 * by "$$". setQuestionContentItemModel stores the question and quiz, makes sure the user passage
 * has a slot for each blank, and draws the passage through renderPassage, which turns every blank
 * into a link labelled with its stored answer. In review mode, tapping a link opens
 * showBlankDialog; confirming writes the text into its slot via setBlankText, redraws, and
 * submitAnswers copies the slots into the quiz's answer list and posts a change event. getText is
 * the one reader that splits the user passage back into slots, so quiz must be set before anything
 * renders.
 */
package com.hb.paper.ui.paper;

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
import com.hb.paper.R;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionBlankView extends RelativeLayout implements View.OnClickListener {
    private ArrayList<View> optionViews = new ArrayList<View>();
    private HashMap<Integer, String> blankAnswers = new HashMap<>();
    private QuizModel quiz;
    private String topic;
    private Context context;
    private QuestionTextView questionView;
    private LinearLayout container;
    private boolean reviewMode;
    /**
     * Number of "＿＿＿" markers in the topic, set in setQuestionContentItemModel; it bounds the
     * slots submitted and the padding in restoreAnswers.
     */
    private int blankCount = 0;
    private QuestionModel question;

    public QuestionBlankView(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 提交答案到试卷
     */
    private void submitAnswers() {
        ArrayList<String> answerList = new ArrayList<>();
        // Reads one answer for each blank, in order, from the stored passage.
        String[] t = getText();
        // Only the first blankCount slots are taken; restoreAnswers can leave extra slots past
        // blankCount, and those are not submitted.
        for (int i = 0; i < blankCount; i++) {
            String value = t[i];
            answerList.add(value);
        }
        // The quiz is flagged as answered on every submit, even when all slots are empty.
        quiz.setAnwerHistory(true);
        quiz.setAnswersResult(answerList);
        // Posts the question itself under the ".QUESTION_ANSWER_CHANGE" tag, so subscribers learn
        // which question changed.
        EventBus.getDefault().post(question, ".QUESTION_ANSWER_CHANGE");
    }

    /**
     * 把输入的文字填入第position个空，并保存到用户答案
     *
     * @param position
     * @param text
     */
    private void setBlankText(int position, String text) {
        // Replaces one slot with the trimmed text and rejoins all slots with the same "$$"
        // separator that getText splits on; position must be a valid slot index.
        String[] t = getText();
        t[position] = text.trim();
        quiz.setUserPassage(AnswerStringUtils.mergeString(t, "$$"));
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.quiz_fillblank_com, this);
        container = (LinearLayout) findViewById(R.id.layout_quiz);
        questionView = (QuestionTextView) findViewById(R.id.tv_question);
    }

    private void renderPassage(String topic) {
        // Walks the marker offsets in order, copying the text between markers and replacing each
        // marker with a link. Example: topic "1+1=＿＿＿." gives offsets [4]; with slot "2" the
        // buffer becomes "1+1=<a href=4 >2</a>.".
        int[] indexs = AnswerStringUtils.getRepeatIndexs(topic, "＿＿＿");
        String[] answers = getText();
        int start = 0;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < indexs.length; i++) {
            // Slot i is paired with marker i, so the passage needs at least as many slots as
            // markers; setQuestionContentItemModel pads it before the first render.
            String value = answers[i];
            if (value == null) {
                value = "";
            }
            // A missing or blank answer shows the marker again, so the blank stays visible and
            // tappable.
            if (value.trim().equals("") || value.trim().equals(" ")) {
                value = "＿＿＿";
            }
            int end = indexs[i];
            String part = topic.substring(start, end);
            buffer.append(part);
            String ins = "<a href=" + end + " >" + value + "</a>";
            buffer.append(ins);
            // Skips past the three-character marker so the next copied part starts after it.
            start = end + "＿＿＿".length();
        }
        String part = topic.substring(start);
        buffer.append(part);
        questionView.setText(buffer.toString());
        // Blank links get a click handler only in review mode.
        if (reviewMode) {
            questionView.setOnClickListener(new QuestionTextView.OnLinkClickListener() {
                @Override
                public void onClickHref(String text, int position) {
                    // The slot is read fresh on each tap, so the dialog opens with the latest
                    // stored answer.
                    String value = getText()[position];
                    showBlankDialog(QuestionBlankView.this.topic, position, value);
                }
            });
        }
        questionView.setText(buffer.toString());
    }

    private void showBlankDialog(final String topic, final int position, String text) {
        View blankView = LayoutInflater.from(context).inflate(R.layout.dlg_blank_input, null);
        final EditText editText = (EditText) blankView.findViewById(R.id.et_value);
        // The prefill is parsed as HTML before it is shown in the input.
        editText.setText(Html.fromHtml(text));
        // The cursor is moved to the end only when the prefill has visible text.
        if (text.length() > 0 && !text.trim().equals("") && !text.trim().equals(" ")) {
            editText.setSelection(editText.getText().toString().length());
        }
        final Dialog dialog = new Dialog(context, R.style.style_dialog_info);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_sure) {
                    // Trims the input and turns ASCII commas into full-width commas before storing
                    // it.
                    String val = editText.getText().toString().trim().replace(",", "，");
                    // The slot is written before renderPassage, so the redraw reads the new value.
                    setBlankText(position, val);
                    questionView.setText("");
                    renderPassage(topic);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The answer is also kept in the map keyed by position.
                    blankAnswers.put(position, val);
                    // Submitting comes last, after the passage and dialog are updated.
                    submitAnswers();
                }
            }

        };
        View v = blankView.findViewById(R.id.btn_sure);
        v.setOnClickListener(listener);
        dialog.setContentView(blankView);
        // Tapping outside closes the dialog without saving; only the confirm button stores text.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // The dialog width is 75% of the first value from DensityUtils.getScreenPixels, e.g. 1080
        // gives 810; the attributes are applied after show().
        lp.width = (int) (DensityUtils.getScreenPixels(context)[0] * 0.75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * A non-empty list becomes the passage, padded with "" up to blankCount. Example: blankCount 3
     * and ["a"] give slots "a", "", "". An empty list leaves the passage as it is; the passage is
     * redrawn either way.
     */
    private void restoreAnswers(List<String> src) {
        int n = src.size();
        if (n > 0) {
            String[] result = new String[Math.max(n, blankCount)];
            for (int i = 0; i < result.length; i++) {
                result[i] = i < n ? src.get(i) : "";
            }
            quiz.setUserPassage(AnswerStringUtils.mergeString(result, "$$"));
        }
        renderPassage(topic);
    }

    /**
     * k separators give k+1 slots, and a passage with none is one slot. Example: "a$$b" has
     * separator offsets [1] and splits into "a" and "b".
     */
    private String[] getText() {
        int start = 0;
        String topic = quiz.getUserPassage();
        int[] indexs = AnswerStringUtils.getRepeatIndexs(topic, "$$");
        String[] result = new String[indexs.length + 1];

        if (indexs.length == 0) {
            result[0] = topic;
        } else {
            for (int i = 0; i < indexs.length; i++) {
                int end = indexs[i];
                String part = topic.substring(start, end);
                result[i] = part;
                start = end + "$$".length();
            }
            result[indexs.length] = topic.substring(start);
        }
        return result;
    }

    public QuizModel getAnswer() {
        return quiz;
    }

    public void setQuestionContentItemModel(QuestionModel question, boolean reviewMode, boolean showAnalysis) {
        this.question = question;
        this.quiz = question.getAnswerQuestionDtos();
        topic = quiz.getTopic();
        this.reviewMode = reviewMode;
        // The blank count is taken before getText so that a short passage can be detected and
        // reset.
        blankCount = AnswerStringUtils.getRepeatCount(topic, "＿＿＿");
        String[] userAnswer = getText();
        if (userAnswer.length < blankCount) {
            // When there are fewer slots than blanks, the user passage is rebuilt with blankCount
            // slots.
            quiz.initUserPassage(blankCount, "$$");
        }
        renderPassage(topic);
        if (!this.reviewMode) {
            // Outside review mode an answer view for type 14 is added, and the passage is filled
            // from the correct answers.
            container.addView(PaperAnswerViewFactory.getPaperAnswerView(context, quiz, 14, quiz.getDescription(), showAnalysis));
            List<String> correctAnswer = this.quiz.getCorrectAnswer();
            restoreAnswers(correctAnswer);
        } else {
            // In review mode the passage is filled from the user's saved answer list.
            List<String> answers = quiz.getAnswersResult();
            restoreAnswers(answers);
        }
    }
}
