/*
 * Holds six platform-level id strings, each read through a getter that turns null into "-1".
 * ParamExtendModel and ParamInitContextModel extend this class and inherit that rule. The setters
 * store any value unchanged.
 */
package com.hb.studycontrol.net.model.study;

public class PlatformModel {
    private String subPrmId;
    private String prmId;
    private String orgId;
    private String plmId;
    private String unitId;
    private String pvmId;

    /**
     * Lazy default: on a new object, getOrgId() stores and returns "-1". After setOrgId(null), the
     * next call returns "-1" again. Only null is replaced, so an empty string is returned as "".
     * The other five getters follow the same pattern.
     */
    public String getOrgId() {
        if(orgId==null){
            orgId = "-1";
        }
        return orgId;
    }

    public String getPlmId() {
        if(plmId==null){
            plmId = "-1";
        }
        return plmId;
    }

    public String getPrmId() {
        if(prmId==null){
            prmId = "-1";
        }
        return prmId;
    }

    public String getPvmId() {
        if(pvmId==null){
            pvmId = "-1";
        }
        return pvmId;
    }

    public String getSubPrmId() {
        if(subPrmId==null){
            subPrmId = "-1";
        }
        return subPrmId;
    }

    public String getUnitId() {
        if(unitId==null){
            unitId = "-1";
        }
        return unitId;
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
