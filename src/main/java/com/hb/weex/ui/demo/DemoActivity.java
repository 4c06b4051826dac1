/*
 * Shows a screen holding only a TextView with this activity's simple class name, built in code
 * without a layout resource.
 */
package com.hb.weex.ui.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 路由 "Demo" 打开的原生示例页面
 */
public class DemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getClass().getSimpleName());
		setContentView(text);
	}
}
