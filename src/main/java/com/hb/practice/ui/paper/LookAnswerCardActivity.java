/*
 * Shows the graded answer card for a submitted paper: score, total score, completion time, correct
 * and wrong counts, and a grid of questions. With jump tag 3 the paper comes straight from the
 * intent. Otherwise bindData sends a lookForExam request, and handleResult passes the response to
 * showResult. Tapping a cell either returns that question to the caller with code 10 (tag 3) or
 * opens PaperCoreActivtiy with the whole paper; both paths then close this screen. Leaving through
 * the title bar or the back key sets RESULT_OK unless the tag is 3.
 */
package com.hb.practice.ui.paper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.practice.R;
import com.hb.practice.net.interfaces.ExamRequests;
import com.hb.practice.net.model.ResultObject;
import com.hb.practice.net.model.exam.GetPaperResultData;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.ui.BaseFragmentActivity;
import com.hb.practice.ui.QuizCustomTitleBar;
import com.hb.practice.util.NumberUtils;

import java.util.List;

/**
 * 解析页面答题卡
 */
public class LookAnswerCardActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private QuizCustomTitleBar titleBar;
	/**
	 * 试卷名称
	 */
	private String examName = "";
	/**
	 * 试卷详情
	 */
	private GetPaperResultData paperData;
	/**
	 * 显示答题卡图标标志
	 */
	private boolean showExamState;
	/**
	 * 提交按钮
	 */
	private Button submitButton;
	/**
	 * 答题卡父布局
	 */
	private LinearLayout answerCardLayout;
	/**
	 * 标题布局
	 */
	private RelativeLayout lookTitleLayout;
	/**
	 * 答案说明
	 */
	private TextView noteView;
	/**
	 * 错题数显示
	 */
	private TextView errorNumView;
	/**
	 * 答对题数显示
	 */
	private TextView correctNumView;
	/**
	 * 答对题数
	 */
	private int correctCount;
	/**
	 * 答错题数
	 */
	private int errorCount;
	/**
	 * 答题时间
	 */
	private TextView completeTimeView;
	/**
	 * Tag 3 means the paper arrives in the intent and cell taps answer the caller with code 10.
	 * Any other value, including the default 0, fetches the paper and opens PaperCoreActivtiy.
	 */
	private int jumpTag;
	/**
	 * 试卷总分
	 */
	private TextView totalScoreView;
	/**
	 * 试卷得分
	 */
	private TextView scoreView;
	private String paperId;
	private String practiceInfoId;
	/**
	 * Assigned in bindData; showResult and showScores read it, so they must run only after
	 * bindData.
	 */
	private Context context;

	/**
	 * 初始化intent传递过来的数据
	 */
	private void initIntentData() {
		Intent data = getIntent();
		jumpTag = data.getIntExtra(".PARAM_JUMP_TAG", 0);
		// 跳转标记为3时，试卷数据直接由intent传入
		if (jumpTag == 3) {
			paperData = (GetPaperResultData) data
					.getSerializableExtra(".PARAM_ALL_MODEL");
		}
		practiceInfoId = data
				.getStringExtra(".PARAM_CURRENT_PRACTICE_INFOID");
		// Falls back to the field's own initial value, false, when the extra is absent.
		showExamState = data.getBooleanExtra(".PARAM_EXAM_STATE",
				showExamState);
		// getStringExtra returns null when the extra is absent, which replaces the "" initial
		// value.
		examName = data.getStringExtra(".PARAM_EXAMNAME");
		paperId = data.getStringExtra(".PARAM_PAPERID");

	}

	/**
	 * 计算作答情况
	 */
	private void countAnswerState(int answerState) {
		// State 1 counts as correct, 2 as wrong, and any other value in neither; for example,
		// states 1, 2, 0, 1 give two correct and one wrong.
		switch (answerState) {
		case 1:
			correctCount++;
			break;
		case 2:
			errorCount++;
			break;
		default:
			break;
		}
	}

	/**
	 * 处理查询试卷请求结果
	 */
	private void handleLookResult(ResultObject obj) {
		// On any other code, nothing is displayed and the card stays empty.
		if (obj.getHead().getCode() == 200) {
			paperData = ResultObject.getData(obj, GetPaperResultData.class);
			showResult();
		}
	}

	/**
	 * 跳到单个题目的作答情况
	 */
	private void openAnswerDetail(QuizModel model) {
		// Tag 3 returns the model to the caller with code 10. Otherwise the whole paper goes to
		// PaperCoreActivtiy with jump number 1, against 2 for the "全部解析" button.
		if (jumpTag == 3) {
			Intent data = new Intent();
			data.putExtra(".PARAM_SINGLE_MODEL", model);
			setResult(10, data);
		} else {
			Intent detail = new Intent(this, PaperCoreActivtiy.class);
			detail.putExtra(".PARAM_JUMP_TAG",
					LookAnswerCardActivity.class.getName());
			detail.putExtra(".PARAM_EXAMNAME", examName);
			detail.putExtra(".PARAM_EXAM_STATE", showExamState);
			detail.putExtra(".PARAM_ALL_MODEL", paperData);
			detail.putExtra(".PARAM_SINGLE_MODEL", model);
			detail.putExtra(".PARAM_JUMP_TAG_NUM", 1);
			startActivity(detail);

		}
		finish();
	}

	/**
	 * 添加答题卡
	 * 
	 * @param quizModels
	 *            问题列表
	 */
	private void buildAnswerCard(final List<QuizModel> quizModels) {
		View answerCardView = LayoutInflater.from(this).inflate(
				R.layout.practice_answer_card_item, null);
		GridView answerCardGridView = (GridView) answerCardView
				.findViewById(R.id.gv_answer);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerCardGridView
				.getLayoutParams();
		int marginTop = 20;
		int marginleft = 17;
		layoutParams.setMargins(marginleft, marginTop, marginleft, 0);
		answerCardGridView.setLayoutParams(layoutParams);
		AnswerListAdapter mAnswerGridAdapter = new AnswerListAdapter(this);
		mAnswerGridAdapter.setData(quizModels);
		// showExamState controls the adapter's answer icons, so a card opened with state false
		// shows none.
		mAnswerGridAdapter.setIsShowAnswerIcon(showExamState);
		answerCardGridView.setAdapter(mAnswerGridAdapter);
		answerCardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openAnswerDetail(quizModels.get(position));
			}
		});
		answerCardLayout.addView(answerCardView);
	}

	/**
	 * 初始化view对象
	 */
	private void initViews() {
		titleBar = (QuizCustomTitleBar) findViewById(R.id.view_titleBar);
		completeTimeView = (TextView) findViewById(R.id.exam_complete_time);
		submitButton = (Button) findViewById(R.id.submit_exam);
		answerCardLayout = (LinearLayout) findViewById(R.id.answer_card);
		lookTitleLayout = (RelativeLayout) findViewById(R.id.look_title_layout);
		noteView = (TextView) findViewById(R.id.answer_card_note);
		scoreView = (TextView) findViewById(R.id.exam_score);
		totalScoreView = (TextView) findViewById(R.id.exam_total_score);
		errorNumView = (TextView) findViewById(R.id.answer_card_error_num);
		correctNumView = (TextView) findViewById(R.id.answer_card_correct_num);
		// The layout is shared with AnswerCardActivity, which hides the note; this screen shows
		// the note and the score header instead.
		noteView.setVisibility(View.VISIBLE);
		lookTitleLayout.setVisibility(View.VISIBLE);
	}

	private void bindData() {
		context = this;
		titleBar.setPageTitle(examName, false);
		titleBar.setLeftButtonStyle(
				QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK,
				R.drawable.practice_ic_header_back);
		titleBar.setOnTitleClickListener(new QuizCustomTitleBar.TitleClickListener() {
			@Override
			public void onClick(View view, QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					exitPage();
				}
			}
		});
		noteView.setText(Html.fromHtml(getString(R.string.practice_answer_card_note)));
		submitButton.setText("全部解析");
		submitButton.setOnClickListener(this);

		// With tag 3 the paper is already loaded, so it is shown at once. Otherwise a loading
		// message stays up while the request for paperId and practiceInfoId runs, and its response
		// is handled under code 39173.
		if (jumpTag == 3) {
			showResult();
		} else {
			lockLoadData(getString(R.string.refreshing));
			ExamRequests.lookForExam(loadHandler, true, paperId, practiceInfoId);
		}
	}

	/**
	 * 显示结果
	 */
	private void showResult() {
		showScores();
		String completeTime = paperData.getCompleteTime();
		// Hidden when the time is null or empty, so the formatted string is never shown with a
		// blank time.
		if (completeTime == null || "".equals(completeTime)) {
			completeTimeView.setVisibility(View.GONE);
		} else {
			completeTimeView.setVisibility(View.VISIBLE);
			completeTimeView.setText(context.getString(
					R.string.answer_card_time, completeTime));
		}
		List<QuizModel> quizModels = paperData.getAnswerQuestionDtos();
		// The counters start at zero and are only increased here, once per question, before the
		// labels are set.
		for (int i = 0; i < quizModels.size(); i++) {
			countAnswerState(quizModels.get(i).getAnswersResultState());
		}
		buildAnswerCard(quizModels);
		errorNumView.setText(context.getString(R.string.answer_card_erro_num,
				errorCount));
		correctNumView.setText(context.getString(
				R.string.answer_card_correct_num, correctCount));
	}

	private void showScores() {
		totalScoreView.setText(context.getString(R.string.exam_card_totalscore,
				"" + (int) paperData.getTotalScore()));
		scoreView.setText(NumberUtils.doubleTransformationString(paperData
				.getScore()));
	}

	private void exitPage() {
		// With tag 3 no result is set, so the caller gets the default canceled result unless a
		// cell tap has already set code 10.
		if (jumpTag != 3) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	@Override
	protected void handleResult(int what, Object message) {
		if (message != null) {
			switch (what) {
			case 39173:
				// 处理查询试卷请求结果
				handleLookResult((ResultObject) message);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_exam) {
			if (!(jumpTag == 3)) {
				Intent detail = new Intent(this, PaperCoreActivtiy.class);
				detail.putExtra(".PARAM_JUMP_TAG",
						LookAnswerCardActivity.class.getName());
				detail.putExtra(".PARAM_EXAMNAME", examName);
				detail.putExtra(".PARAM_EXAM_STATE", showExamState);
				detail.putExtra(".PARAM_ALL_MODEL", paperData);
				detail.putExtra(".PARAM_JUMP_TAG_NUM", 2);
				startActivity(detail);
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_answer_card);
		// Intent data is read before bindData, because bindData chooses its path from jumpTag and
		// passes paperId to the request.
		initIntentData();
		initViews();
		bindData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitPage runs before super, so the result is set before the default back handling.
			exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}

}
