/*
 * Describes one answer option of a question, mapped to capitalised JSON keys through fastjson's
 * @JSONField. Fields start as empty strings or false. The setter for the option name URL-decodes
 * it, and the isSelected flag is what HomeWorkContentModel.isUserAnswer checks.
 */
package com.hb.studycontrol.net.model.homework;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.net.URLDecoder;

/**
 * 选项
 * */
public class HomeWorkContentOptionModel implements Serializable {
    @JSONField(name ="OptionsId")
    private String optionsId = "";
    @JSONField(name ="OptionsName")
    private String optionsName = "";
    @JSONField(name ="IsCorrect")
    private boolean isCorrect = false; //选项是否正确
    @JSONField(name ="IsSelected")
    private boolean isSelected = false; //是否选中

    public String getOptionsId() {
        return optionsId;
    }

    public String getOptionsName() {
        return optionsName;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setOptionsId(String optionsId) {
        this.optionsId = optionsId;
    }

    /**
     * "+" becomes a space and %XX escapes become UTF-8 characters. If the text has a malformed
     * escape, the exception is printed and the name is stored unchanged.
     */
    public void setOptionsName(String optionsName) {
        try{
            this.optionsName = URLDecoder.decode(optionsName,"utf-8");
        } catch(Exception e){
            e.printStackTrace();
            this.optionsName = optionsName;
        }
    }

    /**
     * Setting this to true on any option of a question makes HomeWorkContentModel.isUserAnswer
     * return true for that question.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
