/*
 * Runs an exam paper with one ViewPager page per question. In exam mode (examState true) it
 * fetches the paper by roundId and buffers each answer change that arrives over EventBus. It saves
 * the buffered answer with ExamTaskDispatcher.subQuizAns when the user leaves the page, presses
 * next or opens the answer card, and it submits the whole paper only once every question is
 * answered. In view mode it shows a paper passed in the intent or loads one by ids, and can open
 * directly on one question. Server replies come back through onMessageResult on the base class's
 * loadHandler, and button state is recomputed on every page change. The next button's label
 * doubles as the submit trigger.
 */
package com.hb.paper.ui.paper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hb.common.android.view.TabPagerAdapter;
import com.hb.paper.R;
import com.hb.paper.net.interfaces.ExamTaskDispatcher;
import com.hb.paper.net.model.ResultObject;
import com.hb.paper.net.model.exam.AnswerItemModel;
import com.hb.paper.net.model.exam.EventSubmitQuestionAnswerResult;
import com.hb.paper.net.model.exam.GetPaperResultData;
import com.hb.paper.net.model.exam.QuestionItems;
import com.hb.paper.net.model.exam.QuestionModel;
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
import org.android.eventbus.eventbus.Subcriber;

/**
 * 在线考试做题：模考（examState true）逐题作答、保存、交卷；查看（false）只读显示答案与解析
 */
public class PaperCoreActivtiy extends BaseFragmentActivity implements View.OnClickListener {
	private QuizCustomTitleBar titleBar;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	private TextView nextButton, preButton;
	/**
	 * Set only in view mode with jumpTagNum 1, and used by indexOf to choose the starting page.
	 */
	private QuizModel singleQuizModel;// 单个试题的model
	/**
	 * Holds one entry per page, taken from paperResult. saveSingleResult replaces entries as
	 * answers change.
	 */
	private List<QuestionModel> questionModels;
	private boolean examState = true;// 做题状态：模考:true，查看:false
	private int jumpTagNum;// 跳转标识 1.单个题目 2.全部
	private int passScore;// 通过分数
	private String paperId = "";// 答卷id
	private String historyPaperId = "";// 历史答卷id
	private boolean isViewLastOne = true;// 是否查看最新一次提交结果

	private GetPaperResultData paperResult;
	private int publishWay;// 发布模式

	/**
	 * The latest answers not yet sent to the server; pendingIndex names the page they belong to.
	 * An empty list means there is nothing to save.
	 */
	private ArrayList<String> pendingAnswers = new ArrayList<String>();
	private int pendingIndex;// 待保存答案所属的页
	private String examName = "";
	private String roundId = "";
	private ReplyDto replyDto;
	private String jumpTag = "";// 跳转来源
	private String jumpType;// 历史进入时为HISTORY
	private String trainingClassId = "";
	/**
	 * Set only by handleSubmitResponse, and read there to decide whether to post the result event.
	 */
	private boolean submitSucceeded = false;// 交卷成功
	/**
	 * Used for both answer-card activities. onActivityResult does not check it.
	 */
	private final int requestCode = 100;
	private boolean showAnswerCard = true;
	private boolean answerParsing;// 是否有答案解析
	private String answerCardVersion = "";// 答题卡版本

	private void readIntentExtras() {
		Intent intent = getIntent();
		examState = intent.getBooleanExtra(".PARAM_EXAM_STATE", examState);
		jumpTag = intent.getStringExtra(".PARAM_JUMP_TAG");
		examName = intent.getStringExtra(".PARAM_EXAMNAME");
		// Defaults here differ from the answer card: a missing publishWay means 1, and a missing
		// passScore means -1.
		publishWay = intent.getIntExtra(".PARAM_EXAM_PUBLISHWAY", 1);
		roundId = intent.getStringExtra(".PARAM_ROUNDID");
		trainingClassId = intent.getStringExtra(".PARAM_TRAINING_CLASS_ID");
		showAnswerCard = intent.getBooleanExtra(".PARAM_IS_SHOW_ANSWER_CARD", showAnswerCard);
		answerCardVersion = intent.getStringExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION");
		jumpType = intent.getStringExtra(".PARAM_JUMP_TYPE");
		passScore = intent.getIntExtra(".PARAM_PASSSCORE", -1);
		answerParsing = intent.getBooleanExtra(".PARAM_ANSWER_PARSING", true);
		// After these two lines jumpType and answerCardVersion are never null, so later equals
		// calls on them cannot throw. A missing version counts as "01".
		if (jumpType == null) jumpType = "";
		if (answerCardVersion == null) answerCardVersion = "01";

		// View-only extras are read only when examState is false. In exam mode, paperId and
		// historyPaperId keep their empty defaults.
		if (!examState) {// 查看
			paperId = intent.getStringExtra(".PARAM_PAPERID");
			historyPaperId = intent.getStringExtra(".PARAM_HISTORY_PAPERID");
			isViewLastOne = intent.getBooleanExtra(".PARAM_IS_VIEW_LAST_ONE", isViewLastOne);
			jumpTagNum = intent.getIntExtra(".PARAM_JUMP_TAG_NUM", 0);
			paperResult = (GetPaperResultData) intent.getSerializableExtra(".PARAM_ALL_MODEL");
			if (jumpTagNum == 1) {
				singleQuizModel = (QuizModel) intent.getSerializableExtra(".PARAM_SINGLE_MODEL");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.papercore);
		// initViews must run first because initContent uses the views. readIntentExtras must run
		// before initContent, which branches on examState and paperResult.
		initViews();
		readIntentExtras();
		initContent();
	}

	private void initViews() {
		// This registration pairs with unregister in onDestroy and activates the
		// QUESTION_ANSWER_CHANGE and SUBMIT_QUESTION_ANSWER_SUCCESS subscribers below.
		EventBus.getDefault().register(this);
		titleBar = (QuizCustomTitleBar) findViewById(R.id.view_titleBar);
		viewPager = (ViewPager) findViewById(R.id.vp_content);
		nextButton = (TextView) findViewById(R.id.btn_next);
		preButton = (TextView) findViewById(R.id.btn_pre);
		nextButton.setOnClickListener(this);
		preButton.setOnClickListener(this);
	}

	private void initContent() {
		titleBar.setCenterText(examName);
		titleBar.setLeftButtonStyle(QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setRightButtonStyle(QuizCustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_CARD, R.drawable.ic_header_answer_card_normal);
		titleBar.setOnTitleClickListener(new QuizCustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					leave();
				} else if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag) {
					openAnswerCard();
				}
			}
		});

		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (examState) {
					// 翻页后保存上一题的答案
					if (pendingAnswers.size() > 0) {
						// Saves through pendingIndex, the page the answers came from, because the
						// pager already shows the new page. Clearing afterwards keeps the same
						// answers from being sent twice.
						submitSingleAnswer(false);
						pendingAnswers.clear();
					}
					// Reaching the last page turns the next button into the submit button, for
					// example at position 4 of 5 pages.
					if ((position + 1) >= pagerAdapter.getCount()) {// 最后一题
						nextButton.setText(getString(R.string.paper_now_submit));
					} else {
						nextButton.setText(getString(R.string.next_quiz));
					}
				}
				updateButtonsForPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Exam mode always loads the paper fresh. View mode skips the request when the caller
		// passed the paper in.
		if (examState) {
			lockLoadData(getString(R.string.data_loading));
			ExamTaskDispatcher.fetchForExam(loadHandler, roundId);
		} else if (paperResult != null) {
			populatePages();
		} else {
			lockLoadData(getString(R.string.data_loading));
			ExamTaskDispatcher.lookForExam(loadHandler, isViewLastOne, paperId, historyPaperId);
		}
	}

	/**
	 * 当前页（true）或上一页（false）试题的答案
	 */
	private AnswerItemModel buildAnswerItemModel(boolean isCurrentQA) {
		// Before the paper loads there is nothing to build, and submitSingleAnswer then sends
		// nothing.
		if (questionModels == null) {
			return null;
		}
		AnswerItemModel answerItem = new AnswerItemModel();
		// The current page is used when saving before leaving through next or the answer card.
		// pendingIndex is used when the pager has already moved.
		int index = isCurrentQA ? viewPager.getCurrentItem() : pendingIndex;
		QuestionModel questionModel = index >= 0 ? questionModels.get(index) : null;
		if (questionModel != null && paperResult != null) {
			answerItem.setAnswerExamPaperId(paperResult.getAnswerExamPaperId());
			answerItem.setIndex(questionModel.getBigIndex());
			answerItem.setSubIndex(questionModel.getSmallIndex());
			answerItem.setSubQuestionIndex(questionModel.getSubQuestionIndex());
			answerItem.setSubmitType(questionModel.getSubType());
			answerItem.setAnswersResult(pendingAnswers);
		}
		return answerItem;
	}

	private void submitSingleAnswer(boolean isCurrentQA) {
		AnswerItemModel answerItem = buildAnswerItemModel(isCurrentQA);
		if (answerItem == null) return;
		ExamTaskDispatcher.subQuizAns(loadHandler, answerItem);
	}

	/**
	 * 每题一页
	 */
	private void populatePages() {
		questionModels = paperResult.getQuiTopTypeModeList();
		final int size = questionModels.size();
		// Keeping every page alive lets each fragment's state, including entered answers, survive
		// paging away.
		viewPager.setOffscreenPageLimit(size);
		for (int i = 0; i < size; i++) {
			PaperQuestionFragment fragment = new PaperQuestionFragment();
			// The arguments are the page's question, whether it is editable (exam mode), whether
			// to show answers (view mode), and its index.
			fragment.setTarget(questionModels.get(i), examState, !examState, i);
			pagerAdapter.addTab(fragment);
		}
		// A one-question exam needs the submit label at once, because no page change will ever set
		// it.
		if (size == 1 && examState) {
			nextButton.setText(getString(R.string.paper_now_submit));
		} else {
			nextButton.setText(getString(R.string.next_quiz));
		}
		if (!examState && jumpTagNum == 1) {// 查看具体某一道题
			// Opens on the page whose question id matches the chosen question. If none matches,
			// the pager stays on page 0.
			viewPager.setCurrentItem(indexOf(singleQuizModel));
		}
		updateButtonsForPage(viewPager.getCurrentItem());
	}

	/**
	 * Returns the last matching page, or 0 when nothing matches. Comparing by question id lets a
	 * deserialized copy of the question be found.
	 */
	private int indexOf(QuizModel quizModel) {
		int successIndex = 0;
		for (int i = 0; i < questionModels.size(); i++) {
			if (quizModel.getQuestionId().equals(questionModels.get(i).getAnswerQuestionDtos().getQuestionId())) {
				successIndex = i;
			}
		}
		return successIndex;
	}

	@Override
	protected void onMessageResult(int what, Object obj) {
		if (obj == null) {
			return;
		}
		switch (what) {
		// Both paper-load replies are handled alike, and 39169 replies are ignored. 39173 is also
		// the code LookAnswerCardActivity handles for lookForExam.
		case 39172:
		case 39173:
			handlePaperResponse((ResultObject) obj);
			break;
		case 39169:
			break;
		case 39170:
			handleSubmitResponse((ResultObject) obj);
			break;
		// Any other ResultObject just shows its header message.
		default:
			if (obj instanceof ResultObject) {
				ToastUtils.showToast(this, ((ResultObject) obj).getHead().getMessage());
			}
			break;
		}
	}

	private void handlePaperResponse(ResultObject result) {
		if (result.getHead().getCode() == 200) {
			paperResult = ResultObject.getData(result, GetPaperResultData.class);
			// Pages are built only if the activity is still alive when the reply arrives.
			if (!isFinishing()) {
				populatePages();
			}
		} else {
			ToastUtils.showToast(this, result.getHead().getMessage());
			// A failed load closes the screen, because there is nothing to show.
			finish();
		}
	}

	private void handleSubmitResponse(ResultObject result) {
		if (result.getHead().getCode() == 200) {
			// On success this screen finishes and two events go out to other screens. The
			// SUBMIT_QUESTION_ANSWER_SUCCESS subscriber also finishes any other registered
			// instance.
			submitSucceeded = true;
			finish();
			EventBus.getDefault().post(new Object(), ".SUBMIT_QUESTION_ANSWER_SUCCESS");
			EventBus.getDefault().post(new Object(), ".EXAM_PAGER_BACK");
		} else if (result.getHead().getCode() == 57) {
			// Code 57 gets a dialog instead of a toast, and submitSucceeded keeps its previous
			// value.
			showSubmittedDialog();
		} else {
			submitSucceeded = false;
			ToastUtils.showToast(this, result.getHead().getMessage());
		}

		// When the answer card is hidden, the result event carries replyDto and trainingClassId to
		// a subscriber instead.
		if (!showAnswerCard && submitSucceeded) {
			EventSubmitQuestionAnswerResult event = new EventSubmitQuestionAnswerResult();
			event.setTrainingClassId(trainingClassId);
			event.setSuccess(submitSucceeded);
			event.setReplyDto(replyDto);
			EventBus.getDefault().post(event, ".SUBMIT_QUESTION_ANSWER_RESULT");
		}
	}

	private void showSubmittedDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_paper_submited, null);
		TextView contentView = (TextView) view.findViewById(R.id.tv_content);
		Button ok = (Button) view.findViewById(R.id.btn_ok);
		contentView.setText(getString(R.string.txt_submit_exampaper_done));

		final Dialog dialog = new Dialog(this, R.style.style_progress_dialog);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing the dialog by touching outside skips finishWithResult and leaves this
				// screen open.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				finishWithResult();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void finishWithResult() {
		// HISTORY entries skip the back event. jumpType cannot be null here, because
		// readIntentExtras replaced null with "".
		if (!jumpType.equals("HISTORY")) {// 非历史
			EventBus.getDefault().post(new Object(), ".EXAM_PAGER_BACK");
		}
		finish();
	}

	@Subcriber(tag = ".SUBMIT_QUESTION_ANSWER_SUCCESS")
	private void onSubmitQuestionAnswerSuccess(Object object) {
		finish();
	}

	@Subcriber(tag = ".QUESTION_ANSWER_CHANGE")
	private void saveSingleResult(QuestionModel questionModel) {
		// Only non-empty answers are buffered. An event with no answers leaves pendingAnswers and
		// pendingIndex unchanged.
		if (questionModel.getAnswerQuestionDtos().getAnswersResult().size() > 0) {
			pendingAnswers.clear();// 只保留最新的答案
			pendingAnswers.addAll(questionModel.getAnswerQuestionDtos().getAnswersResult());
			pendingIndex = viewPager.getCurrentItem();
			// The changed model replaces the one at the current page, so later reads of
			// questionModels see the new answer.
			questionModels.set(viewPager.getCurrentItem(), questionModel);
		}
	}

	@Override
	public void onClick(View v) {
		// The buttons do nothing until a paper has loaded.
		if (paperResult == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_pre) {
			setPreButtonEnabled(true);
			setNextButtonEnabled(true);
			int current = viewPager.getCurrentItem();
			// On the first page the pre button is disabled instead of moving.
			if (current - 1 >= 0) {
				viewPager.setCurrentItem(current - 1);
			} else {
				setPreButtonEnabled(false);
			}
			// Moving back from the last page restores the next label. onPageSelected then sets it
			// again for the new page.
			if (questionModels != null && questionModels.size() > 1) {
				nextButton.setText(getString(R.string.next_quiz));
			}
		} else if (id == R.id.btn_next) {
			// With a single page there is no earlier page to go to, so pre keeps its state.
			if (1 != pagerAdapter.getCount()) {
				setPreButtonEnabled(true);
			}
			setNextButtonEnabled(true);
			// The label is the only record of submit mode, so the paper_now_submit and next_quiz
			// strings must stay different.
			if (nextButton.getText().toString().equals(getString(R.string.paper_now_submit))) {// 交卷
				confirmSubmitPaper();
			} else {
				// Answers are saved for the current page before moving and then cleared, so
				// onPageSelected does not save them again.
				if (examState && pendingAnswers.size() > 0) {
					submitSingleAnswer(true);
					pendingAnswers.clear();
				}
				int next = viewPager.getCurrentItem();
				viewPager.setCurrentItem(next + 1);
				// Compares the new index with the last index. With 5 pages, moving from 3 to 4
				// gives 4 >= 4, so exam mode shows submit and view mode disables next.
				if ((next + 1) >= pagerAdapter.getCount() - 1) {// 到最后一道题
					if (examState) {
						nextButton.setText(getString(R.string.paper_now_submit));
						setNextButtonEnabled(true);
					} else {
						setNextButtonEnabled(false);
						nextButton.setText(getString(R.string.next_quiz));
					}
				} else {
					nextButton.setText(getString(R.string.next_quiz));
				}
			}
		}
	}

	/**
	 * On the last page, pre is enabled unless it is the only page, and next is enabled in exam
	 * mode or when it is labelled submit. On the first page pre is disabled; otherwise both are
	 * enabled. For example, in view mode with 3 pages at index 2, pre is on and next is off.
	 */
	private void updateButtonsForPage(int idx) {
		if ((idx + 1) >= pagerAdapter.getCount()) {
			setPreButtonEnabled(pagerAdapter.getCount() != 1);
			setNextButtonEnabled(examState
					|| nextButton.getText().toString().equals(getString(R.string.paper_now_submit)));
		} else if ((idx - 1) < 0) {
			setPreButtonEnabled(false);
			setNextButtonEnabled(true);
		} else {
			setPreButtonEnabled(true);
			setNextButtonEnabled(true);
		}
	}

	private void setPreButtonEnabled(boolean enable) {
		preButton.setEnabled(enable);
		preButton.setBackgroundColor(getResources().getColor(enable ? R.color.common_blue : R.color.lightgray));
	}

	private void setNextButtonEnabled(boolean enable) {
		nextButton.setEnabled(enable);
		nextButton.setBackgroundColor(getResources().getColor(enable ? R.color.common_blue : R.color.lightgray));
	}

	/**
	 * 模考打开答题卡（交卷）；查看时版本"02"回到 LookAnswerCardActivity_V03，否则打开 LookAnswerCardActivity
	 */
	private void openAnswerCard() {
		if (paperResult == null) {
			return;
		}
		if (!examState) {
			// With version "02" this screen only finishes, returning to the previous screen.
			if (answerCardVersion.equals("02")) {
				finish();
			} else {
				Intent intent = new Intent(this, LookAnswerCardActivity.class);
				intent.putExtra(".PARAM_ALL_MODEL", paperResult);
				// jumpTag 3 makes the card reuse this paper and reply with result code 10 and the
				// tapped question, which onActivityResult handles.
				intent.putExtra(".PARAM_JUMP_TAG", 3);
				intent.putExtra(".PARAM_EXAM_STATE", examState);
				intent.putExtra(".PARAM_EXAMNAME", examName);
				intent.putExtra(".PARAM_PAPERID", paperResult.getAnswerExamPaperId());
				intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
				intent.putExtra(".PARAM_IS_VIEW_LAST_ONE", isViewLastOne);
				intent.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION", answerCardVersion);
				intent.putExtra(".PARAM_PASSSCORE", passScore);
				startActivityForResult(intent, requestCode);
			}
		} else {
			// 打开答题卡前先保存当前题的答案
			if (pendingAnswers.size() > 0) {
				submitSingleAnswer(true);
				pendingAnswers.clear();
			}
			Intent i = new Intent(this, AnswerCardActivity.class);
			i.putExtra(".PARAM_EXAMNAME", examName);
			i.putExtra(".PARAM_ALL_MODEL", paperResult);
			i.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
			i.putExtra(".PARAM_IS_SHOW_ANSWER_CARD", showAnswerCard);
			i.putExtra(".PARAM_TRAINING_CLASS_ID", trainingClassId);
			i.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION", answerCardVersion);
			i.putExtra(".PARAM_PASSSCORE", passScore);
			if (answerCardVersion.equals("02")) {
				i.putExtra(".PARAM_ANSWER_PARSING", answerParsing);
			}
			// A RESULT_OK reply from AnswerCardActivity closes this screen through
			// onActivityResult.
			startActivityForResult(i, requestCode);
		}
	}

	/**
	 * 全部答完才交卷
	 */
	private void confirmSubmitPaper() {
		// A question counts as answered when isAnwerHistory is true for it, or, for type 6, for
		// each of its sub-questions.
		if (isAllQuestionsAnswered(paperResult)) {
			submitPaperAnswers();
		} else {
			// Both dialog buttons only dismiss the dialog, and the user stays on the current page.
			DialogHelper.showConfirmDialog(this, null, "您还有题目未做完，请先完成后提交！", getString(R.string.cancel),
					getString(R.string.ok), new DialogHelper.OnDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, int which) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * 提交所有答案
	 */
	private void submitPaperAnswers() {
		// Builds replyDto from paperResult's section models. Each section becomes one
		// QuestionItems keyed by itemId, and each question becomes one Questions with its answers.
		// For type 6, the parent instead carries its sub-questions' answers in replyDtos.
		List<QuizTopTypeModel> list = paperResult.getQuestionItemDtos();
		// replyDto is kept in a field so handleSubmitResponse can attach it to the result event.
		replyDto = new ReplyDto();
		replyDto.setAnswerExamPaperId(paperResult.getAnswerExamPaperId());
		List<QuestionItems> questionItems = new ArrayList<QuestionItems>();
		replyDto.setQuestionItems(questionItems);
		for (int i = 0; i < list.size(); i++) {
			QuizTopTypeModel quizTopTypeModel = list.get(i);
			QuestionItems questionItem = new QuestionItems();
			questionItem.setItemId(quizTopTypeModel.getItemId());
			List<Questions> currentQuestions = new ArrayList<Questions>();
			List<QuizModel> quizModels = quizTopTypeModel.getAnswerQuestionDtos();
			for (int j = 0; j < quizModels.size(); j++) {
				Questions questions = new Questions();
				questions.setQuestionId(quizModels.get(j).getQuestionId());
				if (quizTopTypeModel.getType() == 6) {// 复合题：子题答案挂在大题下
					List<Questions> subQuestions = new ArrayList<Questions>();
					List<QuizModel> subModels = quizModels.get(j).getSubQuestionBase();
					for (int k = 0; k < subModels.size(); k++) {
						Questions sub = new Questions();
						sub.setQuestionId(subModels.get(k).getQuestionId());
						sub.setAnswersResult(subModels.get(k).getAnswersResult());
						subQuestions.add(sub);
					}
					questions.setReplyDtos(subQuestions);
				} else {
					questions.setAnswersResult(quizModels.get(j).getAnswersResult());
				}
				currentQuestions.add(questions);
			}
			questionItem.setQuestions(currentQuestions);
			questionItems.add(questionItem);
		}
		// The blocking loader stays up until the reply reaches onMessageResult.
		lockLoadData(getString(R.string.submiting));
		ExamTaskDispatcher.subExamAnwer(loadHandler, replyDto, true);
	}

	private boolean isAllQuestionsAnswered(GetPaperResultData data) {
		for (QuizTopTypeModel quizTopTypeModel : data.getQuestionItemDtos()) {
			for (QuizModel quizModel : quizTopTypeModel.getAnswerQuestionDtos()) {
				if (quizTopTypeModel.getType() == 6) {// 复合题
					for (QuizModel sub : quizModel.getSubQuestionBase()) {
						if (!sub.isAnwerHistory()) return false;
					}
				} else if (!quizModel.isAnwerHistory()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 退出：模考先确认
	 */
	private void leave() {
		// View mode leaves at once. Exam mode asks first and leaves only when the listener reports
		// 1.
		if (!examState) {
			finishWithResult();
			return;
		}
		DialogHelper.showConfirmDialog(this, null, getString(R.string.paper_dlg_back_text),
				getString(R.string.cancel), getString(R.string.ok), new DialogHelper.OnDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, int which) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (which == 1) {
							finishWithResult();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event runs leave, and it is consumed, so holding the key does not
		// open several dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is passed on to this screen's own caller before finishing, so the chain of
		// screens closes together.
		if (resultCode == RESULT_OK) {// 交卷，关闭相关页面
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == 10) {// 跳转到相应的题目
			// Code 10 comes from LookAnswerCardActivity with the tapped question. Button states
			// are refreshed here because setCurrentItem on the page already shown may not trigger
			// onPageSelected.
			QuizModel quizModel = (QuizModel) data.getSerializableExtra(".PARAM_SINGLE_MODEL");
			viewPager.setCurrentItem(indexOf(quizModel));
			updateButtonsForPage(viewPager.getCurrentItem());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the subscribers from being called on a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
