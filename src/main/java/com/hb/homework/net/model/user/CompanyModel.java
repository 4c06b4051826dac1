/*
 * Describes a company by id, logo URL, domain and name, with equality and hashing keyed on
 * companyId so that copies with the same id match in sets and maps.
 */
package com.hb.homework.net.model.user;

import java.io.Serializable;

public class CompanyModel implements Serializable {

    private String companyId;
    private String companyLogoUrl;
    private String companyDomain;
    private String companyName;

    /**
     * Two companies are equal when their companyId values match. Throws if this companyId is null.
     * Any other type falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof CompanyModel) {
            CompanyModel companyModel = (CompanyModel)o;
            // When this id is set but the other model's id is null, String.equals returns false.
            return this.companyId.equals(companyModel.getCompanyId());
        }
        return super.equals(o);
    }

    /**
     * Uses companyId's hash so equal ids give equal hashes, matching equals; a null id falls back
     * to the identity hash.
     */
    @Override
    public int hashCode() {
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
