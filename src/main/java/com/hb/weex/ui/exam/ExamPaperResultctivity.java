/*
 * Displays the result of an exam paper for the training class id passed in the Intent. onCreate
 * binds views, reads the id, then initTitleAndLoad sets up the title bar and starts an
 * asynchronous request through the inherited handler. The reply comes back to dispatchMessage
 * under command 1553, and handleResult fills in the score, total, answer time, duration and
 * remaining attempts. A non-200 reply shows the server's message as a toast instead.
 */
package com.hb.weex.ui.exam;

import static com.hb.weex.ui.CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.hb.weex.R;
import com.hb.weex.login2.NumberFormatUtil;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.interfaces.ExamInterfaces;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.exam.GetExamPaperResultModel;
import com.hb.weex.ui.BaseFragmentActivity;
import com.hb.weex.ui.CustomTitleBar;
import com.hb.weex.ui.CustomTitleBar.OnTitleClickListener;
import com.hb.weex.ui.CustomTitleBar.TITLE_CHILDVIEW_FLAG;

/**
 * 考试结果界面
 * 
 * 
 */
public class ExamPaperResultctivity extends BaseFragmentActivity implements
		OnClickListener {

	private CustomTitleBar titleBar;// 标题
	private TextView scoreView;// 得分
	private TextView totalScoreView;// 总分
	private TextView answerTimeView;// 答题时间
	private TextView examHourView;// 考试时长
	private TextView remainderView;// 剩余考试次数
	private TextView examTotalScoreView;// 考试总分
	private Button sureButton;// 确定

	private String trainingClassId;

	/**
	 * Shown until a successful reply replaces it with the paper name.
	 */
	private String resultTitle = "考试结果";

	/**
	 * An allowed count of -1 means unlimited and yields 不限次数; otherwise the remaining count is
	 * shown as is, so 2 gives "2".
	 */
	private String restCountText(GetExamPaperResultModel data) {

		if (data.getAllowExamCount() == -1) {
			return "不限次数";
		}

		return "" + data.getRestExamCount();
	}

	private void initTitleAndLoad() {

		titleBar.setCenterText(resultTitle);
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

		// Loading is locked before the request is sent, and its reply arrives later through
		// dispatchMessage.
		lockLoadData();
		ExamInterfaces.getExamPaperReSult(handler, trainingClassId);

	}

	private void handleResult(ResultObject result) {

		if (result.getHead().getCode() == 200) {
			GetExamPaperResultModel data = ResultObject.getData(result,
					GetExamPaperResultModel.class);
			// A 200 reply with no data leaves every field at its layout default.
			if (data != null) {
				this.titleBar.setCenterText(data.getName());

				scoreView
						.setText(NumberFormatUtil
								.transOnePoint(data.getScore()));
				totalScoreView.setText(getResources().getString(
						R.string.exam_total,
								NumberFormatUtil
										.transOnePoint(data.getTotalScore())));
				answerTimeView.setText(data.getAnswerPaperUseTime());
				// The length is turned into a string to fill the exam_length format resource.
				examHourView.setText(getResources().getString(
						R.string.exam_length, data.getExamTimeLength() + ""));
				remainderView.setText(restCountText(data));
				// The same total is shown twice: once through the exam_total format above, and
				// here with 分 appended.
				double totalScore = data.getTotalScore();
				examTotalScoreView.setText(NumberFormatUtil
						.transOnePoint(totalScore)
						+ "分");
			}

		} else {
			ToastUtil.showToast(this, result.getHead().getMessage());
		}

	}

	private void bindViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
		scoreView = (TextView) findViewById(R.id.exam_score);

		totalScoreView = (TextView) findViewById(R.id.exam_total_score);
		answerTimeView = (TextView) findViewById(R.id.answer_time);
		examHourView = (TextView) findViewById(R.id.exam_hour);
		remainderView = (TextView) findViewById(R.id.exam_remainder);
		examTotalScoreView = (TextView) findViewById(R.id.exam_totalscore);
		sureButton = (Button) findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(this);
	}

	private void readTrainingClassId() {
		Intent intent = getIntent();
		trainingClassId = intent.getStringExtra("trainingClassId");
	}

	@Override
	protected void dispatchMessage(int cmd, Object msg) {
		// Null messages are ignored; any other message is cast to ResultObject.
		if (msg != null) {
			ResultObject resultObject = (ResultObject) msg;
			switch (cmd) {
			case 1553:// 考试结果
				handleResult(resultObject);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:

			ExamPaperResultctivity.this.finish();
			break;
		}
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result);
		bindViews();
		// bindViews runs first because initTitleAndLoad uses titleBar and the bound views, and the
		// id must be read before the request is sent.
		readTrainingClassId();
		initTitleAndLoad();
	}

}
