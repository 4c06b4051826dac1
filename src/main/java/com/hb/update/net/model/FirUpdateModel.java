/*
 * Holds one update record: name, version strings, changelog, install and update URLs, a nested
 * binary record and a numeric update time. Getters for name, version, versionShort, changelog,
 * installUrl and binary replace a null field with an empty string or a new FirUpdateBinaryModel
 * and store it, so these getters never return null. getUpdate_url and getUpdated_at return the raw
 * values.
 */
package com.hb.update.net.model;

public class FirUpdateModel {
	
	private String name;
	private String version;
	private String versionShort;
	private FirUpdateBinaryModel binary;
	private long updated_at; // timestamp
	private String update_url;
	private String changelog;
	private String installUrl;

	/**
	 * The nested record is created once, on first access. Later calls return that same instance,
	 * so edits made through it persist.
	 */
	public FirUpdateBinaryModel getBinary() {
		if (binary == null) {
			binary = new FirUpdateBinaryModel();
		}
		return binary;
	}

	public String getChangelog() {
		if (changelog == null) {
			changelog = "";
		}
		return changelog;
	}
	
	public String getInstallUrl() {
		if (installUrl == null) {
			installUrl = "";
		}
		return installUrl;
	}

	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public long getUpdated_at() {
		return updated_at;
	}

	public String getVersion() {
		if (version == null) {
			version = "";
		}
		return version;
	}

	public String getVersionShort() {
		if (versionShort == null) {
			versionShort = "";
		}
		return versionShort;
	}

	public void setBinary(FirUpdateBinaryModel binary) {
		this.binary = binary;
	}

	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	public void setUpdated_at(long updated_at) {
		this.updated_at = updated_at;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionShort(String versionShort) {
		this.versionShort = versionShort;
	}
}
