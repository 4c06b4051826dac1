/*
 * Finishes itself as soon as the base onCreate has run, so no layout is set and nothing is shown;
 * its intent-key constants, flag fields, message dispatch and click handler hold no logic.
 */
package com.hb.weex.ui.account;

import android.os.Bundle;
import android.view.View;

import com.hb.weex.ui.BaseFragmentActivity;

/**
 * 空的登录Activity，创建后立即结束
 */
public class AccountLoginActivity extends BaseFragmentActivity implements View.OnClickListener{
    public static String ACTION_FLAG = ".ACTION_FLAG";
    public static String GET_PHONE_NUMBER = ".GET_PHONE_NUMBER";

    private int actionFlag = 0;
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void dispatchMessage(int msgWhat, Object msgObj) {
    }

    @Override
    public void onClick(View view) {
    }
}
