/*
 * Shows a multiple-choice question as lettered option rows and keeps the selection as a list of
 * option ids in the quiz's answer result. setQuestionContentItemModel stores the question, reads
 * the saved answers, sets the numbered stem and builds one row per configuration item through
 * setOptionView and createOptionView, checking each row's icon against the saved answers. In
 * review mode the rows are clickable: onClick reads the row's index tag, setSelectItem toggles
 * that option's user flag and its id in the answer list, and submitSelection writes the list back
 * and posts a change event. The options list, optionViews and the row tags share one index, and
 * setSelectItem depends on that.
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

public class QuestionMultipleChoiceView extends RelativeLayout implements View.OnClickListener {
    private QuizModel quiz;
    private List<OptionModel> options;
    private Context context;
    private Resources resources;
    private LinearLayout container;
    private ArrayList<View> optionViews = new ArrayList<View>();
    private QuestionTextView questionView;
    private int selectedItem;
    private Drawable checkedIcon, uncheckedIcon;
    /**
     * Reloaded from quiz.getAnswersResult() at the start of each toggle and written back to the
     * quiz by submitSelection.
     */
    private List<String> selectedIds = new ArrayList<String>();
    private float density;
    private boolean reviewMode;
    private List<String> savedAnswers;
    private List<String> correctAnswers;
    private QuizModel answerQuiz;
    private QuestionModel question;

    public QuestionMultipleChoiceView(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionMultipleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionMultipleChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 创建选项view
     *
     * @param item  选项item
     * @param value 选项序号
     * @return
     */
    private View createOptionView(OptionModel item, int value) {
        View optionView;
        optionView = LayoutInflater.from(getContext()).inflate(R.layout.quiz_option_view_item, null);
        QuestionTextView textView = (QuestionTextView) optionView.findViewById(R.id.tv_option_content);
        ImageView imageView = (ImageView) optionView.findViewById(R.id.iv_option_icon);
        // Adds the row index to 65 to get the letter: 0 gives 'A' and 2 gives 'C'.
        String label = String.valueOf((char) (value + 65));

        // Both icons are reloaded before the row's state is drawn, because the state methods below
        // use them.
        loadIcons(value);

        String val = item.getContent();
        String topic = label + "、" + val;
        textView.setText(topic);
        // Rows and their text react to taps only in review mode.
        if (reviewMode) {
            optionView.setOnClickListener(this);
            textView.setOnClickListener(this);
        }
        // Both views carry the row index as their tag; onClick reads it back to find the option.
        optionView.setTag(value);
        textView.setTag(value);
        // Review mode draws the icon with showOptionState, otherwise with showSelectedState; both
        // compare savedAnswers against the option at this index.
        if (reviewMode) {
            showOptionState(value, imageView, savedAnswers);
        } else {
            showSelectedState(value, imageView, savedAnswers);
        }

        return optionView;
    }


    private void submitSelection() {
        // An empty selection clears the answered flag; any selected id sets it.
        if (selectedIds.size() == 0) {
            quiz.setAnwerHistory(false);
        } else {
            quiz.setAnwerHistory(true);
        }
        quiz.setAnswersResult(selectedIds);
        //发布答案变更事件
        EventBus.getDefault().post(question, ".QUESTION_ANSWER_CHANGE");
    }

    private void loadIcons(int pos) {
        checkedIcon = context.getResources().getDrawable(
                R.drawable.ic_checked);
        uncheckedIcon = context.getResources().getDrawable(
                R.drawable.ic_check_normal);
    }

    private void showSelectedState(int position, ImageView imageView, List<String> answers) {

        if (answers != null && answers.size() > 0) {
            List<OptionModel> options = quiz.getConfigurationItems();

            try {
                String itemId = options.get(position).getOptionId();
                for (int i = 0; i < answers.size(); i++) {
                    if (itemId.equals(answers.get(i))) {
                        imageView.setImageDrawable(checkedIcon);
                        break;
                    } else {
                        imageView.setImageDrawable(uncheckedIcon);
                    }
                }

            } catch (Exception e) {
                // If the lookup throws, for example because the index is outside the options, the
                // trace is printed and the icon is left as it was.
                e.printStackTrace();
            }
        } else {
            imageView.setImageDrawable(uncheckedIcon);
        }
    }

    private void initViews(Context context) {
        this.context = context;
        resources = this.context.getResources();
        density = resources.getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.quiz_singlechoice, this);
        container = (LinearLayout) findViewById(R.id.layout_quiz);
        questionView = (QuestionTextView) findViewById(R.id.tv_question);
    }


    private void showOptionState(int actual, ImageView imageView, List<String> myAnswer) {
        // For each answer id in order, finds the index of the option with that id and compares it
        // with actual. Example: answers [id of C, id of A] with actual 0: the first maps to 2, so
        // the icon goes unchecked; the second maps to 0, so it is checked.
        if (myAnswer != null && myAnswer.size() > 0) {
            List<OptionModel> options = quiz.getConfigurationItems();

            int position = -1;
            //首轮循环 - 查询用户的答案在可选项中属第几个
            for (int i = 0; i < myAnswer.size(); i++) {
                String answerId = myAnswer.get(i);
                // The scan does not stop at a match, so a repeated id resolves to its last index,
                // and an id matching no option keeps the index found for the previous answer.
                for (int j = 0; j < options.size(); j++) {
                    OptionModel optionModel = options.get(j);
                    if (optionModel.getOptionId().equals(answerId)) {
                        position = j;
                    }
                }
                // The first answer that matches this option checks it and ends the search.
                if (position == actual) {
                    imageView.setImageDrawable(checkedIcon);
                    return;
                } else {
                    imageView.setImageDrawable(uncheckedIcon);
                }
            }

        } else {
            imageView.setImageDrawable(uncheckedIcon);
        }
    }

    /**
     * 设置选项的view
     *
     * @param optionItems 选项内容
     */
    private void setOptionView(List<OptionModel> optionItems) {
        this.options = optionItems;
        // optionViews is emptied so the indexes restart at 0 and match the tags createOptionView
        // assigns.
        optionViews.clear();
        int countOption = optionItems.size();
        for (int i = 0; i < countOption; i++) {
            View v = createOptionView(options.get(i), i);
            optionViews.add(v);
            container.addView(v);
        }
    }

    public QuizModel getAnswer() {
        return quiz;
    }

    public int getSelectItem() {
        return selectedItem;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer row index set in createOptionView, which works for taps on the
        // row and on its text alike.
        setSelectItem((Integer) (v.getTag()));
    }

    public void setQuestionContentItemModel(QuestionModel itemModel, boolean reviewMode, boolean showAnalysis) {
        this.question = itemModel;
        this.answerQuiz = itemModel.getAnswerQuestionDtos();
        this.quiz = answerQuiz;
        this.reviewMode = reviewMode;
        // Saved answers are read before the rows are built, because createOptionView uses them to
        // draw each icon.
        savedAnswers = quiz.getAnswersResult();
        correctAnswers = quiz.getCorrectAnswer();
        // The sequence number is prefixed directly onto the topic text.
        String topic = itemModel.getSeqNum() + answerQuiz.getTopic();
        questionView.setText(topic);
        setOptionView(quiz.getConfigurationItems());
        // A quiz that already reports being answered gets its answered flag set.
        if (quiz.isAnswered()) {
            quiz.setAnwerHistory(true);
        }
        if (!reviewMode) {
            // Outside review mode an answer view for type 13 is appended below the options.
            container.addView(PaperAnswerViewFactory.getPaperAnswerView(context, quiz, 13, quiz.getDescription(), showAnalysis));
        }
    }

    public void setSelectItem(int position) {
        // position must be a valid index into both options and optionViews.
        selectedIds = quiz.getAnswersResult();
        OptionModel optionModel = options.get(position);
        View optionView = optionViews.get(position);

        if (optionView != null) {
            ImageView imageView = (ImageView) optionView.findViewById(R.id.iv_option_icon);
            loadIcons(position);

            // Whether to select or deselect is decided by the option's user flag, not by whether
            // its id is already in the list.
            if (optionModel.isUser()) {
                //取消选择
                int n = selectedIds.indexOf(optionModel.getOptionId());
                // The id is removed only if present, so deselecting an id that is missing from the
                // list changes nothing.
                if (n >= 0) {
                    selectedIds.remove(n);
                }
                optionModel.setUser(false);
                imageView.setImageDrawable(uncheckedIcon);
            } else {
                //选择本项
                optionModel.setUser(true);
                String id = optionModel.getOptionId();
                // The id is added only once, so a repeated select leaves no duplicates.
                if (selectedIds.indexOf(id) < 0) {
                    selectedIds.add(id);
                }
                imageView.setImageDrawable(checkedIcon);
            }
            // Each toggle is submitted at once, so the quiz always holds the current selection.
            submitSelection();
        }
    }
}
