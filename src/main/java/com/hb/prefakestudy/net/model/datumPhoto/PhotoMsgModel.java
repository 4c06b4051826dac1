/*
 * Serializable pair of an int ability and a photo URL string; the setters accept any value without
 * checks, and ability stays zero until set.
 */
package com.hb.prefakestudy.net.model.datumPhoto;

import java.io.Serializable;

public class PhotoMsgModel implements Serializable {
    private int ability;
    private String photoUrl;

    public int getAbility() {
        return this.ability;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
