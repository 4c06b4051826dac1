/*
 * Shows a multiple-choice question: the topic with its sequence number, then one row per
 * configuration option, labelled A, B, C and so on, each with a check icon. Selections are kept as
 * option ids in the quiz's answer-result list. setSelectItem toggles an option's user flag, adds
 * or removes its id, swaps the icon and calls submitSelection, which sets the answered flag and
 * posts an EventBus change. Editable rows mark icons from the saved ids and take clicks; read-only
 * rows mark icons through setResultIcon and may add an answer panel. setQuestionContentItemModel
 * must be called before any click, because it sets the quiz, the options and the rows.
 */
package com.hb.homework.ui.homework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.homework.R;
import com.hb.homework.net.model.exam.OptionModel;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.ui.widget.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionMultipleChoiceView extends RelativeLayout implements View.OnClickListener{

    private Resources resources;
    private float density;
    private int selectItem;

    // 布局内部控件：题干
    private QuestionTextView questionText;

    // 布局内部控件：选则题根布局
    private LinearLayout quizLayout;

    //题库数据
    private QuestionModel question;
    private List<OptionModel> options;
    /**
     * After setQuestionContentItemModel, both fields refer to the same quiz model.
     */
    private QuizModel answerQuiz,quiz;
    private List<String> correctAnswers,userAnswers;

    /**
     * Row views indexed by option position; setSelectItem looks up the row to update here.
     */
    private ArrayList<View> optionViews = new ArrayList<View>();
    /**
     * setSelectItem points this at the list returned by quiz.getAnswersResult() before editing it,
     * and submitSelection passes it back through setAnswersResult.
     */
    private List<String> selectedIds = new ArrayList<String>();

    private Context context;
    private Drawable checkedIcon, uncheckedIcon;

    private boolean editable;

    public QuestionMultipleChoiceView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionMultipleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionMultipleChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private View createOptionView(OptionModel option, int position) {
        View optionView = LayoutInflater.from(getContext()).inflate(R.layout.homework_quiz_option_view_item, null);
        QuestionTextView tvOptionContent = (QuestionTextView) optionView.findViewById(R.id.tv_option_content);
        ImageView imgIcon = (ImageView) optionView.findViewById(R.id.iv_option_icon);

        // Position 0 becomes "A" and 2 becomes "C", so the label shows e.g. "C、" before the option
        // content.
        String key = String.valueOf((char) (position + 'A'));
        //设置选择项icon
        loadIcons(position);

        tvOptionContent.setText(key + "、" + option.getContent());

            // Both the row and its content text take clicks, and both carry the position tag that
            // onClick reads.
            if (editable) {
                optionView.setOnClickListener(this);
                tvOptionContent.setOnClickListener(this);
            }
            optionView.setTag(position);
            tvOptionContent.setTag(position);



            /**
             *作答回显 / 作业回显答案
             */
            if(editable){
                // Both branches check against the user's saved ids; they differ only in how each
                // maps ids to this row.
                setSelectionIcon(position,imgIcon,  userAnswers);
            }else {
                setResultIcon(position,imgIcon,  userAnswers);
            }

            return optionView;
    }


    /**
     * 提交当前选中的答案
     */
    private void submitSelection() {

        //控制答案提交状态
        if(selectedIds.size() == 0){
            // An empty selection clears the answered flag, so unselecting the last option marks
            // the question unanswered again.
            quiz.setAnwerHistory(false);
        }else {
            quiz.setAnwerHistory(true);
        }

        //答案提交
        quiz.setAnswersResult(selectedIds);
        //发送EventBus 答案改变的广播
        EventBus.getDefault().post(question,".HOME_WORK_QUESTION_ANSWER_CHANGE");

    }



    private void loadIcons(int position) {
        checkedIcon = context.getResources().getDrawable(R.drawable.ic_checked);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.ic_check_normal);

    }

    private void setResultIcon(int position, ImageView imgIcon, List<String> result) {
        //当有选择的答案b,如result里有答案b
        if(result != null && result.size() > 0){
            // Compares this row's option id with each saved id: a match sets the checked icon and
            // returns, and a miss sets unchecked and goes on, e.g. saved ["x","y"] and option "y"
            // become checked on the second pass.
            List<OptionModel> optionModelList = quiz.getConfigurationItems();
            try {
                String optionId = optionModelList.get(position).getOptionId();
                for (int i = 0; i < result.size(); i++) {
                    String selectId = result.get(i);
                    if(optionId.equals(selectId)){
                        imgIcon.setImageDrawable(checkedIcon);
                            return;
                        }else {
                        imgIcon.setImageDrawable(uncheckedIcon);
                            continue;
                        }
                }
            } catch (Exception e) {
                // On an exception, such as a position beyond the configuration list, the trace is
                // printed and the icon keeps whatever was set before.
                e.printStackTrace();
            }
        }else {
            //否则一直uncheck
            imgIcon.setImageDrawable(uncheckedIcon);
        }
    }
    /**
     * 初始化根布局、题干、题目解析 控件
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
        this.density = resources.getDisplayMetrics().density;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.homework_quiz_singlechoice, this);
        quizLayout = (LinearLayout) findViewById(R.id.layout_quiz);
        questionText = (QuestionTextView) findViewById(R.id.tv_question);

    }

    /**
     * 设置选择Icon
     */
    private void setSelectionIcon(int position, ImageView imgIcon, List<String> result) {

        //当有选择的答案b,如result里有答案b
        if(result != null && result.size() > 0) {

            List<OptionModel> optionModelList = quiz.getConfigurationItems();
            // Holds the index of the option matching the current saved id; the last match in the
            // list wins, and an id that matches no option leaves the previous value in place.
            int flag = -1;
            for (int i = 0; i < result.size(); i++) {
                String selectId = result.get(i);
                //获取optionModelList中选择项的位置
                for (int j = 0; j < optionModelList.size(); j++) {
                    if(optionModelList.get(j).getOptionId().equals(selectId)){
                        flag = j;
                    }
                }

                // Example: option ids [a,b,c] with saved [c] set flag to 2, so row 2 is checked
                // and rows 0 and 1 unchecked.
                if(flag == position){
                    imgIcon.setImageDrawable(checkedIcon);
                    return;
                }else {
                    imgIcon.setImageDrawable(uncheckedIcon);
                }

            }

        }else {
            //否则一直uncheck
            imgIcon.setImageDrawable(uncheckedIcon);
        }






    }

        /**
         * 设置选择项集合
         *
         * @param optionItems
         */
        private void setOptionView(List<OptionModel> optionItems) {
            this.options = optionItems;
            // Only the optionViews list is cleared; rows are appended to quizLayout after whatever
            // it already holds.
            optionViews.clear();
            int size = optionItems.size();
            for (int index = 0; index < size; index++) {
                OptionModel option = this.options.get(index);
                View opView = createOptionView(option, index);
                optionViews.add(opView);
                quizLayout.addView(opView);
            }
        }

        /**
         * 设置组件数据模型
         *
         * @param question
         * @param editable 是否可以编辑
         */
        public void setQuestionContentItemModel(QuestionModel question, boolean editable, boolean result) {
            // data
            this.question = question;
            this.answerQuiz = question.getAnswerQuestionDtos();
            this.quiz = answerQuiz;
            this.editable = editable;
            // Icons for both modes are drawn from the quiz's answer-result list.
            this.userAnswers = this.quiz.getAnswersResult();
            this.correctAnswers = this.quiz.getCorrectAnswer();

            //题目与题干合拼一起渲染 自适应
            String questionContent = question.getSeqNum() + answerQuiz.getTopic();
            questionText.setText(questionContent);
            /**
             * 设置选择项集合
             */
            setOptionView(quiz.getConfigurationItems());
            // An answered quiz gets its history flag set, but an unanswered one is not cleared
            // here.
            if (quiz.isAnswered()) {
                quiz.setAnwerHistory(true);

            }
            // The answer panel is added only in read-only mode with result requested.
            if (!this.editable && result ) {
                // view answer
                quizLayout.addView(PaperAnswerViews.getPaperAnswerView(context, quiz, 13, quiz.getDescription(), result));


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

        /**
         * 获取选择题中选项被选中的位置
         *
         * @return
         */
        public int getSelectItem() {
            return selectItem;
        }


        @Override
        public void onClick(View v) {
            // The tag is the option position set in createOptionView.
            int pos = (Integer) v.getTag();
            setSelectItem(pos);
        }

        /**
         * 点击事件的选项数据改变，选项View重新渲染
         * @param pos  当前选项在options中的位置
         */
    public void setSelectItem(int pos) {

        this.selectedIds = this.quiz.getAnswersResult();

        OptionModel item = this.options.get(pos);
        // view
        View optionView = optionViews.get(pos);
        if (optionView != null) {
            // icon
            ImageView imgIcon = (ImageView) optionView.findViewById(R.id.iv_option_icon);
            loadIcons(pos);

            // flag int
            if (item.isUser()) {
                int i = this.selectedIds.indexOf(item.getOptionId());
                // The id is removed only if present, so toggling off an option whose id was never
                // saved leaves the list unchanged.
                if (i >= 0) {
                    this.selectedIds.remove(i);
                }


                item.setUser(false);
                // icon
                imgIcon.setImageDrawable(uncheckedIcon);
            } else {
                // flag int
                item.setUser(true);
                // selected id - add
                String id = item.getOptionId();
                // The presence check keeps each id at most once even if the user flag and the list
                // disagree.
                if (this.selectedIds.indexOf(id) < 0) {
                    this.selectedIds.add(id);
                }
                // icon
                imgIcon.setImageDrawable(checkedIcon);
            }
            // Every toggle, on or off, is stored and broadcast at once.
            submitSelection();

        }

    }


}
