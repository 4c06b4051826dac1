/*
 * Hosts the video player inside the study view. setData picks the course ware's first resource and
 * calls initStudyPlay, which does one of three things: hands off to another player, reports an
 * empty URL, or asks PlayManager to start a session. Playback begins only when the init-finished
 * bus event arrives for the current course ware, and it resumes from the reported position.
 * Playhead updates from the status view advance reachedPosition and trigger the trial stop, which
 * seek and startStudy then enforce; the same updates are reposted as pop-question events. Two
 * control bars listen to the status view and are swapped by zoom, while back-key handling also
 * depends on the lock flag.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hb.studycontrol.R;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.net.model.Event.EventPlayInitFinish;
import com.hb.studycontrol.net.model.Event.EventShowPopQuestion;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.play.PlayManager;
import com.hb.studycontrol.ui.StudyViewBaseFragment;
import com.hb.vplayer.HBVideoPlayerView;
import com.hb.vplayer.PlayerControl;
import com.hb.vplayer.PlayerManager;
import com.hb.vplayer.PlayerStates;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * 视频播放器：播放器由 PlayerManager 按 StudyController 的播放器类型创建，通过 HBVideoPlayerView 控制
 */
public class VideoPlayerFragment extends StudyViewBaseFragment {
	//是否是讲义资源
	private Boolean handOutType = false;
	//用户暂停
	private boolean pause = false;
	//锁屏
	private boolean lock = false;
	//onPause 时释放了播放器
	private boolean released = false;
	//当前课件及其播放地址
	private CourseWareModel courseWareModel;
	/**
	 * The URL is kept from initStudyPlay so that play can hand it to the player once the
	 * init-finished event arrives.
	 */
	private String playUrl;
	//已学到的位置（秒），不允许快进时只能跳到此处之前
	private int reachedPosition = 0;
	//试听时间已到
	private boolean trialEnded = false;
	//控制条当前对应的课件
	private String controlCourseWareId;
	/**
	 * buildControlViews always replaces both bars together. Only one is the active control view at
	 * a time, but both stay registered for state changes.
	 */
	private VideoPlayerDefaultControlView fullControlView;
	private VideoPlayerSmallControlView smallControlView;

	/**
	 * Returns null until initControl has set the view core, which is why most public methods check
	 * for null first.
	 */
	private HBVideoPlayerView getPlayer() {
		return (HBVideoPlayerView) getViewCore();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets the @Subcriber method onInitFinish receive the init-finished event.
		// onDestroy undoes it.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Controls are built only when no view core exists yet, so a repeated onCreateView does
		// not create a second player.
		if (getViewCore() == null) {
			initControl();
		}
		return rootView;
	}

	/**
	 * 创建播放器、触摸层、状态层（须在播放器之后）和两个控制条
	 */
	private void initControl() {
		Activity activity = getActivity();
		// The player type from StudyController selects the implementation. The same type later
		// decides which setVideoUrl overload play uses.
		setViewCore(PlayerManager.createVideoPlayer(activity, StudyController.getInstance().getVideoPlayerType()));
		setTouchView(new VideoPlayerDefaultTouchView(activity, this));
		VideoPlayerDefaultStatusView statusView = new VideoPlayerDefaultStatusView(activity, this);
		setStatusView(statusView);
		// buildControlViews reads the status view through getStatusView, so it must run after
		// setStatusView.
		buildControlViews();
		statusView.addOnPlayerStateChangeListener(new VideoPlayerDefaultStatusView.PlayerStateListener() {
			@Override
			public void onGetPlayInfoSuccess() {
			}

			@Override
			public void onStateChanged(PlayerControl pc, PlayerStates state) {
			}

			@Override
			public void onPlayheadUpdated(PlayerControl pc, int duration, int position) {
				// Only the playhead callback does anything. It drives reachedPosition, the trial
				// stop and the pop-question events.
				onPlayhead(duration, position);
			}

			@Override
			public void onProgressChanging(PlayerControl pc, int position) {
			}

			@Override
			public void onTouchClick() {
			}
		});
		setHelpView(new VideoPlayerDefaultHelpView(activity));
	}

	/**
	 * Creates fresh full and small control bars for the current course ware, registers both on the
	 * status view and picks which one is shown.
	 */
	private void buildControlViews() {
		VideoPlayerDefaultStatusView statusView = (VideoPlayerDefaultStatusView) getStatusView();
		// A non-null fullControlView marks a rebuild. Both old bars are unregistered first, so the
		// status view stops notifying bars that are about to be discarded.
		if (fullControlView != null) {
			statusView.removeOnPlayerStateChangeListener(fullControlView);
			statusView.removeOnPlayerStateChangeListener(smallControlView);
		}
		//新建的播放器在横屏时用全屏控制条
		boolean small = fullControlView == null
				? screenChangeEnable && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: getControlView() == smallControlView;
		// The small flag is computed before the fields are replaced, because on a rebuild it
		// compares the active view against the old smallControlView to keep whichever bar was
		// showing.
		fullControlView = new VideoPlayerDefaultControlView(getActivity(), this);
		smallControlView = new VideoPlayerSmallControlView(getActivity(), this);
		statusView.addOnPlayerStateChangeListener(fullControlView);
		statusView.addOnPlayerStateChangeListener(smallControlView);
		setControlView(small ? smallControlView : fullControlView);
		// Recording the course ware lets onInitFinish rebuild the bars only when playback moves to
		// a different course ware.
		controlCourseWareId = paramCourseWareId;
	}

	/**
	 * 播放进度：记录已学位置，试听到时停止，通知弹题
	 */
	private void onPlayhead(int duration, int position) {
		// reachedPosition only grows, so seeking backward never lowers the limit that seek checks
		// when forwarding is disabled.
		if (position > reachedPosition) {
			reachedPosition = position;
		}
		// A trial limit of 0 or less means no limit. trialEnded makes the stop fire once per
		// crossing. For example, with a limit of 300, the update at 300 pauses playback and shows
		// the toast, and later updates change nothing until seek clears the flag.
		if (courseWareModel != null && courseWareModel.getCanTestListenTime() > 0
				&& position >= courseWareModel.getCanTestListenTime() && !trialEnded) {
			trialEnded = true;
			getPlayer().pause();
			// The full bar is switched into its error-play state. seek restores it with
			// setPlayEnable after a jump back inside the trial.
			fullControlView.setPlayWhenErrorEnable();
			Toast.makeText(getActivity(), R.string.player_trial_end, Toast.LENGTH_LONG).show();
		}
		// A tagged pop-question event is posted on every update once the duration is known. A
		// duration of 0 posts nothing, and hand-out resources never post.
		if (!isHandOutType() && duration > 0) {
			EventBus.getDefault().post(new EventShowPopQuestion(duration, position), ".Event_SHOW_POP_QUESTION");
		}
	}

	@Override
	public int getCurPosition() {
		// Returns 0 before a player exists instead of failing. getLength below follows the same
		// rule.
		return getPlayer() == null ? 0 : getPlayer().getCurrentPosition();
	}

	@Override
	public int getLength() {
		return getPlayer() == null ? 0 : getPlayer().getDuration();
	}

	@Override
	public void initStudyPlay(String courseWareId, String platformCourseId, int type, String url) {
		// Delegates with no marker list.
		initStudyPlay(courseWareId, platformCourseId, type, url, null);
	}

	@Override
	public void initStudyPlay(String courseWareId, String platformCourseId, int type, String url, List<MarkerModel> markerList) {
		// The course ware id is stored first, even when this call returns early, so onInitFinish
		// can match later events against it.
		setParamCourseWareId(courseWareId);
		CourseWareModel model = coursewareListResult.getCourseWareModelById(courseWareId);
		// Type 1 is passed to the listener as a player change, and this fragment stops there. With
		// no listener, type 1 falls through and this fragment tries to play the URL itself.
		if (type == 1) {
			if (courseWareChangeListener != null) {
				//变更到文档播放器
				courseWareChangeListener.onStudyPlayerChange(model, this);
				return;
			}
		} else if (courseWareChangeListener != null) {
			courseWareChangeListener.onCourseWareChange(model, this);
		}
		// Per-course-ware state is reset before the URL check, so an empty URL still clears
		// reachedPosition and the trial flag.
		courseWareModel = model;
		playUrl = url;
		reachedPosition = 0;
		trialEnded = false;
		if (url == null || "".equals(url)) {
			// An empty URL never reaches PlayManager. The handler receives message 0 instead.
			playMessageHandler.sendEmptyMessage(0);
			return;
		}
		// The model must exist for courseWareId at this point, since its multimedia id is read.
		// The outcome returns later as the init-finished event.
		PlayManager.getInstance().initStudyPlay(paramUserId, paramClassId, paramCourseId, courseWareId, platformCourseId,
				type, url, model.getMultimediaId(), coursewareListResult.getOriginalAbilityId(), markerList);
	}

	/**
	 * 接收初始化完成消息，从上次学习位置开始播放
	 */
	@Subcriber(tag = ".Event_PlayInit_Finished")
	private void onInitFinish(EventPlayInitFinish event) {
		// Events that arrive before the player exists are ignored.
		if (event == null || getPlayer() == null) {
			return;
		}
		// A successful event for a different course ware is ignored. A failure event is shown
		// whichever course ware it names.
		if (event.getIsSuccess() && (paramCourseWareId == null || !paramCourseWareId.equals(event.getCourseWareId()))) {
			return;
		}
		if (!event.getIsSuccess()) {
			((VideoPlayerDefaultStatusView) getStatusView()).excetpitonStatus();
			return;
		}
		// Exactly 100 also stores the progress. At 100 or more, playback restarts from 0 but
		// reachedPosition becomes the full length, so seeking stays open. For example, progress 40
		// with last position 120 starts at 120 and allows seeks up to 120.
		double progress = event.getProgress();
		if (progress == 100) {
			setCurrentCourseWareProgress(progress);
		}
		int start = progress >= 100 ? 0 : (int) event.getLastPosition();
		reachedPosition = progress >= 100 && courseWareModel != null ? courseWareModel.getCoursewareLength() : start;
		// The bars are rebuilt when the course ware has changed since they were built.
		if (!paramCourseWareId.equals(controlCourseWareId)) {
			buildControlViews();
		}
		play(start);
	}

	/**
	 * Hands the stored URL to the player, seeks when start is positive, clears the user-pause flag
	 * and starts playback.
	 */
	private void play(int start) {
		HBVideoPlayerView player = getPlayer();
		((VideoPlayerDefaultStatusView) getStatusView()).lockLoadData();
		// Player type 1 also needs the stream servers and the course ware's vsid. courseWareModel
		// must be set, which initStudyPlay does before any init event can arrive.
		if (StudyController.getInstance().getVideoPlayerType() == 1) {
			player.setVideoUrl(playUrl, StudyController.getInstance().get800LiVideoStreamers(), courseWareModel.getVsid());
		} else {
			player.setVideoUrl(playUrl);
		}
		// A start of 0 plays from the beginning without seeking.
		if (start > 0) {
			player.seek(start);
		}
		pause = false;
		player.play();
	}

	public Boolean isHandOutType() {
		return handOutType;
	}

	public boolean isLock() {
		return lock;
	}

	public boolean isPause() {
		return pause;
	}

	@Override
	public boolean isPlaying() {
		return getPlayer() != null && getPlayer().isPlaying();
	}

	/**
	 * 控制条按钮：source 1 为全屏控制条，2 为小控制条
	 */
	public void onClick(View v, int source) {
		int id = v.getId();
		// Zoom-in is honoured only from the small bar (source 2). Zoom-out works from either bar.
		if (id == R.id.btn_player_zoomin && source == 2) {
			zoom(true);
		} else if (id == R.id.btn_player_zoomout) {
			zoom(false);
		} else if (id == R.id.iv_player_lock) {
			// lock is toggled only here. While it is set, onKeyDown swallows back presses.
			lock = !lock;
			fullControlView.updateLockButton();
		} else if (id == R.id.btn_player_back) {
			// With screen switching enabled, back leaves full screen. Otherwise it closes the
			// activity.
			if (screenChangeEnable) {
				zoom(false);
			} else if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	/**
	 * 全屏（横屏、全屏控制条）或恢复（竖屏、小控制条）
	 */
	private void zoom(boolean full) {
		// The orientation is requested only when the fragment is attached, but the control bar is
		// swapped either way.
		if (getActivity() != null) {
			getActivity().setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setControlView(full ? fullControlView : smallControlView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a repeated back key is handled. Returning true consumes it;
		// returning false lets the host handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (lock) {
				return true;
			}
			// In full screen with switching enabled, back first returns to the small bar instead
			// of leaving.
			if (screenChangeEnable && getControlView() == fullControlView) {
				zoom(false);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPlayUrlEmptyEvent() {
		((VideoPlayerDefaultStatusView) getStatusView()).excetpitonStatus();
	}

	@Override
	public void onPause() {
		// Only a playing player is released, and released records that, so onResume recovers the
		// player only in that case. A paused player is left untouched.
		if (isPlaying()) {
			getPlayer().release();
			released = true;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (released) {
			released = false;
			getPlayer().recoverRelease();
		}
	}

	@Override
	public void onDestroy() {
		if (getPlayer() != null) {
			getPlayer().destroy();
		}
		// PlayManager's service is stopped only for non-hand-out resources. The bus registration
		// made in onCreate is then dropped.
		if (!isHandOutType()) {
			PlayManager.getInstance().stopService();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void pauseStudy() {
		if (getPlayer() != null) {
			// pause marks a pause made by the user, which isPause reports. play and startStudy
			// clear it.
			pause = true;
			getPlayer().pause();
		}
	}

	/**
	 * 不允许快进时只能跳到已学过的位置；试听课件不能跳过试听时间
	 */
	@Override
	public boolean seek(int position) {
		if (getPlayer() == null) {
			return false;
		}
		// With forwarding disabled, targets beyond reachedPosition are refused with a toast. For
		// example, with reachedPosition 200, seek(250) returns false and seek(150) proceeds.
		if (!StudyController.getInstance().getIsForward() && position > reachedPosition) {
			Toast.makeText(getActivity(), R.string.player_no_forward, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Any target at or past the trial limit is refused, so a trial can never be skipped past.
		if (courseWareModel != null && courseWareModel.getCanTestListenTime() > 0
				&& position >= courseWareModel.getCanTestListenTime()) {
			Toast.makeText(getActivity(), R.string.player_trial_end, Toast.LENGTH_SHORT).show();
			return false;
		}
		//跳回试听时间内可再播放，到试听时间时再次停止
		if (trialEnded) {
			trialEnded = false;
			fullControlView.setPlayEnable();
		}
		getPlayer().seek(position);
		return true;
	}

	@Override
	public void setData(String userId, String classId, String courseId, String courseWareId,
			GetCourseResourceInfoResultData coursewareListResult, boolean isTest, boolean screenChangeEnable, boolean hasMarker) {
		// Delegates with no marker list.
		setData(userId, classId, courseId, courseWareId, coursewareListResult, isTest, screenChangeEnable, hasMarker, null);
	}

	@Override
	public void setData(String userId, String classId, String courseId, String courseWareId,
			GetCourseResourceInfoResultData coursewareListResult, boolean isTest, boolean screenChangeEnable, boolean hasMarker,
			List<MarkerModel> markerList) {
		super.setData(userId, classId, courseId, courseWareId, coursewareListResult, isTest, screenChangeEnable, hasMarker, markerList);
		if (coursewareListResult != null) {
			// A missing platform course id becomes an empty string.
			this.platformCourseId = coursewareListResult.getCourseId() == null ? "" : coursewareListResult.getCourseId();
			CourseWareModel model = coursewareListResult.getCourseWareModelById(courseWareId);
			// Nothing is initialised when courseWareId is not in the list.
			if (model != null) {
				// Only the first resource's URL is played. An empty resource list gives an empty
				// URL, which initStudyPlay handles as the empty-URL case.
				String url = model.getResList().size() > 0 ? model.getResList().get(0).getResUrl() : "";
				initStudyPlay(courseWareId, platformCourseId, model.getType(), url, markerList);
			}
		}
	}

	@Override
	public void startStudy() {
		// Refused while the trial has ended, so playback can resume only after a seek back inside
		// the trial.
		if (getPlayer() != null && !trialEnded) {
			pause = false;
			getPlayer().play();
		}
	}

	@Override
	public void stopStudy() {
		if (getPlayer() != null) {
			getPlayer().stop();
		}
	}
}
