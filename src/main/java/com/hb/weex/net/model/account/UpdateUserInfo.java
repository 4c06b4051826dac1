/*
 * Holds the profile fields of a user-info update as serializable strings. Only getters are
 * declared, so no method here assigns the fields, and each reads null until something outside sets
 * it.
 */
package com.hb.weex.net.model.account;

import java.io.Serializable;

/**
 * 修改用户信息的参数
 */
public class UpdateUserInfo implements Serializable {

	private String userId;
	private String name;
	private String email;
	/**
	 * The capital ID makes the getter getUnitID, so name-based mapping sees unitID.
	 */
	private String unitID;
	private String unitName;
	private String areaCode;
	private String areaName;
	private String displayPhotoUrl;

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getDisplayPhotoUrl() {
		return displayPhotoUrl;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getUnitID() {
		return unitID;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getUserId() {
		return userId;
	}
}
