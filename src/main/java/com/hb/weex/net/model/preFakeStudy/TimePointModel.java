/*
 * Pairs an int timePoint with its own verificationFormValue; that value is separate from the field
 * of the same name in PreFakeStudyResultData, and neither class copies one into the other.
 */
package com.hb.weex.net.model.preFakeStudy;

import java.io.Serializable;

public class TimePointModel implements Serializable{

    private int verificationFormValue;
    private int timePoint;

    public int getVerificationFormValue() {
        return verificationFormValue;
    }

    public void setVerificationFormValue(int verificationFormValue) {
        this.verificationFormValue = verificationFormValue;
    }

    public int getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(int timePoint) {
        this.timePoint = timePoint;
    }

}
