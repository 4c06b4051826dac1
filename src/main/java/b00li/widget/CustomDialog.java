/*
 * Wraps an AlertDialog around an inflated layout and tracks the showing state itself. showModal()
 * blocks the caller by running a nested Looper.loop(). hide(), which is also reached through
 * cancel, posts a runnable that throws CancelModalException out of that loop, and showModal then
 * resets the state and returns.
 */
package b00li.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class CustomDialog {
	private AlertDialog _dlg;
	private View _contentView;
	private boolean _attached;
	private boolean _modaling;
	private DialogInterface.OnCancelListener _onCancel;
	private Handler _handler;
	private boolean _showing;
	private boolean _keepTheme;

	public CustomDialog(Context context, int contentRId, boolean keepTheme) {
		_dlg = new AlertDialog.Builder(context).create();
		_contentView = LayoutInflater.from(context)
				.inflate(contentRId, null);
		_attached = false;
		_modaling = false;
		_handler = new Handler();
		_showing = false;
		_keepTheme = keepTheme;

		// Cancel goes through hide(), so a running modal loop is ended before the user's listener
		// is called.
		_dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hide();
				if (_onCancel != null) {
					_onCancel.onCancel(dialog);
				}
			}
		});
	}

	public void dismiss() {
		hide();
		_dlg.dismiss();
	}

	public View getContentView() {
		return _contentView;
	}

	public void hide() {
		_dlg.hide();
		_showing = false;

		if (_modaling) {
			// Posting at the front makes the unwinding exception run before other queued messages.
			// The runnable re-checks _modaling in case the modal loop has already ended.
			_handler.postAtFrontOfQueue(new Runnable() {

				@Override
				public void run() {
					if (_modaling) {
						throw new CancelModalException();
					}
				}
			});
		}
	}

	public boolean isModaling() {
		return _modaling && _showing;
	}

	public boolean isShowing() {
		return _showing;
	}

	public void setCancelable(boolean cancelable) {
		_dlg.setCancelable(cancelable);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		_dlg.setCanceledOnTouchOutside(cancel);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		_onCancel = listener;
	}

	public void setTitle(int str) {
		_dlg.setTitle(str);
	}

	public void setTitle(CharSequence str) {
		_dlg.setTitle(str);
	}

	public void show() {
		if (_showing) {
			return;
		}
		_showing = true;
		// The content is attached only on the first show. With keepTheme it is set as the
		// AlertDialog's view, with padding 4 on each side, before show(). Otherwise it replaces
		// the whole window content after show().
		if (!_attached) {
			_attached = true;
			if (_keepTheme) {
				_dlg.setView(_contentView, 4, 4, 4, 4);
				_dlg.show();
			} else {
				_dlg.show();
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				_dlg.setContentView(_contentView, lp);
			}
			// Clearing these flags lets editable fields in the content take focus and bring up the
			// soft keyboard.
			_dlg.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			_dlg.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {

			_dlg.show();
		}

	}

	public boolean showModal() {
		// Returns false instead of nesting a second modal loop.
		if (_modaling) {
			return false;
		}
		show();
		_modaling = true;
		try {
			_dlg.getContext().getMainLooper();
			// This runs the current thread's looper; only the CancelModalException raised from
			// hide() ends it normally.
			Looper.loop();
		} catch (CancelModalException e) {
		} finally {
			_dlg.hide();
			_showing = false;
			_modaling = false;
		}
		return true;
	}

	static class CancelModalException extends RuntimeException {
		public CancelModalException() {
		}
	}
}
