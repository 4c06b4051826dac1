/*
 * Shows a submitted exam's answer card: a score area governed by the publishing mode, a grid of
 * questions for each section, and counts of correct, wrong and half-correct answers. onCreate
 * reads the intent. With jumpTag 3 it renders the paper passed in; otherwise it asks
 * ExamTaskDispatcher.lookForExam for the paper and renders it when the reply reaches
 * onMessageResult. Tapping a question or the button either starts PaperCoreActivtiy or, with
 * jumpTag 3, returns the chosen question as result code 10. Either way this activity then
 * finishes. Analysis is refused while scores are unpublished (publishWay 0 or 2).
 */
package com.hb.paper.ui.paper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.hb.paper.util.ScoreUtils;
import com.hb.paper.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看答题卡（01版）：交卷后的成绩与各题对错。jumpTag 3 表示试卷随 intent 传入、点题返回调用方；
 * 否则按答卷id加载，点题打开 PaperCoreActivtiy 查看解析
 */
public class LookAnswerCardActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Copied from the intent and passed unchanged to PaperCoreActivtiy.
	 */
	private boolean examState;
	private String historyPaperId; // 历史答卷ID
	private TextView examNameView;
	private Button submitButton;
	private LinearLayout answerCardLayout;
	private TextView answerCardNoteView, scoreView, totalScoreView;
	private TextView answerCardNumView;
	private GetPaperResultData paperResult;
	/**
	 * Labels sections by their position. It has ten entries, so renderResult assumes a paper has
	 * at most ten sections.
	 */
	private String[] chineseNumerals = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private int jumpTag;
	private QuizCustomTitleBar titleBar;
	/**
	 * These counters add up across renderResult calls and are never reset, so the card must be
	 * rendered only once per activity.
	 */
	private int correctCount;
	private int wrongCount;
	private int halfCorrectCount;
	private int unansweredCount;
	private RelativeLayout titleLayout;
	private String paperId;
	private int publishWay; // 考试成绩发布方式：0：不公布，1：公布，2：定时公布
	/**
	 * Used when the intent carries no value; it is passed both to the loader and to
	 * PaperCoreActivtiy.
	 */
	private boolean viewLastOneDefault = true;
	private String examName = "";

	private void bindViews() {
		titleBar = (QuizCustomTitleBar) findViewById(R.id.view_titleBar);
		examNameView = (TextView) findViewById(R.id.exam_name);
		submitButton = (Button) findViewById(R.id.submit_exam);
		answerCardLayout = (LinearLayout) findViewById(R.id.answer_card);
		titleLayout = (RelativeLayout) findViewById(R.id.look_title_layout);
		answerCardNoteView = (TextView) findViewById(R.id.answer_card_note);
		scoreView = (TextView) findViewById(R.id.exam_score);
		totalScoreView = (TextView) findViewById(R.id.exam_total_score);
		answerCardNumView = (TextView) findViewById(R.id.anwer_card_num);
		// The note and the title area are made visible here, whatever visibility the layout gives
		// them.
		answerCardNoteView.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
	}

	private void handleLookResult(ResultObject result) {
		// Only code 200 renders the card. Any other reply shows the server message and leaves the
		// card empty.
		if (result.getHead().getCode() == 200) {
			paperResult = ResultObject.getData(result, GetPaperResultData.class);
			renderResult();
		} else {
			ToastUtils.showToast(this, result.getHead().getMessage());
		}
	}

	/**
	 * 打开题目解析
	 */
	private void openAnalysis(QuizModel object, int jumpTagNum) {
		// With jumpTag 3 this screen was opened by PaperCoreActivtiy, whose onActivityResult
		// treats result code 10 as "show this question" and reads it from .PARAM_SINGLE_MODEL.
		if (jumpTag == 3) {
			Intent data = new Intent();
			data.putExtra(".PARAM_SINGLE_MODEL", object);
			setResult(10, data);
		} else {
			// Otherwise a new PaperCoreActivtiy starts in the same mode with the whole paper.
			// jumpTagNum 1 makes it open on object; 2, sent with a null object, starts at the
			// first question.
			Intent intent = new Intent(this, PaperCoreActivtiy.class);
			intent.putExtra(".PARAM_JUMP_TAG", LookAnswerCardActivity.class.getName());
			intent.putExtra(".PARAM_EXAMNAME", examName);
			intent.putExtra(".PARAM_EXAM_STATE", examState);
			intent.putExtra(".PARAM_ALL_MODEL", paperResult);
			intent.putExtra(".PARAM_SINGLE_MODEL", object);
			intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
			intent.putExtra(".PARAM_JUMP_TAG_NUM", jumpTagNum);
			intent.putExtra(".PARAM_IS_VIEW_LAST_ONE", viewLastOneDefault);
			intent.putExtra(".PARAM_PAPERID", paperId);
			intent.putExtra(".PARAM_HISTORY_PAPERID", historyPaperId);
			startActivity(intent);
		}
		// Both branches finish this screen, so coming back from the analysis does not land here.
		finish();
	}

	private void addQuestionSection(String titleStr, final List<QuizModel> models) {
		View view = LayoutInflater.from(this).inflate(R.layout.answer_card_item, null);
		TextView title = (TextView) view.findViewById(R.id.qtTitle);
		title.setTextColor(getResources().getColor(R.color.font_content));
		MeasureGridView gridView = (MeasureGridView) view.findViewById(R.id.gv_answer);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes this section's own models list, so for a composite section
				// it selects a sub-question, not its parent.
				if (canViewAnalysis()) {
					openAnalysis(models.get(position), 1);
				}
			}
		});
		title.setText(titleStr);
		QuizAnswerAdapter adapter = new QuizAnswerAdapter(this);
		adapter.setData(models);
		// Answer icons stay hidden on this card.
		adapter.setIsShowAnswerIcon(false);
		gridView.setAdapter(adapter);
		answerCardLayout.addView(view);
	}

	/**
	 * Status codes are 0 unanswered, 1 correct, 2 wrong and 3 half correct. Any other value is not
	 * counted.
	 */
	private void countAnswer(int status) {
		switch (status) {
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
			halfCorrectCount++;
			break;
		}
	}

	/**
	 * @return true：有答卷id或试卷 false：参数不全
	 */
	private boolean parseIntent() {
		Intent intent = getIntent();
		// Only jumpTag 3 reads the paper from the intent. Any other value expects a history id to
		// load the paper by.
		jumpTag = intent.getIntExtra(".PARAM_JUMP_TAG", 0);
		if (jumpTag == 3) {
			paperResult = (GetPaperResultData) intent.getSerializableExtra(".PARAM_ALL_MODEL");
		} else {
			historyPaperId = intent.getStringExtra(".PARAM_HISTORY_PAPERID");
		}
		examState = intent.getBooleanExtra(".PARAM_EXAM_STATE", examState);
		viewLastOneDefault = intent.getBooleanExtra(".PARAM_IS_VIEW_LAST_ONE", viewLastOneDefault);
		examName = intent.getStringExtra(".PARAM_EXAMNAME");
		paperId = intent.getStringExtra(".PARAM_PAPERID");
		publishWay = intent.getIntExtra(".PARAM_EXAM_PUBLISHWAY", 0);
		// The intent is valid when either id is non-empty. With jumpTag 3 historyPaperId is never
		// read, so a paper passed in without a paper id is still rejected.
		return !(paperId == null || paperId.equals("")) || !(historyPaperId == null || historyPaperId.equals(""));
	}

	private void renderResult() {
		renderScore();
		// Requires paperResult, which is set only from the intent or from a 200 reply before this
		// runs.
		examNameView.setText(getString(R.string.answer_card_time, paperResult.getCompleteTime()));
		List<QuizTopTypeModel> questionDtos = paperResult.getQuestionItemDtos();
		for (int i = 0; i < questionDtos.size(); i++) {
			QuizTopTypeModel dto = questionDtos.get(i);
			List<QuizModel> models = new ArrayList<QuizModel>();
			// Type 6 sections hold composite questions. Their sub-questions become grid cells, but
			// the result state is counted once per parent. For example, two parents with three
			// sub-questions each give six cells but add two to the counts.
			if (dto.getType() == 6) {// 复合题：格子为子题，对错按大题计
				// The loop runs getCount() times, which must not exceed the size of
				// getAnswerQuestionDtos.
				for (int j = 0; j < dto.getCount(); j++) {
					QuizModel quizModel = dto.getAnswerQuestionDtos().get(j);
					models.addAll(quizModel.getSubQuestionBase());
					countAnswer(quizModel.getAnswersResultState());
				}
			} else {
				for (QuizModel quizModel : dto.getAnswerQuestionDtos()) {
					countAnswer(quizModel.getAnswersResultState());
				}
				models.addAll(dto.getAnswerQuestionDtos());
			}
			addQuestionSection(chineseNumerals[i] + "、" + dto.getName(), models);
		}
		// Only the correct, wrong and half-correct counts appear in the summary line.
		answerCardNumView.setText(getString(R.string.answer_card_num, correctCount, wrongCount, halfCorrectCount));
	}

	/**
	 * 按成绩发布方式显示分数
	 */
	private void renderScore() {
		// Modes 0 and 2 hide the score behind a large "?" and state the reason in the total line.
		// Mode 1 shows the score and total formatted by ScoreUtils. Any other value leaves both
		// views as laid out.
		switch (publishWay) {
		case 0:
			totalScoreView.setText(getString(R.string.exam_card_totalscore_other, getString(R.string.exam_no_publish)));
			scoreView.setText("?");
			scoreView.setTextColor(getResources().getColor(R.color.pdf_bar_bg));
			scoreView.setTextSize(53);
			break;
		case 1:
			totalScoreView.setText(getString(R.string.exam_card_totalscore,
					ScoreUtils.getProgressText(paperResult.getTotalScore())));
			scoreView.setText(ScoreUtils.getProgressText(paperResult.getScore()));
			break;
		case 2:
			totalScoreView.setText(getString(R.string.exam_card_totalscore_other, getString(R.string.exam_time_publish)));
			scoreView.setText("?");
			scoreView.setTextColor(getResources().getColor(R.color.pdf_bar_bg));
			scoreView.setTextSize(53);
			break;
		}
	}

	/**
	 * Shared check for cell taps and the all-analysis button. When it refuses, it shows the reason
	 * as a toast.
	 */
	private boolean canViewAnalysis() {
		if (publishWay == 0) {
			ToastUtils.showToast(this, "考试成绩不公布，不支持查看题析");
			return false;
		}
		if (publishWay == 2) {
			ToastUtils.showToast(this, "考试成绩限时公布，请稍候");
			return false;
		}
		return true;
	}

	private void exitPage() {
		// With jumpTag 3 no result is set, so PaperCoreActivtiy, which finishes only on RESULT_OK
		// or moves on code 10, stays open.
		if (jumpTag != 3) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	@Override
	protected void onMessageResult(int what, Object obj) {
		// Only message 39173 with a non-null payload is handled. Other messages from the base
		// class are ignored.
		if (obj != null && what == 39173) {
			handleLookResult((ResultObject) obj);
		}
	}

	@Override
	public void onClick(View v) {
		// In jumpTag 3 mode the caller already shows every question, so finishing returns to it.
		if (v.getId() == R.id.submit_exam && canViewAnalysis()) {
			if (jumpTag != 3) {
				openAnalysis(null, 2);
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_card);
		// Without a paper id or a history id there is nothing to load, so the screen closes before
		// any views are bound.
		if (!parseIntent()) {
			ToastUtils.showToast(this, getString(R.string.data_error));
			finish();
			return;
		}
		bindViews();
		setupViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
		}
		// The superclass result is returned, so this method does not consume the back key itself
		// after exitPage.
		return super.onKeyDown(keyCode, event);
	}

	private void setupViews() {
		titleBar.setCenterText(examName);
		titleBar.setLeftButtonStyle(QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK, R.drawable.ic_header_back);
		titleBar.setOnTitleClickListener(new QuizCustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					exitPage();
				}
			}
		});
		answerCardNoteView.setText(Html.fromHtml(getString(R.string.answer_card_note)));
		examNameView.setBackgroundColor(getResources().getColor(R.color.exam_answer_card_time));
		examNameView.setTextColor(getResources().getColor(R.color.exam_submit_time_color));
		submitButton.setText("全部解析");
		submitButton.setOnClickListener(this);
		// jumpTag 3 already has the paper, so no request is made. Otherwise a blocking loader
		// stays up until the reply arrives through onMessageResult.
		if (jumpTag == 3) {
			renderResult();
		} else {
			lockLoadData(getString(R.string.refreshing));
			ExamTaskDispatcher.lookForExam(loadHandler, viewLastOneDefault, paperId, historyPaperId);
		}
	}
}
