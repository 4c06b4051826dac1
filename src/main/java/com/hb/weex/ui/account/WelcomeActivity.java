/*
 * Shows the welcome layout, waits one second and then starts an automatic login whose result
 * arrives on a Handler as the message's what code. onAutoLoginResult maps that code to targetPage,
 * opens WXPageActivity and finishes this screen. The activity registers with EventBus before the
 * delay and unregisters in onDestroy.
 */
package com.hb.weex.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hb.weex.R;
import com.hb.weex.login.AutoLogin;
import com.hb.weex.ui.BaseFragmentActivity;
import com.hb.weex.weex.WXPageActivity;

import org.android.eventbus.eventbus.EventBus;

/**
 *  app第一个Activity，显示欢迎页后自动登陆，再跳转到WXPageActivity
 */
public class WelcomeActivity  extends BaseFragmentActivity {
    /**
     * 根据自动登陆结果设置的跳转目标
     * */
    private int targetPage;
    private Handler loginHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        initViews();

        scheduleAutoLogin();


    }

    @Override
    protected void dispatchMessage(int i, Object o) {

    }

    private void initViews(){
    }

    /**
     * 先显示该界面，一秒后再自动登陆
     */
    private void scheduleAutoLogin(){
        EventBus.getDefault().register(this);

        // The delayed task is posted on the logo view, so it runs on the main thread about 1000 ms
        // later.
        findViewById(R.id.ic_login_logo).postDelayed(new Runnable() {
            @Override
            public void run() {
                //开始登陆
                startAutoLogin();
            }
        }, 1000);
    }

    private void onAutoLoginResult(int result){
        Intent intent = new Intent(WelcomeActivity.this,WXPageActivity.class);
        // No page is opened once the activity is finishing, for example when the user left during
        // login.
        if (isFinishing()) {
            return;
        }

        // Result 3 gives targetPage 2, result 0 gives 3, and any other code gives 1.
        if(result==3){
            targetPage = 2;
        }else if(result==0){
            targetPage = 3;
        }else{
            targetPage = 1;
        }
        startActivity(intent);
        WelcomeActivity.this.finish();
    }

    /**
     * 自动登陆，结果通过Handler回调
     */
    private void startAutoLogin(){
        //登陆结果回调
        loginHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int result = msg.what;
                onAutoLoginResult(result);
            }
        };

        AutoLogin autoLogin = new AutoLogin();
        autoLogin.autoLogin(WelcomeActivity.this.getBaseContext(),loginHandler);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //EventBus
        EventBus.getDefault().unregister(this);
    }
}
