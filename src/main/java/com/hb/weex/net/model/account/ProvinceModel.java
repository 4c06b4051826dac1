/*
 * Serializable top of the province, city and district tree, holding a province's code, id and name
 * and its list of CityModel children. Equality compares only province codes, so collections of
 * provinces match by code. String getters store "" in place of null.
 */
package com.hb.weex.net.model.account;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceModel implements Serializable {
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ProvinceModel){
            // If this province's own code is null, "".equals(null) is false and it matches no
            // other province.
            return ((ProvinceModel)obj).getProvinceCode().equals(this.provinceCode);

        }else{
            return false;
        }
    }


    private ArrayList<CityModel> cities;
    private String provinceCode;
    private String provinceId;
    private String provinceName;

    public ArrayList<CityModel> getCities() {
        // The list is created once and kept, so cities added to the returned list stay in this
        // province.
        if(this.cities==null){
            this.cities=new ArrayList<CityModel>();
        }
        return cities;
    }

    public String getProvinceCode() {
        if(this.provinceCode==null){
            this.provinceCode="";
        }
        return provinceCode;
    }

    public String getProvinceId() {
        if(this.provinceId==null){
            this.provinceId="";
        }
        return provinceId;
    }


    public String getProvinceName() {
        if(this.provinceName==null){
            this.provinceName="";
        }
        return provinceName;
    }
    public void setCities(ArrayList<CityModel> cities) {
        this.cities = cities;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
