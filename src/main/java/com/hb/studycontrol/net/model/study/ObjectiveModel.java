/*
 * Holds a mode string, a modifyPolicy flag and a PolicyModel, with the policy created on first
 * read.
 */
package com.hb.studycontrol.net.model.study;

public class ObjectiveModel {
    private String mode;
    private boolean modifyPolicy;
    private PolicyModel policy;

    public String getMode() {
        return mode;
    }

    public boolean getModifyPolicy() {
        return modifyPolicy;
    }

    /**
     * When the field is null, a new PolicyModel is built, stored and returned, so repeated calls
     * give the same instance until setPolicy replaces it; after setPolicy(null), the next call
     * creates a fresh one.
     */
    public PolicyModel getPolicy() {
        if(policy == null){
            policy = new PolicyModel();
        }
        return policy;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModifyPolicy(boolean modifyPolicy) {
        this.modifyPolicy = modifyPolicy;
    }

    public void setPolicy(PolicyModel policy) {
        this.policy = policy;
    }
}
