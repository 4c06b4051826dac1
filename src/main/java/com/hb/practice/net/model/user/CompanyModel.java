/*
 * Serializable value holder for a company's id, name, domain and logo URL, filled through setters
 * and read through getters. Identity rests on the id alone. Equality and hashing both use
 * companyId, so two instances with the same id but different names match in sets and maps.
 */
package com.hb.practice.net.model.user;

import java.io.Serializable;

public class CompanyModel implements Serializable{
	private String companyId;
	private String companyName;
	private String companyDomain;
	private String companyLogoUrl;
	/**
	 * Another CompanyModel matches when its id equals this one's. Any other type falls back to
	 * Object's identity comparison.
	 */
	public boolean equals(Object compareTarget) {
		if(compareTarget instanceof CompanyModel) {
			CompanyModel target = (CompanyModel) compareTarget;
			return companyId.equals(target.getCompanyId());
		}else{
			return super.equals(compareTarget);
		}
	}
	public int hashCode() {
		// With no id the identity hash is used, so such objects hash apart until an id is set.
		return companyId == null ? super.hashCode() : companyId.hashCode();
	}
	public String getCompanyDomain() {
		return companyDomain;
	}
	public String getCompanyId() {
		return companyId;
	}
	public String getCompanyLogoUrl() {
		return companyLogoUrl;
	}
	
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyDomain(String companyDomain) {
		this.companyDomain = companyDomain;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setCompanyLogoUrl(String companyLogoUrl) {
		this.companyLogoUrl = companyLogoUrl;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
