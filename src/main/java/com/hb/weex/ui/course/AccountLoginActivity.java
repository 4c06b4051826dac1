/*
 * Login screen that fills the fields from the last saved account, checks the input and sends a
 * login request. On success it loads the user's information before opening CourseDetailActivity.
 * attemptLogin stores phone and password and sends the request with the inherited handler.
 * dispatchMessage passes what 258 to onLoginResult, which builds an AccountInfoModel from the
 * stored values and asks UserInfoLoader for the user information. loginInProgress blocks a second
 * request until a reply arrives, the back key closes the whole application, and EventBus
 * registration in initData is paired with unregistration in onDestroy.
 */
package com.hb.weex.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.hb.weex.AppManager;
import com.hb.weex.MyApplication;
import com.hb.weex.R;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.login.UserInfoLoader;
import com.hb.weex.util.PasswordChecker;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.interfaces.AccountInterfaces;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.account.AccountInfoModel;
import com.hb.weex.sqlite.account.AccountDao;
import com.hb.weex.sqlite.model.DBAccount;
import com.hb.weex.ui.BaseFragmentActivity;
import com.hb.weex.ui.widget.ClearEditText;

import org.android.eventbus.eventbus.EventBus;

/**
 * 账号密码登录页面，登录成功后跳转到课程详情
 */
public class AccountLoginActivity extends BaseFragmentActivity implements View.OnClickListener{
    public static String ACTION_FLAG = ".ACTION_FLAG";
    public static String GET_PHONE_NUMBER = ".GET_PHONE_NUMBER";

    /**
     * -1 makes initData leave both fields empty; any other value, including the default 0, allows
     * prefilling.
     */
    private int actionFlag = 0;
    private String phoneNumber = "";
    /**
     * Captured by attemptLogin and reused by onLoginResult, so they must still hold the submitted
     * values when the reply arrives.
     */
    private String phone;
    private String password;
    private DBAccount lastAccount;
    /** 登录进行中 */
    private boolean loginInProgress = false;

    private Button loginButton;
    private ClearEditText phoneEdit, passwordEdit;
    private CheckedTextView showPasswordToggle;
    private TextView forgetPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountlogin);
        readIntent(getIntent());
        //找到控件
        bindViews();
        initData();
    }

    @Override
    protected void dispatchMessage(int msgWhat, Object msgObj) {
        // Replies that arrive after finishing or with a null obj are ignored and leave
        // loginInProgress as it is; any other message clears it, whatever its what code.
        if (isFinishing() || msgObj == null) {
            return;
        }
        loginInProgress = false;

        switch (msgWhat) {
            case 258:
                onLoginResult((ResultObject) msgObj);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        forgetPasswordView = (TextView) findViewById(R.id.txt_login_forget);
        phoneEdit = (ClearEditText) findViewById(R.id.edtTxt_login_phone);
        passwordEdit = (ClearEditText) findViewById(R.id.edtTxt_login_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        showPasswordToggle = (CheckedTextView) findViewById(R.id.btn_showPassword);
    }

    /**
     * 获取该Activity的启动意图
     * @param intent
     */
    private void readIntent(Intent intent) {
        // phoneNumber is null when the extra is absent; actionFlag falls back to 0.
        phoneNumber = intent.getStringExtra(GET_PHONE_NUMBER);
        actionFlag = intent.getIntExtra(ACTION_FLAG, 0);
    }

    /**
     * 密码登陆请求的回调
     * 若登陆成功，获取用户信息后跳转
     * @param infor
     */
    private void onLoginResult(ResultObject infor) {
        // The overlay is released before the finishing check, so it is unlocked even when the
        // activity is already closing.
        unLockLoadData();
        if (isFinishing()) {
            return;
        }
        // Code 200 continues to the user-information step, 501 shows the server message, and any
        // other code ends with no message.
        if (infor.getHead().getCode() == 200) {
            lockLoadData(getResources().getString(R.string.get_user_info_ing));
            //若获取用户信息成功 继续跳转； 若获取失败，提示用户
            UserInfoLoader userInfoLoader = new UserInfoLoader();

            // The user-information step is skipped only when both values are null; either one
            // alone is enough to continue.
            if (phone == null && password == null) {
                return;
            }
            // The listener is set before getUserInfo is called below so the result has a receiver;
            // saveResult 1 opens the course screen, 0 shows a failure toast and other values show
            // nothing.
            userInfoLoader.saveUserInfo(new UserInfoLoader.UserInfoSaveListener() {
                @Override
                public void saveUserInfo(int saveResult) {
                    unLockLoadData();
                    if (saveResult == 1) {
                        ToastUtil.showToast(AccountLoginActivity.this, getResources().getString(R.string.login_success));
                        ConfigManager.getInstance().updateApplicationContext();
                        //此处登录成功后跳转
                        Intent intent = new Intent(AccountLoginActivity.this, CourseDetailActivity.class);

                        intent.putExtra(".PARAM_TRAIN_ID", "25d0e742a0f745beaf0836db13dcdad0"); //培训班ID
                        intent.putExtra(".mParamLessonId", "3bbabf011ece42baaf736295fb726789");  //课程ID
                        intent.putExtra(".mParamCourseType", 3);  //课程类型
                        intent.putExtra(".mParamPlayModel", "1");  //播放模式
                        intent.putExtra(".mParamCourseName", "0208新的课程3");  //课程名称
                        intent.putExtra(".PARAM_COURSEWARE_ID", "");  //课件ID

                        // CLEAR_TOP removes the activities above an existing CourseDetailActivity
                        // in the task before it is shown.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        AccountLoginActivity.this.startActivity(intent);
                        AccountLoginActivity.this.finish();
                    }
                    else if (saveResult == 0) {
                        ToastUtil.showToast(AccountLoginActivity.this, getResources().getString(R.string.get_user_info_fail));
                    }
                    unLockLoadData();
                }
            });
            AccountInfoModel accountInfo = new AccountInfoModel();
            // Flag 0 is the same value initData checks when deciding to prefill the fields from a
            // saved account.
            accountInfo.setLoginFlag(0);
            accountInfo.setAccount(phone);
            accountInfo.setPassword(password);
            userInfoLoader.getUserInfo(accountInfo);
        }
        else if (infor.getHead().getCode() == 501) {
            ToastUtil.showToast(this, infor.getHead().getMessage());
        }
    }

    /**
     * 登录页面信息初始化
     */
    private void initData() {
        EventBus.getDefault().register(this);

        loginButton.setOnClickListener(this);
        // These two views also route to onClick, which only acts on the login button, so their
        // taps do nothing there.
        forgetPasswordView.setOnClickListener(this);
        showPasswordToggle.setOnClickListener(this);

        AppManager.getInstance().setLauncherLogin(false);   // 设置非启动器登录
        lastAccount = AccountDao.getLastAccount();
        String account;
        String password;
        if (actionFlag == -1) {
            phoneEdit.setText("");
            passwordEdit.setText("");
        }
        else if (lastAccount != null){
            AccountInfoModel accountInfo = lastAccount.getAccountJsonObject();
            // Saved accounts with any other login flag leave the fields as the layout defines
            // them.
            if (accountInfo.getLoginFlag() == 0) {
                account = accountInfo.getAccount();
                password = accountInfo.getPassword();
                phoneEdit.setText(account);
                passwordEdit.setText(password);
            }
        }
    }

    /**
     * 点击登陆按钮 得到用户输入的用户名 密码信息
     * 校验
     * 向服务器发送登陆请求
     */
    private synchronized void attemptLogin() {
        // The fields are read before the in-progress check, so phone and password are overwritten
        // even when the tap is then ignored.
        phone = phoneEdit.getText().toString();
        password = passwordEdit.getText().toString();

        if (loginInProgress) {
            return;
        }

        //没有输入用户名或密码
        if (phone == null || phone.equals("")) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_tel));
            return;
        }
        if (password == null || password.equals("")) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_pwd));
            return;
        }

        // isPwd returns an empty string for an accepted password; any other string is the message
        // shown to the user.
        String pw = PasswordChecker.getInstance().isPwd(password);
        //密码不符合规则，提示返回的信息
        if (!pw.equals("")) {
            ToastUtil.showToast(this, pw);
            return;
        }
        // Set only after every check passes, so rejected input never blocks a later attempt;
        // dispatchMessage clears it.
        loginInProgress = true;

        //符合规则 尝试登陆
        phone = phoneEdit.getText().toString();
        password = passwordEdit.getText().toString();
        // The overlay locked here is released at the start of onLoginResult.
        lockLoadData(getResources().getString(R.string.login_ing));
        AccountInterfaces.accountLogin(handler, phone, password);
    }

    /**
     * 按下返回键时，关闭应用。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press-down of the back key is consumed: the activity finishes and the
        // application exits, while every other key event goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            MyApplication.exitApplication();
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
