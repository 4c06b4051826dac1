/*
 * Builds and sends each exam request. A method puts its arguments into a HashMap under the
 * server's field names and wraps it in a RequestObject. It posts the request's string form to the
 * exam server host plus one ApiPaths path and parses the reply into a ResultObject with fastjson.
 * Any exception thrown while posting or parsing is logged and the method returns null, so callers
 * must treat null as a failed request. Work done before the try, such as reading arguments or
 * parsing a number, is not caught. The methods keep no state of their own; ExamTaskDispatcher
 * supplies their arguments as Object arrays.
 */
package com.hb.paper.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.paper.ExamManager;
import com.hb.paper.net.http.HttpUtils;
import com.hb.paper.net.interfaces.ApiPaths;
import com.hb.paper.net.model.RequestObject;
import com.hb.paper.net.model.ResultObject;
import com.hb.paper.net.model.exam.AnswerItemModel;
import com.hb.paper.net.model.exam.ExamPlatformInfo;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.ReplyDto;
import com.hb.paper.net.model.pop.PopQuestionAnswerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamNetwork {

    /**
     * 登陆
     *
     * @param examPlatformInfo
     * @return
     */
    public static ResultObject examLogin(ExamPlatformInfo examPlatformInfo) {
        // examPlatformInfo must not be null: its getters run before the try block, so a null here
        // throws instead of yielding a null result.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("projectId", examPlatformInfo.getProjectId());
        map.put("subProjectId", examPlatformInfo.getSubProjectId());
        map.put("platformId", examPlatformInfo.getPlatformId());
        map.put("platformVersionId", examPlatformInfo.getPlatformVersionId());
        map.put("unitId", examPlatformInfo.getUnitId());
        map.put("organizationId", examPlatformInfo.getOrganizationId());
        map.put("userId", examPlatformInfo.getUserId());
        map.put("isAsync", examPlatformInfo.isAsyncExaminePaper());
        RequestObject requestObject = new RequestObject();
        requestObject.setData(map);

        ResultObject resultObject = null;
        try {
          // Login alone goes through postRequestPortal_hbLogin; every other request here uses
          // postRequestPortal_hb.
          String ret = HttpUtils.postRequestPortal_hbLogin(ExamManager.getInstance().getExamServerHost(),
                    ApiPaths.loginUrl, requestObject.toString());
            // A reply fastjson cannot parse throws inside the try, so it ends as a logged error
            // and a null result just like a failed post.
            resultObject = (ResultObject) JSON.parseObject(ret,
                    ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "examLogin  error:", e);
        }

        // Null when the post or the parse threw; otherwise whatever fastjson built from the reply.
        return resultObject;
    }

    /**
     * 进入考试场次
     *
     * @param paperId
     * @return
     */
    public static ResultObject fetchForExam(String paperId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The paperId argument is sent under the key examRoundId, the id
        // ExamTaskDispatcher.fetchForExam passes in.
        map.put("examRoundId", paperId);
        RequestObject requestObject = new RequestObject();
        requestObject.setData(map);

        ResultObject resultObject = null;
        try {
            String ret = HttpUtils.postRequestPortal_hb(ExamManager.getInstance().getExamServerHost(),
                    ApiPaths.enterExamRoundUrl, requestObject.toString());
            resultObject = (ResultObject) JSON.parseObject(ret,
                    ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "fetchForExam  error:", e);
        }

        return resultObject;
    }

    /**
     * 获取考试试卷
     *
     * @param viewLastOne
     * @param answerExamPaperId
     * @param historyAnswerExamPaperId
     * @return
     */
    public static ResultObject lookForExam(String viewLastOne,
                                           String answerExamPaperId, String historyAnswerExamPaperId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // All three values are sent as strings; the dispatcher turns a boolean viewLastOne into
        // "true" or "false" before it gets here.
        map.put("viewLastOne", viewLastOne);
        map.put("answerExamPaperId", answerExamPaperId);
        map.put("historyAnswerExamPaperId", historyAnswerExamPaperId);
        RequestObject requestObject = new RequestObject();
        requestObject.setData(map);

        ResultObject resultObject = null;
        try {
            String ret = HttpUtils.postRequestPortal_hb(ExamManager.getInstance().getExamServerHost(),
                    ApiPaths.viewExamPaperUrl, requestObject.toString());
            resultObject = (ResultObject) JSON.parseObject(ret,
                    ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "lookForExam  error:", e);
        }

        return resultObject;
    }

    /**
     * 获取题目 问卷
     *
     * @param qIds
     * @param quizSrcType
     * @return
     */
    public static ResultObject getQuestionById(List<String> qIds, String quizSrcType) {
        // Integer.valueOf runs outside the try, so a non-numeric quizSrcType throws
        // NumberFormatException to the caller rather than returning null.
        int isEssayQuestion = Integer.valueOf(quizSrcType);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Only source type 1 sends the id list: with "1" the map holds quizIdList and
        // quizSourceType 1, with "2" it holds only quizSourceType 2 and qIds is ignored.
        if (isEssayQuestion == 1) {
            map.put("quizIdList", qIds);
        }
        map.put("quizSourceType", isEssayQuestion);
        RequestObject requestObject = new RequestObject();
        // Keys left out of the map, such as quizIdList for source types other than 1, are simply
        // absent from the request.
        requestObject.setData(map);
        ResultObject resultObject = null;
        try {
            String ret = HttpUtils.postRequestPortal_hb(
                    ExamManager.getInstance().getExamServerHost(),
                    ApiPaths.findPopQuestionUrl, requestObject.toString());
            resultObject = (ResultObject) JSON.parseObject(ret,
                    ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "getQuestionById  error:", e);
        }

        return resultObject;
    }

    /**
     * 获取题目 问卷
     *
     * @param qIds
     * @param quizSrcType
     * @param examPlatformInfo
     * @return
     */
    public static ResultObject getQuestionById(List<String> qIds, String quizSrcType, ExamPlatformInfo examPlatformInfo) {
        // Same parsing and id-list rule as the two-argument version; the dispatcher substitutes a
        // default ExamPlatformInfo so the getters below never see null.
        int isEssayQuestion = Integer.valueOf(quizSrcType);
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (isEssayQuestion == 1) {
            map.put("quizIdList", qIds);
        }
        map.put("quizSourceType", isEssayQuestion);
        // Platform fields go as top-level keys next to the quiz fields; unlike the five-argument
        // answer submit below, sourceId is not sent.
        map.put("projectId", examPlatformInfo.getProjectId());
        map.put("subProjectId", examPlatformInfo.getSubProjectId());
        map.put("platformId", examPlatformInfo.getPlatformId());
        map.put("platformVersionId", examPlatformInfo.getPlatformVersionId());
        map.put("unitId", examPlatformInfo.getUnitId());
        map.put("organizationId", examPlatformInfo.getOrganizationId());
        map.put("userId", examPlatformInfo.getUserId());
        map.put("dataPlatformVersionId", examPlatformInfo.getDataPlatformVersionId());
        map.put("dataProjectId", examPlatformInfo.getDataProjectId());
        RequestObject requestObject = new RequestObject();
        requestObject.setData(map);
        ResultObject resultObject = null;
        try {
            String ret = HttpUtils.postRequestPortal_hb(
                    ExamManager.getInstance().getExamServerHost(),
                    ApiPaths.findPopQuestionUrl, requestObject.toString());
            resultObject = (ResultObject) JSON.parseObject(ret,
                    ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "getQuestionById  error:", e);
        }

        return resultObject;
    }


    /**
     * 交卷结束考试
     *
     * @param replyDto
     * @param end
     * @return
     */
    public static ResultObject subExamAnwer(ReplyDto replyDto, String end) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // end arrives from the dispatcher as the text "true" or "false" and is sent as that
        // string, not as a boolean.
        map.put("replyDto", replyDto);
        map.put("end", end);

        RequestObject requestObject = new RequestObject();
        requestObject.setData(map);

        ResultObject resultObject = null;
        try {
            String ret = HttpUtils.postRequestPortal_hb(ExamManager.getInstance().getExamServerHost(),
                    ApiPaths.completeExamUrl, requestObject.toString());
            resultObject = (ResultObject) JSON.parseObject(ret,
                    ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "subExamAnwer  error:", e);
        }

        return resultObject;
    }

    /**
     * 提交答案
     *
     * @param answerItemModel
     * @param resultListTmp
     * @return
     */
    public static ResultObject subQuizAns(AnswerItemModel answerItemModel,
                                          ArrayList<String> resultListTmp) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Writes the dispatcher's snapshot back onto the caller's model first, so answersResult is
        // read from it and the model afterwards holds exactly the list that was sent.
        answerItemModel.setAnswersResult(resultListTmp);
        map.put("answersResult", answerItemModel.getAnswersResult());
        map.put("answerExamPaperId", answerItemModel.getAnswerExamPaperId());
        map.put("index", answerItemModel.getIndex());
        map.put("subIndex", answerItemModel.getSubIndex());
        map.put("submitType", answerItemModel.getSubmitType());
        RequestObject requestObject = new RequestObject();
        requestObject.setData(map);

        ResultObject resultObject = null;
        try {
            String ret = HttpUtils.postRequestPortal_hb(ExamManager.getInstance().getExamServerHost(),
                    ApiPaths.submitQuestionUrl, requestObject.toString());
            resultObject = (ResultObject) JSON.parseObject(ret,
                    ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "subQuizAns  error:", e);
        }

        return resultObject;
    }

    /**
     * 提交单题答案
     *
     * @param popQuestionAnswerModel
     * @param answerList
     * @param isEssayQuestion
     * @param question
     * @return
     */
    public static ResultObject submitSingleQuestionAnswer(PopQuestionAnswerModel popQuestionAnswerModel, ArrayList<String> answerList,
                                                          String isEssayQuestion, QuestionModel question) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The model object itself is sent under popQuestionAnswerInfoDto, after its answer list
        // has been replaced by the snapshot.
        popQuestionAnswerModel.setAnswer(answerList);
        map.put("popQuestionAnswerInfoDto", popQuestionAnswerModel);
        RequestObject requestObject = new RequestObject();
        requestObject.setData(map);

        ResultObject resultObject = null;
        try {
            String ret = HttpUtils.postRequestPortal_hb(ExamManager.getInstance().getExamServerHost(),
                    ApiPaths.submitQuizAnswerUrl, requestObject.toString());
            resultObject = (ResultObject) JSON.parseObject(ret,
                    ResultObject.class);

        } catch (Exception e) {
            LogUtils.logError("network", "submitSingleQuestionAnswer  error:", e);
        }

        return resultObject;
    }

    /**
     * 提交单题答案
     *
     * @param popQuestionAnswerModel
     * @param answerList
     * @param isEssayQuestion
     * @param question
     * @param examPlatformInfo
     * @return
     */
    public static ResultObject submitSingleQuestionAnswer(PopQuestionAnswerModel popQuestionAnswerModel, ArrayList<String> answerList,
                                                          String isEssayQuestion, QuestionModel question, ExamPlatformInfo examPlatformInfo) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        popQuestionAnswerModel.setAnswer(answerList);
        // Platform fields are copied onto the caller's model rather than into the map, so they
        // travel inside popQuestionAnswerInfoDto and stay set on that model after the call; this
        // overload also sets sourceId, and a null examPlatformInfo throws here, before the try.
        popQuestionAnswerModel.setProjectId(examPlatformInfo.getProjectId());
        popQuestionAnswerModel.setSubProjectId(examPlatformInfo.getSubProjectId());
        popQuestionAnswerModel.setPlatformId(examPlatformInfo.getPlatformId());
        popQuestionAnswerModel.setPlatformVersionId(examPlatformInfo.getPlatformVersionId());
        popQuestionAnswerModel.setUnitId(examPlatformInfo.getUnitId());
        popQuestionAnswerModel.setOrganizationId(examPlatformInfo.getOrganizationId());
        popQuestionAnswerModel.setUserId(examPlatformInfo.getUserId());
        popQuestionAnswerModel.setSourceId(examPlatformInfo.getSourceId());
        popQuestionAnswerModel.setDataPlatformVersionId(examPlatformInfo.getDataPlatformVersionId());
        popQuestionAnswerModel.setDataProjectId(examPlatformInfo.getDataProjectId());
        map.put("popQuestionAnswerInfoDto", popQuestionAnswerModel);
        RequestObject requestObject = new RequestObject();
        requestObject.setData(map);

        ResultObject resultObject = null;
        try {
            String ret = HttpUtils.postRequestPortal_hb(ExamManager.getInstance().getExamServerHost(),
                    ApiPaths.submitQuizAnswerUrl, requestObject.toString());
            resultObject = (ResultObject) JSON.parseObject(ret,
                    ResultObject.class);

        } catch (Exception e) {
            LogUtils.logError("network", "submitSingleQuestionAnswer  error:", e);
        }

        return resultObject;
    }


}
