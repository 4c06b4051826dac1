/*
 * Shows a preview of an after-class quiz before it starts: the quiz name and how many attempts
 * remain, both read from the launching Intent. Tapping the start button configures the shared
 * practice-exam manager through setPaper, then the screen waits for a string on the event bus tag
 * .PRACTICE_EXAM_LOGIN_RESULT. enterPractice then either opens the paper screen, passing on the
 * round and practice data, or shows a failure toast. The activity registers on the bus in onCreate
 * and unregisters in onDestroy.
 */
package com.hb.weex.ui.exam;

import static com.hb.weex.ui.CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.practice.PracticeExamManager;
import com.hb.practice.net.model.exam.PracticeExamInterfaceParams;
import com.hb.practice.net.model.exam.PracticeExamPlatformInfo;
import com.hb.practice.ui.paper.PaperCoreActivtiy;
import com.hb.weex.AppManager;
import com.hb.weex.R;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.ui.BaseFragmentActivity;
import com.hb.weex.ui.CustomTitleBar;
import com.hb.weex.ui.CustomTitleBar.OnTitleClickListener;
import com.hb.weex.ui.CustomTitleBar.TITLE_CHILDVIEW_FLAG;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * 测验预览界面
 * 
 */
public class BeforeExercisePreview extends BaseFragmentActivity
		implements OnClickListener {

	private CustomTitleBar titleBar;// 标题
	private TextView examNameView;// 考试名称
	private TextView examTimesView;// 剩余考试次数
	private Button enterTestButton;// 开始考试

	/**
	 * Passed on unchanged to the paper screen in enterPractice, and false when the extra is
	 * absent.
	 */
	private Boolean examState;
	private String examName;// 考试名称
	private int practiceTimes;// 剩余考试次数，-1 表示不限
	private String roundId;
	/**
	 * Practice data kept as a raw string and forwarded untouched to the paper screen.
	 */
	private String practiceObjectDtos;

	private void readIntentExtras() {
		Intent intent = getIntent();
		examState = intent.getBooleanExtra(".PARAM_EXAM_STATE", false);
		examName = intent.getStringExtra(".PARAM_EXAMNAME");
		// A missing extra yields -1, which setupViews shows as unlimited rather than as a count.
		practiceTimes = intent.getIntExtra(".PARAM_PRACTICE_TIMES", -1);
		roundId = intent.getStringExtra(".PARAM_ROUNDID");
		practiceObjectDtos = intent.getStringExtra(".PARAM_PRACTICE_OBJECTDTOS");
	}

	private void bindViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
		examNameView = (TextView) findViewById(R.id.exam_name_tv);
		examTimesView = (TextView) findViewById(R.id.exam_times);
		enterTestButton = (Button) findViewById(R.id.enter_test);
	}

	private void setupViews() {
		titleBar.setCenterText("课后测验");
		titleBar.setLeftButtonStyle(TYPE_BACK);
		titleBar.setOnTitleClickListener(new OnTitleClickListener() {

			@Override
			public void onClick(View v, TITLE_CHILDVIEW_FLAG flag) {

				if (TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {// 返回
					finish();
				} else if (TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag) {
				}
			}
		});
		enterTestButton.setOnClickListener(this);
		examNameView.setText(examName);
		// For example 3 shows 测验剩余次数：3次, while -1, which is also the default when no count was
		// sent, shows 不限.
		if (practiceTimes == -1) {
			examTimesView.setText("测验剩余次数：不限");
		} else {
			examTimesView.setText("测验剩余次数：" + practiceTimes + "次");
		}
		
		
	}

    /**
     * Points the shared PracticeExamManager at the practice endpoints and the current user. The
     * preview moves on only when a result arrives on the .PRACTICE_EXAM_LOGIN_RESULT tag handled
     * in enterPractice.
     */
    public static void setPaper(){
        PracticeExamInterfaceParams params = new PracticeExamInterfaceParams();
        //考试登录
        params.setExamLogin("mobileLogin/login");
        params.setFetchForExam("mobileOnlinePractise/enterPractise");
        params.setLookForExam("mobileOnlinePractise/viewPractiseAnswerExamPaperHistoryAnswerInfo");
        params.setSubmitSigleQuestionAnswer("mobileOnlinePractise/submitQuestion");
        params.setSubmitAllQuestionAnswer("mobileOnlinePractise/completeExam");
        // The exam server domain comes from the configured platform info and is stored on
        // AppManager first. The host read back from AppManager a few lines later is passed to the
        // manager as its hot exam domain.
        AppManager.setExamServerDomain(ConfigManager.getInstance().getExamPlatformInfo().getExamServeDomain());
        ConfigManager.getInstance().getApplicationContext();
        LogUtils.logDebug("1514","userid>>>" + AppManager.getInstance().getCurrentUser().getUserId());
        params.setServerHotExamDomain(AppManager.getInstance().getExamServerHost());

        PracticeExamPlatformInfo info = new PracticeExamPlatformInfo();
        try {
            // Copies the configured platform info into the practice library's own type by
            // serialising it to JSON and parsing it back, matching fields by name, then stamps the
            // current user id. If either step throws, the trace is printed and info keeps what it
            // held, which is an empty object if parsing failed.
            info = JSON.parseObject(JSON.toJSONString(ConfigManager.getInstance().getExamPlatformInfo()), PracticeExamPlatformInfo.class);
            info.setUserId(AppManager.getInstance().getCurrentUser().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PracticeExamManager.getInstance().setUrlParams(info, params);
    }

	@Override
	protected void dispatchMessage(int what, Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.enter_test:
                // Only configures the manager; nothing opens here, and progress depends on the
                // login result arriving at enterPractice.
                setPaper();
                break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_exam_preview);
		// Registering here lets enterPractice receive the login result while this screen is alive.
		EventBus.getDefault().register(this);
		// Extras are read and views bound before setupViews, which fills those views from the
		// extras.
		readIntentExtras();
		bindViews();
		setupViews();
	}


	@Override
	protected void onDestroy() {
		// Unregistering stops the bus from delivering login results to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subcriber(tag = ".PRACTICE_EXAM_LOGIN_RESULT")
	public void enterPractice(String result){
		// Only the exact string "true" counts as success; any other value shows the failure toast.
		if (result.equals("true")){
			Intent intent = new Intent(BeforeExercisePreview.this, PaperCoreActivtiy.class);
			intent.putExtra(".PARAM_EXAM_STATE",examState);
			// The name sent on is always the fixed quiz title, not the examName this screen
			// received.
			intent.putExtra(".PARAM_EXAMNAME","课后测验");
			intent.putExtra(".PARAM_ROUNDID", roundId);
			intent.putExtra(".PARAM_PRACTICE_OBJECTDTOS", practiceObjectDtos);
			startActivityForResult(intent, 300);
			// Finishing removes the preview from the back stack, so leaving the paper screen does
			// not come back here.
			BeforeExercisePreview.this.finish();
		}else {
			ToastUtil.showToast(this,"考试服务登录失败！");
		}
	}
}
