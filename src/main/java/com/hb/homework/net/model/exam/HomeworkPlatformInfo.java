/*
 * Serializable holder of platform data. It keeps the platform, project, organization, unit, source
 * and user ids, the exam service domain, and an async-marking flag. Most string getters write the
 * empty string back in place of null. The two data-level ids start as empty strings but return
 * whatever a setter stored, and the source id has no default at all.
 */
package com.hb.homework.net.model.exam;

import java.io.Serializable;

/**
 * 平台基础数据
 */
public class HomeworkPlatformInfo implements Serializable {

	/**
	 * 数据库平台版本id
	 */
	private String dataPlatformVersionId = "";

	/**
	 * 数据库项目ID
	 */
	private String dataProjectId = "";

	/**
	 * 考试服务域名
	 */
	private String examServeDomain;
	/**
	 * 机构ID
	 */
	private String organizationId;

	/**
	 * 平台ID
	 */
	private String platformId;

	/**
	 * 平台版本ID
	 */
	private String platformVersionId;

	/**
	 * 项目ID
	 */
	private String projectId;

	/**
	 * 是否异步评卷
	 */
	private boolean asyncExaminePaper;

	/**
	 * 来源ID
	 */
	private String sourceId;

	/**
	 * 子项目ID
	 */
	private String subProjectId;

	/**
	 * 单位ID
	 */
	private String unitId;

	/**
	 * 考试用户ID
	 */
	private String userId;

	public String getDataPlatformVersionId() {
		// There is no null guard here. The field starts as the empty string, but after
		// setDataPlatformVersionId(null) this getter returns null; getDataProjectId behaves the
		// same way.
		return dataPlatformVersionId;
	}

	public String getDataProjectId() {
		return dataProjectId;
	}

	public String getExamServeDomain() {
		// The replacement empty string is written back to the field. After the first read, the
		// field itself is no longer null, so serializing the object then carries the empty string
		// rather than null.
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

	public String getSourceId() {
		// This is the only string getter here with no default; it returns null until setSourceId
		// is called.
		return sourceId;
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

	public String getUserId() {
		if (userId == null) {
			userId = "";
		}
		return userId;
	}

	public boolean isAsyncExaminePaper() {
		// The flag is false when it was never set.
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

	/**
	 * A null passed here is turned back into the empty string by the next getExamServeDomain call.
	 */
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
