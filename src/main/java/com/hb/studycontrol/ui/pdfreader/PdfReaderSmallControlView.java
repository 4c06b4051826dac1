/*
 * Shows the PDF reader's bottom control bar: a title, a page or time label, a page seek bar, a
 * courseware picker and a zoom button. All of it is wired to the owning fragment, which must be a
 * PdfViewerFragment. Only the constructor that takes a fragment inflates the layout, looks up the
 * child views and binds listeners, in that order. After that, the fragment pushes page and time
 * state in through setProgress and toggles the bar with showControlView and hideControlView. User
 * drags and picks go back to the fragment, which moves the page or starts another courseware.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.pdfsdk.viewer.HBPdfView;
import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.ResourceModel;
import com.hb.studycontrol.ui.StudyViewBaseFragment;
import com.hb.studycontrol.ui.pdfreader.PdfSeekBar.OnPdfSeekBarChangeListener;
import com.hb.studycontrol.ui.pdfreader.PdfViewerFragment.OnKeyDownListener;
import com.hb.studycontrol.ui.videoplayer.CourseWareComboAdapter;
import com.hb.studycontrol.ui.videoplayer.CourseWareComboAdapter.CourseWareItemListener;
import com.hb.studycontrol.ui.widget.BaseComboBox;
import com.hb.studycontrol.ui.widget.BaseComboBox.PopupStateListener;
import com.hb.studycontrol.screen.TimeFormatter;

// pdf读取器的控制界面
public class PdfReaderSmallControlView extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * The progress area whose visibility the show, hide and visibility-check methods act on.
	 */
	private View controlContainer;
	private TextView titleView, progressLeftView, progressRightView;
	private PdfSeekBar seekBar;	
	private StudyViewBaseFragment fragment; // pdf读取器的Fragment
	
	private BaseComboBox comboBox;
	private CheckedTextView coursewareView;
	private Context context;
	private ImageView zoomInButton;
	
	/**
	 * These constructors never call init, so every view field stays null and no layout is
	 * inflated.
	 */
	public PdfReaderSmallControlView(Context context) {
		super(context);
	}
	
	public PdfReaderSmallControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PdfReaderSmallControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PdfReaderSmallControlView(Context context, StudyViewBaseFragment fragment) {
		super(context);
		init(context, fragment);
	}
	
	/**
	 * The layout must already be inflated into this view, since every lookup searches its
	 * children.
	 */
	private void initViews() {
		titleView = (TextView)findViewById(R.id.tv_pdf_title);
		progressLeftView = (TextView)findViewById(R.id.pdf_read_progress_left);
		progressRightView = (TextView)findViewById(R.id.pdf_read_progress_right);
		seekBar = (PdfSeekBar)findViewById(R.id.pdf_flip_seekbar);
		coursewareView = (CheckedTextView)findViewById(R.id.tv_pdf_course_ware);
		zoomInButton = (ImageView) this.findViewById(R.id.btn_player_zoomin);
		zoomInButton.setVisibility(View.VISIBLE);
		controlContainer = findViewById(R.id.pdf_read_progress);
	}
	
	/** 初始化方法 */
	private void init(Context context, StudyViewBaseFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		
		// Without a fragment nothing is inflated, so the view fields stay null and the visibility
		// methods fall back to their null checks.
		if (this.fragment == null) {
			return;
		}
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.pdf_small_control_view, this);
		// The views must be looked up before listeners can be attached to them.
		initViews();
		bindListeners();
	}
	
	private void bindListeners() {
		// 设置滑动条的监听事件
		seekBar.setOnPdfSeekBarChangeListener(new OnPdfSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(PdfSeekBar seekBar) {
				// Seek bar progress starts at 0 while pages start at 1, so progress 4 moves to
				// page 5.
				int progress = seekBar.getProgress();
				if (fragment != null) {
					final HBPdfView viewCore = (HBPdfView)fragment.getViewCore();
					viewCore.moveToPage(progress+1);
				}
			}
			
			@Override
			public void onStartTrackingTouch(PdfSeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(PdfSeekBar seekBar, int progress,
					boolean fromUser) {
				// Only drags update the label here, so values set in code through setProgress keep
				// the text that setProgress wrote.
				if (fromUser) {
					progressLeftView.setText(progress+1 + "/" + fragment.getLength());
				}
			}
		});
		
		((PdfViewerFragment)fragment).setOnKeyDownListener(new OnKeyDownListener() {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Only the first back press finishes the host activity; held-key repeats are
				// ignored, and every key returns false.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					// 退出
					if (fragment != null)
						fragment.getActivity().finish();
				}
				return false;
			}
		});
		
		// 监听课件选择
		if (! ((PdfViewerFragment)fragment).isHandOutType()) {
			// Handout-type readers hide the picker and never build the combo box, so comboBox
			// stays null for them.
			coursewareView.setOnClickListener(this);
			initComboBox();	// 初始化ComboBox
		}else {
			coursewareView.setVisibility(View.GONE);
		}
		zoomInButton.setOnClickListener(this);
	}
	
	private void initComboBox() {
		if (fragment != null) {
			comboBox = new BaseComboBox(fragment.getActivity());
			comboBox.setBindView(coursewareView, Gravity.CENTER);
			CourseWareComboAdapter comboAdapter = new CourseWareComboAdapter(fragment.getActivity());
			comboAdapter.setData(fragment.getParamCoursewareListResultData().getCoursewarePlayList());
			
			// 监听课件切换
			comboAdapter.setOnClickListener(new CourseWareItemListener() {
				
				@Override
				public void onListItemClick(View v, int position) {
					// Position indexes the adapter data, which is the courseware play list set
					// above.
					CourseWareModel model = (CourseWareModel)comboBox.getAdapter().getData().get(position);
					comboBox.closeDropDownView();
					if (model.getResList().size() != 0) { // 没有资源就直接跳过
						// Only the first resource's URL is used, and a null URL is passed as an
						// empty string.
						String url = ((ResourceModel) model.getResList().get(0)).getResUrl() == null ? "" :
							((ResourceModel) model.getResList().get(0)).getResUrl();
						fragment.initStudyPlay(model.getCoursewareId(), // 课件id
								fragment.getmPlatformCourseId(),    // 平台课程id
								model.getType(),    //课件类型
								url,    //资源url地址
								fragment.getMarker()  // 标记
								);
					}
				}
			});
			comboBox.setAdapter(comboAdapter);
			// 监听下拉框打开时候设置选中状态
			comboBox.setOnPopupWindowListener(new PopupStateListener() {
				
				@Override
				public void onOpen(BaseComboBox comboBox) {
					// The picker's checked state follows whether the dropdown is open.
					coursewareView.setChecked(true);
				}
				
				@Override
				public void onClose(BaseComboBox comboBox) {
					coursewareView.setChecked(false);
				}
			});
		}
	}

	/**
	 * Reports false when the layout was never inflated.
	 */
	public boolean isVisibleControlView(){
		if (controlContainer != null) {
			if (controlContainer.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}
	
	/** 隐藏控制界面 */
	public void hideControlView(){
		if (controlContainer != null) {
			if (controlContainer.getVisibility() == View.VISIBLE) {
				// INVISIBLE keeps the bar's space in the layout, unlike GONE.
				controlContainer.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void showControlView() {
		if (controlContainer != null) {
			// Handout-type readers never show the bar, and a bar that is already visible is not
			// animated again.
			if (controlContainer.getVisibility() != View.VISIBLE && 
					!((PdfViewerFragment)fragment).isHandOutType()) {
				// Starts one container height below its place and slides up over 200 ms.
				TranslateAnimation animation = new TranslateAnimation(0.0f,
						0.0f, controlContainer.getHeight(), 0.0f); // 向上移动动画
				animation.setDuration(200);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						controlContainer.clearAnimation();
						// Visibility turns VISIBLE only when the slide ends, so
						// isVisibleControlView reports false while it runs.
						controlContainer.setVisibility(View.VISIBLE);
					}
				});
				controlContainer.startAnimation(animation);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_pdf_course_ware) {  // 弹出下拉列表
			if (fragment != null) {
				// The courseware that is playing now is marked in the adapter, and the dropdown is
				// sized to the adapter's item width before it opens.
				int index = fragment.getParamCoursewareListResultData().getCourseWareModelIndex(fragment.getParamCourseWareId());
				((CourseWareComboAdapter)comboBox.getAdapter()).setPlayIndex(index);
				int itemViewWidth = ((CourseWareComboAdapter)comboBox.getAdapter()).getItemViewWidth();
				comboBox.setDropDownViewWidth(itemViewWidth);
				comboBox.showDropDownView();
			}
		} else if (view.getId() == R.id.btn_player_zoomin){
			if ((fragment != null) && (fragment instanceof PdfViewerFragment)) {
				((PdfViewerFragment) fragment).onClick(view, 2);
			}
		}
	}

	/**
	 * A duration of 0 or less selects page mode; otherwise time mode shows position over duration
	 * and locks the bar.
	 */
	public void setProgress(int currentPage, int countPage, int position, int duration) {
		Resources res = getResources();
		// 没有时长时,不显示时间
		if (duration <= 0) {
			int length = fragment.getLength();
			progressLeftView.setText(String.valueOf(currentPage));
			progressRightView.setVisibility(View.VISIBLE);
			progressRightView.setText(String.valueOf(length));
			// setMaxValue resets progress to 0, so the progress must be set after it: with
			// countPage 10 and currentPage 3, the range is 0..9 and the thumb sits at 2.
			seekBar.setMaxValue(countPage);
			// The seek bar counts pages from 0.
			seekBar.setProgress(currentPage - 1);
			seekBar.setThumb(res.getDrawable(R.drawable.pdfviewer_seekbar_thumb));
			seekBar.setEnabled(true);
			// 有时长时,要显示时长
		} else {
			int length = fragment.getLength();
			progressLeftView.setText(currentPage + "/" + length);
			progressRightView.setVisibility(View.VISIBLE);
			String timeText = String.format("%s/%s",
					TimeFormatter.formatSecond(position),
					TimeFormatter.formatSecond(duration));
			progressRightView.setText(timeText);
			progressRightView.setVisibility(View.VISIBLE);

			// With duration 120 and position 30, the max becomes 119 and the thumb sits at 30; the
			// disabled bar cannot be dragged.
			seekBar.setMaxValue(duration); // 设置seekBar的最大值
			seekBar.setProgress(position); // 设置seekBar的当前位置
			seekBar.setThumb(res.getDrawable(R.drawable.pdfviewer_seekbar_thumb_disable));
			seekBar.setEnabled(false); // 禁止滑动条拖拽
		}
	}
}
