package com.hb.prefakestudy.net.model.datumPhoto;

import java.io.Serializable;

/**
 * Serializable holder of a read flag, a protocol URL and an int trigger form; no setter checks its
 * value, and the defaults are false, null and zero.
 */
public class RuleModel implements Serializable {
    private boolean isRead;
    private String protocolUrl;
    private int triggerForm;

    public String getProtocolUrl() {
        return this.protocolUrl;
    }

    public int getTriggerForm() {
        return this.triggerForm;
    }

    /**
     * The getter and setter are named isRead and setRead, so bean-style mapping treats the
     * property as read rather than isRead.
     */
    public boolean isRead() {
        return this.isRead;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setTriggerForm(int triggerForm) {
        this.triggerForm = triggerForm;
    }
}
