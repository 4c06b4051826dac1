/*
 * Runs a homework paper as one swipeable page per question, in exam mode or practice mode as set
 * by an intent flag. onCreate wires the views, reads the intent, and then loads the paper from the
 * intent or through ExamTasks; responses come back through handleResult and fill the pager in
 * populatePages. In exam mode, an answer changed on a page arrives by EventBus and is held in
 * pendingAnswers. It is sent for its own question when the user leaves that page, presses next or
 * opens the answer card. Submitting rebuilds every answer from paperResult into a ReplyDto, and a
 * successful response closes the screen and posts EventBus events.
 */
package com.hb.homework.ui.homework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hb.common.android.view.TabPagerAdapter;
import com.hb.homework.R;
import com.hb.homework.ui.ToastUtil;
import com.hb.homework.net.interfaces.ExamTasks;
import com.hb.homework.net.model.ResultObject;
import com.hb.homework.net.model.exam.AnswerItemModel;
import com.hb.homework.net.model.exam.EventSubmitQuestionAnswerResult;
import com.hb.homework.net.model.exam.GetPaperResultData;
import com.hb.homework.net.model.exam.QuestionItems;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.Questions;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.net.model.exam.QuizTopTypeModel;
import com.hb.homework.net.model.exam.ReplyDto;
import com.hb.homework.net.model.exam.SubmitAnswerResultData;
import com.hb.homework.ui2.BaseFragmentActivity;
import com.hb.homework.ui2.QuizCustomTitleBar;
import com.hb.homework.ui.widget.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * 在线做题
 */
public class HomeworkCoreActivtiy extends BaseFragmentActivity implements
		View.OnClickListener {
	private QuizCustomTitleBar titleBar;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	private TextView nextButton, preButton;
	/**
	 * Read from the intent only in practice mode when the jump tag number is 1; populatePages uses
	 * its question id to pick the starting page.
	 */
	private QuizModel singleQuizModel;// 单个试题的model
	private List<QuestionModel> questionModels;
	private Context context;
	/**
	 * Defaults to true, so a missing intent extra starts exam mode, which fetches the paper by
	 * roundId.
	 */
	private boolean examState = true;// 做题状态：模考:true，模拟:false
	/**
	 * 1 selects a single question to open on, 2 skips reading the single model, and any other
	 * value opens on the first page.
	 */
	private int jumpTagNum;// 跳转标识 1.单个题目
	private int passScore;// 通过分数
	/**
	 * Both paper ids are read only in practice mode; in exam mode they stay empty and are not
	 * used.
	 */
	private String paperId = "";// 历史考试paperId
	private String historyPaperId = "";// 模考记录的考试id
	private boolean isViewLastOne = true;// 是否查看最新一次提交结果

	/**
	 * Holds the whole loaded paper and is the single source for paging, the answer card and
	 * submission. While it is null, the buttons and the answer card do nothing.
	 */
	private GetPaperResultData paperResult;
	private int publishWay;// 发布模式

	// 模考
	private ArrayList<String> pendingAnswers = new ArrayList<String>();
	private String examName="";
	private String roundId = "";
	/**
	 * Built by submitPaperAnswers and posted later with the result event when the answer card is
	 * hidden.
	 */
	private ReplyDto replyDto;
	private String jumpTag = "";// 跳转标识
	/**
	 * Defaults to an empty string, so finishWithResult can compare it without a null check.
	 */
	private String jumpType;// 历史进入时为HISTORY

	private String trainingClassId = "";
	
	/**
	 * Set true only on a success response. Code 57 leaves it unchanged and other failures reset it
	 * to false.
	 */
	private boolean submitSucceeded = false;// 交卷成功
	
	/**
	 * Used for both answer-card launches; onActivityResult acts on resultCode alone.
	 */
	private final int requestCode = 100;
	
	//答题卡控制用
	private boolean showAnswerCard = true;
	
	private boolean answerParsing;//是否对答案解析
	
	private String answerCardVersion="";//答题卡版本

	/**
	 * The page that was shown before the latest page change. onPageSelected updates it after
	 * sending, so a deferred send still targets the page the answer was typed on. It starts at 0.
	 */
	private int answeringPage;// 待提交答案所在的页

	/**
	 * Must run before initContent, which branches on examState and shows examName. Practice-only
	 * extras are read only when examState is false.
	 */
	private void readIntentExtras()
	{
		Intent intent = getIntent();
		examState = intent.getBooleanExtra(
				".PARAM_EXAM_STATE", examState);
		jumpTag = intent.getStringExtra(".PARAM_JUMP_TAG");
		examName = intent.getStringExtra(".PARAM_EXAMNAME");
		publishWay = intent
				.getIntExtra(".PARAM_EXAM_PUBLISHWAY", 1);
		roundId = intent.getStringExtra(".PARAM_ROUNDID");
		trainingClassId = intent.getStringExtra(
				".PARAM_TRAINING_CLASS_ID");
		showAnswerCard = intent.getBooleanExtra(
				".PARAM_IS_SHOW_ANSWER_CARD", showAnswerCard);
		answerCardVersion = intent.getStringExtra(
				".PARAM_IS_SHOW_ANSWER_CARD_VERSION");
		jumpType = intent.getStringExtra(".PARAM_JUMP_TYPE");
		passScore = intent.getIntExtra(".PARAM_PASSSCORE", -1);
		answerParsing = intent.getBooleanExtra(".PARAM_ANSWER_PARSING", true);
		// Missing strings are replaced so later equals() calls on these fields do not need null
		// checks. A missing card version falls back to "01", which takes the non-"02" branches.
		if (jumpType ==null) jumpType = "";
		if(answerCardVersion==null) answerCardVersion = "01";
		
		
		if (!examState)
		{// 练习
			paperId = intent.getStringExtra(".PARAM_PAPERID");
			historyPaperId = intent.getStringExtra(".PARAM_HISTORY_PAPERID"); 
			isViewLastOne = intent.getBooleanExtra(".PARAM_IS_VIEW_LAST_ONE", isViewLastOne);
			jumpTagNum = intent.getIntExtra(".PARAM_JUMP_TAG_NUM", 0);
			paperResult = (GetPaperResultData) intent.getSerializableExtra(".PARAM_ALL_MODEL");



			if (jumpTagNum != 2)
			{
				if(jumpTagNum == 1){
					singleQuizModel = (QuizModel) intent.getSerializableExtra(".PARAM_SINGLE_MODEL");
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_papercore);
		// Views must exist before initContent sets the title and adapter; registration for
		// EventBus events also happens here.
		initViews();
		readIntentExtras();
		initContent();
	}

	private void initViews()
	{
		EventBus.getDefault().register(this);
		titleBar = (QuizCustomTitleBar) findViewById(R.id.homework_view_titleBar);

		viewPager = (ViewPager) findViewById(R.id.vp_content);
		nextButton = (TextView) findViewById(R.id.btn_next);
		preButton = (TextView) findViewById(R.id.btn_pre);
		nextButton.setOnClickListener(this);
		preButton.setOnClickListener(this);

	}

	private void initContent()
	{
		context = this;

		if (examState)
		{
			titleBar.setCenterText(examName);
			
		} else
		{
			titleBar.setCenterText(examName);
		}
		titleBar.setLeftButtonStyle(QuizCustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
			titleBar.setRightButtonStyle(QuizCustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_CARD, R.drawable.ic_header_answer_card_normal);
			
		titleBar.setOnTitleClickListener(new QuizCustomTitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View pView, QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG pFlag)
			{
				// In exam mode, back asks for confirmation through the exit dialog (flag 1); in
				// practice mode it leaves at once.
				if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == pFlag)
				{
					if (examState)
					{ // 模考
						showExitOrIncompleteDialog(1, 0, 0, 0);
					} else
					{ // 练习
						finishWithResult();
					}
				} else if (QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == pFlag)
				{
					openAnswerCard();
				}

			}
		});

		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pPosition)
			{
				// Only exam mode sends per-question answers and relabels the next button; practice
				// mode only refreshes the buttons.
				if (examState)
				{// 模考

					// The page has already changed, so the pending answer belongs to the page
					// shown before (answeringPage), whichever way the pager moved. Passing false
					// makes buildAnswerItemModel use that page.
					if (pendingAnswers.size() > 0)
					{
						submitSingleAnswer(false);
						pendingAnswers.clear();
					}
					answeringPage = pPosition;

					// On the last page the next button becomes the submit button. onClick
					// recognises submit by comparing this label text.
					if ((pPosition + 1) >= pagerAdapter.getCount())
					{// 最后一题
						nextButton.setText(getString(R.string.homework_now_submit));
					} else
					{
						nextButton.setText(getString(R.string.next_quiz));
					}
				}
				updateButtonsForPage(pPosition);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});

		// Exam mode always fetches a fresh paper by roundId. Practice mode reuses a paper passed
		// in the intent and otherwise looks one up by paper ids. Both responses return to
		// handleResult.
		if (examState)
		{
			lockLoadData("正在努力加载中...");
			ExamTasks.fetchForExam(handler, roundId);
		} else
		{ // 练习
			if (paperResult != null)
			{
				populatePages();
			} else
			{
				lockLoadData("正在努力加载中...");
				ExamTasks.lookForExam(handler, isViewLastOne, paperId, historyPaperId);
			}
		}

	}

	/**
	 * Builds the per-question answer for the current page (true) or the page left last (false).
	 * Returns null only when questions are not loaded yet. If the page index is -1 or the paper is
	 * missing, it returns an empty item with no fields set.
	 */
	private AnswerItemModel buildAnswerItemModel(boolean isCurrentQA){
		// Fields come from the page's QuestionModel (big, small and sub-question indexes and sub
		// type) plus the paper's answer id. The answers list passed in is pendingAnswers itself.
		AnswerItemModel answerItem = null;
		QuestionModel questionModel = null;
		if(questionModels != null){
			answerItem = new AnswerItemModel();
			if(isCurrentQA){
				questionModel = questionModels.get(viewPager.getCurrentItem());
			} else {
				int index = answeringPage;
				if(index >= 0) {
					questionModel = questionModels.get(index);
				}
			}
			if(questionModel != null){
				if(paperResult != null){
					answerItem.setAnswerExamPaperId(paperResult.getAnswerExamPaperId());
					answerItem.setIndex(questionModel.getBigIndex());
					answerItem.setSubIndex(questionModel.getSmallIndex());
					answerItem.setSubQuestionIndex(questionModel.getSubQuestionIndex());
					answerItem.setSubmitType(questionModel.getSubType());
					answerItem.setAnswersResult(pendingAnswers);
				}
			}
		}
		return answerItem;
	}
	
	/**
	 * Sending is fire-and-forget through ExamTasks; a null item, when questions are not loaded
	 * yet, sends nothing.
	 */
	private void submitSingleAnswer(boolean isCurrentQA)
	{
		AnswerItemModel answerItem = buildAnswerItemModel(isCurrentQA);
		if(answerItem == null) return;
		
		ExamTasks.subQuizAns(handler, answerItem);
	}

	private void populatePages()
	{
		if (paperResult != null)
		{
			// One fragment per entry, in list order, so a pager index equals an index into
			// questionModels. saveSingleResult and buildAnswerItemModel rely on this.
			questionModels = paperResult.getQuiTopTypeModeList();
			if (questionModels != null)
			{
				final int size = questionModels.size();
				// An offscreen limit equal to the page count keeps every question fragment alive,
				// so answers on pages the user swiped past stay in their views.
				viewPager.setOffscreenPageLimit(size);
				for (int i = 0; i < size; i++)
				{
					HomeworkQuestionFragment fragment = new HomeworkQuestionFragment();
					// The fragment gets its model, the exam flag, the negated flag for practice,
					// and its position.
					fragment.setTarget(questionModels.get(i), examState, !examState, i);
					pagerAdapter.addTab(fragment);
				}
				// Only a one-question paper in exam mode starts with the submit label. Longer
				// papers get it once the last page is reached.
				if (size == 1 && examState)
				{
					nextButton.setText(getString(R.string.homework_now_submit));

				} else
				{
					nextButton.setText(getString(R.string.next_quiz));
				}

				if (!examState && jumpTagNum == 1)
				{// 查看具体某一道题

					// The scan keeps the last match and falls back to 0. For example, ids [a, b,
					// a] with target a open page 2; no match opens page 0.
					String currentSQId = singleQuizModel.getQuestionId();
					int successIndex = 0;
					for (int i = 0; i < questionModels.size(); i++)
					{
						String qId = questionModels.get(i).getAnswerQuestionDtos().getQuestionId();
						if (currentSQId.equals(qId))
						{
							successIndex = i;
						}
					}
					viewPager.setCurrentItem(successIndex);
				}

				// The buttons are refreshed here, since setCurrentItem does not fire
				// onPageSelected when the index is unchanged.
				updateButtonsForPage(viewPager.getCurrentItem());

			}

		}
	}

	@Override
	protected void handleResult(int pWhat, Object pBody)
	{
		// A null body is ignored for every request code, so no toast or navigation happens.
		if (pBody == null)
		{
			return;
		}
		switch (pWhat)
		{
		// Both codes carry a paper response; 39169 is ignored, 39170 is a submit response, and any
		// other ResultObject just shows its message.
		case 39172:
		case 39173:
			handlePaperResponse((ResultObject) pBody);

			break;
		case 39169:
			break;
		case 39170:
			handleSubmitResponse((ResultObject) pBody);
			break;
		default:
			if (pBody instanceof ResultObject)
			{
				final ResultObject ro = (ResultObject) pBody;
				ToastUtil.showToast(this, ro.getHead().getMessage());

			}
			break;
		}
	}

	private void handlePaperResponse(ResultObject pBody)
	{
		ResultObject responseObject = pBody;
		// Only code 200 fills the pager. Any other code shows the server message and closes the
		// screen, since there is nothing to show.
		if (responseObject.getHead().getCode() == 200)
		{

			paperResult = ResultObject.getData(responseObject, GetPaperResultData.class);
			// The response can arrive after the user has left; pages are not built for an activity
			// that is finishing.
			if (!isFinishing())
			{
				populatePages();
			}

		} else
		{
			ToastUtil.showToast(this, responseObject.getHead().getMessage());
			finish();
		}
	}

	private void handleSubmitResponse(ResultObject pBody)
	{
		ResultObject responseObject = pBody;
		if (responseObject.getHead().getCode() == 200)
		{
			// The parsed data is not used further; success is judged only by the head code.
			final SubmitAnswerResultData submitAnswerResultData = ResultObject.getData(responseObject, SubmitAnswerResultData.class);
			
			// 关闭界面
			submitSucceeded = true;
			finish();
			
			// This activity also subscribes to this tag and finishes on it, which it is already
			// doing; other subscribers receive it as well.
			EventBus.getDefault().post(new Object(), ".HOME_WORK_SUBMIT_QUESTION_ANSWER_SUCCESS");
			EventBus.getDefault().post(new Object(), ".EXAM_PAGER_BACK");
			
		} else if (responseObject.getHead().getCode() == 57)
		{
			// Code 57 shows a dialog whose OK button leaves through finishWithResult; the screen
			// stays open until then.
			showSubmittedDialog();
		} else
		{
			submitSucceeded = false;
			ToastUtil.showToast(this, responseObject.getHead().getMessage());
		}
		
		// Only when the answer card is hidden and the submit succeeded is the result, with
		// trainingClassId and the built ReplyDto, broadcast on its own tag.
		if (!showAnswerCard && submitSucceeded) {
			EventSubmitQuestionAnswerResult result = new EventSubmitQuestionAnswerResult();
			result.setTrainingClassId(trainingClassId);
			result.setSuccess(submitSucceeded);
			result.setReplyDto(replyDto);
			EventBus.getDefault().post(result, ".SUBMIT_QUESTION_ANSWER_RESULT");
		}
	}

	private void showSubmittedDialog()
	{
		View view = LayoutInflater.from(HomeworkCoreActivtiy.this).inflate(R.layout.homework_dlg_paper_submited, null);
		TextView contentView = (TextView) view.findViewById(R.id.tv_content);
		Button ok = (Button) view.findViewById(R.id.btn_ok);

		contentView.setText(getString(R.string.homework_txt_submit_exampaper_done));

		final Dialog dialog = new Dialog(this, R.style.style_progress_dialog);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View pV)
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				finishWithResult();
			}
		});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * HISTORY entries close without posting the pager-back event; every other entry posts it
	 * first.
	 */
	private void finishWithResult()
	{
		if (!jumpType.equals("HISTORY"))
		{ // 非历史
			EventBus.getDefault().post(new Object(), ".EXAM_PAGER_BACK");
		}
		finish();
	}

	@Subcriber(tag = ".HOME_WORK_SUBMIT_QUESTION_ANSWER_SUCCESS")
	private void onSubmitQuestionAnswerSuccess(Object object){
		finish();
	}
	
	@Subcriber(tag = ".HOME_WORK_QUESTION_ANSWER_CHANGE")
	private void saveSingleResult(QuestionModel questionModel){
		// Empty answer lists are ignored, so clearing a choice leaves the previous pending answer
		// in place. The model is written back at the current pager index, so the event is assumed
		// to come from the visible page.
		if(questionModel.getAnswerQuestionDtos().getAnswersResult().size() > 0){
			if(pendingAnswers.size() > 0){
				pendingAnswers.clear();//去掉上一题，保留最新的
			}
			pendingAnswers.addAll(questionModel.getAnswerQuestionDtos().getAnswersResult());
			questionModels.set(viewPager.getCurrentItem(), questionModel);
		}
	}

	@Override
	public void onClick(View pV)
	{
		// Both buttons are inert until the paper has loaded.
		if (paperResult == null)
		{
			return;
		}
		int id = pV.getId();
		if (id == R.id.btn_pre)
		{
			setPreButtonEnabled(true);
			setNextButtonEnabled(true);
			// Moving back calls setCurrentItem, which fires onPageSelected; in exam mode that
			// sends any pending answer for the page being left.
			int next = viewPager.getCurrentItem();
			if ((next - 1) >= 0)
			{
				viewPager.setCurrentItem(next - 1);
			} else
			{
				setPreButtonEnabled(false);
			}
			if (questionModels != null && questionModels.size() > 1)
			{
				nextButton.setText(getString(R.string.next_quiz));
			}
		} else if (id == R.id.btn_next)
		{
			if (1 != pagerAdapter.getCount())
			{// 若总共只有一道题，前一题按钮再次点击无效；
				setPreButtonEnabled(true);
			}
			setNextButtonEnabled(true);

			// The submit action is chosen by the visible label, which is set on the last page in
			// exam mode.
			if (nextButton.getText().toString().equals(getString(R.string.homework_now_submit)))
			{// 交卷
				confirmSubmitPaper();
			} else
			{
				if (examState)
				{// 模考

					// The pending answer is sent for the current page before moving, and then
					// cleared, so onPageSelected finds nothing more to send.
					if (pendingAnswers.size() > 0)
					{// 进入点击下一题
						submitSingleAnswer(true);
						pendingAnswers.clear();
					}
				}
				int next = viewPager.getCurrentItem();
				viewPager.setCurrentItem(next + 1);

				// This checks whether the page just moved to is the last one. For example, with 4
				// pages and current 2, next+1 = 3 >= 3. Exam mode then shows submit, and practice
				// mode disables next.
				if ((next + 1) >= pagerAdapter.getCount() - 1)
				{// 进入点击下一题或者前一题可能到最后一道题
					if (examState)
					{
						nextButton.setText(getString(R.string.homework_now_submit));
						setNextButtonEnabled(true);
					} else
					{
						setNextButtonEnabled(false);
						nextButton.setText(getString(R.string.next_quiz));
					}

				} else
				{
					nextButton.setText(getString(R.string.next_quiz));
				}
			}

		}
	}

	/**
	 * Page-based rules: a single page disables previous, any other last page enables it, and the
	 * first of several pages disables previous. On the last page, next stays enabled only in exam
	 * mode or when it already reads submit. For example, with 3 pages at index 2 in practice mode,
	 * next is greyed out.
	 */
	private void updateButtonsForPage(int idx)
	{
		if ((idx + 1) >= pagerAdapter.getCount())
		{
			if ((idx + 1) == pagerAdapter.getCount() && pagerAdapter.getCount() == 1)
			{
				setPreButtonEnabled(false);
			} else
			{
				setPreButtonEnabled(true);
			}

			setNextButtonEnabled(false);
			if (examState || nextButton.getText().toString().equals(getString(R.string.homework_now_submit)))
			{
				setNextButtonEnabled(true);
			}
		} else if ((idx - 1) < 0)
		{
			setPreButtonEnabled(false);
			setNextButtonEnabled(true);
		} else
		{
			setPreButtonEnabled(true);
			setNextButtonEnabled(true);
		}
	}

	/**
	 * Enabled state and background colour always change together, blue for enabled and light grey
	 * for disabled.
	 */
	private void setPreButtonEnabled(boolean enable)
	{
		preButton.setEnabled(enable);
		if (enable)
		{
			preButton.setBackgroundColor(getResources().getColor(R.color.common_blue));
		} else
		{
			preButton.setBackgroundColor(getResources().getColor(R.color.lightgray));
		}
	}

	private void setNextButtonEnabled(boolean enable)
	{
		nextButton.setEnabled(enable);
		if (enable)
		{
			nextButton.setBackgroundColor(getResources().getColor(R.color.common_blue));
		} else
		{
			nextButton.setBackgroundColor(getResources().getColor(R.color.lightgray));
		}
	}

	private void openAnswerCard()
	{
		if (paperResult == null)
		{
			return;
		}

		if (!examState)
		{// 练习

			// With card version "02", practice mode closes this screen instead of opening a card.
			// Other versions open the read-only card with jump tag 3.
			if(answerCardVersion.equals("02")){
				finish();
			}else{
				Intent intent = new Intent(this, HomeworkLookAnswerCardActivity_02.class);
				intent.putExtra(".PARAM_ALL_MODEL", paperResult);
				intent.putExtra(".PARAM_JUMP_TAG", 3);
				intent.putExtra(".PARAM_EXAM_STATE", examState);
				intent.putExtra(".PARAM_EXAMNAME", examName);
				intent.putExtra(".PARAM_PAPERID", paperResult.getAnswerExamPaperId());
				intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
				intent.putExtra(".PARAM_IS_VIEW_LAST_ONE", isViewLastOne);
				intent.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION",answerCardVersion);
				intent.putExtra(".PARAM_PASSSCORE", passScore);
				startActivityForResult(intent, requestCode);
			}
			
		} else
		{// 模考

			// The last pending answer is sent for the current page before leaving, because
			// onPageSelected will not run while the card is in front.
			if (pendingAnswers.size() > 0)
			{// 跳转到答题卡先提交最后一次答案
				submitSingleAnswer(true);
				pendingAnswers.clear();
			}

			if (paperResult != null)
			{

				Intent i = new Intent(this, AnswerCardActivity.class);
				i.putExtra(".PARAM_EXAMNAME", examName);
				i.putExtra(".PARAM_ALL_MODEL", paperResult);
				i.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
				i.putExtra(".PARAM_IS_SHOW_ANSWER_CARD", showAnswerCard);
				i.putExtra(".PARAM_TRAINING_CLASS_ID", trainingClassId);
				
				i.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION",answerCardVersion);
				
				// The answer-parsing flag is passed only with card version "02".
				if(answerCardVersion.equals("02")){
					i.putExtra(".PARAM_ANSWER_PARSING", answerParsing);
				}
				
				
				
				startActivityForResult(i, requestCode);
			}

		}
	}

	private void confirmSubmitPaper()
	{
		// Submission goes ahead only when every question, including each sub-question of composite
		// groups, has an answer recorded.
		boolean canSubmit = isAllQuestionsAnswered(paperResult);
		if (canSubmit)
		{

			submitPaperAnswers();

		} else
		{// 没有答完
			DialogUtils.showConfirmDialog(this, null, "您还有题目未做完，请先完成后提交！", getResources().getString(R.string.cancel), getResources()
					.getString(R.string.homework_pop_sure), new DialogUtils.OnDialogClickListener() {

				@Override
				public void onClick(Dialog dialog, int which)
				{
					// Both buttons only dismiss; the user stays on the paper to finish answering.
					switch (which)
					{
					case 0:
						if (dialog != null && dialog.isShowing())
						{
							dialog.dismiss();
						}
						break;
					case 1:
						if (dialog != null && dialog.isShowing())
						{
							dialog.dismiss();
						}
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * 提交所有答案
	 */
	private void submitPaperAnswers()
	{
		if (paperResult != null)
		{
			// One QuestionItems is built per top-level group, each holding a Questions entry per
			// question. Type 6 nests a list of sub-question answers under each question, and other
			// types carry their answers directly.
			List<QuizTopTypeModel> list = paperResult.getQuestionItemDtos();
			replyDto = new ReplyDto();
			replyDto.setAnswerExamPaperId(paperResult.getAnswerExamPaperId());
			QuestionItems questionItem;
			List<QuestionItems> questionItems = new ArrayList<QuestionItems>();
			replyDto.setQuestionItems(questionItems);
			for (int i = 0; i < list.size(); i++)
			{
				questionItem = new QuestionItems();
				questionItem.setItemId(list.get(i).getItemId());
				List<Questions> currentQuestions = new ArrayList<Questions>();
				QuizTopTypeModel quizTopTypeModel = list.get(i);
				if (quizTopTypeModel == null)
				{
					// A null group abandons the whole submission, and nothing is sent.
					return;
				}

				List<QuizModel> quizModels = quizTopTypeModel.getAnswerQuestionDtos();
				Questions subQuestions;
				if (quizTopTypeModel.getType() == 6)
				{// 复合题

					for (int j = 0; j < quizModels.size(); j++)
					{
						subQuestions = new Questions();
						subQuestions.setQuestionId(quizModels.get(j).getQuestionId());

						List<Questions> questionses = new ArrayList<Questions>();

						List<QuizModel> quizModels2 = quizModels.get(j).getSubQuestionBase();
						Questions questions2;
						for (int k = 0; k < quizModels2.size(); k++)
						{
							questions2 = new Questions();
							QuizModel quizModel = quizModels2.get(k);
							questions2.setQuestionId(quizModel.getQuestionId());
							questions2.setAnswersResult(quizModel.getAnswersResult());
							questionses.add(questions2);
						}

						subQuestions.setReplyDtos(questionses);
						currentQuestions.add(subQuestions);
					}
				} else if (quizTopTypeModel.getType() == 5)
				{// 简答题

					for (int j = 0; j < quizModels.size(); j++)
					{
						if (quizModels.get(j).isLimitAnswerLength())
						{ // 限定最短答案
							// Only the first answer string is measured against the minimum length.
							if (quizModels.get(j).getAnswersResult().get(0).length() < quizModels.get(j).getPermitAnswerLengthMin())
							{ // 答案长度不足

								// Positions are 1-based for the message. For example, the third
								// question of the second group gives level1=2 and level2=3, and
								// submission stops without sending.
								showExitOrIncompleteDialog(2, (i + 1), (j + 1), quizModels.get(j).getPermitAnswerLengthMin());
								return;
							}
						}

						subQuestions = new Questions();
						subQuestions.setAnswersResult(quizModels.get(j).getAnswersResult());
						subQuestions.setQuestionId(quizModels.get(j).getQuestionId());
						currentQuestions.add(subQuestions);
					}

				} else
				{
					for (int j = 0; j < quizModels.size(); j++)
					{
						subQuestions = new Questions();
						subQuestions.setAnswersResult(quizModels.get(j).getAnswersResult());
						subQuestions.setQuestionId(quizModels.get(j).getQuestionId());
						currentQuestions.add(subQuestions);
					}
				}
				questionItem.setQuestions(currentQuestions);
				questionItems.add(questionItem);
			}
			// The response comes back through handleResult to handleSubmitResponse.
			ExamTasks.subExamAnwer(handler, replyDto, true);
		}

	}

	/**
	 * Flag 1 asks to leave the exam and flag 2 reports a too-short answer using the level and
	 * length arguments; any other flag shows an empty message.
	 */
	private void showExitOrIncompleteDialog(final int flag, int level1, int level2, int minLength)
	{

		String msg = "";
		
		switch (flag)
		{
		case 1:
			msg = getString(R.string.homework_dlg_back_papecore_text);
			break;
		case 2:
			msg = getString(R.string.homework_dlg_no_complete_text, level1, level2, minLength);
			break;
		default:
			break;
		}
	    	
		String cancel = getResources().getString(R.string.cancel);
		DialogUtils.showPaperBackDialog(HomeworkCoreActivtiy.this, null, msg, getResources().getString(R.string.ok), cancel,
				new DialogUtils.OnDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, int which)
					{
						switch (which)
						{
						case 0:
							if (dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
							// Only the exit dialog leaves the screen; the length warning just
							// closes so the answer can be edited.
							if (flag == 1)
							{
								finishWithResult();
							}
							break;
						case 1:
							if (dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
							break;
						default:
							break;
						}
					}
		});
	}


	/**
	 * A null group returns false at once. Otherwise every question is checked through
	 * isAnwerHistory, with composite groups (type 6) checked through their sub-questions.
	 */
	private boolean isAllQuestionsAnswered(GetPaperResultData pData)
	{
		boolean b = true;
		List<QuizTopTypeModel> mModelList = pData.getQuestionItemDtos();
		for (int j = 0; j < mModelList.size(); j++)
		{
			QuizTopTypeModel quizTopTypeModel = mModelList.get(j);
			if (quizTopTypeModel == null)
			{
				b = false;
				return b;
			}

			List<QuizModel> quizModels = quizTopTypeModel.getAnswerQuestionDtos();
			if (quizTopTypeModel.getType() == 6)
			{// 复合题

				for (int k = 0; k < quizModels.size(); k++)
				{
					List<QuizModel> quizModels2 = quizModels.get(k).getSubQuestionBase();
					for (int m = 0; m < quizModels2.size(); m++)
					{
						if (!quizModels2.get(m).isAnwerHistory())
						{// 存在未做的题目
							b = false;
						}
					}
				}

			} else
			{
				for (int k = 0; k < quizModels.size(); k++)
				{
					if (!quizModels.get(k).isAnwerHistory())
					{// 存在未做的题目
						b = false;
						
					}
				}
			}

		}
		return b;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// Only the first back press is handled: exam mode asks before leaving and practice mode
		// leaves at once. Repeated presses fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{// 按返回键，退出界面
			if (examState)
			{
				showExitOrIncompleteDialog(1, 0, 0, 0);
			} else
			{
				finishWithResult();
			}

			result = true;

		} else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from a card means the paper was submitted there, so this screen passes the
		// same result on to its caller and closes.
		if (resultCode == RESULT_OK)
		{ // 交卷，直接关闭相关页面
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == 10)
		{ // 跳转到相应的题目

			QuizModel sQuizModel = (QuizModel) data.getSerializableExtra(".PARAM_SINGLE_MODEL");

			String currentSQId = sQuizModel.getQuestionId();
			int successIndex = 0;
			// The same last-match search as in populatePages picks the page for the question
			// chosen on the card, falling back to page 0.
			for (int i = 0; i < questionModels.size(); i++)
			{
				String qId = questionModels.get(i).getAnswerQuestionDtos().getQuestionId();
				if (currentSQId.equals(qId))
				{
					successIndex = i;
				}
			}
			viewPager.setCurrentItem(successIndex);
			updateButtonsForPage(viewPager.getCurrentItem());
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering here pairs with the registration in initViews, so no events reach this
		// activity after it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
