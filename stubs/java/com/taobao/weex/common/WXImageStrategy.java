// Stand-in for the Weex SDK class: the image options handed to the image adapter (none are used here).
package com.taobao.weex.common;

/**
 * Empty here; the Weex class carries image options such as placeHolder, isClipping and isSharpen.
 */
public class WXImageStrategy {
}
