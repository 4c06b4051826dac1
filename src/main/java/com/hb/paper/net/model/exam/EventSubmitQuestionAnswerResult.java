/*
 * Holds a success flag, a ReplyDto and a training class id. The id getter stores and returns an
 * empty string when the id is unset.
 */
package com.hb.paper.net.model.exam;

public class EventSubmitQuestionAnswerResult {
	private boolean isSuccess;
	private ReplyDto replyDto;
	private String trainingClassId;
	public ReplyDto getReplyDto() {
		return replyDto;
	}
	
	public String getTrainingClassId() {
		if( trainingClassId == null){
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
