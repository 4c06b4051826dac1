/*
 * Holds one serializable set of identifiers, a marker list and a dimensions count, with a plain
 * getter and setter per field. Only setMarkers adjusts its input; every other setter stores what
 * it gets, null included, and all fields start as null or zero until set. As a Serializable value
 * it can travel whole in a Bundle or Intent extra, as long as the marker elements are serializable
 * too.
 */
package com.hb.prefakestudy.net.model.datumPhoto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckPointModel implements Serializable {
    private String configId;
    private int dimensions;
    /**
     * Null until setMarkers runs; after that it is never null, because the setter swaps a null
     * argument for an empty list.
     */
    private List<PreFakeStudyMarkerModel> markers;
    private String modeId;
    private String organizationId;
    private String platformId;
    private String platformVersionId;
    private String projectId;
    private String recordPoint;
    private String subProjectId;
    private String unitId;
    private String userId;

    public String getConfigId() {
        return this.configId;
    }

    public int getDimensions() {
        return this.dimensions;
    }

    public List<PreFakeStudyMarkerModel> getMarkers() {
        return this.markers;
    }

    public String getModeId() {
        return this.modeId;
    }

    public String getOrganizationId() {
        return this.organizationId;
    }

    public String getPlatformId() {
        return this.platformId;
    }

    public String getPlatformVersionId() {
        return this.platformVersionId;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public String getRecordPoint() {
        return this.recordPoint;
    }

    public String getSubProjectId() {
        return this.subProjectId;
    }

    public String getUnitId() {
        return this.unitId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setDimensions(int dimensions) {
        this.dimensions = dimensions;
    }

    public void setMarkers(List<PreFakeStudyMarkerModel> list) {
        // A null list becomes a fresh empty ArrayList, so getMarkers() can be iterated without a
        // null check once this has run. A non-null list is kept as the same object, so later
        // changes made through the caller's reference show up here too.
        this.markers = list == null ? new ArrayList<PreFakeStudyMarkerModel>() : list;
    }

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlatformVersionId(String platformVersionId) {
        this.platformVersionId = platformVersionId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRecordPoint(String recordPoint) {
        this.recordPoint = recordPoint;
    }

    public void setSubProjectId(String subProjectId) {
        this.subProjectId = subProjectId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
