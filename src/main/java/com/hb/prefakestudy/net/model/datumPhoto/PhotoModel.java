/*
 * Serializable pair of strings, a photo file and a type, each with a plain getter and setter that
 * store any value, null included.
 */
package com.hb.prefakestudy.net.model.datumPhoto;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    private String photoFile;
    private String type;

    public String getPhotoFile() {
        return this.photoFile;
    }

    public String getType() {
        return this.type;
    }

    public void setPhotoFile(String photoFile) {
        this.photoFile = photoFile;
    }

    public void setType(String type) {
        this.type = type;
    }
}
