/*
 * Adds objectId, objectType and a list of MarkerModel entries to the platform ids inherited from
 * PlatformModel. objectId and objectType come back as "-1" when unset, but markers has no default.
 */
package com.hb.studycontrol.net.model.study;

import com.hb.studycontrol.net.model.MarkerModel;

import java.util.List;

public class ParamInitContextModel extends PlatformModel {
    private String objectId;
    private String objectType;
    private List<MarkerModel> markers;

    /**
     * Returns null until setMarkers is called, so callers must check before iterating.
     */
    public List<MarkerModel> getMarkers() {
        return markers;
    }

    /**
     * A null id becomes "-1" and is stored, so later calls return the same "-1" without
     * re-checking.
     */
    public String getObjectId() {
        if(objectId==null){
            objectId = "-1";
        }
        return objectId;
    }

    public String getObjectType() {
        if(objectType==null){
            objectType = "-1";
        }
        return objectType;
    }

    public void setMarkers(List<MarkerModel> markers) {
        this.markers = markers;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

}
