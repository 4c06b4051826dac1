/*
 * Shows a single-choice question: the numbered topic, one row per option lettered A, B, C and so
 * on, and the answer panel when readOnly is false. setQuestionContentItemModel must run first; it
 * reads the shared quiz and builds the rows through setOptionView. A click on a row checks its
 * icon, unchecks the others, replaces the quiz's answer with the chosen option id and posts the
 * question on EventBus. The quiz is changed in place, and getAnswer returns that same object.
 */
package com.hb.paper.ui.paper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.homework.ui.widget.QuestionTextView;
import com.hb.paper.R;
import com.hb.paper.net.model.exam.OptionModel;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionSingleChoiceView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout quizLayout;
    private QuestionTextView questionView;
    private Resources resources;
    private float density;
    private Context context;

    private Drawable checkedIcon;
    private Drawable uncheckedIcon;

    private boolean readOnly;
    private boolean showAnalysis;
    private QuizModel quiz;
    private QuestionModel question;

    /**
     * savedAnswers and correctAnswers are the quiz lists read when the question is set;
     * selectedAnswers is rebuilt on each click.
     */
    private List<String> savedAnswers;
    private List<String> correctAnswers;
    private List<String> selectedAnswers;
    private List<OptionModel> optionModels;
    /**
     * Rows are kept in the same order as optionModels, so a row's tag index also indexes both
     * lists.
     */
    private ArrayList<View> optionViews = new ArrayList<>();

    public QuestionSingleChoiceView(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionSingleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionSingleChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private View createOptionView(final OptionModel optionModel, final int position) {
        View ret = LayoutInflater.from(getContext()).inflate(R.layout.quiz_option_view_item, null);
        QuestionTextView textView = (QuestionTextView) ret.findViewById(R.id.tv_option_content);
        ImageView imageView = (ImageView) ret.findViewById(R.id.iv_option_icon);
        // The letter comes from char arithmetic on the position: 0 gives "A" and 1 gives "B".
        String middle = String.valueOf((char) (position + 65));
        loadCheckIcons(position);
        String optionContent = middle + "、" + optionModel.getContent();
        textView.setText(optionContent);
        // Clicks are wired only when readOnly is true, and both the row and its text carry the
        // position tag, so either one resolves to the same option in onClick.
        if (readOnly) {
            ret.setOnClickListener(this);
            textView.setOnClickListener(this);
        }
        ret.setTag(position);
        textView.setTag(position);
        // In this branch a row with no saved answers is set to the unchecked icon; the other
        // branch leaves the layout's own icon when nothing is saved.
        if (readOnly) {
            applyIconStateOrDefault(position, imageView, savedAnswers);
        } else {
            applyIconState(position, imageView, savedAnswers);
        }
        return ret;
    }

    private void loadCheckIcons(int position) {
        // Both drawables are reloaded into the shared fields that every icon update reads.
        checkedIcon = context.getResources().getDrawable(R.drawable.ic_checked);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.ic_check_normal);
    }

    private void applyIconState(int position, ImageView imageView, List<String> answers) {
        if (answers != null && answers.size() > 0) {
            List<OptionModel> options = quiz.getConfigurationItems();
            int index = -1;

            // index is not reset between answers and keeps its last match, so with several saved
            // answers the icon reflects the last one that matches an option id.
            for (int i = 0; i < answers.size(); i++) {
                String answer = answers.get(i);

                for (int j = 0; j < options.size(); j++) {
                    OptionModel om = options.get(j);
                    if (om.getOptionId().equals(answer)) {
                        index = j;
                    }
                }

                if (index == position) {
                    imageView.setImageDrawable(checkedIcon);
                } else {
                    imageView.setImageDrawable(uncheckedIcon);
                }
            }
        }
    }

    private void initViews(Context context) {
        this.context = context;
        resources = this.context.getResources();
        density = resources.getDisplayMetrics().density;

        LayoutInflater.from(context).inflate(R.layout.quiz_singlechoice, this);

        quizLayout = (LinearLayout) findViewById(R.id.layout_quiz);
        questionView = (QuestionTextView) findViewById(R.id.tv_question);
    }

    private void recordSingleAnswer(int index) {
        if (selectedAnswers != null) {
            selectedAnswers.clear();
        }

        // Builds a one-element list holding the clicked option's id and stores it as the quiz's
        // answer, then sets the answer-history flag.
        selectedAnswers = new ArrayList<>();
        List<OptionModel> ops = quiz.getConfigurationItems();
        OptionModel op = ops.get(index);
        selectedAnswers.add(op.getOptionId());
        quiz.setAnswersResult(selectedAnswers);
        quiz.setAnwerHistory(true);// 保存答案
        // The question is posted under the answer-change tag so that listeners elsewhere can react
        // to the new answer.
        EventBus.getDefault().post(question, ".QUESTION_ANSWER_CHANGE");
    }

    private void applyIconStateOrDefault(int position, ImageView imageView, List<String> answers) {
        if (answers != null && answers.size() > 0) {
            List<OptionModel> options = quiz.getConfigurationItems();
            int index = -1;

            for (int i = 0; i < answers.size(); i++) {
                String answer = answers.get(i);

                for (int j = 0; j < options.size(); j++) {
                    OptionModel om = options.get(j);
                    if (om.getOptionId().equals(answer)) {
                        index = j;
                    }
                }

                if (index == position) {
                    imageView.setImageDrawable(checkedIcon);
                } else {
                    imageView.setImageDrawable(uncheckedIcon);
                }
            }
        } else {
            imageView.setImageDrawable(uncheckedIcon);
        }
    }

    // set selected answer
    private void setSelectItem(int position) {
        OptionModel om = optionModels.get(position);
        loadCheckIcons(position);
        for (int i = 0; i < optionModels.size(); i++) {
            View optionView = optionViews.get(i);

            if (optionView == null) {
                break;
            }

            ImageView imageView = (ImageView) optionView.findViewById(R.id.iv_option_icon);
            loadCheckIcons(i);
            // Only the clicked position gets the checked icon and every other row gets the
            // unchecked one, so at most one option shows as chosen.
            if (position == i) {
                imageView.setImageDrawable(checkedIcon);
            } else {
                imageView.setImageDrawable(uncheckedIcon);
            }
        }
    }

    public QuizModel getAnswer() {
        return quiz;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position set in createOptionView; the icons are updated before the
        // answer is recorded.
        int index = (int) view.getTag();
        setSelectItem(index);
        recordSingleAnswer(index);
    }

    /*
     * Builds one option row per item and adds it to the quiz layout.
     */
    public void setOptionView(List<OptionModel> options) {
        optionModels = options;
        optionViews.clear();
        int count = optionModels.size();
        // Row i is built from option i, so the letters follow the order of the option list.
        for (int i = 0; i < count; i++) {
            View optionView = createOptionView(optionModels.get(i), i);
            optionViews.add(optionView);
            quizLayout.addView(optionView);
        }
    }

    public void setQuestionContentItemModel(QuestionModel mQuestion, boolean read, boolean analysis) {
        question = mQuestion;
        quiz = question.getAnswerQuestionDtos();
        savedAnswers = quiz.getAnswersResult();
        correctAnswers = quiz.getCorrectAnswer();

        // The sequence number is joined directly to the topic text with no separator.
        String topic = mQuestion.getSeqNum() + quiz.getTopic();
        questionView.setText(topic);
        readOnly = read;
        showAnalysis = analysis;
        // readOnly and savedAnswers are assigned before this call because createOptionView reads
        // both to choose click wiring and icon state.
        setOptionView(quiz.getConfigurationItems());

        if (quiz.isAnswered()) {
            quiz.setAnwerHistory(true);// 答案不为空，保存
        }

        // The answer panel, with type code 12 for single choice, is added below the option rows
        // only when readOnly is false.
        if (!readOnly) {
            quizLayout.addView(PaperAnswerViewFactory.getPaperAnswerView(context, quiz,
                    12, quiz.getDescription(), showAnalysis));
        }
    }
}
