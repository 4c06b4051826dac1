/*
 * Plain serializable holder for update details: changelog, file size, install URL, name, update
 * time, version code and version name. Every getter returns its field unchanged, so an unset
 * string comes back null and fsize comes back 0.
 */
package com.hb.update.net.model;

import java.io.Serializable;

/**
 * 服务器返回的更新信息
 */
public class UpdateResponseModel implements Serializable {
	
	private String changelog;
	private long fsize;
	private String installUrl;
	private String name;
	/**
	 * Kept as text here, while FirUpdateModel keeps its update time as a long, so moving a value
	 * between the two needs parsing.
	 */
	private String updated_at;
	private String versionCode;
	private String versionName;

	public String getChangelog() {
		return changelog;
	}

	public long getFsize() {
		return fsize;
	}

	public String getInstallUrl() {
		return installUrl;
	}

	public String getName() {
		return name;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	public void setFsize(long fsize) {
		this.fsize = fsize;
	}

	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
