/*
 * Serializable result that carries one boolean flag, read through isSubmit and written through
 * setSubmit.
 */
package com.hb.homework.net.model.exam;

import java.io.Serializable;

/**
 * Result of an answer submission.
 */
public class SubmitAnswerResultData implements Serializable {

	/**
	 * Only the submit flag is carried.
	 */
	private boolean Submit;

	public boolean isSubmit() {
		return Submit;
	}

	public void setSubmit(boolean submit) {
		Submit = submit;
	}
}
