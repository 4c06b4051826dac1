/*
 * Drives two NumberPicker wheels from string lists. setPicker stores the first-level list and the
 * per-index second-level lists, and fills both wheels. When the first wheel moves, the second
 * wheel is refilled from the matching list if linkage is on, and the load listener hears the new
 * index either way. fill rebuilds a wheel's labels and range and clamps the selection.
 * getCurrentItems reads the two selected indexes back.
 */
package com.hb.weex.ui.widget.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.hb.weex.R;

import java.util.ArrayList;

/**
 * 两级联动的选项滚轮: 第一列改变时刷新第二列并通知 OnLoadDataListener
 */
public class OptionsDataLoader {

	public interface OnLoadDataListener {
		void onLoadData(int option1);
	}

	private final NumberPicker wheel1;
	private final NumberPicker wheel2;
	private ArrayList<String> items1;
	private ArrayList<ArrayList<String>> items2;
	private boolean linkage;
	private OnLoadDataListener loadDataListener;

	public OptionsDataLoader(View view) {
		wheel1 = (NumberPicker) view.findViewById(R.id.options1);
		wheel2 = (NumberPicker) view.findViewById(R.id.options2);
		// Blocks focus on the wheels' inner text fields, so tapping a wheel does not open the
		// keyboard to type a value.
		wheel1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheel2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// With linkage on, a new first choice swaps in its own second list and moves the
				// second wheel back to its first entry.
				if (linkage) {
					fill(wheel2, option2Items(newVal), 0);
				}
				// Called whether or not linkage is on, with the new first index, so callers hear
				// of every change to the first wheel.
				if (loadDataListener != null) {
					loadDataListener.onLoadData(newVal);
				}
			}
		});
	}

	public void setOnLoadDataListener(OnLoadDataListener listener) {
		loadDataListener = listener;
	}

	public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linkage) {
		this.items1 = options1;
		this.items2 = options2;
		this.linkage = linkage;
		fill(wheel1, items1, 0);
		fill(wheel2, option2Items(0), 0);
	}

	public void setCyclic(boolean cyclic) {
		wheel1.setWrapSelectorWheel(cyclic);
		wheel2.setWrapSelectorWheel(cyclic);
	}

	/**
	 * Both wheels are refilled, not only moved. Before setPicker, items1 is null, so the first
	 * wheel shows a single blank entry.
	 */
	public void setCurrentItems(int option1, int option2) {
		fill(wheel1, items1, option1);
		fill(wheel2, option2Items(option1), option2);
	}

	public int[] getCurrentItems() {
		return new int[]{wheel1.getValue(), wheel2.getValue()};
	}

	/**
	 * Picks the second list for a first index: the list at 0 when linkage is off, and with linkage
	 * on the list at option1, or the list at 0 when option1 is past the end. For example, three
	 * lists and option1 5 give the list at 0; no lists at all give null.
	 */
	private ArrayList<String> option2Items(int option1) {
		if (items2 == null || items2.isEmpty()) {
			return null;
		}
		return items2.get(linkage && option1 < items2.size() ? option1 : 0);
	}

	private static void fill(NumberPicker wheel, ArrayList<String> items, int index) {
		// A null or empty list still yields one blank entry, which keeps the maximum at 0 instead
		// of -1.
		String[] values = items == null || items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
		// Clears the old labels first, so the range change below is not checked against a label
		// array of a different length, which NumberPicker rejects.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(values.length - 1);
		wheel.setDisplayedValues(values);
		// Clamps the index into range: 7 with three values selects 2, and -1 selects 0.
		wheel.setValue(Math.max(0, Math.min(index, values.length - 1)));
	}
}
