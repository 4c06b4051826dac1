/*
 * Holds one company's listing and identity strings for serialization and comparison. Both equals
 * and hashCode read the id through getCompanyId, which replaces a null id with an empty string and
 * keeps it, so neither can throw on a missing id and two companies without ids count as equal. The
 * domain getter does not return what was set but reloads it from AppManager on each call.
 */
package com.hb.weex.net.model.user;

import com.hb.weex.AppManager;

import java.io.Serializable;

/**
 * Serializable model of a company. Two instances are equal when their company ids match.
 */
public class CompanyModel implements Serializable {

    private String acceptanceCode;//挂牌企业受理号
    private String companyDomain;//公司域名
    private String companyId;//公司id
    private String companyLogoUrl;//公司logoUrl
    private String companyName;//公司名称
    private String listingState;//公司挂牌状态
    private String securityCode;//证券编号
    private String securityShort;//证券简称


    @Override
    public boolean equals(Object obj) {
        // A non-CompanyModel argument falls back to Object identity, so it is never equal here.
        // Example: ids null and "" both read as "" and therefore match.
        if (obj instanceof CompanyModel) {
            CompanyModel msg = (CompanyModel) obj;
            return this.getCompanyId().equals(msg.getCompanyId());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Uses the same normalized id as equals, so equal objects always land in the same hash
        // bucket.
        return getCompanyId().hashCode();
    }

    public String getAcceptanceCode() {
        return acceptanceCode;
    }

    // 域名始终取当前服务器域名
    public String getCompanyDomain() {
        // Any value given to setCompanyDomain is overwritten here on the next read.
        companyDomain= AppManager.getServerDomain();
        return companyDomain;
    }
    public String getCompanyId() {
        if (companyId == null) {
            companyId = "";
        }
        return companyId;
    }

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getListingState() {
        return listingState;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getSecurityShort() {
        return securityShort;
    }


    public void setAcceptanceCode(String acceptanceCode) {
        this.acceptanceCode = acceptanceCode;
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

    public void setListingState(String listingState) {
        this.listingState = listingState;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setSecurityShort(String securityShort) {
        this.securityShort = securityShort;
    }

}
