/*
 * Shows a two-level choice dialog at the bottom of the screen. The constructor inflates the picker
 * layout, hands it to OptionsDataLoader for the two wheels and puts it in a title-less dialog.
 * setPicker, setCyclic and setSelectOptions pass data and positions straight to that loader. The
 * confirm button closes the dialog and reports the wheels' current indexes to the listener; the
 * cancel button only closes it.
 */
package com.hb.weex.ui.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hb.weex.R;
import com.hb.weex.ui.widget.pickerview.view.OptionsDataLoader;

import java.util.ArrayList;

/**
 * 底部弹出的两级选项选择框
 */
public class OptionsPicker {

	/**
	 * Receives wheel indexes, not the strings; this class always passes 0 as the third index.
	 */
	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Dialog dialog;
	private final TextView tvTitle;
	private final OptionsDataLoader wheelOptions;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPicker(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.pickerview_options, null);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		wheelOptions = new OptionsDataLoader(view);
		dialog = new Dialog(context);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Anchors the dialog to the bottom edge, at full screen width and only as tall as its
		// content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes even when no listener is set, and the choice is then dropped.
				dialog.dismiss();
				if (optionsSelectListener != null) {
					// Read at confirm time, so the indexes reflect the last wheel positions. For
					// example, with linkage on, scrolling the first wheel to its third entry gives
					// {2, 0}, because that change reset the second wheel.
					int[] items = wheelOptions.getCurrentItems();
					optionsSelectListener.onOptionsSelect(items[0], items[1], 0);
				}
			}
		});
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		optionsSelectListener = listener;
	}

	public void setOnLoadOption2DataListener(OptionsDataLoader.OnLoadDataListener listener) {
		wheelOptions.setOnLoadDataListener(listener);
	}

	public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linkage) {
		wheelOptions.setPicker(options1, options2, linkage);
	}

	public void setCyclic(boolean cyclic) {
		wheelOptions.setCyclic(cyclic);
	}

	public void setSelectOptions(int option1, int option2) {
		wheelOptions.setCurrentItems(option1, option2);
	}

	public void show() {
		dialog.show();
	}
}
