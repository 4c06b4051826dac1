/*
 * Queues each exam network call as a task on the shared TaskExecutor instead of making it here.
 * Each method packs its arguments into an Object array and hands it to the executor with the
 * ExamNetwork class name, a method name, a task id and the caller's Handler. ExamNetwork has a
 * static method of each given name whose parameters match that array. Booleans and ints are turned
 * into strings first. The overloads of getQuestionById and submitSingleQuestionAnswer share a task
 * id and differ only by a trailing ExamPlatformInfo.
 */
package com.hb.paper.net.interfaces;

import android.os.Handler;

import com.hb.paper.net.http.TaskExecutor;
import com.hb.paper.net.interfaces.impl.ExamNetwork;
import com.hb.paper.net.model.exam.AnswerItemModel;
import com.hb.paper.net.model.exam.ExamPlatformInfo;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.ReplyDto;
import com.hb.paper.net.model.pop.PopQuestionAnswerModel;

import java.util.ArrayList;
import java.util.List;

public class ExamTaskDispatcher {
	/**
	 * The method-name strings below are spelled to match ExamNetwork's static methods, so a rename
	 * on either side has to be made on both.
	 */
	private static final String className = ExamNetwork.class.getName();

	/**
	 * 考试登录
	 * 
	 * @param handler
	 * @param examPlatformInfo
	 */
	public static void examLogin(Handler handler, ExamPlatformInfo examPlatformInfo) {
		Object[] params = new Object[] { examPlatformInfo };
		TaskExecutor.getInstance().setTask(39171, handler,
				className, "examLogin", params);
	}

	/**
	 * 进入考试场次
	 * 
	 * @param handler
	 * @param examRoundId
	 */
	public static void fetchForExam(Handler handler, String examRoundId) {
		// String.valueOf keeps the element a String to match ExamNetwork.fetchForExam(String); a
		// null id becomes the text "null".
		Object[] params = new Object[] { String.valueOf(examRoundId) };
		TaskExecutor.getInstance().setTask(39172, handler,
				className, "fetchForExam", params);
	}

	/**
	 * 查看试卷
	 * 
	 * @param handler
	 * @param viewLastOne
	 * @param answerExamPaperId
	 * @param historyAnswerExamPaperId
	 */
	public static void lookForExam(Handler handler, boolean viewLastOne,
			String answerExamPaperId, String historyAnswerExamPaperId) {
		// All three go as strings to match ExamNetwork.lookForExam's three String parameters;
		// viewLastOne true is sent as "true".
		Object[] params = new Object[] { String.valueOf(viewLastOne),
				String.valueOf(answerExamPaperId),
				String.valueOf(historyAnswerExamPaperId) };

		TaskExecutor.getInstance().setTask(39173, handler,
				className, "lookForExam", params);
	}

	/**
	 * 提交答案
	 * 
	 * @param handler
	 * @param answerItemModel
	 */
	public static void subQuizAns(Handler handler,
			AnswerItemModel answerItemModel) {
		// 复制一份答案列表随任务传递
		ArrayList<String> resultListTmp = new ArrayList<String>();
		// This snapshot is what ExamNetwork.subQuizAns puts back on the model before sending, so
		// later edits to the model's list don't change the submitted answers; getAnswersResult
		// must not return null or addAll throws.
		resultListTmp.addAll(answerItemModel.getAnswersResult());
		Object[] params = new Object[] { answerItemModel, resultListTmp };

		TaskExecutor.getInstance().setTask(39169, handler,
				className, "subQuizAns", params);
	}

	/**
	 * 交卷结束考试
	 * 
	 * @param handler
	 * @param replyDto
	 * @param end
	 */
	public static void subExamAnwer(Handler handler, ReplyDto replyDto,
			boolean end) {
		// end goes as "true" or "false", the String form ExamNetwork.subExamAnwer takes.
		Object[] params = new Object[] { replyDto, String.valueOf(end) };
		TaskExecutor.getInstance().setTask(39170, handler,
				className, "subExamAnwer", params);
	}

	public static void getQuestionById(Handler handler, List<String> qIds,
			int quizSrcType) {
		// This two-element array matches the two-parameter ExamNetwork.getQuestionById;
		// quizSrcType 1 becomes "1", which makes that method send qIds.
		Object[] params = new Object[] { qIds, String.valueOf(quizSrcType) };
		TaskExecutor.getInstance().setTask(39174,
				handler, className, "getQuestionById", params);

	}

	/**
	 * 获取题目 问卷
	 * 
	 * @param handler
	 * @param qIds
	 * @param quizSrcType
	 *            题目来源类型，为1时按id列表获取
	 * @param examPlatformInfo
	 */
	public static void getQuestionById(Handler handler, List<String> qIds,
			int quizSrcType, ExamPlatformInfo examPlatformInfo) {
		// A default ExamPlatformInfo replaces null because the three-argument
		// ExamNetwork.getQuestionById reads its getters outside its try block.
		if (examPlatformInfo == null) {
			examPlatformInfo = new ExamPlatformInfo();
		}
		Object[] params = new Object[] { qIds, String.valueOf(quizSrcType),
				examPlatformInfo };
		TaskExecutor.getInstance().setTask(39174,
				handler, className, "getQuestionById", params);

	}

	/**
	 * 提交单题答案
	 * 
	 * @param handler
	 * @param popQuestionAnswerModel
	 * @param isEssayQuestion
	 * @param question
	 */
	public static void submitSingleQuestionAnswer(Handler handler,
			PopQuestionAnswerModel popQuestionAnswerModel,
			int isEssayQuestion, QuestionModel question) {
		// 复制一份答案列表随任务传递
		ArrayList<String> resultListTmp = new ArrayList<String>();
		// Same snapshot as in subQuizAns: ExamNetwork sets this copy back as the model's answer
		// list; getAnswer must not return null.
		resultListTmp.addAll(popQuestionAnswerModel.getAnswer());

		Object[] params = new Object[] { popQuestionAnswerModel, resultListTmp,
				String.valueOf(isEssayQuestion), question };
		TaskExecutor
				.getInstance()
				.setTask(39175, handler,
						className, "submitSingleQuestionAnswer", params);

	}

	/**
	 * 提交单题答案
	 * 
	 * @param handler
	 * @param popQuestionAnswerModel
	 * @param isEssayQuestion
	 * @param question
	 * @param examPlatformInfo
	 */
	public static void submitSingleQuestionAnswer(Handler handler,
			PopQuestionAnswerModel popQuestionAnswerModel,
			int isEssayQuestion, QuestionModel question,
			ExamPlatformInfo examPlatformInfo) {
		// 复制一份答案列表随任务传递
		ArrayList<String> resultListTmp = new ArrayList<String>();
		resultListTmp.addAll(popQuestionAnswerModel.getAnswer());
		// Null is replaced because the five-argument ExamNetwork method copies fields from this
		// object before its try block.
		if (examPlatformInfo == null) {
			examPlatformInfo = new ExamPlatformInfo();
		}
		Object[] params = new Object[] { popQuestionAnswerModel, resultListTmp,
				String.valueOf(isEssayQuestion), question, examPlatformInfo };
		TaskExecutor
				.getInstance()
				.setTask(39175, handler,
						className, "submitSingleQuestionAnswer", params);

	}
}
