/*
 * A FrameLayout that holds at most one child: the adapter's view for the current index. Every
 * touch goes to a GestureDetector. A mostly horizontal fling turns one page (left to the next,
 * right to the previous). A single tap calls onTapMainDocArea and a drag calls onDocMotion;
 * subclasses override these hooks.
 */
package com.hb.pdfsdk.demo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time: a horizontal fling turns the page, a tap and a drag are
 * handed to the hooks below.
 */
public class ReaderView extends FrameLayout implements GestureDetector.OnGestureListener {

	public static abstract class ViewMapper {
		public abstract void applyToView(View view);
	}

	private Adapter adapter;
	/**
	 * Index into the adapter. It resets to 0 in setAdapter and otherwise changes only through
	 * setDisplayedViewIndex, which keeps it below the adapter's count.
	 */
	private int current;
	private final GestureDetector detector;

	public ReaderView(Context context) {
		super(context);
		detector = new GestureDetector(context, this);
		// fills the room its parent gives it, also when added with the parent's default params: a page is drawn once it has a size
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		current = 0;
		// The children are cleared first so that a new adapter is never handed a view from the
		// previous one as convertView.
		removeAllViews();
		showCurrent();
	}

	public void setDisplayedViewIndex(int index) {
		// Out-of-range indices are ignored. moveToNext on the last page or moveToPrevious on the
		// first does nothing and does not call onMoveToChild.
		if (adapter == null || index < 0 || index >= adapter.getCount()) {
			return;
		}
		current = index;
		showCurrent();
		onMoveToChild(index);
	}

	public int getDisplayedViewIndex() {
		return current;
	}

	public void moveToNext() {
		setDisplayedViewIndex(current + 1);
	}

	public void moveToPrevious() {
		setDisplayedViewIndex(current - 1);
	}

	public void applyToChildren(ViewMapper mapper) {
		for (int i = 0; i < getChildCount(); i++) {
			mapper.applyToView(getChildAt(i));
		}
	}

	private void showCurrent() {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// The single current child is offered back as convertView. If the adapter returns that
		// same view it simply stays; otherwise it replaces the child.
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		View page = adapter.getView(current, old, this);
		if (page != old) {
			removeAllViews();
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** 切换到第 index 页（从0开始） */
	protected void onMoveToChild(int index) {
	}

	/** 点击显示区 */
	protected void onTapMainDocArea() {
	}

	/** 拖动显示区 */
	protected void onDocMotion() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning true claims the whole touch stream, so the detector also receives the move and
		// up events.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		onTapMainDocArea();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		onDocMotion();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings with more vertical than horizontal speed are ignored. A negative velocityX means
		// the finger moved left.
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX < 0) {
				moveToNext();
			} else {
				moveToPrevious();
			}
		}
		return true;
	}
}
