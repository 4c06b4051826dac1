/*
 * Serializable set of identifiers and server domains for a practice exam platform, plus one
 * asyncExaminePaper flag. Every string getter here turns a null field into an empty string and
 * stores it, so callers can use the values without null checks. The boolean defaults to false.
 */
package com.hb.practice.net.model.exam;

import java.io.Serializable;

/**
 * 实践考试
 */
public class PracticeExamPlatformInfo implements Serializable {
	/**
	 * The setters accept null, and the next getter call turns it back into an empty string, so an
	 * explicit null and an unset field read the same.
	 */
	private String examServeDomain;
	private String projectId;
	private String studyServeDomain;
	private String organizationId;
	private String platformId;
	private String platformVersionId;
	private boolean asyncExaminePaper;
	private String unitId;
	private String subProjectId;
	private String userId;

	public String getExamServeDomain() {
		if (examServeDomain == null) {
			examServeDomain = "";
		}
		return examServeDomain;
	}

	public String getOrganizationId() {
		if (organizationId == null) {
			organizationId = "";
		}
		return organizationId;
	}

	public String getPlatformId() {
		if (platformId == null) {
			platformId = "";
		}
		return platformId;
	}

	public String getPlatformVersionId() {
		if (platformVersionId == null) {
			platformVersionId = "";
		}
		return platformVersionId;
	}

	public String getProjectId() {
		if (projectId == null) {
			projectId = "";
		}
		return projectId;
	}

	public String getStudyServeDomain() {
		if (studyServeDomain == null) {
			studyServeDomain = "";
		}
		return studyServeDomain;
	}

	public String getSubProjectId() {
		if (subProjectId == null) {
			subProjectId = "";
		}
		return subProjectId;
	}

	public String getUnitId() {
		if (unitId == null) {
			unitId = "";
		}
		return unitId;
	}

	/**
	 * Only null is converted. A blank or whitespace value set from outside is returned unchanged.
	 */
	public String getUserId() {
		if (userId == null) {
			userId = "";
		}
		return userId;
	}

	/**
	 * A plain boolean, so it reads false both when set to false and when never set, and the two
	 * cases cannot be told apart.
	 */
	public boolean isAsyncExaminePaper() {
		return asyncExaminePaper;
	}

	public void setAsyncExaminePaper(boolean asyncExaminePaper) {
		this.asyncExaminePaper = asyncExaminePaper;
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

	public void setStudyServeDomain(String studyServeDomain) {
		this.studyServeDomain = studyServeDomain;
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
