/*
 * Serializable answer option. It holds an id, its content, correctness flags and whether the user
 * picked it. Equality is based on the option id alone.
 */
package com.hb.homework.net.model.exam;

import java.io.Serializable;
import java.util.List;

public class OptionModel implements Serializable {

    private String content;
    private boolean isCorrect;// 标准答案
    private List<Boolean> isCorrects;

    private boolean isUser;// true 选中，否则为反选，默认：false
    /**
     * 选项Id
     */
    private String optionId;

    public OptionModel() {

    }

    @Override
    public boolean equals(Object o) {
        // Two options are equal when their ids match. Null ids are read as empty strings through
        // getOptionId, so two options without ids count as equal. Content and the flags are
        // ignored, so List.contains or List.remove finds an option by its id alone.
        boolean result = false;
        if (o != null && o instanceof OptionModel) {
            OptionModel optionModel = (OptionModel) o;
            if (this.getOptionId().equals(optionModel.getOptionId())) {
                result = true;
            }
        }

        return result;
    }

    public String getContent() {
        return content;
    }

    public List<Boolean> getIsCorrects() {
        return isCorrects;
    }

    public String getOptionId() {
        // The empty string is stored in place of null, so equals can call equals on the id without
        // a null check.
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
