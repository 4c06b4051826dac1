/*
 * A Serializable request body that pairs a code with a photo string. Both start as null and are
 * stored as given, with no encoding or validation here.
 */
package com.hb.prefakestudy.net.model.datumPhoto;

import java.io.Serializable;

/**
 * 人脸比对请求: 签到返回的 code 与 Base64 照片
 */
public class ComparePhotoModel implements Serializable {

    private String code;

    private String photo;

    public String getCode() {
        return this.code;
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
