/*
 * Builds the answer panel for one question. It inflates the answer widget, turns the model's
 * correct answers and the user's answers into display strings by question type code, and writes
 * them, plus an optional analysis, into three QuestionTextViews. Choice answers arrive as option
 * ids and are shown as letters by their position in the model's option list.
 */
package com.hb.practice.ui.paper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hb.practice.R;
import com.hb.practice.net.model.exam.OptionModel;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.ui.widget.QuestionTextView;

import java.util.List;

/**
 * <li>类说明：答案组件。
 * 
 */
public class PaperAnswers {

	/**
	 * 当前(模拟、真题、章节)的显示组件的答案。
	 * @param context 上下文
	 * @param model 试卷或者章节练习模型
	 * @param baseType 试题类型
	 * @param analyze 试题解析
	 * @param isShowAnalyze 是否显示答案解析
	 * @return 答案组件 
	 */
	public static LinearLayout getPaperAnswerView(Context context,QuizModel model,int baseType, String analyze,boolean isShowAnalyze){
		// The layout root must be a LinearLayout, since it is cast to one on return.
		View v = LayoutInflater.from(context).inflate(R.layout.practice_answerwidget, null);
		QuestionTextView qTv_userAnswer = (QuestionTextView )v.findViewById(R.id.qtv_user_answer);
		QuestionTextView qTv_correctAnswer = (QuestionTextView )v.findViewById(R.id.qtv_correct_answer);
		QuestionTextView qTv_analyze = (QuestionTextView )v.findViewById(R.id.qtv_analyze);
		
		String correctAnswer = "";
        String userAnswer = "";
        
        // 对,错
        String YES = "对";
        String NO = "错";
        
        // l holds the user's answers and answer holds the correct ones; types 11 to 15 call size()
        // on both.
        List<String> l = model.getAnswersResult();
        List<String> answer = model.getCorrectAnswer();
        
        switch(baseType){
	        case 11: //"判断";
				// Each "true" or "false" entry overwrites the previous one, so the last recognised
				// entry wins; any other value leaves the string empty.
				for (int i = 0; i < answer.size(); i++) {
					if ("true".equals(answer.get(i)))
						correctAnswer = YES;
					else if ("false".equals(answer.get(i)))
						correctAnswer = NO;
				}
				userAnswer = "";
				for (int i = 0; i < l.size(); i++) {
					if ("true".equals(l.get(i)))
						userAnswer = YES;
					else if ("false".equals(l.get(i)))
						userAnswer = NO;
				}
			break;
	        case 12: //"单选
			
			if(answer.size()>0){
				List<OptionModel> opt = model.getConfigurationItems();
				for (int i = 0; i < opt.size(); i++) {
						// The option's position becomes the letter: with option ids x, y, z and a
						// correct answer of y, i = 1 gives B. Only the first entry is used, and an
						// unmatched id leaves the string empty.
						correctAnswer = opt.get(i).getOptionId().equals((String)answer.get(0))? (char)('A'+i)+"":correctAnswer;
				}
			}
			if(l.size()>0){
	        List<OptionModel> opt = model.getConfigurationItems();
			for(int i=0;i<opt.size();i++){
				userAnswer = opt.get(i).getOptionId().equals((String)l.get(0))? (char)('A'+i)+"":userAnswer;
			}
			}
			
			break;
	        case 13: // "多选" 
			List<OptionModel> options = model.getConfigurationItems();
	        correctAnswer = "";
	        // Letters follow the order of the answer list, not the option order: answers z, x over
	        // options x, y, z give CA.
	        for (int i = 0; i < answer.size(); i++) {
				String ans = (String)answer.get(i);
				for(int j=0;j<options.size();j++){
					correctAnswer = options.get(j).getOptionId().equals(ans)? correctAnswer+(char)('A'+j):correctAnswer;
				}
			}
	        for (int i = 0; i < l.size(); i++) {
				String ans = (String)l.get(i);
				for(int j=0;j<options.size();j++){
					userAnswer = options.get(j).getOptionId().equals(ans)? userAnswer+(char)('A'+j):userAnswer;
				}
			}
			break;
	        case 14: // "填空" 
	        	switch(model.getFillAnswerType()){
	        	case  1:
	        		correctAnswer = "";
	        		for (int i=0;i<answer.size();i++){
	        			// Each blank is numbered and followed by a tab, and the '&' marker inside
	        			// an entry becomes two spaces.
	        			correctAnswer +=(i+1) + "." + answer.get(i).replace("'&'","  ") + "\t";
	        		}
	        		break;
	        	case 2:
	        		correctAnswer = "";
	        		for (int i=0;i<answer.size();i++){
	        			// Here the marker becomes 、, so entries a'&'b and c give 1.a、b and 2.c,
	        			// each ended by a tab.
	        			correctAnswer += (i+1) + "." + answer.get(i).replace("'&'","、") + "\t";
	        		}
	        		break;
	        	default:
	        		correctAnswer="";
	        		break;
	        	}
				
	        	// User fill-in answers are joined with no separator or numbering.
	        	for (int i = 0; i < l.size(); i++) {
					userAnswer += l.get(i);
				}
			break;
	        case 15: //"问答"
	    		correctAnswer = "";
	    		for (int i = 0; i < answer.size(); i++) {
					correctAnswer += answer.get(i);
				}
				for (int i = 0; i < l.size(); i++) {
					userAnswer += l.get(i);
				}
			break;
	    	default:
	    		correctAnswer = "";
        }
        qTv_correctAnswer.setText(context.getString(R.string.practice_paper_answer_answer, correctAnswer));
        qTv_userAnswer.setText(context.getString(R.string.practice_paper_user_answer, userAnswer));
        if(isShowAnalyze){
        	// A null or empty analysis falls back to a placeholder, and two leading spaces are
        	// added either way.
        	analyze = "".equals(analyze) || analyze == null?"暂无解析":analyze;
        	analyze = "  "+analyze;
        	qTv_analyze.setText(context.getString(R.string.paper_answer_analyze, analyze));
        }
        return (LinearLayout) v;
	}
}
