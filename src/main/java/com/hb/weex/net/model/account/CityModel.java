/*
 * Serializable city node in a province, city and district tree, holding the city's and its
 * province's names and codes, an id, and a list of DistrictModel children. Two cities are equal
 * when their city codes match, so list lookups such as contains or indexOf find a city by code
 * alone. String getters turn null into a stored "", and the district list is created and kept on
 * first read, so additions to it persist.
 */
package com.hb.weex.net.model.account;

import java.io.Serializable;
import java.util.ArrayList;

public class CityModel implements Serializable {
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CityModel){
            // The other city goes through its getter, which turns null into "", but this side uses
            // the raw field. If this city's code is still null, the call becomes "".equals(null)
            // and returns false.
            return ((CityModel)obj).getCityCode().equals(this.cityCode);
        }else{
            return false;
        }
    }

    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String cityId;
    private ArrayList<DistrictModel> districts;

    public String getCityCode() {
        if(this.cityCode==null){
            this.cityCode="";
        }
        return cityCode;
    }

    public String getCityId() {
        if(this.cityId==null){
            this.cityId="";
        }
        return cityId;
    }

    public String getCityName() {
        if(this.cityName==null){
            this.cityName="";
        }
        return cityName;
    }

    public ArrayList<DistrictModel> getDistricts() {
        if(this.districts==null){
            this.districts=new ArrayList<DistrictModel>();
        }
        return districts;
    }

    public String getProvinceCode() {
        if(this.provinceCode==null){
            this.provinceCode="";
        }
        return provinceCode;
    }

    public String getProvinceName() {
        if(this.provinceName==null){
            this.provinceName="";
        }
        return provinceName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistricts(ArrayList<DistrictModel> districts) {
        this.districts = districts;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
