/*
 * Serializable answer option with its text, an id and flags for correct and chosen. Two options
 * count as equal when their ids match, whatever their other fields hold.
 */
package com.hb.practice.net.model.exam;

import java.io.Serializable;
import java.util.List;

public class OptionModel implements Serializable {
	private String content;// 内容
	private boolean isCorrect;// 是否是正确答案 true：正确
	private List<Boolean> isCorrects;
	private boolean isUser;// 用户是否选中true选中
	private String optionId;// 选项Id

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof OptionModel)) {
			return false;
		}
		OptionModel mode = (OptionModel) o;
		// getOptionId turns null into an empty string on both sides, so the comparison never
		// throws and two options without an id are equal to each other.
		if (getOptionId().equals(mode.getOptionId())) {
			return true;
		} else {
			return false;
		}
	}

	public String getContent() {
		return content;
	}

	public List<Boolean> getIsCorrects() {
		return isCorrects;
	}

	/**
	 * Stores the empty string back into the field before returning it.
	 */
	public String getOptionId() {
		if (optionId == null) {
			optionId = "";
		}
		return optionId;
	}

	public boolean isCorrect() {
		return isCorrect;
	}

	public boolean isUser() {
		return isUser;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCorrect(boolean isCorrect) {
		this.isCorrect = isCorrect;
	}

	public void setIsCorrects(List<Boolean> isCorrects) {
		this.isCorrects = isCorrects;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}

}
