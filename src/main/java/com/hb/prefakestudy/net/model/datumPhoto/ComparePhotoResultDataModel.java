/*
 * A Serializable comparison result holding an int state and a boolean verify flag. Until they are
 * set, state reads 0 and verify reads false.
 */
package com.hb.prefakestudy.net.model.datumPhoto;

import java.io.Serializable;

/**
 * 人脸比对结果: state 2 为比对完成, verify 为是否本人
 */
public class ComparePhotoResultDataModel implements Serializable {

    private int state;

    private boolean verify;

    public int getState() {
        return this.state;
    }

    public boolean isVerify() {
        return this.verify;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }
}
