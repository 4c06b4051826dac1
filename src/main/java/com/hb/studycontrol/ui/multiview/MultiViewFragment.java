/*
 * Hosts a study screen made of two child fragments: a video player in fl_video_player and a
 * hand-out viewer in fl_handout_player. The player is created once, in the first onResume, from
 * the course parameters stored by setData, so setData must come before that resume. Until then,
 * every playback call (start, stop, pause, isPlaying, position, length, keys, seek) does nothing
 * or returns false or 0. setHandOutData picks a viewer from the hand-out type and swaps it into
 * the hand-out container, and onHandOutShow shows or hides that container.
 */
package com.hb.studycontrol.ui.multiview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.ui.ErrorView.ErrorViewFragment;
import com.hb.studycontrol.ui.StudyViewBaseFragment;
import com.hb.studycontrol.ui.pdfreader.PdfViewerFragment;
import com.hb.studycontrol.ui.picture.PictureViewFragment;
import com.hb.studycontrol.ui.videoplayer.VideoPlayerFragment;
import com.hb.studycontrol.ui.webview.WebViewFragment;

import java.util.List;

public class MultiViewFragment extends StudyViewBaseFragment {

	/**
	 * Root view cached across onCreateView calls, so the inflated layout and the hand-out
	 * container found in it survive view re-creation.
	 */
	private View contentView;
	private FragmentManager childFragmentManager;
	private VideoPlayerFragment videoPlayerFragment;
	private View handOutView;
	private WebViewFragment webViewFragment;
	private PictureViewFragment pictureViewFragment;
	private PdfViewerFragment pdfViewerFragment;
	private MultiBaseFragment handOutFragment;
	private MultiBaseFragment errorViewFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.logDebug("home", "MultiViewFragment");
		// A view that still has a parent cannot be added to a new one, so the cached root is
		// detached from its previous container before it is returned again.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.multi_view_fg, null);
			initView(contentView);
		}
		return contentView;
	}

	public void initView(View view) {
		handOutView = view.findViewById(R.id.fl_handout_player);
		// Starts hidden; INVISIBLE keeps its space in the layout, and only onHandOutShow(true)
		// reveals it.
		handOutView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onSelectedFragment(boolean selected) {
		if(videoPlayerFragment!=null){
			videoPlayerFragment.onSelectedFragment(selected);
		}
	}


	/**
	 * 开始学习
	 * 
	 */
	@Override
	public void startStudy() {
		if(videoPlayerFragment!=null){
			videoPlayerFragment.startStudy();
		}
	}

	/**
	 * 结束学习
	 * 
	 */
	@Override
	public void stopStudy() {
		if(videoPlayerFragment!=null){
			videoPlayerFragment.stopStudy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check makes this setup run on the first resume only; later resumes keep the
		// existing player and its settings.
		if(videoPlayerFragment==null){
			videoPlayerFragment = new VideoPlayerFragment();
			// setHandOutData relies on this manager, so no hand-out can be attached before the
			// first onResume.
			childFragmentManager = getChildFragmentManager();
			FragmentTransaction ft = childFragmentManager.beginTransaction();
			ft.replace(R.id.fl_video_player, videoPlayerFragment);
			ft.commit();
			// These setters run right after commit, which only schedules the transaction, so the
			// player has its listeners and data before it is attached and builds its view.
			videoPlayerFragment.setStudyViewFactoryFragment(getStudyViewFactoryFragment());
			videoPlayerFragment.setImgLogo(imgLogo);
			videoPlayerFragment.setParamShareable(isParamShareable());
			videoPlayerFragment.setParamChapterList(getParamChapterList());
			videoPlayerFragment.setOnHandOutSelectedListener(handOutListener);
			videoPlayerFragment.setOnCourseWareProgressUpdateListener(progressListener);
			videoPlayerFragment.setOnCourseWareChangeListener(courseWareChangeListener);
			// Values are copied as they stand at the first resume; calling setData afterwards does
			// not reach the existing player.
			videoPlayerFragment.setData(paramUserId, paramClassId, paramCourseId,
					paramCourseWareId, coursewareListResult, test, screenChangeEnable, hasMarker, markers);
		}
	}

	/**
	 * 暂停学习
	 * 
	 */
	@Override
	public void pauseStudy() {
		if(videoPlayerFragment!=null){
			videoPlayerFragment.pauseStudy();
		}
	}

	/**
	 * 初始化播放路径、视频或者音频资源的格式
	 * 
	 */
	@Override
	public void initStudyPlay(String playUrl, String format, int length,
			String ads) {
		
	}

	@Override
	public void initStudyPlay(String playUrl, String format, int exParam,
			String exParam2, List<MarkerModel> markers) {
		
	}

	/**
	 * 判断是否在播放
	 * 
	 */
	@Override
	public boolean isPlaying() {
		if(videoPlayerFragment!=null){
			return videoPlayerFragment.isPlaying();
		}
		return false;
	}

	/**
	 * 拦截按键处理方法
	 * 
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if(videoPlayerFragment!=null){
			return videoPlayerFragment.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 获取当前播放位置
	 * 
	 */
	@Override
	public int getCurPosition() {
		if(videoPlayerFragment!=null){
			return videoPlayerFragment.getCurPosition();
		}
		return 0;
	}

	/**
	 * 获取长度
	 * 
	 */
	@Override
	public int getLength() {
		if(videoPlayerFragment!=null){
			return videoPlayerFragment.getLength();
		}
		return 0;
	}

	@Override
	public void onPlayUrlEmptyEvent() {

	}

	/**
	 * 设置课程学习参数
	 */
	@Override
	public void setData(String userId, String classId, String courseId,
			String courseWareId,
			GetCourseResourceInfoResultData coursewareListResult,
			boolean test, boolean isScreenChange, boolean hasMarker) {
		// Only stores the values; onResume passes them on when it creates the player.
		this.paramUserId = userId;
		this.paramClassId = classId;
		this.paramCourseId = courseId;
		this.paramCourseWareId = courseWareId;
		this.coursewareListResult = coursewareListResult;
		this.test = test;
		this.screenChangeEnable = isScreenChange;
		this.hasMarker = hasMarker;
	}

	/**
	 * 设置显示资源
	 * @param dataModel
	 * @throws Exception
	 */
	public void setHandOutData(HandOutModel dataModel) throws Exception {
		if(dataModel == null){
			throw new Exception("model 不能为空");
		}
		LogUtils.logDebug("MultiViewFragment","setHandOutData()");
		// Cleared so that a type no case matches, and case 4, leave nothing for the common attach
		// step below.
		handOutFragment = null;
		switch (dataModel.getType()) {
		case 1:
			String playUrl = dataModel.getPlayUrl();
			// Takes the web view when the last "htm" is absent or more than three characters from
			// the end. For example, "p/a.html" gives 4 < 5 and takes the web view, and "p/a.htm"
			// gives 4 < 4 and takes the error view. A URL of length 3 or more without "htm" gives
			// -1 and takes the web view.
			if(null!=playUrl && playUrl.lastIndexOf("htm")<playUrl.length()-3)
			{
				if (webViewFragment == null) {
					webViewFragment = new WebViewFragment();
				}
				handOutFragment = webViewFragment;
			}
			else
			{
				// One ErrorViewFragment with flag 1 is created lazily and shared by types 1, 3 and
				// 5.
				if (errorViewFragment == null) {
					ErrorViewFragment fragment = new ErrorViewFragment();
					fragment.setFlag(1);
					errorViewFragment = fragment;
				}
				handOutFragment = errorViewFragment;
			}
			break;
		case 2:
			if (pictureViewFragment == null) {
				pictureViewFragment = new PictureViewFragment();
			}
			handOutFragment = pictureViewFragment;
			break;
		case 3:
			if (errorViewFragment == null) {
				ErrorViewFragment fragment = new ErrorViewFragment();
				fragment.setFlag(1);
				errorViewFragment = fragment;
			}
			handOutFragment = errorViewFragment;
			break;
		// The PDF viewer is attached here and gets its URL through playHandOut instead of setData.
		// handOutFragment is nulled afterwards, so the common block below does not attach it a
		// second time.
		case 4:
			if (pdfViewerFragment == null) {
				pdfViewerFragment = new PdfViewerFragment();
			}
			pdfViewerFragment.setHandOutType(true);
			if(childFragmentManager!=null){
				FragmentTransaction transaction = childFragmentManager.beginTransaction();
				transaction.replace(R.id.fl_handout_player, pdfViewerFragment);
				transaction.commit();
				// playHandOut is called right after commit, before the scheduled transaction has
				// run.
				pdfViewerFragment.playHandOut(dataModel.getPlayUrl());
			}else{
				// Without a child fragment manager (before the first onResume), the PDF hand-out
				// is dropped.
				return;
			}
			handOutFragment = null;
			break;
		case 5:
			if (errorViewFragment == null) {
				ErrorViewFragment fragment = new ErrorViewFragment();
				fragment.setFlag(1);
				errorViewFragment = fragment;
			}
			handOutFragment = errorViewFragment;
			break;
		}
		// setData runs before replace, so the viewer holds its model when it builds its view.
		// While the manager is still null, the model is neither delivered nor shown.
		if(handOutFragment!=null&&childFragmentManager!=null){
			handOutFragment.setData(dataModel);
			FragmentTransaction transaction = childFragmentManager.beginTransaction();
			transaction.replace(R.id.fl_handout_player, handOutFragment);
			transaction.commit();
		}
	}

	/**
	 * 控制资源显示
	 * 
	 * @param b
	 */
	public void onHandOutShow(boolean b) {
		if(handOutView!=null){
			if(b){
				handOutView.setVisibility(View.VISIBLE);
			}else{
				handOutView.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * 指定跳转播放位置
	 * @param position
	 * @return
	 */
	@Override
	public boolean seek(int position) {
		if(videoPlayerFragment!=null){
			return videoPlayerFragment.seek(position);
		}else{
			return false;
		}
	}

}
