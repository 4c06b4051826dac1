/*
 * Performs the blocking HTTP calls behind ExamTasks. Each static method puts its arguments into a
 * map, wraps the map in a RequestObject, posts its string form to the exam server host plus a path
 * from ApiPaths, and parses the reply with fastjson into a ResultObject. Any exception during the
 * post or the parse is logged under the tag "network" and becomes a null return, so callers must
 * treat null as failure. Work done before the try block, such as reading getters or parsing a
 * number, is not covered and throws to the caller. Some methods also write answers and platform
 * fields into the model they receive.
 */
package com.hb.homework.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.homework.HomeworkManager;
import com.hb.homework.net.http.HttpUtil;
import com.hb.homework.net.interfaces.ApiPaths;
import com.hb.homework.net.model.RequestObject;
import com.hb.homework.net.model.ResultObject;
import com.hb.homework.net.model.exam.AnswerItemModel;
import com.hb.homework.net.model.exam.HomeworkPlatformInfo;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.ReplyDto;
import com.hb.homework.net.model.pop.PopQuestionAnswerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户常规信息请求
 */
public class ExamNetwork {


    /**
     * 获取考试信息信息
     *
     * @param homeworkPlatformInfo
     * @return
     */
    public static ResultObject examLogin(HomeworkPlatformInfo homeworkPlatformInfo) {

        // The keys mirror HomeworkPlatformInfo's getters, and isAsync carries isAsyncExaminePaper;
        // a null homeworkPlatformInfo throws NullPointerException in the puts below, before the
        // try.
        RequestObject request = null;
        Map<String, Object> params = null;
        ResultObject resultObject = null;
        // Each call builds a fresh map, and the class keeps no fields, so no state is shared
        // between requests.
        params = new HashMap<String, Object>();

        params.put("projectId", homeworkPlatformInfo.getProjectId());
        params.put("subProjectId", homeworkPlatformInfo.getSubProjectId());
        params.put("platformId", homeworkPlatformInfo.getPlatformId());
        params.put("platformVersionId", homeworkPlatformInfo.getPlatformVersionId());
        params.put("unitId", homeworkPlatformInfo.getUnitId());
        params.put("organizationId", homeworkPlatformInfo.getOrganizationId());

        params.put("userId", homeworkPlatformInfo.getUserId());
        params.put("isAsync", homeworkPlatformInfo.isAsyncExaminePaper());

        request = new RequestObject();
        request.setData(params);
        String content = null;
        try {
            // Login alone goes through postRequestPortal_hbLogin; every other method here uses
            // postRequestPortal_hb.
            content = HttpUtil.postRequestPortal_hbLogin(HomeworkManager.getInstance().getExamServerHost(), ApiPaths.loginPath, request.toString());
            resultObject = JSON.parseObject(content, ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "examLogin  error:", e);
        }
        // Stays null if the post or the parse threw.
        return resultObject;
    }



    /**
     * 进入试题
     *
     * @param examRoundId
     * @return
     */
    public static ResultObject fetchForExam(String examRoundId) {

        RequestObject request = null;
        Map<String, String> params = null;
        ResultObject resultObject = null;
        params = new HashMap<String, String>();
        // examRoundId is sent as given; coming from ExamTasks, a null id arrives as the text
        // "null".
        params.put("examRoundId", examRoundId);
        request = new RequestObject();
        request.setData(params);
        String content = null;
        try {
            content = HttpUtil.postRequestPortal_hb(HomeworkManager.getInstance().getExamServerHost(), ApiPaths.enterExamRoundPath, request.toString());
            // fastjson maps the reply onto ResultObject; a body that fails to parse throws inside
            // the try and yields null.
            resultObject = JSON.parseObject(content, ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "fetchForExam  error:", e);
        }
        return resultObject;
    }

    /**
     * 查看试卷
     *
     * @param viewLastOne
     * @param answerExamPaperId
     * @param historyAnswerExamPaperId
     * @return
     */
    public static ResultObject lookForExam(String viewLastOne, String answerExamPaperId, String historyAnswerExamPaperId) {

        RequestObject request = null;
        Map<String, String> params = null;
        ResultObject resultObject = null;
        params = new HashMap<String, String>();
        // viewLastOne arrives from ExamTasks as the text "true" or "false" and is stored as a
        // String, not a Boolean.
        params.put("viewLastOne", viewLastOne);
        params.put("answerExamPaperId", answerExamPaperId);
        params.put("historyAnswerExamPaperId", historyAnswerExamPaperId);

        request = new RequestObject();
        request.setData(params);
        String content = null;
        try {
            content = HttpUtil.postRequestPortal_hb(HomeworkManager.getInstance().getExamServerHost(), ApiPaths.viewExamPaperPath, request.toString());
            resultObject = JSON.parseObject(content, ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "lookForExam  error:", e);
        }
        return resultObject;
    }

    /**
     * 根据OId获取试题
     * @param quizIdList
     * @param quizSourceType
     * @return
     */
    public static ResultObject getQuestionById(List<String> quizIdList, String quizSourceType) {

        // Parsed before the try, so a non-numeric source type throws NumberFormatException to the
        // caller instead of returning null; "1" gives 1.
        int qst = Integer.valueOf(quizSourceType);
        RequestObject request = null;
        Map<String, Object> params = null;
        ResultObject resultObject = null;
        params = new HashMap<String, Object>();

        // Only source type 1 sends the id list; for 2, for example, the request carries just
        // quizSourceType and quizIdList is ignored.
        if(qst==1)
        {
            params.put("quizIdList", quizIdList);
        }
        // Stored as an Integer, not as the String it arrived as.
        params.put("quizSourceType", qst);
        request = new RequestObject();
        request.setData(params);
        String content = null;
        try {
            // Both getQuestionById overloads post to the same path; only the map contents differ.
            content = HttpUtil.postRequestPortal_hb(HomeworkManager.getInstance().getExamServerHost(), ApiPaths.findPopQuestionByIdPath, request.toString());
            resultObject = JSON.parseObject(content, ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "getQuestionById  error:", e);
        }

        return resultObject;
    }

    /**
     * 根据OId获取试题
     * @param quizIdList
     * @param quizSourceType
     * @param homeworkPlatformInfo
     * @return
     */
    public static ResultObject getQuestionById(List<String> quizIdList, String quizSourceType,HomeworkPlatformInfo homeworkPlatformInfo) {

        // The same parsing and id-list rule as the two-argument overload; this one adds the
        // platform fields below.
        int qst = Integer.valueOf(quizSourceType);
        RequestObject request = null;
        Map<String, Object> params = null;
        ResultObject resultObject = null;
        params = new HashMap<String, Object>();

        if(qst==1)
        {
            params.put("quizIdList", quizIdList);
        }
        params.put("quizSourceType", qst);

        // A null homeworkPlatformInfo throws here, outside the try; ExamTasks replaces null with a
        // default object before the call gets this far.
        params.put("projectId", homeworkPlatformInfo.getProjectId());
        params.put("subProjectId", homeworkPlatformInfo.getSubProjectId());
        params.put("platformId", homeworkPlatformInfo.getPlatformId());
        params.put("platformVersionId", homeworkPlatformInfo.getPlatformVersionId());
        params.put("unitId", homeworkPlatformInfo.getUnitId());
        params.put("organizationId", homeworkPlatformInfo.getOrganizationId());

        params.put("userId", homeworkPlatformInfo.getUserId());

        // dataPlatformVersionId and dataProjectId are sent by this overload but not by examLogin.
        params.put("dataPlatformVersionId", homeworkPlatformInfo.getDataPlatformVersionId());
        params.put("dataProjectId", homeworkPlatformInfo.getDataProjectId());
        request = new RequestObject();
        request.setData(params);
        String content = null;
        try {
            content = HttpUtil.postRequestPortal_hb(HomeworkManager.getInstance().getExamServerHost(), ApiPaths.findPopQuestionByIdPath, request.toString());
            resultObject = JSON.parseObject(content, ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "getQuestionById  error:", e);
        }

        return resultObject;
    }

    /**
     * 提交答卷
     * @param replyDto
     * @param end
     * @return
     */
    public static ResultObject subExamAnwer(ReplyDto replyDto, String end) {

        RequestObject request = null;
        Map<String, Object> params = null;
        ResultObject resultObject = null;
        params = new HashMap<String, Object>();

        // The ReplyDto object itself goes into the map, so its text form depends on how
        // RequestObject turns the map into a string.
        params.put("replyDto", replyDto);
        // end is the text "true" or "false" produced by ExamTasks.subExamAnwer.
        params.put("end", end);
        request = new RequestObject();
        request.setData(params);
        String content = null;
        try {
            content = HttpUtil.postRequestPortal_hb(HomeworkManager.getInstance().getExamServerHost(), ApiPaths.completeExamPath, request.toString());
            resultObject = JSON.parseObject(content, ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "subExamAnwer  error:", e);
        }

        return resultObject;
    }

    /**
     * 提交题
     * @param questionDto
     * @return
     */
    public static ResultObject subQuizAns(AnswerItemModel questionDto,ArrayList<String> answer) {

        RequestObject request = null;
        Map<String, Object> params = null;
        ResultObject resultObject = null;
        params = new HashMap<String, Object>();

        // Replaces the model's answers with the ArrayList copy before reading them back, so this
        // call changes the caller's AnswerItemModel.
        questionDto.setAnswersResult(answer);

        // Only these six fields go into the request, not the whole model.
        params.put("answersResult", questionDto.getAnswersResult());
        params.put("answerExamPaperId", questionDto.getAnswerExamPaperId());
        params.put("index", questionDto.getIndex());
        params.put("subIndex", questionDto.getSubIndex());
        params.put("subQuestionIndex", questionDto.getSubQuestionIndex());
        params.put("submitType", questionDto.getSubmitType());
        request = new RequestObject();
        request.setData(params);
        String content = null;
        try {
            content = HttpUtil.postRequestPortal_hb(HomeworkManager.getInstance().getExamServerHost(), ApiPaths.submitQuestionPath, request.toString());
            resultObject = JSON.parseObject(content, ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "subQuizAns  error:", e);
        }

        return resultObject;
    }


    /**
     * 提交答卷
     * @param pqadto
     * @return
     */
    public static ResultObject submitSingleQuestionAnswer(PopQuestionAnswerModel pqadto,ArrayList<String> answer,String filterType,QuestionModel quizQuestion) {

        RequestObject request = null;
        Map<String, Object> params = null;
        ResultObject resultObject = null;
        params = new HashMap<String, Object>();

        // Writes the answer copy into the caller's model, which is then sent whole under
        // popQuestionAnswerInfoDto.
        pqadto.setAnswer(answer);

        params.put("popQuestionAnswerInfoDto", pqadto);
        request = new RequestObject();
        request.setData(params);
        String content = null;
        try {
            // Both submitSingleQuestionAnswer overloads post to the same path under the same
            // single key; only what the model holds differs.
            content = HttpUtil.postRequestPortal_hb(HomeworkManager.getInstance().getExamServerHost(), ApiPaths.submitQuizAnswerPath, request.toString());
            resultObject = JSON.parseObject(content, ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "submitSingleQuestionAnswer  error:", e);
        }

        return resultObject;
    }


    /**
     * 提交答卷
     * @param pqadto
     * @return
     */
    public static ResultObject submitSingleQuestionAnswer(PopQuestionAnswerModel pqadto,ArrayList<String> answer,String filterType,QuestionModel quizQuestion,HomeworkPlatformInfo homeworkPlatformInfo) {

        RequestObject request = null;
        Map<String, Object> params = null;
        ResultObject resultObject = null;
        params = new HashMap<String, Object>();

        // Fills the caller's model with the platform fields, including sourceId,
        // dataPlatformVersionId and dataProjectId, before sending it; the model keeps these values
        // after the call, and a null homeworkPlatformInfo throws here, outside the try.
        pqadto.setAnswer(answer);
        pqadto.setUserId(homeworkPlatformInfo.getUserId());
        pqadto.setUnitId(homeworkPlatformInfo.getUnitId());
        pqadto.setProjectId(homeworkPlatformInfo.getProjectId());
        pqadto.setSubProjectId(homeworkPlatformInfo.getSubProjectId());
        pqadto.setPlatformId(homeworkPlatformInfo.getPlatformId());
        pqadto.setPlatformVersionId(homeworkPlatformInfo.getPlatformVersionId());
        pqadto.setOrganizationId(homeworkPlatformInfo.getOrganizationId());
        pqadto.setSourceId(homeworkPlatformInfo.getSourceId());
        pqadto.setDataPlatformVersionId(homeworkPlatformInfo.getDataPlatformVersionId());
        pqadto.setDataProjectId(homeworkPlatformInfo.getDataProjectId());

        params.put("popQuestionAnswerInfoDto", pqadto);
        request = new RequestObject();
        request.setData(params);
        String content = null;
        try {
            content = HttpUtil.postRequestPortal_hb(HomeworkManager.getInstance().getExamServerHost(), ApiPaths.submitQuizAnswerPath, request.toString());
            resultObject = JSON.parseObject(content, ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "submitSingleQuestionAnswer  error:", e);
        }

        // Null when the post or the parse failed, as in every method here.
        return resultObject;
    }


}
