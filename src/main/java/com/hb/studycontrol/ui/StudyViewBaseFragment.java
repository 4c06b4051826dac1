/*
 * Abstract player fragment that inflates one layout holding five FrameLayout slots and lets views
 * be placed into the core, help, status, touch and control slots. Callers pass in the user, class,
 * course and courseware ids, the resource data, flags and markers through setData, and subclasses
 * implement playback through the abstract start, pause, stop, seek and position methods. Handout
 * and progress events are forwarded to listeners only when one has been set, and
 * PlayMessageHandler shows a dialog whose closing calls onPlayUrlEmptyEvent. The root view is
 * inflated once and reused across view recreations.
 */
package com.hb.studycontrol.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.ui.videoplayer.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class StudyViewBaseFragment extends Fragment {
	/**
	 * Invoked through onHandOutSelected and onHandOutViewShow below.
	 */
	public interface HandOutListener {
		public void onHandOutSelected(HandOutModel item);

		public void onHandOutShow(boolean visibile);// 用于控制handout的显示或隐藏
	}

	/**
	 * 课件切换监听
	 */
	public interface CourseWareChangeListener {
		public void onCourseWareChange(CourseWareModel model, StudyViewBaseFragment studyViewBaseFragment);

		/**
		 * 播放器切换时回调，同时返回对应的播放视图
		 * 
		 * @param model
		 * @param mStudyViewBaseFragment
		 */
		public void onStudyPlayerChange(CourseWareModel model, StudyViewBaseFragment mStudyViewBaseFragment);
	}

	/**
	 * 课件进度更新监听
	 */
	public interface CourseWareProgressUpdateListener {
		public void onCourseWareProgressUpdate(StudyViewBaseFragment mStudyViewBaseFragment);
	}

	/**
	 * Any message, whatever its fields, shows the dialog; the dialog is built on the first message
	 * and reused, and its close listener is set again each time.
	 */
	public class PlayMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (videoDialog == null) {
				// Uses getActivity at the first message, so the dialog is tied to the activity the
				// fragment is attached to at that moment.
				videoDialog = new MessageDialog(getActivity());
			}
			videoDialog.show();
			videoDialog.setOnDialogCloseListener(new MessageDialog.CloseListener() {
				@Override
				public void onClose() {
					onPlayUrlEmptyEvent();
				}
			});
		}
	}

	/**
	 * Stored only when a non-null listener is passed to setOnCourseWareChangeListener.
	 */
	protected CourseWareChangeListener courseWareChangeListener;

	protected HandOutListener handOutListener;
	protected ImageView imgLogo;
	protected int logoRes;
	protected String logoText;
	protected boolean playerChange = false;
	/**
	 * Built with the no-argument Handler constructor, so it posts to the Looper of the thread
	 * creating the fragment; setPlayMessageHandler can swap it.
	 */
	protected PlayMessageHandler playMessageHandler = new PlayMessageHandler();
	private StudyViewFactoryFragment studyViewFactoryFragment;

	protected CourseWareProgressUpdateListener progressListener;
	/**
	 * Set and read only through its accessors; onCourseWareProgressUpdateSeparator passes the
	 * fragment itself, so the listener reads the value from there.
	 */
	protected double currentCourseWareProgress;// 课件播放的进度

	protected View coreView;
	protected View controlView;
	protected View helpView;
	protected View statusView;
	protected View touchView;

	/**
	 * 设置核心view
	 * 
	 * @param coreView
	 */
	protected void setViewCore(View coreView) {
		// Each slot holds one view because it is cleared before adding. Before onCreateView has
		// run the slot is null, so the view is only stored and nothing here attaches it later.
		this.coreView = coreView;
		if (coreLayout != null) {
			coreLayout.removeAllViews();
			coreLayout.addView(this.coreView);
		}
	}

	protected FrameLayout coreLayout;
	protected FrameLayout touchLayout;
	protected FrameLayout helpLayout;
	protected FrameLayout statusLayout;
	protected FrameLayout controlLayout;

	/**
	 * 是否是测试
	 */
	protected boolean test;

	protected String paramClassId;
	protected String paramCourseId;
	// 课件Id
	protected String paramCourseWareId;
	protected String paramUserId;

	protected GetCourseResourceInfoResultData coursewareListResult;// 课件列表、章节列表的合集数据。

	protected MessageDialog videoDialog;
	protected List<MarkerModel> markers;

	/**
	 * 是否有标记点
	 */
	protected boolean hasMarker = false;

	protected void findControl(View view) {
		// These lookups run once, right after inflation, and every slot setter depends on them.
		coreLayout = findView(view, R.id.layout_core);
		helpLayout = findView(view, R.id.layout_help);
		statusLayout = findView(view, R.id.layout_status);
		touchLayout = findView(view, R.id.layout_touch);
		controlLayout = findView(view, R.id.layout_control);
	}

	public <T extends View> T findView(View view, int id) {
		// Unchecked cast: the type is fixed by the caller's assignment, and a mismatched view type
		// fails with ClassCastException there.
		return (T) view.findViewById(id);
	}

	public View getControlView() {
		return controlView;
	}

	public CourseWareModel getCurCourseWareModel() {
		CourseWareModel model = null;
		// Returns null until both the resource data and the courseware id are set.
		if (coursewareListResult != null && paramCourseWareId != null) {
			model = coursewareListResult.getCourseWareModelById(paramCourseWareId);
		}
		return model;
	}

	/**
	 * 获取当前播放刻度
	 */
	public abstract int getCurPosition();

	public double getCurrentCourseWareProgress() {
		return currentCourseWareProgress;
	}

	/**
	 * 获取handout的内容
	 */
	public View getHelpView() {
		return helpView;
	}

	public ImageView getImgLogo() {
		return imgLogo;
	}

	/**
	 * 获取播放资源总长度
	 */
	public abstract int getLength();

	public List<MarkerModel> getMarker() {
		// Lazily replaced with an empty list, so callers never get null even after setData passed
		// null markers.
		if (markers == null) {
			markers = new ArrayList<MarkerModel>();
		}
		return markers;
	}

	public List<ChapterModel> getParamChapterList() {
		if (chapterList == null) {
			chapterList = new ArrayList<ChapterModel>();
		}
		return chapterList;
	}

	public String getParamClassId() {
		return paramClassId;
	}

	public String getParamCourseId() {
		return paramCourseId;
	}

	public String getParamCourseWareId() {
		return paramCourseWareId;
	}

	/**
	 * Creates empty resource data when none was set, after which getCurCourseWareModel searches
	 * that empty data instead of returning null straight away.
	 */
	public GetCourseResourceInfoResultData getParamCoursewareListResultData() {
		if (coursewareListResult == null) {
			coursewareListResult = new GetCourseResourceInfoResultData();
		}
		return coursewareListResult;
	}

	public String getParamUserId() {
		return paramUserId;
	}

	public PlayMessageHandler getPlayMessageHandler() {
		return playMessageHandler;
	}

	public View getStatusView() {
		return statusView;
	}

	public StudyViewFactoryFragment getStudyViewFactoryFragment() {
		return studyViewFactoryFragment;
	}

	public View getTouchView() {
		return touchView;
	}

	/**
	 * 获取核心view
	 */
	public View getViewCore() {
		return coreView;
	}

	/**
	 * 初始化播放
	 */
	public abstract void initStudyPlay(String didlLenth, String didlPosition, int currentCourseWareProgress, String didlURI);

	/**
	 * 初始化播放
	 */
	public abstract void initStudyPlay(String didlLenth, String didlPosition1, int mDidlPosition2, String didlURI, List<MarkerModel> markers);

	public boolean isParamShareable() {
		return paramShareable;
	}

	public boolean isPlayerChange() {
		return playerChange;
	}

	public abstract boolean isPlaying();

	public boolean isPortrait() {
		boolean b = false;
		// Only portrait yields true; landscape and any other orientation value give false.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			b = false;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			b = true;
		}

		return b;
	}

	public boolean isScreenChangeEnable() {
		return screenChangeEnable;
	}

	public boolean isTest() {
		return test;
	}

	public void onCourseWareProgressUpdateSeparator() {
		// Does nothing when no progress listener has been set.
		if (progressListener != null) {
			progressListener.onCourseWareProgressUpdate(this);
		}
	}

	/**
	 * Root view kept for the fragment's life, so a recreated view reuses the same slots and their
	 * contents.
	 */
	private View m_RootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (m_RootView != null) {
			// A reused root may still be attached to the previous container; it is detached first
			// because a view can have only one parent.
			ViewGroup parent = (ViewGroup) m_RootView.getParent();
			if (parent != null) {
				parent.removeView(m_RootView);
			}
		} else {
			m_RootView = inflater.inflate(R.layout.study_viewbase_fg, null);
			findControl(m_RootView);
		}
		return m_RootView;
	}

	public void onHandOutSelected(HandOutModel item) {
		if (handOutListener != null) {
			handOutListener.onHandOutSelected(item);
		}
	}

	public void onHandOutViewShow(boolean visibile) {
		if (handOutListener != null)
			handOutListener.onHandOutShow(visibile);
	}

	/**
	 * 按键处理
	 */
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	/**
	 * 播放地址为空时的处理
	 */
	public abstract void onPlayUrlEmptyEvent();

	/**
	 * 当该fragment被选择时回调此方法
	 */
	public void onSelectedFragment(boolean isSelected) {

	};

	/**
	 * 暂停播放
	 */
	public abstract void pauseStudy();

	/**
	 * 播放刻度跳转
	 */
	public abstract boolean seek(int msec);

	public void setBackgroundColor(int color) {
		// Requires onCreateView to have run, since the root view is null before then.
		m_RootView.setBackgroundColor(color);
	}

	public void setControlView(View controlView) {
		// Same one-view-per-slot rule as setViewCore.
		this.controlView = controlView;
		if (controlLayout != null) {
			controlLayout.removeAllViews();
			controlLayout.addView(this.controlView);
		}

	}

	public void setCurrentCourseWareProgress(double currentCourseWareProgress) {
		this.currentCourseWareProgress = currentCourseWareProgress;
	}

	public void setData(String paramUserId, String paramClassId, String paramCourseId, String paramCourseWareId,
			GetCourseResourceInfoResultData coursewareListResult, boolean isTest, boolean setScreenChangeEnable, boolean hasMarker) {
		// Passes null markers, so any markers set earlier are cleared.
		this.setData(paramUserId, paramClassId, paramCourseId, paramCourseWareId, coursewareListResult, isTest, setScreenChangeEnable, hasMarker,
				null);
	}

	public void setData(String paramUserId, String paramClassId, String paramCourseId, String paramCourseWareId,
			GetCourseResourceInfoResultData coursewareListResult, boolean isTest, boolean setScreenChangeEnable, boolean hasMarker,
			List<MarkerModel> markers) {
		// Replaces every parameter, including markers; paramShareable, chapterList and the
		// platform course id are left as they were.
		this.paramUserId = paramUserId;
		this.paramClassId = paramClassId;
		this.paramCourseId = paramCourseId;
		this.paramCourseWareId = paramCourseWareId;
		this.coursewareListResult = coursewareListResult;
		this.test = isTest;
		this.screenChangeEnable = setScreenChangeEnable;
		this.hasMarker = hasMarker;
		this.markers = markers;
	}

	/**
	 * 设置handout视图
	 * 
	 * @param helpView
	 */
	public void setHelpView(View helpView) {
		this.helpView = helpView;
		if (helpLayout != null) {
			helpLayout.removeAllViews();
			helpLayout.addView(this.helpView);
		}
	}

	public void setImgLogo(ImageView imgLogo) {
		this.imgLogo = imgLogo;
	}

	/**
	 * 设置LOGO图和LOGO文字
	 * 
	 * @param logoRes
	 * @param logoText
	 */
	public void setLogo(int logoRes, String logoText) {
		this.logoRes = logoRes;
		this.logoText = logoText;
	}

	public void setMarker(List<MarkerModel> markers) {
		this.markers = markers;
	}

	public void setOnCourseWareChangeListener(CourseWareChangeListener listener) {
		// Null is ignored, so these setters cannot clear a listener once it is set.
		if (listener != null) {
			this.courseWareChangeListener = listener;
		}
	}

	public void setOnCourseWareProgressUpdateListener(CourseWareProgressUpdateListener listener) {
		if (listener != null) {
			progressListener = listener;
		}
	}

	public void setOnHandOutSelectedListener(HandOutListener listener) {
		if (listener != null) {
			this.handOutListener = listener;
		}
	}

	public void setParamChapterList(List<ChapterModel> chapterList) {
		this.chapterList = chapterList;
	}

	public void setParamClassId(String paramClassId) {
		this.paramClassId = paramClassId;
	}

	public void setParamCourseId(String paramCourseId) {
		this.paramCourseId = paramCourseId;
	}

	public void setParamCourseWareId(String paramCourseWareId) {
		this.paramCourseWareId = paramCourseWareId;
	}

	/**
	 * Does nothing; the resource data is only set through setData.
	 */
	@Deprecated
	public void setParamCoursewareListResultData(GetCourseResourceInfoResultData coursewareListResult) {
	}

	public void setParamShareable(boolean paramShareable) {
		this.paramShareable = paramShareable;
	}

	public void setParamUserId(String paramUserId) {
		this.paramUserId = paramUserId;
	}

	public void setPlayMessageHandler(PlayMessageHandler handler) {
		playMessageHandler = handler;
	}

	public void setPlayerChange(boolean playerChange) {
		this.playerChange = playerChange;
	}

	public void setScreenChangeEnable(boolean screenChangeEnable) {
		this.screenChangeEnable = screenChangeEnable;
	}

	public void setStatusView(View statusView) {
		this.statusView = statusView;
		if (statusLayout != null) {
			statusLayout.removeAllViews();
			statusLayout.addView(this.statusView);
		}
	}

	public void setStudyViewFactoryFragment(StudyViewFactoryFragment studyViewFactoryFragment) {
		this.studyViewFactoryFragment = studyViewFactoryFragment;
	}

	public void setTouchView(View touchView) {
		this.touchView = touchView;
		if (touchLayout != null) {
			touchLayout.removeAllViews();
			touchLayout.addView(this.touchView);
		}
	}

	/**
	 * 启动播放
	 */
	public abstract void startStudy();

	/**
	 * 停止播放
	 */
	public abstract void stopStudy();

	/**
	 * Read and written through getmPlatformCourseId and setmPlatformCourseId.
	 */
	protected String platformCourseId;
	protected boolean paramShareable;
	protected boolean screenChangeEnable;
	/**
	 * Null until setParamChapterList or getParamChapterList, which lazily creates an empty list.
	 */
	protected List<ChapterModel> chapterList;

	public String getmPlatformCourseId() {
		return platformCourseId;
	}

	public void setmPlatformCourseId(String mPlatformCourseId) {
		this.platformCourseId = mPlatformCourseId;
	}
}
