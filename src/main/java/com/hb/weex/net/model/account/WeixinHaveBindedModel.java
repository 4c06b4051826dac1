/*
 * Holds a single serializable flag, haveBind, which stays false until setHaveBind is called.
 */
package com.hb.weex.net.model.account;

import java.io.Serializable;

public class WeixinHaveBindedModel implements Serializable {
    private boolean haveBind;

    public boolean isHaveBind() {
        return haveBind;
    }

    public void setHaveBind(boolean haveBind) {
        this.haveBind = haveBind;
    }
}
