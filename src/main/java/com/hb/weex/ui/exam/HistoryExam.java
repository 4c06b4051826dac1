/*
 * Lists the quiz history records passed in the launching Intent as a serializable list, using
 * TestRecordAdapter in a ListView under a title bar with a back button. Its static setPaper
 * configures the shared practice-exam manager with the practice endpoints, exam server host and
 * current user. TestRecordAdapter calls setPaper before opening the answer card for a record. The
 * activity is registered on the default event bus for its lifetime.
 */
package com.hb.weex.ui.exam;

import static com.hb.weex.ui.CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.common.android.view.widget.ListView;
import com.hb.practice.PracticeExamManager;
import com.hb.practice.net.model.exam.PracticeExamInterfaceParams;
import com.hb.practice.net.model.exam.PracticeExamPlatformInfo;
import com.hb.weex.AppManager;
import com.hb.weex.R;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.net.model.course.TestRecordList;
import com.hb.weex.ui.BaseFragmentActivity;
import com.hb.weex.ui.CustomTitleBar;
import com.hb.weex.ui.CustomTitleBar.OnTitleClickListener;
import com.hb.weex.ui.CustomTitleBar.TITLE_CHILDVIEW_FLAG;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;

/**
 * 测验历史记录界面
 * 
 * 
 */
public class HistoryExam extends BaseFragmentActivity implements
		OnClickListener {

	private CustomTitleBar titleBar;// 标题
	private ListView historyList;
	private TestRecordAdapter adapter;
	private List<TestRecordList> testRecords;

	private void readExtras()
	{
		Intent intent = getIntent();
		// The extra is cast to a list of records without a type check, so it must hold
		// TestRecordList items.
		testRecords = (List<TestRecordList>) intent.getSerializableExtra("testRecordList");
	}

	private void bindViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
		historyList = (ListView)findViewById(R.id.list_history);
	}

	private void setupViews() {
		titleBar.setCenterText("测验历史记录");
		titleBar.setLeftButtonStyle(TYPE_BACK);
		titleBar.setOnTitleClickListener(new OnTitleClickListener() {
			@Override
			public void onClick(View v,
					TITLE_CHILDVIEW_FLAG flag) {
				if (TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {// 返回
					finish();
				} else if (TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag) {
				}
			}
		});

		// Runs after readExtras so the adapter receives the records already read.
		adapter = new TestRecordAdapter(this);
		adapter.setData(testRecords);
		historyList.setAdapter(adapter);
	}


    /**
     * Each call rebuilds the endpoint paths and platform info and hands both to
     * PracticeExamManager; it reads the current user, which must already be set.
     */
    public static void setPaper(){
        PracticeExamInterfaceParams params = new PracticeExamInterfaceParams();
        //考试登录
        params.setExamLogin("mobileLogin/login");
        params.setFetchForExam("mobileOnlinePractise/enterPractise");
        params.setLookForExam("mobileOnlinePractise/viewPractiseAnswerExamPaperHistoryAnswerInfo");
        params.setSubmitSigleQuestionAnswer("mobileOnlineExam/submitQuestion");
        params.setSubmitAllQuestionAnswer("mobileOnlinePractise/completeExam");
        // The configured domain is stored on AppManager first, and the host read back from
        // AppManager below becomes the hot exam domain.
        AppManager.setExamServerDomain(ConfigManager.getInstance().getExamPlatformInfo().getExamServeDomain());
        ConfigManager.getInstance().getApplicationContext();
        LogUtils.logDebug("1514","userid>>>" + AppManager.getInstance().getCurrentUser().getUserId());
        params.setServerHotExamDomain(AppManager.getInstance().getExamServerHost());

        PracticeExamPlatformInfo info = new PracticeExamPlatformInfo();
        try {
            // Converts the configured platform info into the practice library's type through a
            // JSON round trip that matches fields by name, then adds the user id. On an exception
            // the trace is printed and info keeps its prior value, an empty object if parsing
            // failed.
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
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_history);
		EventBus.getDefault().register(this);

		readExtras();
		bindViews();
		setupViews();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
