/*
 * A titleless dialog that shows a single message with an OK button and a close icon. Both buttons
 * run the same path: notify the registered CloseListener, then dismiss. The message may be set
 * before the dialog is first created, in which case it is stored and applied in onCreate, or at
 * any time afterwards. show() centres the window and sets its width to 70% of the screen width,
 * and it casts the constructor's context to Activity, so that context must be an Activity.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.screen.ScreenUtil;

public class MessageDialog extends Dialog {

    private View contentView;

    private ImageView closeButton;

    private CloseListener closeListener;

    private TextView messageText;

    private String message;

    private Button okButton;

    private Context context;

    public MessageDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Views exist only after this runs, which is why setMessage keeps the text in a field and
     * applies it here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_message, null);
        setContentView(contentView);

        okButton = (Button)findViewById(R.id.btn_ok);
        messageText = (TextView)findViewById(R.id.tv_dialog_message);
        closeButton = (ImageView)findViewById(R.id.iv_dialog_close);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still showing.
                if (null != closeListener) {
                    closeListener.onClose();
                }

                if (isShowing()) {
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != closeListener) {
                    closeListener.onClose();
                }

                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // Default text, unless a message was set before the first show.
        String curMsg = null != message ? message
                : context.getResources().getString(R.string.play_url_empty_message);
        setMessage(curMsg);

        // Touches outside the window do not cancel the dialog; the two buttons are the way to
        // close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * While showing, the first back press returns false and is not passed to Dialog's own back
     * handling, so it does not close the dialog through that path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (isShowing()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setMessage(String msg) {
        // A null message is ignored and the earlier text stays; before onCreate, messageText is
        // still null, so the text is only stored.
        if (null != msg) {
            message = msg;
            if (null != messageText) {
                messageText.setText(msg);
            }
        }
    }

    public void setOnDialogCloseListener(CloseListener l) {
        // Null is ignored, so once set, a listener can be replaced but not cleared.
        if (null != l) {
            closeListener = l;
        }
    }

    public interface CloseListener {
        public void onClose();
    }

    @Override
    public void show() {
        // The layout attributes are changed after super.show(), once the window is on screen. For
        // example, a 1080-pixel-wide screen gives a width of (int) (1080 * 0.7) = 756.
        super.show();

        Window dialogWindow = MessageDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);
        Activity activity = (Activity)context;
        WindowManager wm = activity.getWindowManager();

        int[] pixel = ScreenUtil.getScreenPixels(activity);

        lp.width = (int) (pixel[0] * 0.7);

        dialogWindow.setAttributes(lp);
    }
}
