/*
 * Carries the outcome of submitting an answer: a success flag, the id of the class the paper
 * belongs to, and a ReplyDto. Unlike the other models here, it is not Serializable.
 */
package com.hb.homework.net.model.exam;

public class EventSubmitQuestionAnswerResult {
    private boolean isSuccess;// 提交是否成功
    private String trainingClassId;// 当前提交试卷所属班级
    private ReplyDto replyDto;
    public ReplyDto getReplyDto() {
        return replyDto;
    }

    public String getTrainingClassId() {
        // The empty string is stored in place of null, so the field is no longer null after the
        // first read.
        if (trainingClassId == null) {
            trainingClassId = "";
        }
        return trainingClassId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setReplyDto(ReplyDto replyDto) {
        this.replyDto = replyDto;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setTrainingClassId(String trainingClassId) {
        this.trainingClassId = trainingClassId;
    }

}
