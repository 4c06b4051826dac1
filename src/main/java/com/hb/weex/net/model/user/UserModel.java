/*
 * Carries one user's profile as a serializable bean of strings, flags and a nested CompanyModel,
 * with no validation in any setter. A few getters change what a caller sees: the company getter
 * never returns null, and the email and name getters turn a stored null into an empty string and
 * write it back to the field. Every other getter returns the field as stored, so unset values
 * reach callers as null, the booleans default to false and sex defaults to 0.
 */
package com.hb.weex.net.model.user;

import java.io.Serializable;

public class UserModel implements Serializable {

    private String account;//账号
    private String accountName;//用户名
    private String areaCode;
    private String areaName;
    /**
     * Because CompanyModel is itself Serializable, a user with company data set can be written
     * with Java serialization without a NotSerializableException from this field.
     */
    private CompanyModel companyInfo;//公司信息
    private String department;
    private String displayPhotoUrl;//头像
    private String domain;
    private String education;
    private String email;
    private String grade;
    private String graduationMajor;
    private String identityCardNo;//身份证号
    private String job;
    private String name;//中文名
    private String participatingMajor;//参与专业
    private String postId;
    private String postName; //岗位
    private String jobTitle;//职称
    private String jobTitleId;//职称id
    private String phoneNumber;
    private String qq;
    private String registerOrgId;
    private String registerOrgName;//用户就职单位信息
    /**
     * Stored as an int with no range check; the value is kept exactly as given, and an unset user
     * reads 0.
     */
    private int sex;//性别
    private String telNumber;//座机
    private String unit;
    private String unitName;//单位
    /**
     * unit, unitName and unitID are three independent fields; setting one does not update the
     * others.
     */
    private String unitID;//单位id
    private String userId;
    private String userName;

    /**
     * The field carries an is prefix but its accessors are isCompletionInfo and setCompletionInfo,
     * so under JavaBeans naming the property is completionInfo.
     */
    private boolean isCompletionInfo;//是否完善信息
    private String secretCerNumber;//保密编号
    private boolean fillSecretCerNumber;//是否填写保密编号
    private boolean cryptoguard;//开启护盾

    private String reviewUnit;//评审单位
    private String university;//毕业院校

    public String getAccount() {
        return account;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public CompanyModel getCompanyInfo() {
        // When no company was set this returns a new empty CompanyModel on each call without
        // storing it, so setters called on that result are lost and two calls give different
        // objects, though they compare equal since both ids read as empty.
        return companyInfo == null ? new CompanyModel() : companyInfo;
    }

    public String getDepartment() {
        return department;
    }

    public String getDisplayPhotoUrl() {
        return displayPhotoUrl;
    }

    public String getDomain() {
        // Unlike CompanyModel's domain getter, this returns the value stored on the user and does
        // not consult the server domain.
        return domain;
    }

    public String getEducation() {
        return education;
    }

    public String getEmail() {
        // Null becomes an empty string and is kept, so callers can use string methods without a
        // null check; setEmail(null) still stores null until the next read.
        if (email == null) {
            email = "";
        }
        return email;
    }

    public String getGrade() {
        return grade;
    }

    public String getGraduationMajor() {
        return graduationMajor;
    }

    public String getIdentityCardNo() {
        return identityCardNo;
    }

    public String getJob() {
        return job;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getJobTitleId() {
        return jobTitleId;
    }

    public String getName() {
        // Same null-to-empty rule as getEmail: a user whose name was never set reads as "" and the
        // field is filled in on that read.
        if (name == null) {
            name = "";
        }
        return name;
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

    public String getSecretCerNumber() {
        // Nothing ties this value to isFillSecretCerNumber; the two are stored and returned
        // separately.
        return secretCerNumber;
    }

    public int getSex() {
        return sex;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitID() {
        return unitID;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUniversity() {
        return university;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCompletionInfo() {
        // Returns the isCompletionInfo field, which stays false until setCompletionInfo(true) is
        // called.
        return isCompletionInfo;
    }

    public boolean isCryptoguard() {
        // Plain stored flag, false by default; nothing in this class derives it from other fields.
        return cryptoguard;
    }

    public boolean isFillSecretCerNumber() {
        return fillSecretCerNumber;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCompanyInfo(CompanyModel companyInfo) {
        // Null is accepted here; getCompanyInfo then hands out a fresh placeholder rather than
        // null.
        this.companyInfo = companyInfo;
    }


    public void setCompletionInfo(boolean completionInfo) {
        this.isCompletionInfo = completionInfo;
    }

    public void setCryptoguard(boolean cryptoguard) {
        this.cryptoguard = cryptoguard;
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

    public void setFillSecretCerNumber(boolean fillSecretCerNumber) {
        this.fillSecretCerNumber = fillSecretCerNumber;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGraduationMajor(String graduationMajor) {
        this.graduationMajor = graduationMajor;
    }

    public void setIdentityCardNo(String identityCardNo) {
        this.identityCardNo = identityCardNo;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setJobTitleId(String jobTitleId) {
        this.jobTitleId = jobTitleId;
    }

    public void setName(String name) {
        // Null is stored as given; getName converts it on read.
        this.name = name;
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

    public void setSecretCerNumber(String secretCerNumber) {
        this.secretCerNumber = secretCerNumber;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
