package com.hb.prefakestudy.ui.monitor;

/**
 * Callbacks reporting start, pause, success, failure with a code, and completion.
 */
public interface StatusListener {
    //启动时
    void onStart();

    void onPause();

    void success();

    void fail(int failCode);

    void complete();
}
