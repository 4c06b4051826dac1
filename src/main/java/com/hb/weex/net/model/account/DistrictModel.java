/*
 * Serializable leaf of the province, city and district tree, holding a district's code, id and
 * name. Equality is by district code only, and each getter stores "" in place of null.
 */
package com.hb.weex.net.model.account;

import java.io.Serializable;

public class DistrictModel implements Serializable {
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof DistrictModel){
            // If this district's own code is still null, the comparison is between "" and null and
            // returns false, even against a district with the same fields.
            return ((DistrictModel)obj).getDistrictCode().equals(this.districtCode);

        }else{
            return false;
        }
    }

    private String districtCode;
    private String districtId;
    private String districtName;

    public String getDistrictCode() {
        if(this.districtCode==null){
            this.districtCode="";
        }
        return districtCode;
    }

    public String getDistrictId() {
        if(this.districtId==null){
            this.districtId="";
        }
        return districtId;
    }

    public String getDistrictName() {
        if(this.districtName==null){
            this.districtName="";
        }
        return districtName;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
