/*
 * Shows one pop-up question in a dialog-style fragment, lets the user pick an answer, submits it,
 * and tracks how many attempts remain. Arguments are read in onCreateView, views are bound and set
 * up in onActivityCreated, and question data then comes from an asset file, a cached database row
 * or a network request, each path ending in showQuestions, which adds a PopQuestionFragment page
 * to the pager. Answer choices arrive through EventBus from the option views and are copied into
 * answers and questionList; the sure button submits them, and onMessageResult routes network
 * replies to the load or submit handler. The static submitListener receives each submit verdict
 * and every finish request, so the host decides how the dialog closes.
 */
package com.hb.paper.ui.pop;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.common.android.view.TabPagerAdapter;
import com.hb.paper.R;
import com.hb.paper.util.ScreenUtils;
import com.hb.paper.util.FileUtils;
import com.hb.paper.util.ToastUtils;
import com.hb.paper.net.interfaces.ExamTaskDispatcher;
import com.hb.paper.net.model.ResultObject;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;
import com.hb.paper.net.model.pop.GetQuestionByIdResultData;
import com.hb.paper.net.model.pop.PopQuestionAnswerModel;
import com.hb.paper.net.model.pop.SubmitSingleQuestionAnswerResultData;
import com.hb.paper.sqlite.model.DBPopQuestion;
import com.hb.paper.sqlite.question.PopQuestionDao;
import com.hb.paper.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

public class PopQuestionDialogFragment extends BaseFragment implements View.OnClickListener{
	private LinearLayout answerLayout;
	
	/**布局*/
	private View rootView;
	private PopQuestionDao problemDao;
	/**
	 * Answer model from the arguments; buildAnswerModel writes the question id, the answer and the
	 * previous answered id into this same object on every submit.
	 */
	private PopQuestionAnswerModel target;
	
	private GetQuestionByIdResultData questionResult;
	private RelativeLayout contentLayout;
	
	private List<String> questionIdArray = new ArrayList<String>();
	/** sourceType=2表示从本地文件加载,否则从数据库或网络加载 */
	private int sourceType = 1;
	private String questionId = "";
	/**
	 * Attempts left: -1 means unlimited, 0 means none left, and consumeAttempt decrements positive
	 * values after each submission. It and totalCount are read from the same argument key, so both
	 * start with the same value.
	 */
	private int restCount = 1;
	private int totalCount = 1;
	/**
	 * Static, so one listener is shared by every instance; results and finish requests are dropped
	 * while it is null.
	 */
	private static PopQuestionCallback submitListener;
	private ViewPager contentPager;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Result of the last successful submit; its answered-question id is sent with the next
	 * submission.
	 */
	private SubmitSingleQuestionAnswerResultData submitResult;
	/**存放多选题多个答案的集合*/
	private ArrayList<String> answers =new ArrayList<String>();
	private TextView sureBt;
	private TextView closeBt;
	private TextView tvInfo;
	private List<QuestionModel> questionList;
	private QuestionModel currentQuestion;
	private TextView myAnswerTv;
	/**
	 * Set once a submission is judged correct; the close button then finishes the dialog instead
	 * of returning to submit mode.
	 */
	private boolean answerRight = false;
	/**show answer status where user has no change to submit*/
	private boolean showAnwserStatus = false;
	
	
	/**
	 * Needs rootView from onCreateView; every later method assumes these fields are non-null.
	 */
	private void bindViews(View rootView) {
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_content);
		submitLayout = (RelativeLayout) rootView.findViewById(R.id.layout_submit);
		answerLayout = (LinearLayout) rootView.findViewById(R.id.layout_answer);//答案
		contentPager = (ViewPager) rootView.findViewById(R.id.vp_content);
		sureBt = (TextView) rootView.findViewById(R.id.btn_sure);//确定提交
		tvInfo = (TextView) rootView.findViewById(R.id.tv_info);
		answerCountTv = (TextView) rootView.findViewById(R.id.tv_answer_count);
		myAnswerTv = (TextView)rootView.findViewById(R.id.tv_my_answer);//我的答案
		closeBt = (TextView) rootView.findViewById(R.id.btn_close);
	}

	private void initViews() {
		// The panel stays hidden and in submit mode until showQuestions makes it visible.
		setContentVisible(false);
		switchAnswerMode(false);
		int[] screenPixel = ScreenUtils.getScreenPixels(getActivity());
		// Height is the shorter screen edge minus twice the status bar height and width is half
		// the longer edge. Example: 1920x1080 with a 63-pixel status bar gives height 1080 - 126 =
		// 954 and width 960.
		int minEdge = Math.min(screenPixel[0], screenPixel[1]);
		int maxEdge = Math.max(screenPixel[0], screenPixel[1]);
		int contentHeight = minEdge - getStatusBarHeight() * 2;
		ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
		params.height = contentHeight;//列表高度
		params.width = maxEdge / 2;//列表宽度
		contentLayout.setLayoutParams(params);
		// The adapter uses the activity's fragment manager, so the pages it adds are managed by
		// the activity.
		pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
		contentPager.setAdapter(pagerAdapter);
		sureBt.setOnClickListener(this);
		closeBt.setOnClickListener(this);
		if (problemDao == null) {
			problemDao = new PopQuestionDao();
		}
		// Source type 2 reads the bundled asset; any other value tries the database cache first,
		// then the network.
		if(sourceType == 2){
			loadLocalData();
		}else{
			loadFromDb();
		}
	}

	/**
	 * Returns false only when source type is 1 and either the id list or the single id is empty;
	 * other source types always pass.
	 */
	private boolean readArguments() {
		// The arguments bundle is dereferenced directly, so it must be set before the fragment
		// creates its view.
		Bundle bundle = getArguments();
		questionId = bundle.getString(".param_question_id");//题目
		sourceType = bundle.getInt(".param_question_source_type", sourceType);//类型
		//课件相关model
		target = (PopQuestionAnswerModel) bundle.getSerializable(".param_question_answer_model");
		if (target == null) {
			target = new PopQuestionAnswerModel();
		}
		
		questionIdArray = bundle.getStringArrayList(".param_question_id_list");//多个题目
		/**剩余次数*/
		restCount = bundle.getInt(".param_tactics", restCount);
		totalCount = bundle.getInt(".param_tactics", totalCount);
		showAnwserStatus = bundle.getBoolean(".show_answer", showAnwserStatus);
		
		boolean flag1 = (sourceType == 1 && (questionIdArray == null || questionIdArray
				.size() == 0));
		boolean flag2 = (sourceType == 1 && (questionId == null || questionId.equals("")));
		return !flag1 && !flag2;
	}

	/**
	 * Parses the asset text as a ResultObject and extracts the question data; a failure is only
	 * printed, leaving the panel hidden.
	 */
	private void loadLocalData() {
		try {
			questionResult = ResultObject.getData(
					JSON.parseObject(FileUtils.getFromAssets(getActivity(), "popQuestionLocalData.txt"),ResultObject.class),
					GetQuestionByIdResultData.class);
			showQuestions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides whether a submission used an attempt. With -1 only a wrong answer counts as a
	 * change, with 0 nothing changes, and a positive count is decremented, e.g. 3 becomes 2 and
	 * true is returned.
	 */
	private boolean consumeAttempt(boolean result) {
		boolean hasChanged = false;
		if (restCount == -1) {
			hasChanged = !result;
		} else if (restCount == 0) {
			hasChanged = false;
		} else {
			if (restCount > 0) {
				restCount--;
			}
			hasChanged = true;
		}
		return hasChanged;
	}

	/**
	 * Looks up cached question JSON by user and course-ware id; a missing row, empty JSON or a
	 * parse failure each fall back to requestQuestion.
	 */
	private void loadFromDb() {
		DBPopQuestion dbProblem = null;
		if (target != null) {
			dbProblem = problemDao.findDBPopQuestionByCourseWareId(target.getUserId(), target.getCourseWareId());
		}
		if (dbProblem != null) {
			String resultJson = dbProblem.getQuestionJson();
			if (resultJson == null || resultJson.equals("")) {
				requestQuestion();
			} else {
				try {
					questionResult = ResultObject.getData(
							JSON.parseObject(resultJson,ResultObject.class), GetQuestionByIdResultData.class);
					showQuestions();
				} catch (Exception e) {
					e.printStackTrace();
					requestQuestion();
				}
			}
		} else {
			requestQuestion();
		}
	}

	/**
	 * Redraws the info text from the current restCount; the flag does not affect the output.
	 */
	private void refreshRestCount(boolean result) {
		updateInfoText();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Requests only the single questionId; the reply returns through loadHandler into
	 * onMessageResult.
	 */
	private void requestQuestion() {
		lockLoadData();
		ArrayList<String> questionModelIds = new ArrayList<String>();
		questionModelIds.add(questionId);
		ExamTaskDispatcher.getQuestionById(loadHandler, questionModelIds, sourceType);
	}
	
	private void submitAnswer() {
		PopQuestionAnswerModel model = buildAnswerModel();
		// Shows a submitting lock while the request runs; the reply arrives in onMessageResult
		// through the same handler.
		lockLoadData(getString(R.string.submiting));
		ExamTaskDispatcher.submitSingleQuestionAnswer(loadHandler,model,sourceType,currentQuestion);
	}
	
	private PopQuestionAnswerModel buildAnswerModel(){
		// Reads the answer from the question at the pager's current index and writes it into
		// target.
		QuestionModel questionModel = questionList.get(contentPager.getCurrentItem());
		QuizModel answer = questionModel.getAnswerQuestionDtos();
		String answerQuestionId = "";
		if(submitResult != null){
			answerQuestionId = submitResult.getAnsweredQuestionId();
		}
		target.setAnswerQuestionId(answerQuestionId);
		target.setQuestionId(answer.getQuestionId());
		target.setAnswer(answer.getAnswersResult());
		return target;
	}

	/**
	 * Only notifies the listener; the host has to dismiss the fragment itself.
	 */
	private void finishDialog() {
		if (submitListener != null) {
			submitListener.onFinish();
		}
	}

	@Override
	protected void onMessageResult(int what, Object result) {
		// A null or String result closes the dialog before the what code is checked.
		if (result == null || result instanceof String) {
			finishDialog();
			return;
		}
		ResultObject resultObject;
		
		
		switch (what) {
		// Reply to requestQuestion.
		case 39174:
			resultObject = (ResultObject) result;
			handleQuestionResult(resultObject);
			break;
		// Reply to submitAnswer.
		case 39175:
			resultObject = (ResultObject) result;
			handleSubmitResult(resultObject);
			break;
		default:
			break;
		}
		
	}
	
	private void handleQuestionResult(ResultObject resultObject){
		// A head code of 200 means success; a null payload shows a toast and finishes the dialog.
		if (resultObject.getHead().getCode() == 200) {
			questionResult = ResultObject.getData(resultObject,GetQuestionByIdResultData.class);
			if (questionResult == null) {
				ToastUtils.showToast(getActivity(), getString(R.string.txt_can_not_load));
				finishDialog();
				return;
			}
			if(questionResult.getAnswerQuestionDtos().size() == 0){
				ToastUtils.showToast(getActivity(), getString(R.string.txt_can_not_load));
				finishDialog();
			}
			showQuestions();
		} else {
			ToastUtils.showToast(getActivity(), resultObject.getHead().getMessage());
			finishDialog();
		}
	}

	private void handleSubmitResult(ResultObject resultObject){
		// The listener hears the verdict first, then an attempt is consumed and the text redrawn,
		// so the branches below see the updated restCount. Example: restCount 1 and a wrong answer
		// drop the count to 0, and the dialog then shows the answer or finishes depending on
		// showAnwserStatus.
		if (resultObject.getHead().getCode() == 200) {
			submitResult = ResultObject.getData(resultObject,SubmitSingleQuestionAnswerResultData.class);

			if (submitResult != null) {
				if (submitListener != null) {
					submitListener.onSubmitCallback(submitResult.isAnswerResult());
				}
				consumeAttempt(submitResult.isAnswerResult());
				refreshRestCount(submitResult.isAnswerResult());
				if (submitResult.isAnswerResult()) {
					answerRight = true;
					showMyAnswer(currentQuestion);
					switchAnswerMode(true);
					ToastUtils.showToast(getActivity(),getString(R.string.txt_right_answer_hint));
				} else {
					answerRight = false;
					// With restCount -1 neither branch matches, so a wrong answer under unlimited
					// attempts only clears answerRight.
					if(restCount > 0){
						ToastUtils.showToast(getActivity(),getString(R.string.txt_wrong_answer));
					}else if(restCount == 0){ 
						if(showAnwserStatus){ 
							showMyAnswer(currentQuestion);
							switchAnswerMode(true);
						}else{
							ToastUtils.showToast(getActivity(),getString(R.string.txt_wrong_answer_hint));
							finishDialog();
						}
					}
				}
			}
		} else {
			// A failed submit shows the server message and leaves the dialog open for another try.
			ToastUtils.showToast(getActivity(),resultObject.getHead().getMessage());
		}
	}
	
	private void switchAnswerMode(boolean flag){
		// True shows the answer panel on a gray background and hides the submit bar; false
		// restores the white submit mode.
		if(flag){
			contentLayout.setBackgroundResource(R.drawable.pop_question_gray_bg);
			answerLayout.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
		}else{
			contentLayout.setBackgroundResource(R.drawable.pop_question_white_bg);
			submitLayout.setVisibility(View.VISIBLE);
			answerLayout.setVisibility(View.GONE);
		}
	}
	
	private void setContentVisible(boolean flag){
		if(flag){
			contentLayout.setVisibility(View.VISIBLE);
		}else{
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	private void showMyAnswer(QuestionModel question){
		// Fills the answer text from the quiz model's correct answer and refreshes the
		// remaining-count text; a question without a quiz model changes nothing.
		QuizModel quizModel = question.getAnswerQuestionDtos();
		if(quizModel != null){
			String myAnswer = quizModel.getAnswer(quizModel.getCorrectAnswer());
			myAnswerTv.setText(getString(R.string.txt_my_answer,myAnswer));
			updateAnswerCountText();
		}
	}
	
	
	
	/**
	 * Chooses which question to show. Local data picks index 0, 1 or 2 at random; other sources
	 * take the first question whose id equals questionId, and fall back to 0 when none matches.
	 */
	private int findCurrentIndex(){
		int index = 0;
		if(questionList == null){
			index = 0;
		}else{
			if(sourceType == 2){//本地
				Random random = new Random();
		        index = random.nextInt(3);
			}else{
				String tempQuestion;
				int size = questionList.size();
				for(int i=0;i<size;i++){
					QuestionModel model = questionList.get(i);
					QuizModel quizModel = model.getAnswerQuestionDtos();
					if(quizModel != null){
						tempQuestion = quizModel.getQuestionId();
						if(tempQuestion.equals(questionId)){
							index = i;
							break;
						}
					}
					
				}
			}
		}
		return index;
	}
	
	private void showQuestions() {
		// The panel is made visible before the data check; a null result triggers a fresh request
		// instead of an error.
		setContentVisible(true);
		updateInfoText();
		if (questionResult == null) {
			requestQuestion();
		}else{
			questionList = questionResult.getQuestionList();
			if(questionList != null && questionList.size() > 0){
				// Each call adds one page holding the chosen question.
				PopQuestionFragment frag = new PopQuestionFragment();
				int currentIndex = findCurrentIndex();
				currentQuestion = questionList.get(currentIndex);
				
				if(currentQuestion == null){
					finishDialog();
				}else{
					frag.setTarget(currentQuestion);
					pagerAdapter.addTab(frag);
				}
			}else{
				ToastUtils.showToast(getActivity(), "暂无数据");
				finishDialog();
			}
		}
	}
	

	private int getStatusBarHeight() {
		// Uses the platform status_bar_height dimension when it exists, otherwise 44 pixels.
		int result = 44;//默认
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		LogUtils.logError("status_height:", result + "");
		return result;
	}
	
	private void updateInfoText() {
		// -1 shows the unlimited text; any other value is formatted as remaining and total counts.
		if (restCount == -1) {
			tvInfo.setText(getString(R.string.txt_answer_nolimit_count));
		}else{
			tvInfo.setText(getString(R.string.txt_answer_rest_count,restCount,totalCount));
		}
	}
	
	private void updateAnswerCountText(){
		// Same format as updateInfoText, for the counter on the answer panel.
		if (restCount == -1) {
			answerCountTv.setText(getString(R.string.txt_answer_nolimit_count));
		}else{
			answerCountTv.setText(getString(R.string.txt_answer_rest_count,restCount,totalCount));
		}
	}
	
	/**剩余多少次文本*/
	private TextView answerCountTv;
	private RelativeLayout submitLayout;
	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {

		// Inflated without a parent, so the inflater does not apply the root tag's layout params.
		rootView = mInflater.inflate(R.layout.pop_problem, null);
		readArguments();
		// Registered here and unregistered in onDestroy, so answer-change events reach the
		// fragment for its whole life.
		EventBus.getDefault().register(this);
		// 拦截容器的点击事件
		mContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle mSavedInstanceState) {
		super.onActivityCreated(mSavedInstanceState);
		// Views are bound here rather than in onCreateView, so no view field can be used before
		// onActivityCreated.
		bindViews(rootView);
		initViews();
	}
	
	/**
	 * Receives the question posted by an option view on every selection change; it replaces the
	 * saved answers and stores the model at the pager's current index.
	 */
	@Subcriber(tag = ".POP_QUESTION_ANSWER_CHANGE")
	private void onUserAnswerChangeEvent(QuestionModel questionModel){
		QuizModel quizModel = questionModel.getAnswerQuestionDtos();
		List<String> answerResults = quizModel.getAnswersResult();
			if (answers.size() >= 0) {
				answers.clear();
			}
			answers.addAll(answerResults);
			questionList.set(contentPager.getCurrentItem(), questionModel);
			
	}
	
	 
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public static void setSubmitListener(PopQuestionCallback submitListener) {
		// Replaces the single listener for all instances.
		PopQuestionDialogFragment.submitListener = submitListener;
	}

	@Override
	public void onSelectedFragment(boolean selected) {
	}

	@Override
	public void onClick(View v) {
		// Sure submits only with a non-empty selection. Close finishes after a correct answer;
		// otherwise it returns to submit mode and finishes only when no attempts remain.
		int id = v.getId();
		if(id == R.id.btn_sure){
			if(answers.size() == 0){
				ToastUtils.showToast(getActivity(), "请选择答案");
			}else{
				submitAnswer();
			}
		}else if(id == R.id.btn_close){
			if(answerRight){
				finishDialog();
			}else{
				switchAnswerMode(false);
				if(restCount == 0){
					finishDialog();
				}
			}
		}
		
	}
}
