/*
 * Queues asynchronous exam requests on the HttpTaskExecutor singleton. Each method packs its
 * arguments into an Object array and hands it over with a task id, the Handler meant to receive
 * the outcome, and the name of the ExamNetwork method that makes the HTTP call. The array elements
 * follow that method's parameter list in order and type, so ints and booleans are turned into
 * Strings here and answer lists are copied into ArrayLists. None of these methods blocks or
 * returns a result; what happens next is left to the executor and msgHandler.
 */
package com.hb.homework.net.interfaces;

import android.os.Handler;

import com.hb.homework.net.http.HttpTaskExecutor;
import com.hb.homework.net.interfaces.impl.ExamNetwork;
import com.hb.homework.net.model.exam.AnswerItemModel;
import com.hb.homework.net.model.exam.HomeworkPlatformInfo;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.ReplyDto;
import com.hb.homework.net.model.pop.PopQuestionAnswerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * HttpTask构造
 */
public class ExamTasks {

    /**
     * 获取考试信息
     *
     * @param msgHandler
     */
    public static void examLogin(Handler msgHandler, HomeworkPlatformInfo params) {

        // Holds only the platform info, matching ExamNetwork.examLogin(HomeworkPlatformInfo); a
        // null params is passed along unchanged.
        Object[] objects = {
                params
        };

        // 39171 identifies this task to the executor; each method uses its own id, except that the
        // overload pairs below share one.
        HttpTaskExecutor.getInstance().setTask(39171, msgHandler, ExamNetwork.class.getName(),
                "examLogin", objects);

    }

    /**
     * 进入问卷
     *
     * @param msgHandler
     */
    public static void fetchForExam(Handler msgHandler, String examRoundId) {

        // String.valueOf returns a String argument unchanged, but a null id becomes the text
        // "null" rather than a null value.
        Object[] objects = {
                String.valueOf(examRoundId)
        };

        HttpTaskExecutor.getInstance().setTask(39172, msgHandler, ExamNetwork.class.getName(),
                "fetchForExam", objects);

    }

    /**
     * 查看试卷
     *
     * @param msgHandler
     */
    public static void lookForExam(Handler msgHandler, boolean viewLastOne, String answerExamPaperId, String historyAnswerExamPaperId) {

        // The boolean is sent as "true" or "false" because ExamNetwork.lookForExam takes three
        // Strings; null paper ids become the text "null".
        Object[] objects = {
                String.valueOf(viewLastOne),
                String.valueOf(answerExamPaperId),
                String.valueOf(historyAnswerExamPaperId)
        };

        HttpTaskExecutor.getInstance().setTask(39173, msgHandler, ExamNetwork.class.getName(),
                "lookForExam", objects);

    }

    /**
     * 根据提交部分试题
     *
     * @param msgHandler
     */
    public static void subQuizAns(Handler msgHandler, AnswerItemModel qdto) {

        // Copies the answers into an ArrayList, the type that ExamNetwork.subQuizAns declares;
        // addAll throws NullPointerException here, on the caller's thread, if getAnswersResult
        // returns null.
        ArrayList<String> answer = new ArrayList<String>();
        answer.addAll(qdto.getAnswersResult());
        // The copy travels beside qdto, and ExamNetwork writes it back onto qdto before building
        // the request.
        Object[] obj = { qdto ,answer };

        HttpTaskExecutor.getInstance().setTask(39169, msgHandler, ExamNetwork.class.getName(),
                "subQuizAns", obj);

    }

    /**
     * 提交答卷
     *
     * @param msgHandler
     * @param endFlag
     * @param replyDto
     */
    public static void subExamAnwer(Handler msgHandler, ReplyDto replyDto, boolean endFlag) {

        // Order matters: the ReplyDto comes first, then endFlag as "true" or "false", to match
        // subExamAnwer(ReplyDto, String).
        Object[] objParams = {

                replyDto,String.valueOf(endFlag)

        };
        HttpTaskExecutor.getInstance().setTask(39170, msgHandler, ExamNetwork.class.getName(),
                "subExamAnwer", objParams);
    }

    /**
     * 根据id查方试题
     *
     * @param msgHandler
     * @param quizIdList
     * @param quizSourceType
     */
    public static void getQuestionById(Handler msgHandler, List<String> quizIdList, int quizSourceType) {

        // The int source type becomes a String, e.g. 1 becomes "1"; ExamNetwork parses it back and
        // sends the id list only when it equals 1.
        Object[] objParams = {

                quizIdList,String.valueOf(quizSourceType)

        };
        // Uses the same task id and method name as the overload below; only the length of the
        // argument array differs between the two calls.
        HttpTaskExecutor.getInstance().setTask(39174, msgHandler, ExamNetwork.class.getName(),
                "getQuestionById", objParams);

    }

    /**
     * 根据id查方试题
     *
     * @param msgHandler
     * @param quizIdList
     * @param quizSourceType
     * @param info
     */
    public static void getQuestionById(Handler msgHandler, List<String> quizIdList, int quizSourceType, HomeworkPlatformInfo info) {

        // A null info is replaced by a fresh HomeworkPlatformInfo so that the three-argument
        // ExamNetwork.getQuestionById can call its getters; the request then carries whatever that
        // default object holds.
        HomeworkPlatformInfo homeworkPlatformInfo=info;
        if(info==null)
        {
            homeworkPlatformInfo=new HomeworkPlatformInfo();
        }

        Object[] objParams = {

                quizIdList,String.valueOf(quizSourceType),homeworkPlatformInfo

        };
        HttpTaskExecutor.getInstance().setTask(39174, msgHandler, ExamNetwork.class.getName(),
                "getQuestionById", objParams);

    }

    /**
     * 提交一道题
     *
     * @param msgHandler
     * @param qdto
     */
    public static void submitSingleQuestionAnswer(Handler msgHandler, PopQuestionAnswerModel qdto,int filterType ,QuestionModel quizQuestion) {

        // The same ArrayList copy as in subQuizAns; getAnswer must not return null.
        ArrayList<String> answer = new ArrayList<String>();
        answer.addAll(qdto.getAnswer());

        // filterType goes as a String, e.g. 2 becomes "2", to match the String parameter in
        // ExamNetwork.
        Object[] obj = { qdto ,answer ,String.valueOf(filterType),quizQuestion};

        HttpTaskExecutor.getInstance().setTask(39175, msgHandler, ExamNetwork.class.getName(),
                "submitSingleQuestionAnswer", obj);

    }


    /**
     * 提交一道题
     *
     * @param msgHandler
     * @param qdto
     */
    public static void submitSingleQuestionAnswer(Handler msgHandler, PopQuestionAnswerModel qdto, int filterType , QuestionModel quizQuestion, HomeworkPlatformInfo info) {

        ArrayList<String> answer = new ArrayList<String>();
        answer.addAll(qdto.getAnswer());

        // Defaults a null info as getQuestionById does, because ExamNetwork copies each platform
        // field from it into qdto.
        HomeworkPlatformInfo homeworkPlatformInfo=info;

        if(info==null)
        {
            homeworkPlatformInfo=new HomeworkPlatformInfo();
        }

        Object[] obj = { qdto ,answer ,String.valueOf(filterType),quizQuestion,homeworkPlatformInfo};

        // Shares id 39175 with the four-argument overload; the five-element array lines up with
        // the ExamNetwork variant that takes a HomeworkPlatformInfo.
        HttpTaskExecutor.getInstance().setTask(39175, msgHandler, ExamNetwork.class.getName(),
                "submitSingleQuestionAnswer", obj);

    }


}
