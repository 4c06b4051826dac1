package com.hb.paper.net.model.exam;

import java.io.Serializable;

/**
 * 交卷结果
 */
public class SubmitAnwerResultData implements Serializable {

	private boolean Submit;

	public boolean isSubmit() {
		return Submit;
	}

	public void setSubmit(boolean submit) {
		Submit = submit;
	}
}
