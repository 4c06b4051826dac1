/*
 * Adds originalAbilityId, a test flag and usrId to the six platform ids inherited from
 * PlatformModel. Like the parent's getters, getOriginalAbilityId returns "-1" instead of null.
 */
package com.hb.studycontrol.net.model.study;

public class ParamExtendModel extends PlatformModel {
    private String originalAbilityId;
    private boolean test;
    private String usrId;

    /**
     * Writes "-1" into the field the first time it is read while null; an empty string is not
     * replaced and comes back as "".
     */
    public String getOriginalAbilityId() {

        if(originalAbilityId==null){
            originalAbilityId = "-1";
        }
        return originalAbilityId;
    }

    public boolean getTest() {
        return test;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setOriginalAbilityId(String originalAbilityId) {
        this.originalAbilityId = originalAbilityId;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }
}
