// Stand-in for the Weex SDK class: a node of the page the JS renderer builds (the renderer is not rebuilt).
package com.taobao.weex.dom;

public class WXDomObject {
}
