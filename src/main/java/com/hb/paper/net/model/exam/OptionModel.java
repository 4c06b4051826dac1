/*
 * Describes one answer option: its content, its correctness flags and whether the user chose it.
 * Two options are equal when their option ids match. A null id is read as an empty string.
 */
package com.hb.paper.net.model.exam;

import java.io.Serializable;
import java.util.List;

public class OptionModel implements Serializable {

	private String content;
	private boolean isCorrect;
	private List<Boolean> isCorrects;
	private boolean isUser;
	private String optionId;
	@Override
	public boolean equals(Object o) {
		// Only another OptionModel can be equal, and null or any other type gives false. Content
		// and flags are ignored, so two options with id "A" are equal even if only one of them is
		// marked as chosen.
		if (!(o == null || !(o instanceof OptionModel))) {
			OptionModel optionModel = (OptionModel) o;
			if(this.getOptionId().equals(optionModel.getOptionId())){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	public String getContent() {
		return content;
	}


	/**
	 * 判断各项是否是正确答案
	 */
	public List<Boolean> getIsCorrects() {
		return isCorrects;
	}

	public String getOptionId() {
		if(optionId == null){ 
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
	
	/**
	 * @param isCorrects the isCorrects to set
	 */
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
