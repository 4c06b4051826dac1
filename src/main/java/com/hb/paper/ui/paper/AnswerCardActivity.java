/*
 * Shows the answer card for an exam paper passed in the intent and submits the answers. onCreate
 * reads the extras and finishes at once if the paper is missing. Otherwise it builds one grid
 * section per top-level group and builds replyDto from the answers the models hold at that moment.
 * Tapping a question sends it back to the caller with result code 10. The submit button sends
 * replyDto through ExamTaskDispatcher, first asking for confirmation if any question is
 * unanswered. The reply reaches handleSubmitResult through onMessageResult; that method may open a
 * review screen, posts EventBus events and closes this screen.
 */
package com.hb.paper.ui.paper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.homework.net.model.exam.SubmitAnswerResultData;
import com.hb.homework.ui.widget.MeasureGridView;
import com.hb.paper.R;
import com.hb.paper.net.interfaces.ExamTaskDispatcher;
import com.hb.paper.net.model.ResultObject;
import com.hb.paper.net.model.exam.EventSubmitQuestionAnswerResult;
import com.hb.paper.net.model.exam.GetPaperResultData;
import com.hb.paper.net.model.exam.QuestionItems;
import com.hb.paper.net.model.exam.Questions;
import com.hb.paper.net.model.exam.QuizModel;
import com.hb.paper.net.model.exam.QuizTopTypeModel;
import com.hb.paper.net.model.exam.ReplyDto;
import com.hb.paper.ui.BaseFragmentActivity;
import com.hb.paper.ui.QuizCustomTitleBar;
import com.hb.paper.ui.widget.DialogHelper;
import com.hb.paper.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class AnswerCardActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	//<editor-fold desc="Description">
	private LinearLayout answerCardContainer;

	private TextView examNameView;

	private QuizCustomTitleBar titleBar;

	private Button submitButton;

	private GetPaperResultData paperData;

	private String examName;

	private TextView answerCardNote;

	/**
	 * Never changed in this class, so the submit button is always shown and the grids always show
	 * answer icons.
	 */
	private boolean showSubmitButton = true;

	/**
	 * addSections indexes this array by group position, so a paper with more than ten groups runs
	 * past its end.
	 */
	private String[] chineseNumbers = { "一", "二", "三", "四", "五", "六", "七", "八",
			"九", "十" };

	// 要提交的答案
	private ReplyDto replyDto;

	private String historyPaperId = "";

	private String trainingClassId = "";

	/** 提交成功后是否打开查看答题卡页面 **/
	private boolean showAnswerCard = true;

	/**
	 * Set in handleSubmitResult and read at its end to decide whether the result event is posted.
	 */
	private boolean submitSuccess = false;

	/** 答题卡版本，默认 "01"，为 "02" 时打开 LookAnswerCardActivity_V03 **/
	private String showAnswerCardVersion = "";

	/** 及格线分数 **/
	private int passScore;

	/** 考试发布方式 **/
	private int publishWay;

	/** 是否有答案解析 **/
	private boolean answerParsing;
	//</editor-fold>

	//<editor-fold desc="Override">
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_card);// 试卷答题卡的布局
		loadIntentExtras();
		// Stops before initViews and setupViews, which use paperData without null checks.
		if (paperData == null) {
			finish();
			return;
		}
		initViews();
		setupViews();
	}

	@Override
	protected void onMessageResult(int what, Object msg) {
		if (null == msg) {
			return;
		}

		switch (what) {
		// Messages with this code are cast to ResultObject and handed to handleSubmitResult. For
		// other codes, a ResultObject message only shows its head message as a toast.
		case 39170:
			ResultObject resultObject = (ResultObject) msg;
			handleSubmitResult(resultObject);
			break;

		default: {
			if (msg instanceof ResultObject) {
				ToastUtils
						.showToast(this, ((ResultObject) msg).getHead().getMessage());
			}
		}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a child, whatever the request code, also closes this screen and
		// passes RESULT_OK on to its caller.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_exam) {
			// If every question is answered, the paper is sent at once; otherwise a confirm dialog
			// comes first.
			if (isAllAnswered(paperData)) {
				ExamTaskDispatcher
						.subExamAnwer(loadHandler, replyDto, true);
			} else {
				DialogHelper.showConfirmDialog(AnswerCardActivity.this, null,
						"您还有题目未做完，确定交卷吗？", getResources()
								.getString(R.string.cancel), getResources()
								.getString(R.string.paper_now_submit),
						new DialogHelper.OnDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, int which) {
								switch (which) {
								// Button 0 only closes the dialog. Button 1 closes it, shows a
								// loading message and sends the same request as the direct path.
								case 0:
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									break;

								case 1:
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									lockLoadData(getString(R.string.submiting));
									ExamTaskDispatcher
											.subExamAnwer(loadHandler, replyDto,
													true);
									break;

								}
							}
						});
			}
		}

	}
	//</editor-fold>

	//<editor-fold desc="方法">
	/**
	 * 载入外部参数
	 */
	private void loadIntentExtras() {
		Intent intent = getIntent();

		examName = intent.getStringExtra(".PARAM_EXAMNAME");
		publishWay = intent.getIntExtra(".PARAM_EXAM_PUBLISHWAY", 0);
		trainingClassId = intent
				.getStringExtra(".PARAM_TRAINING_CLASS_ID");

		// Defaults: showAnswerCard keeps its field value true, passScore becomes -1, answerParsing
		// becomes true, and a missing version becomes "01" below.
		showAnswerCard = intent.getBooleanExtra(
				".PARAM_IS_SHOW_ANSWER_CARD", showAnswerCard);
		showAnswerCardVersion = intent.getStringExtra(
				".PARAM_IS_SHOW_ANSWER_CARD_VERSION");

		passScore = intent.getIntExtra(".PARAM_PASSSCORE", -1);
		answerParsing = intent.getBooleanExtra(".PARAM_ANSWER_PARSING", true);
		if (showAnswerCardVersion == null) {
			showAnswerCardVersion = "01";
		}

		paperData = (GetPaperResultData) intent
				.getSerializableExtra(".PARAM_ALL_MODEL");

		// Only a toast here; onCreate closes the activity when paperData is null.
		if (paperData == null) {
			Toast.makeText(this, getString(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交结果处理
	 */
	private void handleSubmitResult(ResultObject resultObject) {
		// On success the review screen may be opened; then the toast, finish and success event
		// follow.
		if (resultObject.getHead().getCode() == 200) {
			SubmitAnswerResultData submitAnswerResultData = ResultObject.getData(
					resultObject, SubmitAnswerResultData.class);

			if (showAnswerCard) {
				Intent intent;
				// Only version "02" picks LookAnswerCardActivity_V03 and adds the jump type, pass
				// score and parsing flag. Any other version opens LookAnswerCardActivity with just
				// the shared extras below.
				if (showAnswerCardVersion.equals("02")) {
					intent = new Intent(this,
							LookAnswerCardActivity_V03.class);
					intent.putExtra(".PARAM_JUMP_TYPE", "HISTORY");
					intent.putExtra(".PARAM_PASSSCORE", passScore);
					intent.putExtra(".PARAM_ANSWER_PARSING", answerParsing);
				} else {
					intent = new Intent(this, LookAnswerCardActivity.class);
				}
				intent.putExtra(".PARAM_EXAM_STATE", false);
				intent.putExtra(".PARAM_EXAMNAME", paperData.getName());
				intent.putExtra(".PARAM_PAPERID",
						paperData.getAnswerExamPaperId());
				intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
				intent.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION",
						showAnswerCardVersion);
				intent.putExtra(".PARAM_HISTORY_PAPERID", historyPaperId);

				startActivityForResult(intent, 10);
				if (showAnswerCardVersion.equals("02")) {
					finish();
				}
			}
			// Set on every success, whether or not the review screen was opened.
			submitSuccess = true;

			ToastUtils.showToast(this, "提交成功");
			finish();
			EventBus.getDefault().post(new Object(),
					".SUBMIT_QUESTION_ANSWER_SUCCESS");

		} else if (resultObject.getHead().getCode() == 57) {// 试题已提交
			showSubmittedDialog();
		} else {
			// Any code other than 200 and 57 is treated as a failure and shows the server's
			// message.
			submitSuccess = false;
			ToastUtils.showToast(this, resultObject.getHead().getMessage());

		}

		// The result event carries the class id and replyDto. It is posted only after a success
		// when no review screen was opened.
		if (showAnswerCard == false && submitSuccess == true) {// 如果是不需要展示答案卡
			EventSubmitQuestionAnswerResult eventSubmitQuestionAnswerResult = new EventSubmitQuestionAnswerResult();
			eventSubmitQuestionAnswerResult.setTrainingClassId(trainingClassId);
			eventSubmitQuestionAnswerResult.setSuccess(submitSuccess);
			eventSubmitQuestionAnswerResult.setReplyDto(replyDto);

			EventBus.getDefault().post(eventSubmitQuestionAnswerResult,
					".SUBMIT_QUESTION_ANSWER_RESULT");
		}

	}

	/**
	 * 关闭答题卡，并返回所选试题
	 */
	private void returnQuizModel(QuizModel quizModel) {
		Intent intent = new Intent();
		intent.putExtra(".PARAM_SINGLE_MODEL", quizModel);// 返回选择的model
		// The caller receives result code 10, with the picked QuizModel under the key
		// .PARAM_SINGLE_MODEL.
		setResult(10, intent);
		finish();
	}

	private void addAnswerSection(String title, int count,
			final List<QuizModel> quizModels) {
		View adapterView = LayoutInflater.from(this).inflate(
				R.layout.answer_card_item, null);

		// 标题名称
		TextView tvTitle = (TextView) adapterView.findViewById(R.id.qtTitle);
		// 试题列表
		MeasureGridView gridView = (MeasureGridView) adapterView
				.findViewById(R.id.gv_answer);

		tvTitle.setText(title);

		QuizAnswerAdapter quizAnswerAdapter = new QuizAnswerAdapter(this);
		quizAnswerAdapter.setData(quizModels);
		quizAnswerAdapter.setIsShowAnswerIcon(showSubmitButton);

		gridView.setAdapter(quizAnswerAdapter);
		// position indexes the same list the adapter shows, so in groups with sub-questions the
		// tapped item is a sub-question.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击每一道试题
				returnQuizModel(quizModels.get(position));
			}
		});

		answerCardContainer.addView(adapterView);

	}

	/**
	 * 构建ReplyDto
	 */
	private void buildReplyDto(List<QuizTopTypeModel> quizMergeModels) {
		// Builds one QuestionItems per group, holding that group's item id. In type 6 groups each
		// question becomes a Questions with only its id, and holds one nested Questions with id
		// and answer per sub-question. Other groups get one Questions per question, with id and
		// answer. Example: a type 6 group of 2 questions with 3 sub-questions each gives 2
		// entries, each holding 3 replyDtos.
		replyDto = new ReplyDto();

		replyDto.setAnswerExamPaperId(paperData.getAnswerExamPaperId());
		List<QuestionItems> questionItems = new ArrayList<>();
		replyDto.setQuestionItems(questionItems);
		for (int i = 0; i < quizMergeModels.size(); i++) {
			QuestionItems questionReplyDto = new QuestionItems();
			questionReplyDto.setItemId(quizMergeModels.get(i).getItemId());
			List<Questions> questionReplyDtos = new ArrayList<>();
			QuizTopTypeModel singleQuizModels = quizMergeModels.get(i);
			List<QuizModel> quizModelsList = singleQuizModels
					.getAnswerQuestionDtos();

			if (singleQuizModels.getType() == 6) {// 含子题的大题
				// 获取子元素
				for (int singleQuizModelIndex = 0; singleQuizModelIndex < quizModelsList
						.size(); singleQuizModelIndex++) {
					Questions questionReplyDtoReply = new Questions();
					questionReplyDtoReply.setQuestionId(quizModelsList
							.get(singleQuizModelIndex).getQuestionId());

					List<Questions> questionReplyDtoFillBlankSub = new ArrayList<>();
					for (int subQuizModelIndex = 0; subQuizModelIndex < quizModelsList
							.get(singleQuizModelIndex).getSubQuestionBase().size(); subQuizModelIndex++) {

						Questions questionReplyDtoReplyFillBlank = new Questions();

						QuizModel quizModelSub = quizModelsList.get(
								singleQuizModelIndex).getSubQuestionBase()
								.get(subQuizModelIndex);

						questionReplyDtoReplyFillBlank.setQuestionId(quizModelSub.getQuestionId());
						questionReplyDtoReplyFillBlank.setAnswersResult(quizModelSub.getAnswersResult());

						questionReplyDtoFillBlankSub
								.add(questionReplyDtoReplyFillBlank);
					}

					questionReplyDtoReply.setReplyDtos(questionReplyDtoFillBlankSub);
					questionReplyDtos.add(questionReplyDtoReply);

				}
			} else {// 普通试题
				for (int singleQuizModelIndex = 0; singleQuizModelIndex < quizModelsList
						.size(); singleQuizModelIndex++) {
					Questions questionReplyDtoReply = new Questions();
					questionReplyDtoReply.setAnswersResult(quizModelsList.get(
							singleQuizModelIndex).getAnswersResult());

					questionReplyDtoReply.setQuestionId(quizModelsList.get(
							singleQuizModelIndex).getQuestionId());

					questionReplyDtos.add(questionReplyDtoReply);
				}
			}
			questionReplyDto.setQuestions(questionReplyDtos);
			questionItems.add(questionReplyDto);
		}
	}

	/**
	 * 判断是否全部做完题目
	 */
	private boolean isAllAnswered(GetPaperResultData paperData) {
		// Starts true and becomes false at any unanswered leaf question. The loops never stop
		// early, and a paper with no questions counts as fully answered.
		boolean flag = true;
		List<QuizTopTypeModel> list = paperData.getQuestionItemDtos();
		for (int i = 0; i < list.size(); i++) {
			QuizTopTypeModel singleQuizModels = list.get(i);
			List<QuizModel> quizModelList = singleQuizModels
					.getAnswerQuestionDtos();
			// In type 6 groups only the sub-questions are checked, never the parent questions.
			if (singleQuizModels.getType() == 6) {// 含子题的大题

				for (int singleQuizModelIndex = 0; singleQuizModelIndex < quizModelList
						.size(); singleQuizModelIndex++) {
					List<QuizModel> quizModelsSub = quizModelList.get(
							singleQuizModelIndex).getSubQuestionBase();

					for (int subQuizModelIndex = 0; subQuizModelIndex < quizModelsSub
							.size(); subQuizModelIndex++) {
						boolean b = quizModelsSub.get(subQuizModelIndex)
								.isAnwerHistory();
						if (!b) {
							flag = false;
						}
					}
				}
			} else {
				for (int j = 0; j < quizModelList.size(); j++) {
					boolean b = quizModelList.get(j).isAnwerHistory();
					if (!b) {
						flag = false;
					}
				}
			}
		}
		return flag;

	}

	/**
	 * 初始化试题界面上的控件
	 */

	private void initViews() {
		titleBar = (QuizCustomTitleBar) this.findViewById(R.id.view_titleBar);

		examNameView = (TextView) this.findViewById(R.id.exam_name);// 试卷名称
		submitButton = (Button) this.findViewById(R.id.submit_exam);// 提交试卷按钮
		answerCardContainer = (LinearLayout) this.findViewById(R.id.answer_card);// 答题卡各部分的容器
		answerCardNote = (TextView) this
				.findViewById(R.id.answer_card_note);

	}

	/**
	 * 按大题添加答题卡各部分
	 */
	private void addSections(List<QuizTopTypeModel> quizMergeModels) {
		for (int i = 0; i < quizMergeModels.size(); i++) {
			QuizTopTypeModel singleQuizModels = quizMergeModels.get(i);
			// Example: the third group, named Reading, gets the title "三、Reading".
			String title = chineseNumbers[i] + "、" + singleQuizModels.getName();

			// For type 6 groups the loop runs count times over getAnswerQuestionDtos, so count
			// must not exceed that list's size. Other groups ignore count and take the whole list.
			int count = singleQuizModels.getCount();
			List<QuizModel> quizModels = new ArrayList<QuizModel>();
			if (singleQuizModels.getType() == 6) {// 含子题的大题
				for (int j = 0; j < count; j++) {
					// 获取第j个试题
					QuizModel quizModelMerge = singleQuizModels
							.getAnswerQuestionDtos().get(j);
					// 子试题循环
					for (int k = 0; k < quizModelMerge.getSubQuestionBase().size(); k++) {
						quizModels.add(quizModelMerge.getSubQuestionBase().get(
								k));
					}
				}
			} else {
				quizModels.addAll(singleQuizModels.getAnswerQuestionDtos());

			}
			addAnswerSection(title, count, quizModels);
		}
	}

	/**
	 * 为控件放置内容
	 */
	private void setupViews() {

		// 标题栏
		titleBar.setCenterText(getString(R.string.my_answer_card));
		// This overload ignores TYPE_BACK and shows the close icon.
		titleBar.setLeftButtonStyle(
				QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK,
				R.drawable.ic_header_close_bg);
		titleBar.setOnTitleClickListener(new QuizCustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v,
					QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG flags) {
				// Only the left button is handled; right-button clicks do nothing.
				switch (flags) {
				case CHILD_LEFT_BUTTON:
					AnswerCardActivity.this.finish();
					break;
				}
			}

		});

		examNameView.setBackgroundColor(this.getResources().getColor(
				R.color.white));
		examNameView
				.setTextColor(this.getResources().getColor(R.color.yahei));
		examNameView.setTextSize(16);
		examNameView.setText(examName);

		answerCardNote.setVisibility(View.GONE);


		if (showSubmitButton) {
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setOnClickListener(this);
		} else {
			submitButton.setVisibility(View.GONE);
		}

		submitButton.setText(getResources().getString(
				R.string.paper_submit_exam));// 提交试卷

		List<QuizTopTypeModel> quizMergeModels = paperData.getQuestionItemDtos();
		// addSections and buildReplyDto walk the same list, so the sections and the reply items
		// match group by group.
		addSections(quizMergeModels);
		buildReplyDto(quizMergeModels);
	}

	/**
	 * 显示“试题已提交”对话框
	 */
	private void showSubmittedDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dlg_paper_submited, null);
		TextView contentView = (TextView) view.findViewById(R.id.tv_content);
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);

		contentView.setText(getString(R.string.txt_submit_exampaper_done));

		final Dialog dialog = new Dialog(this, R.style.style_progress_dialog);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}

				// OK posts the success event and the exam-pager-back event before closing this
				// screen.
				EventBus.getDefault().post(new Object(), ".SUBMIT_QUESTION_ANSWER_SUCCESS");
				// 提交后，退出界面
				EventBus.getDefault().post(new Object(), ".EXAM_PAGER_BACK");
				AnswerCardActivity.this.finish();
			}
		});

		dialog.setContentView(view);
		// An outside touch only dismisses the dialog; the events and finish run only from OK.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	//</editor-fold>
}
