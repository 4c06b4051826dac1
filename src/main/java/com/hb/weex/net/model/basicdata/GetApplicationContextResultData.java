/*
 * Holds the application-context settings returned to the client: service domains for exam, study,
 * anti-cheat and certificate images; project, platform, organization and user ids; and a few
 * feature flags. It is a plain serializable bean that is filled through its setters and read
 * through its getters. Several string getters turn a null field into an empty string and store it
 * back, while the rest return the field as set. Callers must therefore check which accessor they
 * use before assuming a non-null result.
 */
package com.hb.weex.net.model.basicdata;

import java.io.Serializable;

public class GetApplicationContextResultData implements Serializable {
	/**
	 * 防作弊服务地址
	 */
	private String antiCheatServeDomain;
	/**
	 * 是否异步交卷
	 */
	private boolean asyncExaminePaper;
	/**
	 * 大数据模块 要关联的 学习模块、考试模块的  平台参数ID
	 */
	private String dataPlatformVersionId = "";
	/**
	 * 数据平台使用的项目ID（data-mgr/backend/）
	 */
	private String dataProjectId = "";
	/**
	 * 考试服务地址
	 */
	private String examServeDomain;
	/**
	 * 证书图片生成地址
	 */
	private String generateCerPicDomain;
	/**
	 * 组织机构ID
	 */
	private String organizationId;
	/**
	 * 平台ID(用于匹配商城项目)
	 */
	private String platformId;
	/**
	 * 考试模块,学习模块,大数据模块共有的 平台参数ID
	 */
	private String platformVersionId;
	/**
	 * 项目ID
	 */
	private String projectId;
	/*
	 * 是否开放验证码登陆
     */
	private boolean isOpenCheckPhoneNumber;
	/**
	 * 文件服务器地址
	 */
	private String sourceId;
	/**
	 * 学习服务地址
	 */
	private String studyServeDomain;
	/**
	 * 子项目ID
	 */
	private String subProjectId;
	/**
	 * 超市网关状态（0-正常,1-关闭,2-设备移除）
	 */
	private int superMarketStatus = 0;
	/**
	 * 商城项目ID(当前模拟项目内为多个)
	 */
	private String trainSourceId;
	/**
	 * 组织机构ID
	 */
	private String unitId;
	/**
	 * 当前用户Id
	 */
	private String userId;

	/**
	 * Returns null when no value was set, because unlike the exam and study domains there is no
	 * empty-string fallback here.
	 */
	public String getAntiCheatServeDomain() {
		return antiCheatServeDomain;
	}

	/**
	 * Starts as an empty string rather than null, but calling the setter with null replaces that
	 * default, so the result can still be null.
	 */
	public String getDataPlatformVersionId() {
		return dataPlatformVersionId;
	}

	public String getDataProjectId() {
		return dataProjectId;
	}

	/**
	 * Replaces a null domain with an empty string and keeps it in the field, so later reads and
	 * serialization also see the empty string rather than null.
	 */
	public String getExamServeDomain() {
		if (examServeDomain == null) {
			examServeDomain = "";
		}
		return examServeDomain;
	}

	public String getGenerateCerPicDomain() {
		if (generateCerPicDomain == null) {
			generateCerPicDomain = "";
		}
		return generateCerPicDomain;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public String getPlatformId() {
		return platformId;
	}

	public String getPlatformVersionId() {
		return platformVersionId;
	}

	/**
	 * Follows the same null-to-empty rule as the domain getters, whereas getOrganizationId,
	 * getPlatformId, getPlatformVersionId, getSubProjectId, getTrainSourceId, getUnitId and
	 * getUserId have no such fallback.
	 */
	public String getProjectId() {
		if(projectId == null){
			projectId = "";
		}
		return projectId;
	}

	public String getSourceId() {
		if(sourceId == null){
			sourceId = "";
		}
		return sourceId;
	}

	public String getStudyServeDomain() {
		if (studyServeDomain == null) {
			studyServeDomain = "";
		}
		return studyServeDomain;
	}

	public String getSubProjectId() {
		return subProjectId;
	}

	/**
	 * Returns 0 unless set, which the field's own legend lists as the normal state.
	 */
	public int getSuperMarketStatus() {
		return superMarketStatus;
	}

	public String getTrainSourceId() {
		return trainSourceId;
	}

	public String getUnitId() {
		return unitId;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isAsyncExaminePaper() {
		return asyncExaminePaper;
	}

	/**
	 * The field is named isOpenCheckPhoneNumber, but under JavaBeans naming this getter and
	 * setOpenCheckPhoneNumber expose the property as openCheckPhoneNumber. Tools that bind through
	 * accessors use that name, while tools that bind fields directly see isOpenCheckPhoneNumber.
	 */
	public boolean isOpenCheckPhoneNumber() {
		return isOpenCheckPhoneNumber;
	}

	public void setAntiCheatServeDomain(String antiCheatServeDomain) {
		this.antiCheatServeDomain = antiCheatServeDomain;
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

	public void setGenerateCerPicDomain(String generateCerPicDomain) {
		this.generateCerPicDomain = generateCerPicDomain;
	}

	public void setOpenCheckPhoneNumber(boolean openCheckPhoneNumber) {
		isOpenCheckPhoneNumber = openCheckPhoneNumber;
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

	public void setStudyServeDomain(String studyServeDomain) {
		this.studyServeDomain = studyServeDomain;
	}

	public void setSubProjectId(String subProjectId) {
		this.subProjectId = subProjectId;
	}

	public void setSuperMarketStatus(int superMarketStatus) {
		this.superMarketStatus = superMarketStatus;
	}

	public void setTrainSourceId(String trainSourceId) {
		this.trainSourceId = trainSourceId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
