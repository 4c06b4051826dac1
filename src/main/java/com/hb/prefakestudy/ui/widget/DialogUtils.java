/*
 * Builds and shows a two-button confirmation dialog from an inflated layout. It sets the title,
 * content and button captions, then gives both buttons one shared click handler. That handler
 * reports which button was pressed and then dismisses the dialog. The Dialog object is created
 * anew on each call and is not kept, so callers reach it only through the listener.
 */
package com.hb.prefakestudy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hb.prefakestudy.R;

/**
 * 确认对话框
 */
public class DialogUtils {

    /**
     * 显示确认对话框: 第一个按钮 which 为 0, 第二个为 1; 点击后对话框关闭
     */
    public static void showConfirmDialog(Context context, String title, String content, String btn0Text, String btn1Text,
            final DialogClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_confirm_pre, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_first_text);
        final Button button0 = (Button) view.findViewById(R.id.btn_ok);
        Button button1 = (Button) view.findViewById(R.id.btn_cancel);
        titleView.setText(title);
        // A null or empty title hides the title row instead of leaving a blank gap.
        titleView.setVisibility(title == null || "".equals(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        button0.setText(btn0Text);
        button1.setText(btn1Text);
        final Dialog dialog = new Dialog(context, R.style.style_dialog_info);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than button0 counts as 1, so the shared handler identifies the
                // second button without checking for it.
                int which = v == button0 ? 0 : 1;
                if (listener != null) {
                    // Both overloads run on every click, the three-argument one first, so an
                    // implementation that acts in both acts twice.
                    listener.onClick(dialog, which, v);
                    listener.onClick(dialog, which);
                }
                // Dismissal happens after the listener returns, whether or not a listener was
                // given.
                dialog.dismiss();
            }
        };
        button0.setOnClickListener(clickListener);
        button1.setOnClickListener(clickListener);
        dialog.setContentView(view);
        dialog.show();
    }

    public interface DialogClickListener {
        void onClick(Dialog dialog, int which, View view);

        void onClick(Dialog dialog, int which);
    }
}
