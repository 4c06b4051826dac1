/*
 * Shows the answer card for a paper still being answered and submits the answers. onCreate reads
 * the paper from intent extras and closes when it is missing. bindData then fills the title, shows
 * a grid of questions and prebuilds the reply. Tapping a grid cell hands that question back to the
 * caller. The submit button sends the reply through ExamRequests, straight away when every
 * question is answered and after a confirm dialog otherwise. The response arrives in handleResult;
 * on code 200 the activity opens LookAnswerCardActivity, posts a success event and finishes.
 */
package com.hb.practice.ui.paper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.practice.R;
import com.hb.practice.net.interfaces.ExamRequests;
import com.hb.practice.net.model.ResultObject;
import com.hb.practice.net.model.exam.GetPaperResultData;
import com.hb.practice.net.model.exam.QuestionModel;
import com.hb.practice.net.model.exam.Questions;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.net.model.exam.ReplyDto;
import com.hb.homework.net.model.exam.SubmitAnswerResultData;
import com.hb.practice.ui.BaseFragmentActivity;
import com.hb.practice.ui.QuizCustomTitleBar;
import com.hb.practice.ui.widget.DialogUtils;
import com.hb.practice.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

/**
 * 未答题目答题卡
 */
public class AnswerCardActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private QuizCustomTitleBar titleBar;
	/**
	 * 试卷名称
	 */
	private String examName;
	private TextView examNameView;
	/**
	 * 试卷数据
	 */
	private GetPaperResultData paperData;
	/**
	 * 显示答题卡图标标志
	 */
	private boolean showAnswerIcon = true;
	/**
	 * 提交按钮
	 */
	private Button submitButton;
	/**
	 * 答题卡父布局
	 */
	private LinearLayout answerCardLayout;
	/**
	 * 回答试卷内容
	 */
	private ReplyDto replyDto;
	/**
	 * 答案说明
	 */
	private TextView noteView;
	/**
	 * 答题卡
	 */
	private TextView cardView;
	/**
	 * 发布方式
	 */
	private int publishWay;
	private String cachedText = null;

	/**
	 * 获取传递过来的数据
	 */
	private void initIntentData() {
		// Missing extras give a null name, publish way 0 and null paper data. On null paper data
		// a toast is shown and onCreate closes the activity.
		Intent data = getIntent();
		examName = data.getStringExtra(".PARAM_EXAMNAME");
		publishWay = data.getIntExtra(".PARAM_EXAM_PUBLISHWAY", 0);
		paperData = (GetPaperResultData) data
				.getSerializableExtra(".PARAM_ALL_MODEL");
		if (paperData == null) {
			Toast.makeText(AnswerCardActivity.this,
					getString(R.string.data_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理提交试卷请求结果
	 */
	private void handleSubmitResult(ResultObject obj) {
		// 返回code为200，请求成功
		if (obj.getHead().getCode() == 200) {

			SubmitAnswerResultData data = ResultObject.getData(obj,
					SubmitAnswerResultData.class);
			// 跳到答题卡页面
			Intent toCard = new Intent(this, LookAnswerCardActivity.class);
			// False here is read by LookAnswerCardActivity as its exam-state flag, which also
			// turns off answer icons in its grid.
			toCard.putExtra(".PARAM_EXAM_STATE", false);
			toCard.putExtra(".PARAM_EXAMNAME", examName);
			toCard.putExtra(".PARAM_PAPERID",
					paperData.getAnswerExamPaperId());
			toCard.putExtra(".PARAM_CURRENT_PRACTICE_INFOID",
					paperData.getCurrentPractiseAnswerInfoId());
			// Request code 10 routes this child's result to onActivityResult.
			startActivityForResult(toCard, 10);

			ToastUtils.showToast(this, "提交成功");
			// 通知答案提交成功
			EventBus.getDefault().post(new Object(),
					".SUBMIT_PRACTISE_QUESTION_ANSWER_SUCCESS");
			finish();

		} else {
			ToastUtils.showToast(this, obj.getHead().getMessage());
		}

	}

	/**
	 * 回传单个题目数据并关闭页面
	 */
	private void returnSingleResult(QuizModel model) {
		Intent data = new Intent();
		data.putExtra(".PARAM_SINGLE_MODEL", model);
		// Uses the custom result code 10 rather than RESULT_OK, so the caller must check for 10
		// and read ".PARAM_SINGLE_MODEL".
		setResult(10, data);
		finish();
	}

	/**
	 * 组装提交试卷数据
	 */
	private void buildReplyDto(List<QuizModel> list) {
		// Rebuilds the reply from scratch each call. It copies only the question id and answer
		// result of each model, in list order; an empty list gives an empty question list.
		replyDto = new ReplyDto();
		List<Questions> questions = new ArrayList<Questions>();
		replyDto.setAnswerExamPaperId(paperData.getAnswerExamPaperId());

		// 添加所有题目的回答情况
		for (int i = 0; i < list.size(); i++) {
			Questions quest = new Questions();
			quest.setQuestionId(list.get(i).getQuestionId());
			quest.setAnswersResult(list.get(i).getAnswersResult());
			questions.add(quest);
		}
		replyDto.setQuestions(questions);
	}

	/**
	 * 检查是否所有题目全部回答完毕
	 */
	private boolean isAllAnswered(GetPaperResultData model) {
		// Returns false if any entry lacks answer history; for example, three questions with the
		// second unanswered give false. An empty list gives true.
		boolean flag = true;
		for (int i = 0; i < model.getAnswerQuestionDtos().size(); i++) {
			if (!model.getAnswerQuestionDtos().get(i).isAnwerHistory())
				flag = false;
		}
		return flag;
	}

	private void initViews() {
		titleBar = (QuizCustomTitleBar) findViewById(R.id.view_titleBar);
		examNameView = (TextView) findViewById(R.id.exam_name);
		submitButton = (Button) findViewById(R.id.submit_exam);
		answerCardLayout = (LinearLayout) findViewById(R.id.answer_card);
		noteView = (TextView) findViewById(R.id.answer_card_note);
		cardView = (TextView) findViewById(R.id.card);

	}

	/**
	 * 添加答题卡显示
	 */
	private void addAnswerCard(final List<QuizModel> quizModels) {
		View answerCardView = LayoutInflater.from(this).inflate(
				R.layout.practice_answer_card_item, null);

		GridView answerCardGridView = (GridView) answerCardView
				.findViewById(R.id.gv_answer);
		// The cast requires the grid's parent in practice_answer_card_item to be a LinearLayout.
		// The margins 20 and 17 go to setMargins as raw pixel values.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerCardGridView
				.getLayoutParams();
		int marginTop = 20;
		int marginleft = 17;
		layoutParams.setMargins(marginleft, marginTop, marginleft, 0);
		answerCardGridView.setLayoutParams(layoutParams);
		AnswerListAdapter mAnswerGridAdapter = new AnswerListAdapter(this);
		mAnswerGridAdapter.setData(quizModels);
		mAnswerGridAdapter.setIsShowAnswerIcon(showAnswerIcon);
		answerCardGridView.setAdapter(mAnswerGridAdapter);
		answerCardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes quizModels directly, so the adapter must keep the
				// same order as the list.
				returnSingleResult(quizModels.get(position));
			}
		});
		answerCardLayout.addView(answerCardView);
	}

	/**
	 * 显示相关提示信息
	 */
	private void bindData() {
		titleBar.setCenterText(getString(R.string.my_answer_card));
		titleBar.setLeftButtonStyle(
				QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK,
				R.drawable.practice_ic_header_close_bg);
		titleBar.setOnTitleClickListener(new QuizCustomTitleBar.TitleClickListener() {
			@Override
			public void onClick(View view, QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					AnswerCardActivity.this.finish();
				}
			}
		});

		examNameView.setVisibility(View.VISIBLE);
		examNameView.setText(examName);
		noteView.setVisibility(View.GONE);
		cardView.setVisibility(View.GONE);

		// showAnswerIcon starts true and is not reassigned in this class, so the submit button is
		// shown and wired here.
		if (showAnswerIcon) {
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setOnClickListener(this);
		} else {
			submitButton.setVisibility(View.GONE);
		}

		// The grid uses the flat question list, but the reply takes one model from each row of
		// getQuiTopTypeModeList. The submitted entries therefore follow that list's order and
		// count. Because the reply is built now, it holds answer results as they were when the
		// card opened.
		final List<QuizModel> quizModels = paperData.getAnswerQuestionDtos();
		addAnswerCard(quizModels);
		// 综合题按子题作答提交
		List<QuizModel> answered = new ArrayList<QuizModel>();
		for (QuestionModel row : paperData.getQuiTopTypeModeList())
			answered.add(row.getAnswerQuestionDtos());
		buildReplyDto(answered);
	}

	@Override
	protected void handleResult(int what, Object message) {
		// A null message is ignored. For any code other than 39170, a ResultObject message only
		// has its head message shown as a toast.
		if (message != null) {
			switch (what) {

			// The message is cast without a type check, so this request must deliver a
			// ResultObject.
			case 39170:
				// 处理提交试卷请求结果
				handleSubmitResult((ResultObject) message);
				break;

			default:
				if (message instanceof ResultObject) {
					ToastUtils
							.showToast(
									AnswerCardActivity.this,
									((ResultObject) message).getHead()
											.getMessage());
				}
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes RESULT_OK from the child on to this activity's caller and closes, so both screens
		// close together.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_exam) {
			if (isAllAnswered(paperData)) {
				ExamRequests.subExamAnwer(loadHandler, replyDto, true);
			} else {
				DialogUtils
						.showConfirmDialog(
								this,
								null,
								"您还有题目未做完，确定交卷吗？",
								getResources()
										.getString(R.string.cancel),
								getResources().getString(
										R.string.now_submit),
								new DialogUtils.OnDialogClickListener() {

									@Override
									public void onClick(Dialog dialog,
											int which) {
										switch (which) {
										case 0:
											if (dialog != null
													&& dialog.isShowing()) {
												dialog.dismiss();
											}
											break;
										// Case 1 closes the dialog, shows a "submitting" loading
										// message and sends the same prebuilt reply as the
										// all-answered path.
										case 1:
											if (dialog != null
													&& dialog.isShowing()) {
												dialog.dismiss();
											}
											lockLoadData("提交中");
											ExamRequests.subExamAnwer(loadHandler,
													replyDto, true);
											break;
										default:
											break;
										}
									}
								});
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_answer_card);
		// Intent data must be read before bindData, because bindData dereferences paperData;
		// returning right after finish keeps views from being bound when the paper is missing.
		initIntentData();
		if (paperData == null) {
			finish();
			return;
		}
		initViews();
		bindData();
	}

}
