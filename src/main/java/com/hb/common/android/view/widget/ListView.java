/*
 * Extends the platform list with a header that triggers a top refresh and a footer that triggers a
 * bottom refresh, and reports both to one OnRefreshListener. Finger drags in onTouchEvent move
 * headerState through its states; in pull mode, a scroll that stops at the top does the same.
 * updateHeaderState then turns each state into padding, visibility and text on the inflated
 * header, and updateFooterState does the same for footerState. A private scroll listener installed
 * in initView passes scroll events to listeners added through addOnScrollListener, and it starts
 * the footer refresh when the last row is on screen. Callers end each refresh with
 * onRefreshHeaderComplete or onRefreshBottomComplete.
 */
package com.hb.common.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.common.android.R;
import com.hb.common.android.logging.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ListView extends android.widget.ListView implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * 是否可以底部刷新标志
	 */
	private boolean footerRefreshEnabled;

	/**
	 * 底端布局
	 */
	private LinearLayout footerLayout;

	/**
	 * 底端高度
	 */
	private int footerHeight;

	/**
	 * 底端状态
	 */
	private int footerState;

	private ProgressBar footerProgressBar;
	private TextView footerTipsView;
	/**
	 * Both flips fill after, so the arrow keeps its end angle; each state clears the animation
	 * before starting another one.
	 */
	private RotateAnimation flipDownAnimation;
	private RotateAnimation flipUpAnimation;

	/**
	 * 当前第一个显示的item
	 */
	private int firstVisibleItem;

	/**
	 * This is the only receiver of onRefreshTop and onRefreshBottom; while it is null, neither
	 * trigger method calls out.
	 */
	private OnRefreshListener refreshListener;
	/**
	 * Set once in initView from the measured header. A top padding of minus this value hides the
	 * header above the list, and a padding of zero shows it in full.
	 */
	private int headerHeight;
	/**
	 * Mode DOWN (0) drives the header from touch drags in onTouchEvent. Mode PULL (1) hides the
	 * arrow content and starts a refresh when scrolling stops at the top.
	 */
	private int headerRefreshMode = HEADER_REFRESH_MODE_DOWN;

	/**
	 * 头布局
	 */
	private LinearLayout headerLayout;

	private TextView headerTipsView;
	/**
	 * While this is null, the last-updated text is empty.
	 */
	private Date lastUpdateDate = null;
	/**
	 * When false, returning the footer to its padding state keeps it visible with a failure
	 * message instead of hiding it, so a tap can retry.
	 */
	private boolean footerLoadSuccess = true;
	/**
	 * Decides whether the collapsed header shows an empty tip or the failure text.
	 */
	private boolean headerLoadSuccess = true;
	/**
	 * 判断当前滚动状态
	 */
	private int headerState;
	/**
	 * 是否已经开始滚动
	 */
	private boolean touchInitialized;

	/**
	 * 初始滚动y坐标
	 */
	private int touchStartY;
	private ProgressBar headerProgressBar;
	private ImageView headerArrowView;
	/**
	 * Only pull mode shows this spinner; down mode keeps it gone.
	 */
	private ProgressBar headerProgressBarOld;

	/**
	 * 是否需要播放箭头回转动画
	 */
	private boolean shouldAnimateFlip;

	/**
	 * 是否可以头部刷新
	 */
	private boolean headerRefreshEnabled;
	private TextView headerLastUpdatedView;
	/**
	 * 填充布局
	 */
	private LayoutInflater inflater;

	/**
	 * Every touch event reaches these listeners before normal dispatch; their return values are
	 * ignored.
	 */
	private ArrayList<OnTouchListener> dispatchTouchListeners;
	/**
	 * These listeners receive every callback of the internal scroll listener; they replace
	 * setOnScrollListener, which does nothing here.
	 */
	private ArrayList<OnScrollListener> scrollListeners;
	private View headerContentView;

	/**
	 * Each constructor creates both listener lists before initView, because the internal scroll
	 * listener and dispatchTouchEvent read them.
	 */
	public ListView(Context context) {
		super(context);
		dispatchTouchListeners = new ArrayList<OnTouchListener>();
		scrollListeners = new ArrayList<OnScrollListener>();
		initView(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dispatchTouchListeners = new ArrayList<OnTouchListener>();
		scrollListeners = new ArrayList<OnScrollListener>();
		initView(context);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dispatchTouchListeners = new ArrayList<OnTouchListener>();
		scrollListeners = new ArrayList<OnScrollListener>();
		initView(context);
	}

	/**
	 * States that a mode's switch does not list leave the views as they are. In pull mode, the
	 * release and pull states therefore change nothing, and only padding and the older spinner
	 * react.
	 */
	private void updateHeaderState() {
		if (headerRefreshMode == HEADER_REFRESH_MODE_PULL) {
			headerContentView.setVisibility(View.GONE);
			switch (headerState) {
			case HEADER_STATE_REFRESH:
				headerLayout.setPadding(0, 0, 0, 0);
				headerProgressBarOld.setVisibility(View.VISIBLE);
				break;
			case HEADER_STATE_PADDING:
				headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
				headerProgressBarOld.setVisibility(View.GONE);
				break;
			}
		} else {
			headerContentView.setVisibility(View.VISIBLE);
			headerProgressBarOld.setVisibility(View.GONE);
			switch (headerState) {
			// Reached when the drag passes the threshold; the arrow flips up to show that
			// releasing will refresh.
			case HEADER_STATE_RELEASE_REFRSH:
				headerArrowView.setVisibility(View.VISIBLE);
				headerProgressBar.setVisibility(View.GONE);
				headerTipsView.setVisibility(View.VISIBLE);
				headerLastUpdatedView.setVisibility(View.GONE);
				headerArrowView.clearAnimation();
				headerArrowView.startAnimation(flipUpAnimation);
				headerTipsView.setText("松开可以刷新");
				updateLastUpdateText();
				break;
			case HEADER_STATE_PULL_REFRESH:
				headerProgressBar.setVisibility(View.GONE);
				headerTipsView.setVisibility(View.VISIBLE);
				headerLastUpdatedView.setVisibility(View.GONE);
				headerArrowView.clearAnimation();
				headerArrowView.setVisibility(View.VISIBLE);

				// 是由RELEASE_To_REFRESH状态转变来的
				if (shouldAnimateFlip) {
					shouldAnimateFlip = false;
					headerArrowView.clearAnimation();
					headerArrowView.startAnimation(flipDownAnimation);
					headerTipsView.setText("下拉可以刷新");
				} else {
					headerTipsView.setText("下拉可以刷新");
				}
				updateLastUpdateText();
				break;
			// Zero padding shows the full header while the load runs.
			case HEADER_STATE_REFRESH:
				headerLayout.setPadding(0, 0, 0, 0);
				headerProgressBar.setVisibility(View.VISIBLE);
				headerArrowView.clearAnimation();
				headerArrowView.setVisibility(View.INVISIBLE);
				headerTipsView.setText("加载中 ...");
				headerLastUpdatedView.setVisibility(View.GONE);
				updateLastUpdateText();
				break;
			// Negative padding slides the header back out of view, and the arrow image is reset
			// for the next drag.
			case HEADER_STATE_PADDING:
				headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
				headerProgressBar.setVisibility(View.GONE);
				headerArrowView.clearAnimation();
				headerArrowView.setImageResource(R.drawable.arrow);
				if (headerLoadSuccess) {
					headerTipsView.setText("");
				} else {
					headerTipsView.setText("加载失败");
				}
				headerLastUpdatedView.setText("");
				headerLastUpdatedView.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Builds the header and footer, measures them before any layout pass so their heights are
	 * known, hides both, and installs the internal scroll listener. Header refresh starts
	 * disabled, and footer refresh starts enabled.
	 */
	private void initView(Context context) {
		this.setHeaderDividersEnabled(false);
		this.setFooterDividersEnabled(false);
		// 填充布局
		inflater = LayoutInflater.from(context);

		// 添加头View
		headerLayout = (LinearLayout) inflater.inflate(R.layout.list_header,
				null);
		headerContentView = headerLayout.findViewById(R.id.head_contentLayout);
		headerArrowView = (ImageView) headerLayout
				.findViewById(R.id.head_arrowImageView);
		headerArrowView.setMinimumWidth(70);
		headerArrowView.setMinimumHeight(50);
		headerProgressBar = (ProgressBar) headerLayout
				.findViewById(R.id.head_progressBar);
		headerTipsView = (TextView) headerLayout
				.findViewById(R.id.head_tipsTextView);
		headerLastUpdatedView = (TextView) headerLayout
				.findViewById(R.id.head_lastUpdatedTextView);
		headerProgressBarOld = (ProgressBar) headerLayout
				.findViewById(R.id.head_progressBar_Old);
		// The header is measured before it is attached so its height can be read; for example, a
		// height of 60 gives a top padding of -60, which pushes it fully above the first row.
		measureView(headerLayout);
		headerHeight = headerLayout.getMeasuredHeight();
		headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
		headerLayout.invalidate();
		addHeaderView(headerLayout);

		// Flip up turns the arrow from 0 to -180 degrees about its centre in 250 ms, and flip down
		// reverses it in 200 ms.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		headerState = HEADER_STATE_PADDING;
		headerRefreshEnabled = false;

		// 添加脚View
		footerLayout = (LinearLayout) inflater.inflate(R.layout.list_footer,
				null);
		footerTipsView = (TextView) footerLayout
				.findViewById(R.id.footer_tipsTextView);
		footerProgressBar = (ProgressBar) footerLayout
				.findViewById(R.id.footer_progressBar);
		footerTipsView.setText("加载中 ...");
		footerLayout.setOnClickListener(this);
		footerProgressBar.setVisibility(View.VISIBLE);
		// The footer is measured while it is visible, then set to gone until a bottom refresh
		// shows it.
		measureView(footerLayout);
		footerHeight = footerLayout.getMeasuredHeight();
		footerLayout.setVisibility(View.GONE);
		addFooterView(footerLayout);
		footerState = FOOTER_STATE_PADDING;
		// The listener goes through super because this class's own setOnScrollListener discards
		// its argument.
		super.setOnScrollListener(new OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				for (Iterator<OnScrollListener> iterator = scrollListeners
						.iterator(); iterator.hasNext();) {
					OnScrollListener listener = iterator.next();
					listener.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
				// Saved so the move handling in onTouchEvent can tell whether the top row is
				// showing.
				ListView.this.firstVisibleItem = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				for (Iterator<OnScrollListener> iterator = scrollListeners
						.iterator(); iterator.hasNext();) {
					OnScrollListener listener = iterator.next();
					listener.onScrollStateChanged(view, scrollState);
				}
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					int firstIndex = getFirstVisiblePosition();
					int count = getChildCount();
					int total = getCount();
					LogUtils.logInfo("", "count:" + count + " total:" + total);
					// When every row fits on screen while the header is loading, nothing else
					// starts.
					if(total<=count && headerState == HEADER_STATE_REFRESH)return;//如果只有加载条
					// The bottom counts as reached when the first index plus the child count meets
					// the total; for example, first 10, 5 children and 15 rows. This test runs
					// before the header test, so the footer wins when both apply.
					if (firstIndex + count >= total && footerRefreshEnabled) {
						startRefreshFooter();
					} else if (headerRefreshEnabled
							&& headerRefreshMode == HEADER_REFRESH_MODE_PULL
							&& headerState == HEADER_STATE_PADDING
							&& firstIndex == 0) {
						// Pull mode starts a header refresh as soon as scrolling rests on the
						// first row.
						headerState = HEADER_STATE_REFRESH;
						updateHeaderState();
						triggerRefreshTop();
					}
				}
			}
		});
		footerRefreshEnabled = true;
	}

	/**
	 * Measures a view that is not yet attached. The width spec comes from a zero parent spec and
	 * the view's width param. The height is exact when the params give a positive height and
	 * unconstrained otherwise, so getMeasuredHeight returns the natural height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * The refresh state shows the footer with its loading text. The padding state hides it on
	 * success, or on failure leaves it visible with failure text, and a click on it calls
	 * startRefreshFooter again.
	 */
	private void updateFooterState() {
		switch (footerState) {
		case FOOTER_STATE_REFRESH:
			footerTipsView.setText("加载中 ...");
			footerLayout.setPadding(0, 0, 0, 0);
			footerLayout.setVisibility(View.VISIBLE);
			break;
		case FOOTER_STATE_PADDING:
			if (footerLoadSuccess) {
				footerLayout.setVisibility(View.GONE);
				footerLayout.setPadding(0, 0, 0, -1 * footerHeight);
			} else {
				footerTipsView.setText("加载失败");
			}
			break;
		}
	}

	/**
	 * Header and footer refreshes do not run together: if the footer is loading, the header
	 * collapses at once and the listener is not called. Otherwise the list jumps to its first row
	 * when the adapter has rows, then notifies.
	 */
	private void triggerRefreshTop() {
		if(footerState == FOOTER_STATE_REFRESH){//如果正在执行尾部加载
			headerState = HEADER_STATE_PADDING;
			updateHeaderState();
			return;
		}
		if (refreshListener != null) {
			ListAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 0)
				setSelection(0);
			refreshListener.onRefreshTop();
		}
	}

	private void triggerRefreshBottom() {
		// The state check keeps a second onRefreshBottom from firing while one load is running.
		if (refreshListener != null && footerState != FOOTER_STATE_REFRESH) {
			footerState = FOOTER_STATE_REFRESH;
			updateFooterState();
			refreshListener.onRefreshBottom();
		}
	}

	/**
	 * 刷新最后更新时间的显示
	 */
	private void updateLastUpdateText() {
		if (lastUpdateDate == null) {
			headerLastUpdatedView.setText("");
		} else {
			// Shows month-day and hour:minute after the prefix.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
			String dateString = format.format(lastUpdateDate);
			headerLastUpdatedView.setText("更新于:" + dateString);
		}
	}

	/**
	 * Inserts the given view into this list's parent, beside the list and with matching layout
	 * params, then registers it through setEmptyView. The list must already sit in a ViewGroup
	 * parent.
	 */
	public void addEmptyView(View view){
        
        ViewParent parent = getParent();
        int index = ((ViewGroup)getParent()).indexOfChild(this);
        
        
        // Copies each rule index up to the shorter rule array, so the empty view keeps the list's
        // position constraints while filling the parent.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams nPara = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            RelativeLayout.LayoutParams oPara = (RelativeLayout.LayoutParams) getLayoutParams();
            int[] rules = oPara.getRules();
            int max = rules != null ? rules.length : 0;
            for(int i=0; i< max && i< nPara.getRules().length; i++){
                nPara.addRule(i, rules[i]);
            }
           
            view.setLayoutParams(nPara);
            ((RelativeLayout)parent).addView(view, index+1);
            
        } else if (parent instanceof LinearLayout) {
            // Copies size, weight, margins and gravity. The view is inserted at the list's own
            // index, so it comes before the list.
            LinearLayout.LayoutParams oPara = (LinearLayout.LayoutParams) getLayoutParams();
            
            LinearLayout.LayoutParams nPara = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) oPara);
            nPara.width = oPara.width;
            nPara.height = oPara.height;
            nPara.weight = oPara.weight;
            nPara.leftMargin = oPara.leftMargin;
            nPara.rightMargin = oPara.rightMargin;
            nPara.topMargin = oPara.topMargin;
            nPara.bottomMargin = oPara.bottomMargin;
            nPara.gravity = oPara.gravity;
            
            view.setLayoutParams(nPara);
            ((LinearLayout)parent).addView(view, index);
            
        } else {
            // For any other parent, only width and height are copied, and the view goes after the
            // list.
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(getLayoutParams());
            view.setLayoutParams(param);
            ((ViewGroup)parent).addView(view, index + 1);
        }
        
        // Touches on the empty view are forwarded through onTouch, so a pull-down still works when
        // the list shows no rows.
        view.setOnTouchListener(this);
        this.setEmptyView(view);
    }
	/**
	 * Null is ignored, and adding the same listener twice makes it run twice.
	 */
	public void addOnDispatchTouchListener(OnTouchListener l) {
		if (l == null)
			return;
		dispatchTouchListeners.add(l);
	}

	public void addOnScrollListener(OnScrollListener l) {
		if (l == null)
			return;
		scrollListeners.add(l);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dispatchTouchListeners != null) {
			for (Iterator<OnTouchListener> iterator = dispatchTouchListeners
					.iterator(); iterator.hasNext();) {
				OnTouchListener l = iterator.next();
				l.onTouch(this, ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean getIsFooterRefreshing() {
		return footerState == FOOTER_STATE_REFRESH;
	}

	public boolean getIsHeaderRefreshing() {
		return headerState == HEADER_STATE_REFRESH;
	}

	public void onClick(View view) {
		if (footerLayout == view) {
			startRefreshFooter();
		}
	}

	/**
	 * @param loadSuccess 是否成功
	 */
	public void onRefreshBottomComplete(boolean loadSuccess) {
		// Leaves the refresh state so startRefreshFooter can trigger again; loadSuccess chooses
		// between hiding the footer and showing the failure text.
		footerState = FOOTER_STATE_PADDING;
		footerLoadSuccess = loadSuccess;
		updateFooterState();
	}

	/**
	 * 
	 * @param loadSuccess
	 *            是否成功
	 */
	public void onRefreshHeaderComplete(boolean loadSuccess) {
		// Collapses the header; loadSuccess chooses between an empty tip and the failure text.
		headerState = HEADER_STATE_PADDING;
		headerLoadSuccess = loadSuccess;
		updateHeaderState();
	}

	/**
	 * The touched view gets the event first; only if it does not consume it does the list's own
	 * pull logic run.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (!v.onTouchEvent(event)) {
			return onTouchEvent(event);
		}
		return true;
	}

	/**
	 * The drag distance is halved before it is compared with headerHeight. With a header of 60, a
	 * drag of 130 gives 65, which is at least 60, so the state moves to release with a padding of
	 * 5. A drag of 40 in the pull state gives a padding of -40. Super always gets the event, so
	 * normal scrolling continues.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (headerRefreshEnabled && headerRefreshMode == HEADER_REFRESH_MODE_DOWN) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded only when the top row is showing and the gesture has
				// not been started yet.
				firstVisibleItem = getFirstVisiblePosition();
				if (firstVisibleItem == 0 && !touchInitialized) {
					touchInitialized = true;
					touchStartY = (int) event.getY();
				}
				break;
			// Lifting the finger collapses the header from the pull state, or starts a refresh
			// from the release state.
			case MotionEvent.ACTION_UP:
				if (headerState != HEADER_STATE_REFRESH && headerState != 4) {
					if (headerState == HEADER_STATE_PADDING) {// 下拉滑动什么都不做
					}
					if (headerState == HEADER_STATE_PULL_REFRESH) {// 由下拉刷新状态，到done状态
						headerState = HEADER_STATE_PADDING;
						updateHeaderState();
					}
					if (headerState == HEADER_STATE_RELEASE_REFRSH) {// 由松开刷新状态，到刷新状态
						headerState = HEADER_STATE_REFRESH;
						updateHeaderState();
						triggerRefreshTop();
					}
				}
				// Cleared on every lift, so each gesture records its own start point.
				touchInitialized = false;
				shouldAnimateFlip = false;
				break;
			// Value 2 is the move action; the start point is taken here when the down event came
			// while the top row was hidden.
			case 2:
				int touchY = (int) event.getY();
				if (!touchInitialized && firstVisibleItem == 0) {
					touchInitialized = true;
					touchStartY = touchY;
				}
				if (headerState != HEADER_STATE_REFRESH && touchInitialized
						&& headerState != 4) {
					// From release, dragging back under the threshold returns to pull, and
					// dragging above the start point collapses the header.
					if (headerState == HEADER_STATE_RELEASE_REFRSH) {
						setSelection(0);
						if (((touchY - touchStartY) / 2 < headerHeight)
								&& touchY - touchStartY > 0) {
							headerState = HEADER_STATE_PULL_REFRESH;
							updateHeaderState();
						} else if (touchY - touchStartY <= 0) {
							headerState = HEADER_STATE_PADDING;
							updateHeaderState();
						}
					}

					if (headerState == HEADER_STATE_PULL_REFRESH) {
						setSelection(0);
						if ((touchY - touchStartY) / 2 >= headerHeight) {
							headerState = HEADER_STATE_RELEASE_REFRSH;
							shouldAnimateFlip = true;
							updateHeaderState();
						} else if (touchY - touchStartY <= 0) {
							headerState = HEADER_STATE_PADDING;
							updateHeaderState();
						}
					}
					// Any downward movement from the collapsed state enters the pull state, so the
					// checks that follow place the header at once.
					if (headerState == HEADER_STATE_PADDING
							&& touchY - touchStartY > 0) {
						headerState = HEADER_STATE_PULL_REFRESH;
						updateHeaderState();
					}
					// The header padding follows the finger at half the drag distance.
					if (headerState == HEADER_STATE_PULL_REFRESH) {
						headerLayout.setPadding(0, -1 * headerHeight
								+ ((touchY - touchStartY) / 2), 0, 0);
					}
					if (headerState == HEADER_STATE_RELEASE_REFRSH) {
						headerLayout.setPadding(0,
								(touchY - touchStartY) / 2 - headerHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * Creates and attaches a ListEmptyView, so this needs the same attached parent as
	 * addEmptyView.
	 */
	public ListEmptyView setEmptyView() {
		ListEmptyView view = new ListEmptyView(getContext());
		addEmptyView(view);
		return view;
	}

	/**
	 * 设置刷新图标模式
	 * 
	 * @param refreshMode
	 */
	public void setHeaderRefreshFlag(int refreshMode) {
		// updateHeaderState tests only for the pull value, so any other value there acts as down
		// mode, while onTouchEvent handles drags only for the down value.
		headerRefreshMode = refreshMode;
	}

	/**
	 * 设置底部刷新可用
	 * 
	 */
	public void setIsFooterRefresh(boolean isRefreash) {
		footerRefreshEnabled = isRefreash;
		// Also forces the footer into its padding state as a success, which hides it even if a
		// load is running.
		onRefreshBottomComplete(true);
	}

	/**
	 * 设置头部刷新可用
	 * 
	 * @param flag
	 */
	public void setIsHeaderRefresh(boolean flag) {
		headerRefreshEnabled = flag;
	}

	/**
	 * 设置最后更新的时间
	 * 
	 * @param date
	 */
	public void setLastUpdateDate(Date date) {
		// The new date shows at the next header state change, not at once.
		lastUpdateDate = date;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 不生效，滚动监听通过addOnScrollListener添加
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
	}

	/**
	 * 开始底部刷新
	 */
	public void startRefreshFooter() {
		// A refresh starts only from the padding state, so calls made while loading are ignored.
		if (footerState == FOOTER_STATE_PADDING) {
			triggerRefreshBottom();
		}
	}

	/**
	 * 开始头部刷新
	 */
	public void startRefreshHeader() {
		// Shows the loading header at once and notifies, unless a header refresh is already
		// running.
		if (headerState != HEADER_STATE_REFRESH && headerState != 4) {
			headerState = HEADER_STATE_REFRESH;
			updateHeaderState();
			triggerRefreshTop();
		}
	}

	/**
	 * Header and footer states are held in separate fields, so the shared values 2 and 3 do not
	 * clash.
	 */
	private static final int FOOTER_STATE_PADDING = 3;
	private static final int FOOTER_STATE_REFRESH = 2;
	private static final int HEADER_REFRESH_MODE_DOWN = 0;

	private static final int HEADER_REFRESH_MODE_PULL = 1;
	private static final int HEADER_STATE_PADDING = 3;
	private static final int HEADER_STATE_PULL_REFRESH = 1;
	private static final int HEADER_STATE_REFRESH = 2;
	private static final int HEADER_STATE_RELEASE_REFRSH = 0;

	/**
	 * onRefreshTop follows a header refresh and onRefreshBottom a footer refresh; each should end
	 * with the matching complete method.
	 */
	public static interface OnRefreshListener {
		public abstract void onRefreshBottom();

		public abstract void onRefreshTop();
	}
}
