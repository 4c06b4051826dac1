/*
 * Persists one signed-in user's profile as a row of the ActiveAndroid table T_ACCOUNT. Each field
 * maps to a column of the same name, except completionInfo, which is stored as isCompletionInfo.
 * Besides the flat profile columns, the row keeps a raw JSON copy of the account in accountJson,
 * which getAccountJsonObject parses with fastjson into an AccountInfoModel on each call. Company
 * data is kept as unparsed JSON text in the companyInfo column.
 */
package com.hb.weex.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.alibaba.fastjson.JSON;
import com.hb.weex.net.model.account.AccountInfoModel;

/**
 * @Description 账号信息
 */
@Table(name = "T_ACCOUNT")
public class DBAccount extends Model{
	
	/**
	 * ActiveAndroid needs a public no-argument constructor to build instances when it loads rows
	 * from the table.
	 */
	public DBAccount() {
	}

	/**
	 * Identifier of the user the row belongs to, stored as text; getUserId returns null until it
	 * is set.
	 */
	@Column(name = "userId")
	private String userId;
	
	/**
	 * Raw JSON text of the account, read back through getAccountJson and getAccountJsonObject;
	 * nothing in this class keeps it in step with the flat columns.
	 */
	@Column(name = "accountJson")
	private String accountJson;
	
	/** 登录账号 */
	@Column(name = "account")
	private String account;

	/** 登录密码（加密），由更新密码的语句写入 */
	@Column(name = "password")
	private String password;

	/** 企业id */
	@Column(name = "companyId")
	private String companyId;

	/** 用户名 */
	@Column(name = "username")
	private String username;

	/** 性别  */
	@Column(name = "sex")
	private String sex;
	
	/** 邮箱  */
	@Column(name = "email")
	private String email;
	
	/** 手机号码  */
	@Column(name = "phoneNumber")
	private String phoneNumber;
	
	/** 头像url  */
	@Column(name = "headImgUrl")
	private String headImgUrl;

	/** 用户所在组织id  */
	@Column(name = "unitId")
	private String unitId;
	
	/** 用户所在组织名称  */
	@Column(name = "unit")
	private String unit;
	
	/** 用户所在部门名称  */
	@Column(name = "department")
	private String department;
	
	/** 用户职务id  */
	@Column(name = "postId")
	private String postId;
	
	/** 用户职务名称  */
	@Column(name = "postName")
	private String postName;

	/** 是否填写过首次信息 */
	@Column(name = "isCompletionInfo")
	private boolean completionInfo;

	/** 企业信息 （json格式）*/
	@Column(name = "companyInfo")
	private String companyInfo;

	@Column(name = "job")
	private String job; // 岗位/工种

	@Column(name = "qq")
	private String qq; // qq号码

	@Column(name = "domain")
	private String domain; 

	@Column(name = "university")
	private String university; 

	/**
	 * 毕业专业
	 */
	@Column(name = "graduationMajor")
	private String graduationMajor;

	/**
	 * 学历
	 */
	@Column(name = "education")
	private String education;

	/**
	 * 从事专业
	 */
	@Column(name = "participatingMajor")
	private String participatingMajor;

	/**
	 * 上级复核单位
	 */
	@Column(name = "reviewUnit")
	private String reviewUnit;

	@Column(name = "grade")
	private String grade; // 登记级别

	/**
	 * Stored separately from headImgUrl; each has its own getter and setter, and neither falls
	 * back to the other.
	 */
	@Column(name = "displayPhotoUrl")
	private String displayPhotoUrl;
	
	@Column(name = "registerOrgName")
	private String registerOrgName;
	
	@Column(name = "registerOrgId")
	private String registerOrgId;
	
	/**区域名称*/
	@Column(name = "areaName")
	private String areaName;
	
	/**区域编码*/
	@Column(name = "areaCode")
	private String areaCode;

	/**
	 * Maps a missing value to an empty string, so callers and the parser below never receive null;
	 * an unset column and a stored empty string look the same here.
	 */
	public String getAccountJson() {
		return accountJson == null ? "" : accountJson;
	}

	/**
	 * Parses the stored text on every call instead of caching, so edits to the returned object are
	 * not written back. If parsing throws, the stack trace is printed, and that case, like a null
	 * result, falls back to a new empty AccountInfoModel, so the method never returns null.
	 */
	public AccountInfoModel getAccountJsonObject() {
		AccountInfoModel model = null;
		try {
			model = JSON.parseObject(getAccountJson(), AccountInfoModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model == null ? new AccountInfoModel() : model;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	/**
	 * Returns the companyInfo column as stored, null included; unlike getAccountJson, it applies
	 * no empty-string default and does no parsing.
	 */
	public String getCompanyInfoJson() {
		return companyInfo;
	}

	public String getDepartment() {
		return department;
	}

	public String getDisplayPhotoUrl() {
		return displayPhotoUrl;
	}

	public String getDomain() {
		return domain;
	}

	public String getEducation() {
		return education;
	}

	public String getEmail() {
		return email;
	}

	public String getGrade() {
		return grade;
	}

	public String getGraduationMajor() {
		return graduationMajor;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getJob() {
		return job;
	}

	public String getParticipatingMajor() {
		return participatingMajor;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPostId() {
		return postId;
	}

	public String getPostName() {
		return postName;
	}

	public String getQq() {
		return qq;
	}

	public String getRegisterOrgId() {
		return registerOrgId;
	}

	public String getRegisterOrgName() {
		return registerOrgName;
	}

	public String getReviewUnit() {
		return reviewUnit;
	}

	public String getSex() {
		return sex;
	}

	public String getUnit() {
		return unit;
	}

	public String getUnitId() {
		return unitId;
	}

	public String getUniversity() {
		return university;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Reads the field stored in the isCompletionInfo column; it is false until setCompletionInfo
	 * stores true.
	 */
	public boolean isCompletionInfo() {
		return completionInfo;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Stores the value exactly as given, so any encryption the field holds must already be applied
	 * by the caller.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setAccountJson(String accountJson) {
		this.accountJson = accountJson;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * Writes the companyInfo column verbatim, without checking that the text is JSON.
	 */
	public void setCompanyInfoJson(String companyInfo) {
		this.companyInfo = companyInfo;
	}

	public void setCompletionInfo(boolean completionInfo) {
		this.completionInfo = completionInfo;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setDisplayPhotoUrl(String displayPhotoUrl) {
		this.displayPhotoUrl = displayPhotoUrl;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setGraduationMajor(String graduationMajor) {
		this.graduationMajor = graduationMajor;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setParticipatingMajor(String participatingMajor) {
		this.participatingMajor = participatingMajor;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setRegisterOrgId(String registerOrgId) {
		this.registerOrgId = registerOrgId;
	}

	public void setRegisterOrgName(String registerOrgName) {
		this.registerOrgName = registerOrgName;
	}

	public void setReviewUnit(String reviewUnit) {
		this.reviewUnit = reviewUnit;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
}
