/*
 * A serializable holder for a company's domain, id, logo URL and name, filled through plain
 * setters. Equality and the hash code both follow the company id alone, so two instances with the
 * same id count as one in hash sets and maps.
 */
package com.hb.paper.net.model.user;

import java.io.Serializable;

/**
 * Equality is by companyId alone.
 */
public class CompanyModel implements Serializable {
	private String companyDomain;
	private String companyId;
	private String companyLogoUrl;
	private String companyName;

	@Override
	public boolean equals(Object o) {
		if (o instanceof CompanyModel) {
			return companyId.equals(((CompanyModel) o).getCompanyId());
		}
		// Objects of any other type fall back to Object's identity comparison.
		return super.equals(o);

	}

	@Override
	public int hashCode() {
		// A null id falls back to the identity hash, so instances without an id are still spread
		// across buckets.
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
