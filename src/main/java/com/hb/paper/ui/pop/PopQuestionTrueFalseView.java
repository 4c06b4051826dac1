/*
 * Renders a two-option true/false question: the stem comes from the QuestionModel's QuizModel,
 * each option row gets a click handler, and a tap swaps the row icons and writes the chosen option
 * id into the QuizModel. After recording the choice, it posts the whole QuestionModel on EventBus
 * with the .POP_QUESTION_ANSWER_CHANGE tag that PopQuestionDialog subscribes to.
 * setQuestionContentItemModel must run before any tap, because taps read the options and the
 * QuizModel it stores.
 */
package com.hb.paper.ui.pop;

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

public class PopQuestionTrueFalseView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private Resources resources;
    private float    density;

    private Drawable selectedIcon, normalIcon;

    /**
     * options is the QuizModel's item list, so a row position indexes the same option in both
     * options and answer.getItems().
     */
    private List<OptionModel>    options;
    /**
     * Holds exactly one option id after each tap, because a new list replaces it every time.
     */
    private ArrayList<String>    selectedIds;
    private ArrayList<View>      optionViews = new ArrayList<View>();
    private QuizModel            answer;
    private QuestionModel        question;

    private LinearLayout         optionContainer; // 选项父布局
    private QuestionTextView     questionView;    // 问题题干

    public PopQuestionTrueFalseView(Context context) {
        super(context);
        this.init(context);
    }

    public PopQuestionTrueFalseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopQuestionTrueFalseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The row and its text are both tagged with the row index and share this listener, so a tap on
     * either reaches onClick with the same position; every row starts with the normal icon.
     */
    private View createOptionView(OptionModel item, int index) {
        View optionContainer = LayoutInflater.from(getContext()).inflate(R.layout.quiz_option_view_item, null);
        QuestionTextView option = (QuestionTextView) optionContainer.findViewById(R.id.tv_option_content);
        ImageView optionIcon = (ImageView) optionContainer.findViewById(R.id.iv_option_icon);

        loadIcons(index);
        option.setText(item.getContent());

        optionContainer.setOnClickListener(this);
        option.setOnClickListener(this);
        optionContainer.setTag(index);
        option.setTag(index);

        optionIcon.setImageDrawable(normalIcon);

        return optionContainer;
    }

    /**
     * Loads the same two drawables into the fields on every call, whatever the index.
     */
    private void loadIcons(int index) {
        selectedIcon = context.getResources().getDrawable(R.drawable.exam_truefalse_ic_selected);
        normalIcon = context.getResources().getDrawable(R.drawable.ic_check_normal);
    }

    private void init(Context context) {
        this.context = context;
        resources = this.context.getResources();
        density = resources.getDisplayMetrics().density;

        LayoutInflater.from(context).inflate(R.layout.quiz_singlechoice, this);

        optionContainer = (LinearLayout) findViewById(R.id.layout_quiz);
        questionView = (QuestionTextView) findViewById(R.id.tv_question);
    }

    /**
     * 记录答案
     */
    private void recordAnswer(int index) {
        // The old list is cleared before it is replaced, and the new list holds one id; e.g.
        // tapping row 1 leaves answersResult holding only the second option's id.
        if (selectedIds != null)
            selectedIds.clear();
        selectedIds = new ArrayList<String>();

        OptionModel item = (OptionModel) answer.getItems().get(index);
        selectedIds.add(item.getOptionId());
        answer.setAnswersResult(selectedIds);
        //通知父类
        EventBus.getDefault().post(question, ".POP_QUESTION_ANSWER_CHANGE");
    }

    private void setSelectItem(int position) {
        OptionModel item = options.get(position);
        loadIcons(position);
        // Only the tapped position gets the selected drawable; every other row is reset to the
        // normal one.
        for (int i = 0; i < options.size(); i++) {
            View selectedView = optionViews.get(i);
            if (selectedView == null)
                break;
            // This local ImageView has the same name as the drawable field, so the selected
            // drawable has to be read through this.
            ImageView selectedIcon = (ImageView) selectedView.findViewById(R.id.iv_option_icon);
            loadIcons(i);
            if (position == i) { // 选中状态，显示对应的图标
                selectedIcon.setImageDrawable(this.selectedIcon);
            } else {
                selectedIcon.setImageDrawable(normalIcon);
            }
        }
    }

    /**
     * @return the answer
     */
    public QuizModel getAnswer() {
        return answer;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in createOptionView; the icons are updated before the answer
        // is recorded and the event is posted.
        int position = (Integer) v.getTag();
        setSelectItem(position);
        recordAnswer(position);
    }

    /**
     * @param options the options to set
     */
    public void setOptionView(List<OptionModel> options) {
        // Builds rows for the first two options only, so the list must hold at least two entries.
        optionViews.clear();
        this.options = options;
        for (int i = 0; i < 2; i++) {
            View optionView = createOptionView(this.options.get(i), i);
            optionViews.add(optionView);
            optionContainer.addView(optionView);
        }
    }

    /**
     * 设置题目
     */
    public void setQuestionContentItemModel(QuestionModel item) {
        // Stores the model whose QuizModel receives the chosen answer and which is posted with
        // each change event.
        this.question = item;
        answer = question.getAnswerQuestionDtos();
        String questionContent = answer.getTopic();
        questionView.setText(questionContent);
        setOptionView(answer.getItems());
    }
}
