// Stand-in for the Weex SDK class: a task for the DOM manager.
package com.taobao.weex.dom;

import java.util.List;

public class WXDomTask {
    public String instanceId;
    public List<Object> args;
}
