/*
 * Carries a pop-up question result: whether there are questions, an auto-pass flag and an answer
 * summary. Both flags default to false, and the summary has no default, so its getter returns null
 * until it is set.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;

public class GetPopQuestionModelData implements Serializable {

	private boolean hasQuestions;
	private boolean autoPass;
	private PopQuestionAnswerResult popQuestionAnswerResult;

	public PopQuestionAnswerResult getPopQuestionAnswerResult() {
		return popQuestionAnswerResult;
	}

	public boolean isAutoPass() {
		return autoPass;
	}

	public boolean isHasQuestions() {
		return hasQuestions;
	}

	public void setAutoPass(boolean autoPass) {
		this.autoPass = autoPass;
	}

	public void setHasQuestions(boolean hasQuestions) {
		this.hasQuestions = hasQuestions;
	}

	public void setPopQuestionAnswerResult(PopQuestionAnswerResult popQuestionAnswerResult) {
		this.popQuestionAnswerResult = popQuestionAnswerResult;
	}
}
