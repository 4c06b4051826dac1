/*
 * Serializable holder of four string fields, each stored and returned as is by its setter and
 * getter, with null as the value until set.
 */
package com.hb.prefakestudy.net.model.datumPhoto;

import java.io.Serializable;

public class PreFakeStudyInterfaceParams implements Serializable {
    private String photoMsg;
    /**
     * The accessors follow this field's spelling, so bean-style mapping sees a property named
     * protoStatus.
     */
    private String protoStatus;
    private String rule;
    private String updatePhoto;

    public String getPhotoMsg() {
        return this.photoMsg;
    }

    public String getProtoStatus() {
        return this.protoStatus;
    }

    public String getRule() {
        return this.rule;
    }

    public String getUpdatePhoto() {
        return this.updatePhoto;
    }

    public void setPhotoMsg(String photoMsg) {
        this.photoMsg = photoMsg;
    }

    public void setProtoStatus(String protoStatus) {
        this.protoStatus = protoStatus;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setUpdatePhoto(String updatePhoto) {
        this.updatePhoto = updatePhoto;
    }
}
