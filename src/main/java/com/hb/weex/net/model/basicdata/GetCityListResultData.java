/*
 * A serializable wrapper for the province list. provinces is null until set. The getter returns
 * the stored list itself, so edits through it change this object.
 */
package com.hb.weex.net.model.basicdata;

import com.hb.weex.net.model.account.ProvinceModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地区列表: 省, 省下的市, 市下的区
 */
public class GetCityListResultData implements Serializable {

	private ArrayList<ProvinceModel> provinces;

	public ArrayList<ProvinceModel> getProvinces() {
		return provinces;
	}

	public void setProvinces(ArrayList<ProvinceModel> provinces) {
		this.provinces = provinces;
	}
}
