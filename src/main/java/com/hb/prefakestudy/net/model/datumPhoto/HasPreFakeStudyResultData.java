/*
 * Serializable holder for a boolean flag and a string code; the flag is false and the code null
 * until their setters run, and neither setter checks its value.
 */
package com.hb.prefakestudy.net.model.datumPhoto;

import java.io.Serializable;

public class HasPreFakeStudyResultData implements Serializable {
    private boolean cheat;
    private String code;

    public String getCode() {
        return this.code;
    }

    public boolean isCheat() {
        return this.cheat;
    }

    public void setCheat(boolean cheat) {
        this.cheat = cheat;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
