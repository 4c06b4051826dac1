/*
 * Groups the ids that describe the user's exam context, plus the exam server domain, a source id
 * and an async flag. Most id getters turn a null field into an empty string and store it. The two
 * data-prefixed ids start as empty strings but have no null check, so a setter can still make them
 * null. The source id getter returns the field as it is.
 */
package com.hb.paper.net.model.exam;

import java.io.Serializable;

public class ExamPlatformInfo implements Serializable{

	private String platformId;
	private String organizationId;
	private String projectId;
	private String subProjectId;
	private String unitId;
	private String userId;
	private String platformVersionId; //版本id
	private boolean asyncExaminePaper;
	/**
	 * These start as empty strings because their getters do no null check.
	 */
	private String dataPlatformVersionId = "";
	private String dataProjectId = "";
	private String examServeDomain;
	private String sourceId;
	public String getDataPlatformVersionId() {
		return dataPlatformVersionId;
	}
	public String getDataProjectId() {
		return dataProjectId;
	}
	public String getExamServeDomain() {
		if(examServeDomain == null){
			examServeDomain = ""; 
		}
		return examServeDomain;
	}
	public String getOrganizationId() {
		if(organizationId == null){
			organizationId = "";
		}
		return organizationId;
	}
	public String getPlatformId() {
		if(platformId == null){
			platformId = ""; 
		}
		return platformId;
	}
	public String getPlatformVersionId() {
		if(platformVersionId == null){
			platformVersionId =  "";
		}
		return platformVersionId;
	}
	public String getProjectId() {
		if(projectId == null){
			projectId = "";
		}
		return projectId;
	}
	/**
	 * @return the sourceId
	 */
	public String getSourceId() {
		// Unlike most other ids, this can return null if it was never set.
		return sourceId;
	}
	public String getSubProjectId() {
		if(subProjectId == null){
			subProjectId = "";
		}
		return subProjectId;
	}
	public String getUnitId() {
		if(unitId == null){
			unitId = "";
		}
		return unitId;
	}
	public String getUserId() {
		if(userId == null){
			userId = "";
		}
		return userId;
	}
	public boolean isAsyncExaminePaper() {
		return asyncExaminePaper;
	}
	public void setAsyncExaminePaper(boolean asyncExaminePaper) {
		this.asyncExaminePaper = asyncExaminePaper;
	}
	public void setDataPlatformVersionId(String dataPlatformVersionId) {
		this.dataPlatformVersionId = dataPlatformVersionId;
	}
	public void setDataProjectId(String dataProjectId) {
		this.dataProjectId = dataProjectId;
	}
	public void setExamServeDomain(String examServeDomain) {
		this.examServeDomain = examServeDomain;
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
	/**
	 * @param sourceId the sourceId to set
	 */
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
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
