/*
 * Shows the answer card for an exam paper passed in by the caller, and submits the answers.
 * onCreate reads the intent extras, draws one card section per question group, then builds the
 * ReplyDto that a submit sends. Tapping a question returns it to the caller with result code 10
 * and closes the card. The submit button first checks isAllAnswered over the paper, then the
 * unfinished length-limited answer flag set while the reply was built, and only then calls
 * ExamTasks.subExamAnwer. The response comes back through handleResult, which posts EventBus
 * events and closes the card on code 200, or on code 57 once the user confirms.
 */
package com.hb.homework.ui.homework;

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

import com.hb.homework.R;
import com.hb.homework.ui.ToastUtil;
import com.hb.homework.net.interfaces.ExamTasks;
import com.hb.homework.net.model.ResultObject;
import com.hb.homework.net.model.exam.EventSubmitQuestionAnswerResult;
import com.hb.homework.net.model.exam.GetPaperResultData;
import com.hb.homework.net.model.exam.QuestionItems;
import com.hb.homework.net.model.exam.Questions;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.net.model.exam.QuizTopTypeModel;
import com.hb.homework.net.model.exam.ReplyDto;
import com.hb.homework.ui2.BaseFragmentActivity;
import com.hb.homework.ui2.QuizCustomTitleBar;
import com.hb.homework.ui.widget.DialogUtils;
import com.hb.homework.ui.widget.MeasureGridView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

/**
 * 考试作答界面的答题卡
 */
public class AnswerCardActivity extends
		BaseFragmentActivity implements android.view.View.OnClickListener {
	private QuizCustomTitleBar titleBar;
	private TextView examNameView;
	private Button submitButton;
	private LinearLayout answerCardLayout;
	/**
	 * Built once by buildReplyDto during onCreate and sent unchanged on each submit; it is also
	 * attached to the result event when the card is hidden.
	 */
	private ReplyDto reply;
	private int publishWay;
	/** 及格分数 */
	private int passScore;
	private String paperName;
	private boolean showParsing;

	private GetPaperResultData paper;
	/**
	 * Only ever true in this class, so the submit button is always shown and the adapters always
	 * get answer icons enabled.
	 */
	private boolean editable = true;
	private TextView noteView;
	/**
	 * Section numerals are indexed by section position and there are ten, so the card expects at
	 * most ten question groups.
	 */
	private String[] chineseNumbers = { "一", "二", "三", "四", "五", "六", "七", "八", "九",
			"十" };
	private String paperTitle = "";
	private String trainingClassId = "";
	/**
	 * Defaults to true when the intent lacks the extra; when false, a successful submit also posts
	 * the reply as a result event.
	 */
	private boolean showAnswerCard = true;
	private boolean submitSuccess = false;
	private String answerCardVersion = "";
	/**
	 * Set by buildReplyDto at the first too-short length-limited answer in a type 5 group and
	 * never reset afterwards, so every later submit tap shows the unfinished dialog instead of
	 * submitting.
	 */
	private boolean hasUnfinishedShortAnswer = false;
	private int unfinishedTypeIndex = 0;
	private int unfinishedQuestionIndex = 0;
	private int minAnswerLength = 0;

	/**
	 * 从前一个活动获取参数
	 */
	private void readIntentParams() {
		Intent intent = getIntent();

		paperName = intent.getStringExtra(".PARAM_EXAMNAME");
		publishWay = intent.getIntExtra(".PARAM_EXAM_PUBLISHWAY", 0);
		trainingClassId = intent
				.getStringExtra(".PARAM_TRAINING_CLASS_ID");
		showAnswerCard = intent.getBooleanExtra(
				".PARAM_IS_SHOW_ANSWER_CARD", showAnswerCard);
		answerCardVersion = intent
				.getStringExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION");
		// Defaults to -1 when the caller passes no pass score.
		passScore = intent.getIntExtra(".PARAM_PASSSCORE", -1);
		showParsing = intent.getBooleanExtra(
				".PARAM_ANSWER_PARSING", true);
		if (answerCardVersion == null) {
			answerCardVersion = "01";
		}
		// The whole paper, with the current answers, arrives as a Serializable extra; drawing the
		// card, building the reply and the completeness check all read it.
		paper = (GetPaperResultData) intent.getSerializableExtra(".PARAM_ALL_MODEL");
		// A missing paper only shows a toast here; onCreate then closes the activity.
		if (paper==null) {
			Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
		}
	}

	/** 初始化控件 */
	private void initViews() {
		titleBar = (QuizCustomTitleBar) findViewById(R.id.view_titleBar);
		examNameView = (TextView) findViewById(R.id.exam_name);
		submitButton = (Button) findViewById(R.id.submit_exam);
		answerCardLayout = (LinearLayout) findViewById(R.id.answer_card);
		noteView = (TextView) findViewById(R.id.answer_card_note);
	}

	/** 显示考试标题、答题步骤，试卷按种类分类添加答题的按钮 */
	private void setupTitleAndData() {
		titleBar.setCenterText(getString(R.string.my_answer_card));
		titleBar.setLeftButtonStyle(
				QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK,
				R.drawable.ic_header_close_bg);
		titleBar.setOnTitleClickListener(new QuizCustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v,
					QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					finish();
				}
			}
		});

		examNameView.setBackgroundColor(getResources().getColor(
				R.color.white));
		examNameView.setTextColor(getResources().getColor(
				R.color.yahei));
		examNameView.setTextSize(16);
		examNameView.setText(paperName);
		
		noteView.setVisibility(View.GONE);
		
		if (editable) {
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setOnClickListener(this);
		}else {
			submitButton.setVisibility(View.GONE);
		}
		
		submitButton.setText(
				getResources().getString(R.string.paper_submit_exam));

		// Sections are drawn first and the reply is built second from the same list, so an early
		// return in buildReplyDto does not affect the card already on screen.
		List<QuizTopTypeModel> examPaper = paper.getQuestionItemDtos();
		addSectionTitles(examPaper);
		
		buildReplyDto(examPaper);
		
	}

	/** 对大题按种类和序号添加标题，分类计算各种试卷的题目数 */
	private void addSectionTitles(List<QuizTopTypeModel> questionItems) {
		for (int i = 0; i < questionItems.size(); i++) {
			QuizTopTypeModel questionItem = questionItems.get(i);
			// Section i takes chineseNumbers[i], so the first group is titled with 一 and the tenth
			// with 十.
			String title = chineseNumbers[i]
					+ "、" + questionItem.getName();
			int questionCount = questionItem.getCount();
			List<QuizModel> questions = new ArrayList<QuizModel>();
			// Type 6 questions hold sub-questions, and each sub-question gets its own cell: a
			// group of 2 questions with 3 and 4 sub-questions gives 7 cells. The loop bound is
			// getCount(), not the list size, so the count must not exceed the list.
			if (questionItem.getType() == 6) {
				// 含子题的题型，按子题展开
				for (int j = 0; j < questionCount; j++) {
					QuizModel q = questionItem.getAnswerQuestionDtos().get(j);
					for (int k = 0; k < q.getSubQuestionBase().size(); k++) {
						questions.add(q.getSubQuestionBase().get(k));
					}
				}
			} else {
				List<QuizModel> list = questionItem.getAnswerQuestionDtos();				
				questions.addAll(list);
			}
			addAnswerCardSection(title, questionCount, questions);
		}
	}

	/** 添加答题大题卡 */
	private void addAnswerCardSection(String title, int questionCount,
			final List<QuizModel> questions) {
		View answerCardItem = LayoutInflater.from(this).inflate(
				R.layout.homework_answer_card_item, null);
		TextView titleView = (TextView) answerCardItem.findViewById(R.id.qtTitle);
		MeasureGridView answerGridView = (MeasureGridView) answerCardItem.findViewById(R.id.gv_answer);
		titleView.setText(title);

		AnswerCardAdapter adapter = new AnswerCardAdapter(this);
		adapter.setData(questions);
		adapter.setIsShowAnswerIcon(editable);
		answerGridView.setAdapter(adapter);
		// The click position indexes the same flattened list given to the adapter, so in a type 6
		// group a tap returns the sub-question, not its parent.
		answerGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						returnSingleQuiz(questions.get(position));
					}
				});
		// Sections are appended in call order, matching the order of the paper's groups.
		answerCardLayout.addView(answerCardItem);
	}

	/** 单击答题卡上的题目，返回该题 */
	private void returnSingleQuiz(QuizModel model) {
		Intent data = new Intent();
		data.putExtra(".PARAM_SINGLE_MODEL", model);
		// The caller receives the tapped question under .PARAM_SINGLE_MODEL with result code 10,
		// and finishing right away delivers it.
		setResult(10, data);
		finish();
	}
	
	/** 构造回复数据 */
	private void buildReplyDto(List<QuizTopTypeModel> questionTitles) {
		// Mirrors the paper's group structure: one QuestionItems per group, holding the item id
		// plus each question's id and answers.
		reply = new ReplyDto();
		reply.setAnswerExamPaperId(paper.getAnswerExamPaperId());
		List<QuestionItems> questionItems = new ArrayList<QuestionItems>();
		reply.setQuestionItems(questionItems);
		for (int i = 0; i < questionTitles.size(); i++) {
			QuestionItems questionItem = new QuestionItems();
			questionItem.setItemId(questionTitles.get(i).getItemId());
			List<Questions> questions = new ArrayList<Questions>();
			QuizTopTypeModel itemDto = questionTitles.get(i);
			
			List<QuizModel> answerQuestionDtos = itemDto.getAnswerQuestionDtos();
			// A type 6 parent carries only its id; its answers come from the sub-questions, each
			// added as a child entry under the parent.
			if (itemDto.getType() == 6) {
				// 含子题的题型
				for (int j = 0; j < answerQuestionDtos.size(); j++) {
					Questions questionModel = new Questions();
					questionModel.setQuestionId(answerQuestionDtos.get(j)
							.getQuestionId());
					List<Questions> childQuestions = new ArrayList<Questions>();
					List<QuizModel> subQuestionBase = answerQuestionDtos.get(
							j).getSubQuestionBase();
					for (int k = 0; k < subQuestionBase.size(); k++) {

						Questions childQuestion = new Questions();
						QuizModel childQuestionDto = subQuestionBase.get(k);

						childQuestion.setQuestionId(childQuestionDto
								.getQuestionId());
						childQuestion.setAnswersResult(childQuestionDto
								.getAnswersResult());
						childQuestions.add(childQuestion);
					}
					questionModel.setReplyDtos(childQuestions);
					questions.add(questionModel);
				}
			} else if (itemDto.getType() == 5) {
				// 有作答字数限制的题型
				for (int j = 0; j < answerQuestionDtos.size(); j++) {
					QuizModel questionDto = answerQuestionDtos.get(j);
					// In type 5 sections, the first question with a length limit whose first
					// answer is missing or shorter than the minimum is recorded with 1-based section and
					// question numbers. For example, section 2, question 3 gives 2 and 3.
					if (!hasUnfinishedShortAnswer &&
							(questionDto.isLimitAnswerLength()) &&
								(questionDto.getAnswersResult().isEmpty() || questionDto.getAnswersResult().get(0).length() < questionDto.getPermitAnswerLengthMin())
								) {						
						hasUnfinishedShortAnswer = (questionDto.isLimitAnswerLength());
						unfinishedTypeIndex = i+1;
						unfinishedQuestionIndex = j+1;
						minAnswerLength = questionDto.getPermitAnswerLengthMin();
						// Returning stops building the whole reply, so later questions and groups
						// are not added; onClick checks the flag before submitting and shows the
						// unfinished dialog instead.
						return;
					}
					
					Questions questionModel = new Questions();
					questionModel.setAnswersResult(answerQuestionDtos.get(j)
							.getAnswersResult());
					questionModel.setQuestionId(answerQuestionDtos.get(j)
							.getQuestionId());
					questions.add(questionModel);
				}
			} else {
				for (int j = 0; j < answerQuestionDtos.size(); j++) {
					Questions questionModel = new Questions();
					questionModel.setAnswersResult(answerQuestionDtos.get(j)
							.getAnswersResult());
					questionModel.setQuestionId(answerQuestionDtos.get(j)
							.getQuestionId());
					questions.add(questionModel);
				}
			}
			questionItem.setQuestions(questions);
			questionItems.add(questionItem);
		}		
	}

	/** 提交试卷 回答试卷的结果 */
	@Override
	protected void handleResult(int requestCode, Object data) {
		if (data == null)
			return;
		switch (requestCode) {
		// Request code 39170 goes to the submit handler; for any other code a ResultObject only
		// has its head message shown as a toast.
		case 39170:
			handleSubmitResult((ResultObject) data);
			break;
		default:
			if (data instanceof ResultObject) {
				ToastUtil.showToast(this,((ResultObject) data).getHead().getMessage());
			}
			break;
		}
	}

	/** 提交试卷的结果  头部的错误信息code=57，表示试卷已经提交不能再编辑  */
	private void handleSubmitResult(ResultObject submitExamResult) {
		// Code 200 counts as accepted: the two events tell listeners that the answers were
		// submitted and that the exam page should go back, then the card closes.
		if (submitExamResult.getHead().getCode() == 200) {
			submitSuccess = true;
			ToastUtil.showToast(this, "提交成功");
			EventBus.getDefault().post(new Object(), ".HOME_WORK_SUBMIT_QUESTION_ANSWER_SUCCESS");
			EventBus.getDefault().post(new Object(), ".EXAM_PAGER_BACK");
			finish();
		} else if(submitExamResult.getHead().getCode() == 57) {
			// Code 57 leaves submitSuccess false and lets the user leave the card from the dialog.
			showSubmittedDialog();
		} else {
			submitSuccess = false;
			ToastUtil.showToast(this, submitExamResult.getHead().getMessage());
		}
		
		// submitSuccess is set to true only when the submission is accepted, so this block runs
		// only after a successful submission.
		if (!showAnswerCard && submitSuccess) {
			EventSubmitQuestionAnswerResult result = new EventSubmitQuestionAnswerResult();
			result.setTrainingClassId(trainingClassId);
			result.setSuccess(submitSuccess);
			result.setReplyDto(reply);
			EventBus.getDefault().post(result, ".SUBMIT_QUESTION_ANSWER_RESULT");
		}
	}

	/** 显示已提交对话框 */
	private void showSubmittedDialog() {
		View dialogView = LayoutInflater.from(AnswerCardActivity.this).inflate(
				R.layout.homework_dlg_paper_submited, null);
		
		TextView content = (TextView) dialogView.findViewById(R.id.tv_content);
		Button btOK = (Button) dialogView.findViewById(R.id.btn_ok);
		content.setText(getString(R.string.homework_txt_submit_exampaper_done));

		// Touching outside closes only the dialog and keeps the card open; only the OK button
		// posts the events and finishes.
		final Dialog paperDialog = new Dialog(this, R.style.style_progress_dialog);

		btOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paperDialog != null && paperDialog.isShowing())
					paperDialog.dismiss();
				
				// Posts the same two events as the code 200 path, because the server reports the
				// paper as already submitted.
				EventBus.getDefault().post(new Object(), ".HOME_WORK_SUBMIT_QUESTION_ANSWER_SUCCESS");
				EventBus.getDefault().post(new Object(), ".EXAM_PAGER_BACK");
				finish();
			}
		});
		paperDialog.setContentView(dialogView);
		paperDialog.setCanceledOnTouchOutside(true);
		paperDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_exam) {
			// Completeness is checked first on each question's answer-history flag; the length
			// check recorded by buildReplyDto applies only after that.
			if (isAllAnswered(paper)) {
				if (hasUnfinishedShortAnswer) {
					showUnfinishedDialog(unfinishedTypeIndex, unfinishedQuestionIndex, minAnswerLength);
				}else {
					ExamTasks.subExamAnwer(handler, reply, true);
				}
			} else {
				// Both buttons of this dialog only dismiss it, and nothing is submitted.
				DialogUtils.showConfirmDialog(AnswerCardActivity.this,
						null, "您还有题目未做完，请先完成后提交！", getResources().getString(
								R.string.cancel), getResources().getString(
								R.string.homework_pop_sure),
						new DialogUtils.OnDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, int whichButton) {
								switch (whichButton) {
								case 0:
									if (dialog != null && dialog.isShowing())
										dialog.dismiss();
									break;
								case 1:
									if (dialog != null && dialog.isShowing())
										dialog.dismiss();
									break;
								}
							}
						});
			}
		}
	}

	/** 是否所有题目都已做完 */
	private boolean isAllAnswered(GetPaperResultData paperResult) {
		// Scans every group without stopping early; in type 6 groups only sub-questions are
		// checked, so a parent's own flag is ignored. A paper with no groups counts as complete.
		boolean complete = true;
		List<QuizTopTypeModel> answerItemList = paperResult.getQuestionItemDtos();
		for (int i = 0; i < answerItemList.size(); i++) {
			QuizTopTypeModel questionItem = answerItemList.get(i);
			List<QuizModel> questions = questionItem.getAnswerQuestionDtos();
			if (questionItem.getType() == 6) {
				for (int j = 0; j < questions.size(); j++) {
					List<QuizModel> childQuestions = questions.get(j)
							.getSubQuestionBase();
					for (int k = 0; k < childQuestions.size(); k++) {
						if (!childQuestions.get(k).isAnwerHistory()) {
							complete = false;
						}
					}
				}
			} else {
				for (int j = 0; j < questions.size(); j++) {
					if (!questions.get(j).isAnwerHistory()) {
						complete = false;
					}
				}
			}
		}
		return complete;
	}

	/**
	 * 显示作答未完成
	 */
	private void showUnfinishedDialog(final int typeNo, final int no, final int minLen) {
		// The string resource is formatted with the 1-based section number, the question number
		// and the minimum length, for example 2, 3 and that question's required length.
		String content = getString(R.string.homework_dlg_no_complete_text,typeNo, no, minLen);
		String cancelText = getResources().getString(R.string.cancel);
		String confirmText = getResources().getString(R.string.ok);
		// Confirm text is passed before cancel text, and either button only dismisses the dialog.
		DialogUtils.showPaperBackDialog(AnswerCardActivity.this,
				null, content, confirmText, cancelText,
				new DialogUtils.OnDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, int whichButton) {
						switch (whichButton) {
							case 0:
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
								break;
							case 1:
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
								break;
						}
					}
				});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_answer_card);
		// setupTitleAndData reads paper and paperName and uses the views, so readIntentParams and
		// initViews must both run before it.
		readIntentParams();
		if (paper == null) {
			finish();
			return;
		}
		initViews();
		setupTitleAndData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity that returns RESULT_OK closes the card and passes RESULT_OK on to
		// this card's own caller.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
