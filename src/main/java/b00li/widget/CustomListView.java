/*
 * A ListView that fills its rows from an IDataList through an inner BaseAdapter, inflating one
 * layout per row. It can wrap DPAD selection from top to bottom and back. It can also hide itself,
 * or its parent, after a period without input: every key, touch or generic motion event calls
 * setAutoHide with the stored value to restart the timer. The loop and adapter behaviour need
 * setDataAndView to have been called.
 */
package b00li.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class CustomListView extends ListView {
	public interface IDataList {
		void fillView(View convertView, int pos, Object data);

		int getCount();

		Object getItem(int pos);
	}

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public CustomListView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		this.setAutoHide(this._autoHide);
		return super.dispatchGenericMotionEvent(event);
	}

	public int getAutoHide() {
		return this._autoHide;
	}

	public boolean getLoop() {
		return this._loop;
	}

	public View getTargetView() {
		// With hideParent set, the parent is cast to View and becomes the view that auto-hide acts
		// on.
		return this._hideParent ? (View) this.getParent() : this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.setAutoHide(this._autoHide);
		if (this._loop && this._dataList != null) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				int pos = this.getSelectedItemPosition();
				// With 10 items, UP at position 0 selects 9 and DOWN at 9 selects 0. Every other
				// key goes to the ListView.
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP && pos == 0) {
					this.setSelection(this.getCount() - 1);
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
						&& pos == this.getCount() - 1) {
					this.setSelection(0);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.setAutoHide(this._autoHide);
		return super.onTouchEvent(event);
	}

	public void setAutoHide(final int ms) {
		this._autoHide = ms;
		if (this._handler != null) {
			// Pending hides are cancelled first, so only one timer is ever queued.
			this._handler.removeCallbacksAndMessages(null);
		}
		// An interval of 0 disables auto-hide. The value is still stored, so later events also do
		// nothing.
		if (ms != 0) {
			if (this._handler == null) {
				this._handler = new Handler();
			}
			// A hide is scheduled only while the target is visible. Once it is hidden, nothing
			// reschedules until it is shown again and another event arrives.
			if (this.getTargetView().getVisibility() == View.VISIBLE) {
				this._handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getTargetView().setVisibility(View.INVISIBLE);
					}
				}, ms);
			}
		}
	}

	public void setDataAndView(IDataList dataList, int viewResourceId) {
		this._dataList = dataList;
		this._viewResourceId = viewResourceId;
		this.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return CustomListView.this._dataList == null ? 0
						: CustomListView.this._dataList.getCount();
			}

			@Override
			public Object getItem(int pos) {
				return CustomListView.this._dataList == null ? null
						: CustomListView.this._dataList.getItem(pos);
			}

			@Override
			public long getItemId(int pos) {
				// Row ids are simply the positions.
				return pos;
			}

			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				// With no layout or no data, the recycled view is returned unchanged, and it may
				// be null.
				if (CustomListView.this._viewResourceId == -1
						|| CustomListView.this._dataList == null) {
					return convertView;
				}
				// Recycled rows are reused; only new ones are inflated. Every row is then refilled
				// through fillView.
				if (convertView == null) {
					convertView = LayoutInflater.from(
							CustomListView.this.getContext()).inflate(
							CustomListView.this._viewResourceId, null);
				}
				if (convertView != null) {
					CustomListView.this._dataList.fillView(convertView, pos,
							CustomListView.this._dataList.getItem(pos));
				}
				return convertView;
			}
		});
	}

	public void setHideParent(boolean hideParent) {
		this._hideParent = hideParent;
	}

	public void setLoop(boolean loop) {
		this._loop = loop;
	}

	private boolean _hideParent = false;
	private boolean _loop = false;
	private int _autoHide = 0;
	protected IDataList _dataList;
	private int _viewResourceId = -1;
	private Handler _handler;
}
