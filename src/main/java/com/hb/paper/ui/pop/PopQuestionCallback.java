/*
 * Callback pair through which the pop-up question dialog reports results.
 */
package com.hb.paper.ui.pop;

public interface PopQuestionCallback {

    void onFinish();

    void onSubmitCallback(boolean result);

}
