/*
 * Shows the monitoring-capture agreement in a WebView. onCreate reads the "type" extra, then
 * builds the views and requests the rule with the current user id. The reply comes back through
 * handleResult and its content is loaded into the WebView. With type 1, a ten-second countdown
 * keeps the read button disabled, then reports the agreement as read and enables the button, which
 * opens DatumPhotographActivity and closes this screen. The back key and the title bar's left
 * button both leave through exitWithResult.
 */
package com.hb.prefakestudy.ui.monitor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.hb.prefakestudy.PreFakeStudyManager;
import com.hb.prefakestudy.R;
import com.hb.prefakestudy.net.interfaces.DatumPhotoApi;
import com.hb.prefakestudy.net.model.ResultObject;
import com.hb.prefakestudy.net.model.datumPhoto.RuleModel;
import com.hb.prefakestudy.ui.BaseActivity;
import com.hb.prefakestudy.ui.QuizCustomTitleBar;

import org.android.eventbus.eventbus.EventBus;

/**
 * 监控采集协议声明
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    private QuizCustomTitleBar titleBar;
    private WebView webView;
    private int type;
    private Button readButton;
    private CountDownTimer countDownTimer;

    /**
     * Replies from DatumPhotoApi arrive here; 257 carries the rule, 258 is accepted but does
     * nothing, and a null payload is dropped.
     */
    @Override
    protected void handleResult(int what, Object obj) {
        if (obj == null) {
            return;
        }
        switch (what) {
            case 257:
                handleRule((ResultObject) obj);
                break;
            case 258:
                break;
            default:
                return;
        }
        ResultObject result = (ResultObject) obj;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.read_btn) {
            startActivity(new Intent(AgreementActivity.this, DatumPhotographActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // Must run first, because initViews and setupTitleAndData both branch on type.
        readTypeFromIntent();
        initViews();
        setupTitleAndData();
    }

    private void readTypeFromIntent() {
        // Defaults to 0 when the extra is absent, so every type-1 step (button listener,
        // countdown, back event) is skipped.
        type = getIntent().getIntExtra("type", 0);
    }

    private void handleRule(ResultObject result) {
        // The loading lock set in setupTitleAndData is released before the code check, so it also
        // clears when the request fails.
        unLockLoadData();
        if (result.getHead().getCode() == 200) {
            RuleModel ruleModel = ResultObject.getData(result, RuleModel.class);
            // The returned protocol value is passed to loadData as HTML text, not opened as a URL.
            webView.loadData(ruleModel.getProtocolUrl(), "text/html; charset=UTF-8", null);
            // The countdown starts only after the text has loaded, so the ten seconds are counted
            // while the agreement is on screen.
            if (type == 1) {
                startCountDown();
            }
        }
    }

    private void initViews() {
        titleBar = (QuizCustomTitleBar) findViewById(R.id.view_titleBar);
        readButton = (Button) findViewById(R.id.read_btn);
        webView = ((WebView) findViewById(R.id.agreement_webview));
        // The listener is attached only for type 1, so in other modes the button does nothing when
        // tapped.
        if (type == 1) {
            readButton.setVisibility(View.VISIBLE);
            readButton.setOnClickListener(this);
        }
        // On API 21 and above, lets the page load http resources even when the page itself is
        // https.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void setupTitleAndData() {
        titleBar.setCenterText("监控拍摄协议");
        if (type == 1) {
            // The initial label uses 10 to match the 10000 ms timer, before the first tick
            // replaces it.
            String string = getResources().getString(R.string.read_cound_down, 10);
            readButton.setText(string);
        }
        lockLoadData("加载中......");
        DatumPhotoApi.getRule(loadDataHandler, PreFakeStudyManager.getInstance().getPreFakeStudyPlatformInfo().getUserId());
        titleBar.setOnTitleClickListener(new QuizCustomTitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View v, QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
                if (flag == QuizCustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON) {
                    exitWithResult();
                }
            }
        });
    }

    private void markProtocolRead() {
        // Sends the read status; its reply goes to the same handler as the rule request.
        DatumPhotoApi.setProtoStatus(loadDataHandler, PreFakeStudyManager.getInstance().getPreFakeStudyPlatformInfo().getUserId());
    }

    private void startCountDown() {
        // Runs for 10000 ms and ticks every 1000 ms; for example, 7300 ms left gives 7300 / 1000 =
        // 7 in the label, because the division truncates.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onFinish() {
                // The agreement is reported as read only when the full countdown completes;
                // leaving earlier cancels the timer in onDestroy, so nothing is sent.
                markProtocolRead();
                String str = getResources().getString(R.string.complete_read_agrement);
                readButton.setText(str);
                readButton.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String string = getResources().getString(R.string.read_cound_down, millisUntilFinished / 1000);
                readButton.setText(string);
                // The button is disabled again on every tick, so it stays disabled until onFinish.
                readButton.setEnabled(false);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from touching views or sending the read status after the
        // screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it always goes through exitWithResult and not the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitWithResult() {
        // Posts "back" with the tag ".PAGER_BACK" on the default EventBus only in type 1; in other
        // modes the screen just closes.
        if (type == 1) {
            EventBus.getDefault().post("back",
                    ".PAGER_BACK");
        }
        finish();
    }

}
