/*
 * Shows a centered, untitled dialog that holds one StudyBaseHomeWorkQuestion view, lets the user
 * submit an answer and shows the outcome. Callers register a close listener and hand over the
 * question with setData. The question may arrive before or after onCreate, because both call
 * setQuestion, which attaches the view only once the container exists. The OK button and the close
 * icon both ask the question's isRight: a right answer shows the right-answer text and image,
 * calls the close listener and dismisses after a delay, while a wrong answer shows the
 * wrong-answer result and keeps the dialog open.
 */
package com.hb.studycontrol.ui.antifakeview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.screen.ScreenUtil;

public class AntiFakeDialog extends Dialog {
	/**
	 * Kept from the constructor and cast to Activity in show, so callers must construct the dialog
	 * with an Activity context.
	 */
	private Context context;
	private OnCloseListener closeListener;
	private LinearLayout questionContainer;
	/**
	 * Set by setData and read by both click handlers, which grade it on every press.
	 */
	private StudyBaseHomeWorkQuestion question;
	private View contentRoot;
	private Button okButton;
	private TextView resultText;
	private ImageView resultImage, closeButton;
	private View resultContent;
	public interface OnCloseListener {
		void onClose();
	}

	public AntiFakeDialog(Context context) {
		super(context);
		this.context = context;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentRoot = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_antifake, null);
		setContentView(contentRoot);
		questionContainer = (LinearLayout) findViewById(R.id.layout_antifake_question);
		okButton = (Button) findViewById(R.id.btn_ok);
		resultContent = findViewById(R.id.layout_result_content);
		resultText = (TextView) findViewById(R.id.tv_result_content);
		resultImage = (ImageView) findViewById(R.id.img_result_content);
		
		closeButton = (ImageView) findViewById(R.id.iv_dialog_close);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(question.isRight()){
					resultText.setText(context.getResources().getString(R.string.answer_true));
					resultImage.setBackgroundResource(R.drawable.antifake_img_right);
					// The listener runs at once; the dialog itself closes one second later, so the
					// right-answer result stays visible until then.
					closeListener.onClose();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The dialog may already have closed during the delay, so it is
							// dismissed only if it is still showing.
							if (AntiFakeDialog.this.isShowing()) {
								AntiFakeDialog.this.dismiss();
							}
						}
					}, 1000);
				}else {
					resultText.setText(context.getResources().getString(R.string.answer_false));
					resultImage.setBackgroundResource(R.drawable.antifake_img_wrong);
				}
				
				// The result area is revealed on the first submission and stays visible for later
				// ones until show hides it again.
				if(resultContent.getVisibility() == View.GONE){
					resultContent.setVisibility(View.VISIBLE);
				}
				
				
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Grades the answer the same way as the OK button, but the dismissal delay here is
				// two seconds.
				if(question.isRight()){
					closeListener.onClose();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (AntiFakeDialog.this.isShowing()) {
								AntiFakeDialog.this.dismiss();
							}
						}
					}, 2000);
					resultText.setText(context.getResources().getString(R.string.answer_true));
					resultImage.setBackgroundResource(R.drawable.antifake_img_right);
				}else {
					resultText.setText(context.getResources().getString(R.string.answer_false));
					resultImage.setBackgroundResource(R.drawable.antifake_img_wrong);
				}
				if(resultContent.getVisibility() == View.GONE){
					resultContent.setVisibility(View.VISIBLE);
				}
				
				
				
			}
		});

		
		// Outside taps cannot cancel the dialog, so it closes through the delayed dismissal after
		// a right answer.
		setCanceledOnTouchOutside(false);
		// Attaches a question that setData received before onCreate, when the container did not
		// exist yet.
		setQuestion(question);
	}

	// The back key is swallowed while the dialog is showing.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& AntiFakeDialog.this.isShowing()) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setOnDialogCloseListener(OnCloseListener listener) {
		// A null listener is ignored and the previous listener is kept.
		if (listener != null) {
			this.closeListener = listener;
		}
	}

	
	
	
	public void setData(StudyBaseHomeWorkQuestion data) {
		if (data != null) {
			this.question = data;
			setQuestion(question);
		}

	}
	

	public void setQuestion(StudyBaseHomeWorkQuestion question) {
		if (question != null) {
			if (questionContainer != null) {
				// Clearing the container first means a repeated setData replaces the shown
				// question instead of stacking a second one.
				questionContainer.removeAllViews();
				questionContainer.addView(question);
			}

		}

	}

	@Override
	public void show() {
		super.show();
		// Hides the previous outcome so that a reopened dialog starts with no result shown.
		if(resultContent.getVisibility() == View.VISIBLE){
			resultContent.setVisibility(View.GONE);
		}
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);

		Activity currentActivity = (Activity) context;
		currentActivity.getWindowManager();
		int[] screenSize = ScreenUtil.getScreenPixels(currentActivity);

		lp = dialogWindow.getAttributes();
		// The first element of the screen pixel array is scaled to 70 percent; for example, 1080
		// becomes 756 after the int cast truncates.
		lp.width = (int) (screenSize[0] * 0.7);
		dialogWindow.setAttributes(lp);
	}

}
