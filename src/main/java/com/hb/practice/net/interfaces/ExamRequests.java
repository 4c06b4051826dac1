/*
 * Queues exam network calls on the shared TaskRunner instead of running them on the caller's
 * thread. Each method packs its arguments into an Object array and hands over the ExamNetwork
 * class name, a method name and a request code with the caller's Handler. The array's order and
 * types must therefore line up with the parameters of the ExamNetwork method of that name.
 */
package com.hb.practice.net.interfaces;

import android.os.Handler;

import com.hb.practice.net.http.TaskRunner;
import com.hb.practice.net.interfaces.impl.ExamNetwork;
import com.hb.practice.net.model.exam.AnswerItemModel;
import com.hb.practice.net.model.exam.ExamObjectDtosModel;
import com.hb.practice.net.model.exam.PracticeExamPlatformInfo;
import com.hb.practice.net.model.exam.ReplyDto;

import java.util.ArrayList;

public class ExamRequests {
	
	public static void examLogin(Handler handler,PracticeExamPlatformInfo requestMsgBody){
		Object[] params = new Object[] { requestMsgBody };
		TaskRunner.getInstance().setTask(NET_HEALTH_EXAM_LOGIN,
				handler,
				ExamNetwork.class.getName(), "examLogin", params);
	}
	
	public static void fetchForExam(Handler handler,String id,ArrayList<ExamObjectDtosModel> examObjectDtos){
		// String.valueOf on a String returns the value unchanged, but a null id becomes the
		// four-letter text "null".
		Object[] params = new Object[] { String.valueOf(id),examObjectDtos};
		TaskRunner.getInstance().setTask(NET_HEALTH_EXAM_FETCHFOREXAM,
				handler,
				ExamNetwork.class.getName(), "fetchForExam", params);
	}
	
	public static void lookForExam(Handler handler, boolean isCreatePractise, String practiseExamId,String historyAnswerInfoId){
		// These map by position onto ExamNetwork.lookForExam's three String parameters. For
		// example, true becomes "true", and a null id becomes "null".
		Object[] params = new Object[] { String.valueOf(isCreatePractise),String.valueOf(practiseExamId),String.valueOf(historyAnswerInfoId)};
		TaskRunner.getInstance().setTask(NET_HEALTH_EXAM_LOOKFOREXAM,
				handler,
				ExamNetwork.class.getName(), "lookForExam", params);
	}
	
	public static void subExamAnwer(Handler handler, ReplyDto replyDto ,boolean isEnd){
		// isEnd travels as the text "true" or "false" and is sent as the "end" field.
		Object[] params = new Object[] { replyDto,String.valueOf(isEnd)};
		TaskRunner.getInstance().setTask(NET_HEALTH_EXAM_SUBMIT,
				handler,
				ExamNetwork.class.getName(), "subExamAnwer", params);
	}

	public static void subQuizAns(Handler handler, AnswerItemModel model){
		// Copies the answers into a new list so the queued request holds its own list. A null
		// answer list from the model would make addAll throw here.
		ArrayList<String> mSelectedAnswers = new ArrayList<String>();
		mSelectedAnswers.addAll(model.getAnswersResult());
		// Numbers are sent as text. For example, an index of 3 becomes "3", in the order
		// ExamNetwork.subQuizAns expects: answers, paper id, index, sub-index, submit type.
		Object[] params = new Object[] { mSelectedAnswers,String.valueOf(model.getAnswerExamPaperId()),String.valueOf(model.getIndex()),
				String.valueOf(model.getSubIndex()),String.valueOf(model.getSubmitType())};
		TaskRunner.getInstance().setTask(NET_HEALTH_EXAM_HEALTH_ANAWER,
				handler,
				ExamNetwork.class.getName(), "subQuizAns", params);
	}
	
	//网络请求编码 
	
	//体检登陆 NET_HEALTH_EXAM_LOGIN
	public static final int NET_HEALTH_EXAM_LOGIN = 39171;
	
	//请求习题集 NET_HEALTH_EXAM_FETCHFOREXAM
	public static final int NET_HEALTH_EXAM_FETCHFOREXAM = 39172;
	
	//查看习题 NET_HEALTH_EXAM_LOOKFOREXAM
	public static final int NET_HEALTH_EXAM_LOOKFOREXAM = 39173;
	
	//保存答案 NET_HEALTH_EXAM_HEALTH_ANAWER
	public static final int NET_HEALTH_EXAM_HEALTH_ANAWER = 39169;
	
	//提交答案 NET_HEALTH_EXAM_SUBMIT
	public static final int NET_HEALTH_EXAM_SUBMIT = 39170;
	
}
