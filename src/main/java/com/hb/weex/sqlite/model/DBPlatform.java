/*
 * Maps a set of platform identifiers, a company name and a numeric companyId to a row of the
 * ActiveAndroid table T_PLATFORM. Each field has one plain getter and setter, and the class has no
 * other logic.
 */
package com.hb.weex.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "T_PLATFORM")
public class DBPlatform extends Model{
	/**
	 * ActiveAndroid instantiates rows through this no-argument constructor.
	 */
	public DBPlatform() {
	}
	
	@Column(name="plmId")
	private String plmId;
	@Column(name="pvmId")
	private String pvmId;
	@Column(name="unitId")
	private String unitId;
	@Column(name="orgId")
	private String orgId;
	@Column(name="prmId")
	private String prmId;
	@Column(name="subPrmId")
	private String subPrmId;
	@Column(name="company")
	private String company;
	/**
	 * Held as a long, whereas DBAccount stores its companyId column as a String, so copying a
	 * value between the two tables needs a conversion; an unset value reads as 0.
	 */
	@Column(name="companyId")
	private long companyId;
	
	public String getCompany() {
		return company;
	}
	public long getCompanyId() {
		return companyId;
	}
	public String getOrgId() {
		return orgId;
	}
	public String getPlmId() {
		return plmId;
	}
	public String getPrmId() {
		return prmId;
	}
	public String getPvmId() {
		return pvmId;
	}
	public String getSubPrmId() {
		return subPrmId;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public void setPlmId(String plmId) {
		this.plmId = plmId;
	}
	public void setPrmId(String prmId) {
		this.prmId = prmId;
	}
	public void setPvmId(String pvmId) {
		this.pvmId = pvmId;
	}
	public void setSubPrmId(String subPrmId) {
		this.subPrmId = subPrmId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	
}
