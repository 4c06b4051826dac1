/*
 * Holds a configuration as plain fields: two identifiers, several int form codes with companion
 * values, an enable flag and an ArrayList of TimePointModel entries. Accessors read or write
 * single fields without checks. Nothing in this class interprets the int codes or ties them to the
 * list.
 */
package com.hb.weex.net.model.preFakeStudy;

import java.io.Serializable;
import java.util.ArrayList;

public class PreFakeStudyResultData implements Serializable{

    private String modeId;
    private String configId;
    private int verificationForm;
    private int verificationFormValue;
    private int popForm;
    private int triggerForm;
    private int triggerFormValue;
    /**
     * A primitive boolean, so it reads false until setEnable is called.
     */
    private boolean enable;
    /**
     * Declared as ArrayList rather than List, so setTimePointList accepts only ArrayList
     * instances; the getter hands back the stored reference, which stays null until set.
     */
    private ArrayList<TimePointModel> timePointList;

    public String getModeId() {
        return modeId;
    }

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public int getVerificationForm() {
        return verificationForm;
    }

    public void setVerificationForm(int verificationForm) {
        this.verificationForm = verificationForm;
    }

    public int getVerificationFormValue() {
        return verificationFormValue;
    }

    public void setVerificationFormValue(int verificationFormValue) {
        this.verificationFormValue = verificationFormValue;
    }

    public int getPopForm() {
        return popForm;
    }

    public void setPopForm(int popForm) {
        this.popForm = popForm;
    }

    public int getTriggerForm() {
        return triggerForm;
    }

    public void setTriggerForm(int triggerForm) {
        this.triggerForm = triggerForm;
    }

    public int getTriggerFormValue() {
        return triggerFormValue;
    }

    public void setTriggerFormValue(int triggerFormValue) {
        this.triggerFormValue = triggerFormValue;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ArrayList<TimePointModel> getTimePointList() {
        return timePointList;
    }

    public void setTimePointList(ArrayList<TimePointModel> timePointList) {
        this.timePointList = timePointList;
    }

}
