/*
 * Builds the PDF reader's control overlay: a title, a zoom button, page and time labels and a seek
 * bar, inflated into this layout only when the fragment constructor is given a non-null fragment.
 * Dragging the seek bar updates the page label as it moves, and releasing it moves the fragment's
 * HBPdfView to the chosen page. setProgress switches the bar between an enabled page mode and a
 * disabled time mode for documents with audio. The title comes from the fragment's courseware play
 * list, preferring the name found in its chapter list, and show/hide calls toggle the overlay,
 * which is never shown for handout-type fragments.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.pdfsdk.viewer.HBPdfView;
import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.screen.TimeFormatter;
import com.hb.studycontrol.ui.StudyViewBaseFragment;

public class PdfReaderControlView extends RelativeLayout implements View.OnClickListener {
	private Context context;
	private StudyViewBaseFragment fragment;
	private TextView titleText;
	private ImageView zoomInButton;
	private TextView leftProgressText;
	private TextView rightProgressText;
	private PdfSeekBar seekBar;
	/**
	 * Holds the return value of inflate with this view as root, which is this view itself, so
	 * showing or hiding it toggles the whole overlay; it stays null when no fragment was given.
	 */
	private RelativeLayout controlLayout;
	private RelativeLayout topLayout;
	public PdfReaderControlView(Context context) {
		super(context);
	}
	/**
	 * Only this constructor calls setupView; the other constructors leave every child view and the
	 * fragment null.
	 */
	public PdfReaderControlView(Context context, StudyViewBaseFragment fragment) {
		super(context);
		setupView(context, fragment);
	}
	public PdfReaderControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public PdfReaderControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private void setupView(Context context, StudyViewBaseFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		if(null != this.fragment){
			// Child views can only be looked up after this inflate, so bindViews and setListeners
			// must run after it, in that order.
			controlLayout = (RelativeLayout)(LayoutInflater.from(context).inflate(R.layout.pdf_control_view, this));
			bindViews();
			setListeners();
		}
	}
	private void bindViews() {
		topLayout = (RelativeLayout)findViewById(R.id.layout_top_view);
		titleText = (TextView)findViewById(R.id.tv_pdf_title);
		zoomInButton = (ImageView)findViewById(R.id.btn_player_zoomin);
		leftProgressText = (TextView)findViewById(R.id.pdf_read_progress_left);
		rightProgressText = (TextView)findViewById(R.id.pdf_read_progress_right);
		seekBar = (PdfSeekBar)findViewById(R.id.pdf_flip_seekbar);
	}
	/**
	 * Casts the fragment to PdfViewerFragment, so any other StudyViewBaseFragment subclass throws
	 * a ClassCastException here.
	 */
	private void setListeners() {
		// 为进度条添加进度更改事件
		seekBar.setOnPdfSeekBarChangeListener(new PdfSeekBar.OnPdfSeekBarChangeListener() {
			// Seek bar progress counts from 0 and moveToPage counts from 1, so releasing at
			// progress 4 opens page 5.
			public void onStopTrackingTouch(PdfSeekBar seekBar) {
				int pageNo = seekBar.getProgress();
				if (null != fragment) {
					((HBPdfView)fragment.getViewCore()).moveToPage(pageNo + 1);
				}
			}
			public void onStartTrackingTouch(PdfSeekBar seekBar) {
			}
			public void onProgressChanged(PdfSeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags rewrite the label; with 10 pages, progress 2 shows "3/10".
				if (fromUser) {
					int len = fragment.getLength();
					leftProgressText.setText(progress + 1 + "/" + len);
				}
			}
		});
		((PdfViewerFragment)fragment).setOnKeyDownListener(new PdfViewerFragment.OnKeyDownListener() {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				
				}
				// Returning false leaves the key event unconsumed by this listener.
				return false;
			}
		});

		zoomInButton.setOnClickListener(this);
	}
	public void setPdfTitle() {
		//设置课件名
		if (null != fragment) {
			GetCourseResourceInfoResultData resultData = fragment.getParamCoursewareListResultData();
			if (null != resultData) {
				int playIndex = resultData.getCourseWareModelIndex(fragment.getParamCourseWareId());
				int playListSize = fragment.getParamCoursewareListResultData().getCoursewarePlayList().size();
				if (playListSize != 0) {
					// An index past the end of the play list falls back to the first item; with 3
					// items, index 5 becomes 0.
					if(playIndex > (playListSize-1)){
						playIndex = 0;
					}
					String chapterTitleName = "";
					CourseWareModel model = (CourseWareModel) fragment.getParamCoursewareListResultData().getCoursewarePlayList().get(playIndex);
					// The chapter list is searched with indexOf, which matches by equals, and the
					// first chapter containing the model supplies the name.
					for (ChapterModel chapterModel : fragment.getParamChapterList()) {
						int index = chapterModel.getCoursewareList().indexOf(model);
						if (-1 != index) {
							chapterTitleName = ((CourseWareModel) chapterModel.getCoursewareList().get(index)).getCoursewareName();
							break;
						}
					}
					// If no chapter holds the model, or its name is empty, the play list model's
					// own name is used.
					if(null == chapterTitleName || chapterTitleName.equals("")){
						chapterTitleName = model.getCoursewareName();
					}
					titleText.setText(chapterTitleName);
				}
			}
			
		}
	}
	/**
	 * A countTime of zero or less selects page mode; for page 3 of 10 the label reads "3/10" and
	 * the bar gets max 10 and progress 2.
	 */
	public void setProgress(int currentPage, int countPage, int currentTime, int countTime) {//countTime！=0表示有声文档
		if(countTime <= 0){
			String page = currentPage+"/"+fragment.getLength();
			leftProgressText.setText(page);
			seekBar.setMaxValue(countPage);
			// The seek bar counts pages from 0.
			seekBar.setProgress(currentPage - 1);
			Drawable drawable = getResources().getDrawable(R.drawable.pdfviewer_seekbar_thumb);
			seekBar.setThumb(drawable);
			seekBar.setEnabled(true);
		}else{
			// In time mode the bar tracks seconds and is disabled with the disabled thumb, so the
			// user cannot seek.
			String page = currentPage+"/"+fragment.getLength();
			leftProgressText.setText(page);
			rightProgressText.setVisibility(View.VISIBLE);
			String time = String.format("%s/%s", TimeFormatter.formatSecond(currentTime), TimeFormatter.formatSecond(countTime));
			rightProgressText.setText(time);
			rightProgressText.setVisibility(View.VISIBLE);
			seekBar.setMaxValue(countTime);
			seekBar.setProgress(currentTime);
			Drawable drawable = getResources().getDrawable(R.drawable.pdfviewer_seekbar_thumb_disable);
			seekBar.setThumb(drawable);
			seekBar.setEnabled(false);
		}
	}
	/**
	 * Shows the overlay only when it is not already visible and the fragment is not a handout
	 * type.
	 */
	public void showControlView(){
		if(null != controlLayout){
			if(controlLayout.getVisibility() != View.VISIBLE && !((PdfViewerFragment)fragment).isHandOutType()){
				controlLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	public void hideControlView(){
		if(null != controlLayout){
			if(controlLayout.getVisibility() == View.VISIBLE){
				controlLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Reports false before setup, while controlLayout is still null.
	 */
	public boolean isVisibleControlView(){
		return null == controlLayout  ? false : controlLayout.getVisibility() == View.VISIBLE;
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_pdf_course_ware) {
		} else if (v.getId() == R.id.btn_player_zoomin) {
			// The zoom button's click is passed on to the fragment's two-argument onClick.
			if(null != fragment && fragment instanceof PdfViewerFragment){
				((PdfViewerFragment)fragment).onClick(v, 1);
			}
		}
	}
}
