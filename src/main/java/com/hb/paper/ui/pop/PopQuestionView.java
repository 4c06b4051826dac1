/*
 * Hosts one pop-up question: it inflates the paper question layout, hides the summary block and
 * divider, and on setTarget adds a type-specific question view chosen from the QuizModel's
 * question type. Types 1, 2 and 3 map to the true/false, single-choice and multiple-choice views,
 * and each is given the full QuestionModel; any other type adds nothing.
 */
package com.hb.paper.ui.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.hb.paper.R;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;

public class PopQuestionView extends RelativeLayout {

    private Context              context;

    /**
     * container receives the type-specific view, while the summary layout and the divider stay
     * hidden.
     */
    private RelativeLayout       container, summaryLayout;
    private View                 dividerLine;

    private QuestionModel        question;

    public PopQuestionView(Context context){
        super(context);
        init(context);
    }
    
    public PopQuestionView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    
    public PopQuestionView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.layout_container);
        summaryLayout = (RelativeLayout) findViewById(R.id.layout_exam_summary);
        dividerLine = findViewById(R.id.view_line_v3);
        summaryLayout.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fg_paperquestion, this);

        initViews();
    }
    
    /**
     * The added view fills the parent and is placed below the divider id, which initViews has
     * already set to GONE.
     */
    private void addQuestionView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.view_line_v3);
        view.setLayoutParams(params);
        container.addView(view);
    }

    /**
     * A missing QuizModel is replaced with a new one, so that model's default question type
     * decides the branch; the returned label is "判断", "单选", "多选" or null for other types.
     */
    private String renderQuestion() {
        QuizModel item = null;
        if (question != null) {
            item = question.getAnswerQuestionDtos();
            if (item == null)
                item = new QuizModel();
        }
        String typeInfo = null;
        switch (item.getQuestionType()) {
        case 1:// 判断题
            typeInfo = "判断";
            PopQuestionTrueFalseView truefalseView = new PopQuestionTrueFalseView(this.context);
            truefalseView.setQuestionContentItemModel(question);
            addQuestionView(truefalseView);
            break;
        case 2:// 单选题
            typeInfo = "单选";
            PopQuestionSingleChoiceView singleChoiceView = new PopQuestionSingleChoiceView(this.context);
            singleChoiceView.setQuestionContentItemModel(question);
            addQuestionView(singleChoiceView);
            break;
        case 3:// 多选题
            typeInfo = "多选";
            PopQuestionMultipleChoiceView multipleChoiceView = new PopQuestionMultipleChoiceView(this.context);
            multipleChoiceView.setQuestionContentItemModel(question);

            addQuestionView(multipleChoiceView);
            break;
        }
        return typeInfo;
    }
    
    /**
     * 设置关联目标
     */
    public void setTarget(QuestionModel question) {
        // Each call adds another view to the container; PopQuestionDialog creates a new
        // PopQuestionView for each question it shows.
        this.question = question;
        renderQuestion();
    }
}
