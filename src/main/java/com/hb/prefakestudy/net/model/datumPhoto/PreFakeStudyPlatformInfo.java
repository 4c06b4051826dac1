/*
 * Serializable bundle of three server address strings and seven identifier strings, each with a
 * plain getter and setter. The seven identifiers, organizationId through userId, carry the same
 * names as the matching fields of CheckPointModel, so one object can be filled from the other
 * field by field. No setter validates or trims its input: a null or malformed value is stored as
 * is and only shows up where a caller uses it.
 */
package com.hb.prefakestudy.net.model.datumPhoto;

import java.io.Serializable;

public class PreFakeStudyPlatformInfo implements Serializable {
    /**
     * Kept as a raw string with no format check. The three address fields are independent of each
     * other, and setting one never changes the others.
     */
    private String businessServerHost;
    private String organizationId;
    private String platformId;
    private String platformVersionId;
    private String preFakeStudyServeDomain;
    private String projectId;
    private String serverHotPreFakeStudyDomain;
    private String subProjectId;
    /**
     * Like the other identifiers, this is a string with no check on length or content, so an empty
     * value is stored the same as any other.
     */
    private String unitId;
    private String userId;

    public String getBusinessServerHost() {
        return this.businessServerHost;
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

    public String getPreFakeStudyServeDomain() {
        return this.preFakeStudyServeDomain;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public String getServerHotPreFakeStudyDomain() {
        return this.serverHotPreFakeStudyDomain;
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

    public void setBusinessServerHost(String businessServerHost) {
        this.businessServerHost = businessServerHost;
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

    public void setPreFakeStudyServeDomain(String preFakeStudyServeDomain) {
        this.preFakeStudyServeDomain = preFakeStudyServeDomain;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setServerHotPreFakeStudyDomain(String serverHotPreFakeStudyDomain) {
        this.serverHotPreFakeStudyDomain = serverHotPreFakeStudyDomain;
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
