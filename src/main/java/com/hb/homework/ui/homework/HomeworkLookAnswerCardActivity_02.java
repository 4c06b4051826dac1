/*
 * This screen shows the answer card for a finished exam paper: the score, the time it was
 * completed, and one grid of question cells for each question type. onCreate checks the Intent and
 * then binds the views. setupViews then either renders paper data handed over by the caller
 * (jumpTag 3) or requests the data through ExamTasks; the reply comes back through
 * handleResult(int, Object), which renders it. Tapping a cell or the "全部解析" button opens question
 * analysis, but only when the publish mode allows it. With jumpTag 3 the chosen question goes back
 * to the caller as a result instead of starting HomeworkCoreActivtiy.
 */
package com.hb.homework.ui.homework;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.homework.R;
import com.hb.homework.ui.ProgressUtil;
import com.hb.homework.ui.ToastUtil;
import com.hb.homework.net.interfaces.ExamTasks;
import com.hb.homework.net.model.ResultObject;
import com.hb.homework.net.model.exam.GetPaperResultData;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.net.model.exam.QuizTopTypeModel;
import com.hb.homework.ui2.BaseFragmentActivity;
import com.hb.homework.ui2.QuizCustomTitleBar;
import com.hb.homework.ui.widget.MeasureGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：做题纸答题卡界面
 * 
 */
public class HomeworkLookAnswerCardActivity_02 extends BaseFragmentActivity implements View.OnClickListener {

	private boolean examState;
	private String historyPaperId; // 历史考试ID
	private TextView	examNameView;
	private Button		submitButton;
	private LinearLayout answerCardLayout;
	private TextView	answerCardNoteView, scoreView, totalScoreView;
	private TextView	answerCardNumView;
	private GetPaperResultData paperResult;
	/**
	 * Section i is numbered chineseNumerals[i], so the first question type is headed "一、".
	 */
	private String[]	chineseNumerals	= { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	/**
	 * A value of 3 means the caller passed the whole paper in the Intent and expects a result
	 * back.
	 */
	private int			jumpTag;
	private QuizCustomTitleBar titleBar;
	private Context		context;
	/**
	 * Counters are filled by countAnswer while renderResult walks the questions. The correct,
	 * wrong and half-correct counts go into the summary line.
	 */
	private int	correctCount;
	private int wrongCount;
	private int	halfCorrectCount;
	private int	unansweredCount;
	private RelativeLayout titleLayout;
	private String paperId;
	private int	publishWay;				// 考试成绩发布方式：0：不公布，1：公布，2：定时公布
	/**
	 * Defaults to true unless the Intent overrides it. It is passed to the answer-card request and
	 * forwarded when opening analysis.
	 */
	private boolean viewLastOneDefault	= true;
	private String	examName			= "";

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

		answerCardNoteView.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * 处理查看答题卡结果
	 * 
	 * @param result
	 */
	private void handleResult(ResultObject result) {
		// Only a head code of 200 is parsed and rendered; any other code shows the server's
		// message as a toast.
		if (result.getHead().getCode() == 200) {
			paperResult = ResultObject.getData(result, GetPaperResultData.class);
			renderResult();
		} else {
			ToastUtil.showToast(HomeworkLookAnswerCardActivity_02.this, result.getHead().getMessage());
		}
	}

	/**
	 * 打开题目解析
	 */
	private void openAnalysis(QuizModel object) {
		// With jumpTag 3 the chosen question is returned with result code 10 rather than opening a
		// new screen. In both branches this screen then finishes.
		if (jumpTag == 3) {
			// 设置返回的结果
			Intent data = new Intent();
			data.putExtra(".PARAM_SINGLE_MODEL", object);
			setResult(10, data);
		} else {
			Intent intent1 = new Intent(HomeworkLookAnswerCardActivity_02.this, HomeworkCoreActivtiy.class);
			intent1.putExtra(".PARAM_JUMP_TAG", HomeworkLookAnswerCardActivity_02.class.getName());
			intent1.putExtra(".PARAM_EXAMNAME", examName);
			intent1.putExtra(".PARAM_EXAM_STATE", examState);
			intent1.putExtra(".PARAM_ALL_MODEL", paperResult);
			intent1.putExtra(".PARAM_SINGLE_MODEL", object);
			intent1.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
			// 1 marks analysis of a single question; onClick sends 2 for analysis of the whole
			// paper.
			intent1.putExtra(".PARAM_JUMP_TAG_NUM", 1);
			intent1.putExtra(".PARAM_IS_VIEW_LAST_ONE", viewLastOneDefault);
			intent1.putExtra(".PARAM_PAPERID", paperId);
			intent1.putExtra(".PARAM_HISTORY_PAPERID", historyPaperId);
			startActivity(intent1);
		}
		finish();
	}

	/**
	 * 布局显示题型
	 */
	private void addQuestionSection(String titleStr, int count, final List<QuizModel> models, int flag) {
		View view = LayoutInflater.from(HomeworkLookAnswerCardActivity_02.this).inflate(R.layout.homework_answer_card_item, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.look_title_layout);
		view.setLayoutParams(params);
		TextView title = (TextView) view.findViewById(R.id.qtTitle);
		title.setTextColor(getResources().getColor(R.color.font_content));
		MeasureGridView gridView = (MeasureGridView) view.findViewById(R.id.gv_answer);
		// The grid position indexes straight into models, so the order of the cells must match the
		// order of that list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (canViewAnalysis()) {
					openAnalysis(models.get(position));
				}
			}
		});
		title.setText(titleStr);
		AnswerCardAdapter adapter = new AnswerCardAdapter(HomeworkLookAnswerCardActivity_02.this);
		adapter.setData(models);
		adapter.setIsShowAnswerIcon(false);
		gridView.setAdapter(adapter);
		answerCardLayout.addView(view);
	}

	/**
	 * 计算对错题数
	 */
	private void countAnswer(int status) {
		// Status 0 is unanswered, 1 correct, 2 wrong and 3 half correct; any other value is not
		// counted.
		switch (status) {
		case 0:
			this.unansweredCount++;
			break;
		case 1:
			this.correctCount++;
			break;
		case 2:
			this.wrongCount++;
			break;
		case 3:
			this.halfCorrectCount++;
			break;
		}
	}

	/**
	 * 参数解析
	 * 
	 * @return true：解析成功 false：解析失败
	 */
	private boolean parseIntent() {
		Intent intent = getIntent();
		// With jumpTag 3, historyPaperId stays null, so that path needs a non-empty paperId to
		// pass the check below.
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
		// Fails only when both ids are null or empty; for example paperId "" with historyPaperId
		// "h1" passes.
		if (((paperId == null || paperId.equals("")) && (historyPaperId == null || historyPaperId.equals("")))) {
			return false;
		}
		return true;
	}

	/**
	 * 渲染查看答题卡结果
	 */
	private void renderResult() {
		renderScore();

		String submitExamTime = paperResult.getCompleteTime();
		examNameView.setText(context.getString(R.string.answer_card_time, submitExamTime));
		List<QuizTopTypeModel> questionDtos = paperResult.getQuestionItemDtos();

		for (int i = 0; i < questionDtos.size(); i++) {
			QuizTopTypeModel dto = questionDtos.get(i);
			String title = chineseNumerals[i] + "、" + dto.getName();
			int count = dto.getCount();
			List<QuizModel> models = new ArrayList<QuizModel>();
			// For type 6, each parent question's sub-questions become separate cells, but the
			// answer state is counted once per parent. So 2 parents with 3 sub-questions each give
			// 6 cells and 2 counts. This branch loops up to dto.getCount(), while other types use
			// the list size.
			if (dto.getType() == 6) {
				for (int j = 0; j < count; j++) {
					QuizModel quizModel = dto.getAnswerQuestionDtos().get(j);
					for (int k = 0; k < quizModel.getSubQuestionBase().size(); k++) {
						models.add(quizModel.getSubQuestionBase().get(k));
					}
					countAnswer(quizModel.getAnswersResultState());
				}
			} else {
				for (int m = 0; m < dto.getAnswerQuestionDtos().size(); m++) {
					countAnswer(dto.getAnswerQuestionDtos().get(m).getAnswersResultState());
				}
				models.addAll(dto.getAnswerQuestionDtos());
			}
			addQuestionSection(title, count, models, i);
		}

		answerCardNumView.setText(context.getString(R.string.answer_card_num, correctCount, wrongCount, halfCorrectCount));
	}

	/**
	 * 渲染分数，根据考试成绩发布方式分别渲染
	 * */
	private void renderScore() {
		// publishWay 0 (not published) and 2 (published at a set time) show a large "?" instead of
		// the score. Only 1 shows the real score and total, and any other value leaves both views
		// unchanged.
		switch (publishWay) {
		case 0:
			totalScoreView.setText(context.getString(R.string.exam_card_totalscore_other,
					getString(R.string.exam_no_publish)));
			scoreView.setText("?");
			scoreView.setTextColor(getResources().getColor(R.color.pdf_bar_bg));
			scoreView.setTextSize(53);
			break;
		case 1:
			totalScoreView.setText(context.getString(R.string.exam_card_totalscore,
					ProgressUtil.getProgressText((float) paperResult.getTotalScore())));
			scoreView.setText(ProgressUtil.getProgressText((float) paperResult.getScore()));
			break;
		case 2:
			totalScoreView.setText(context.getString(R.string.exam_card_totalscore_other,
					getString(R.string.exam_time_publish)));
			scoreView.setText("?");
			scoreView.setTextColor(getResources().getColor(R.color.pdf_bar_bg));
			scoreView.setTextSize(53);
			break;
		}
	}

	/**
	 * 判断：是否可以查看题解析
	 * */
	private boolean canViewAnalysis() {
		boolean canView = false;
		// Any publishWay other than 0 or 2 allows analysis. Those two show a toast explaining why
		// analysis is not available.
		if (publishWay == 0) {
			ToastUtil.showToast(HomeworkLookAnswerCardActivity_02.this,
					"考试成绩不公布，不支持查看题析");
		} else {
			if (publishWay == 2) {
				ToastUtil.showToast(HomeworkLookAnswerCardActivity_02.this,
						"考试成绩限时公布，请稍候");
			} else {
				canView = true;
			}
		}

		return canView;
	}

	private void exitPage() {
		// RESULT_OK is set only when this screen was not opened with jumpTag 3. With jumpTag 3,
		// any result already set by openAnalysis is left as it is.
		if (jumpTag != 3) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	@Override
	protected void handleResult(int taskId, Object result) {
		// A null result is ignored. Only task id 39173 is routed to the answer-card handler; other
		// ids do nothing.
		if (result == null) {
			return;
		}
		switch (taskId) {
		case 39173:
			handleResult((ResultObject) result);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_exam && canViewAnalysis()) {
			// With jumpTag 3 the screen just finishes and returns to the caller, which already
			// holds the paper.
			if (jumpTag != 3) {
				Intent intent = new Intent(HomeworkLookAnswerCardActivity_02.this, HomeworkCoreActivtiy.class);
				intent.putExtra(".PARAM_JUMP_TAG", HomeworkLookAnswerCardActivity_02.class.getName());
				intent.putExtra(".PARAM_EXAMNAME", examName);
				intent.putExtra(".PARAM_EXAM_STATE", examState);
				intent.putExtra(".PARAM_ALL_MODEL", paperResult);
				intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
				intent.putExtra(".PARAM_JUMP_TAG_NUM", 2);
				intent.putExtra(".PARAM_IS_VIEW_LAST_ONE", viewLastOneDefault);
				intent.putExtra(".PARAM_PAPERID", paperId);
				intent.putExtra(".PARAM_HISTORY_PAPERID", historyPaperId);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_answer_card);
		// The Intent is checked before bindViews and setupViews, so bad input ends the screen
		// before any view is bound or request is sent.
		if (!parseIntent()) {
			ToastUtil.showToast(this, getString(R.string.data_error));
			finish();
			return;
		}
		bindViews();
		setupViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also goes through exitPage so the caller gets the same result as with the
		// title bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setupViews() {
		// context is set here and renderResult and renderScore use it, so both must run after
		// setupViews.
		context = this;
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
		// Data from the Intent is rendered at once. Otherwise a loading lock is shown, and the
		// reply is rendered later from handleResult.
		if (jumpTag == 3) {
			renderResult();
		} else {
			// 查看答题卡
			lockLoadData(getString(R.string.refreshing));
			ExamTasks.lookForExam(handler, viewLastOneDefault, paperId, historyPaperId);
		}
	}
}
