/*
 * Shows the loading indicator and error layout over a video player and turns the player's state
 * and progress callbacks into study bookkeeping. The fragment-taking constructor inflates the
 * layout and looks up the two views. It then registers one HBVideoListener on the fragment's
 * player view. Each state change adjusts the loading lock, the logo, the PlayManager service and
 * the control view, and each progress tick may save a study record; both events are then passed on
 * to the registered PlayerStateListeners. When the fragment's activity is missing or finishing,
 * either callback stops playback instead, and hand-out fragments skip every PlayManager service
 * call and all study recording.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.R;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.play.PlayManager;
import com.hb.studycontrol.ui.StudyStatus;
import com.hb.studycontrol.ui.StudyStatusBaseView;
import com.hb.studycontrol.ui.StudyViewBaseFragment;
import com.hb.studycontrol.ui.widget.LoadDataProgressView;
import com.hb.vplayer.HBVideoListener;
import com.hb.vplayer.HBVideoPlayerView;
import com.hb.vplayer.PlayerControl;
import com.hb.vplayer.PlayerStates;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放器默认状态视图
 *
 */
public class VideoPlayerDefaultStatusView extends StudyStatusBaseView {
    /**
     * Receives player events forwarded by this view; onStateChanged arrives after the view's own
     * handling of that state, and onPlayheadUpdated gets the total time before the current time.
     */
    public interface PlayerStateListener {
        void onGetPlayInfoSuccess();
        void onStateChanged(PlayerControl pc, PlayerStates state);
        void onPlayheadUpdated(PlayerControl pc, int duration, int position);
        void onProgressChanging(PlayerControl pc, int position);
        
        void onTouchClick();
    }

    private Context context;

    private StudyViewBaseFragment fragment;
    
    /**
     * Listeners are notified in insertion order, and a listener already in the list is not added
     * again.
     */
    private List<PlayerStateListener> stateListeners = new ArrayList<PlayerStateListener>();

    /**
     * The three framework constructors neither inflate the layout nor hook the player, so
     * fragment, errorLayout and loadView stay null; only the fragment constructor does that work.
     */
    public VideoPlayerDefaultStatusView(Context context) {
        super(context);
    }

    public VideoPlayerDefaultStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerDefaultStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPlayerDefaultStatusView(Context context, StudyViewBaseFragment fragment) {
        super(context);

        initView(context, fragment);
    }
    
    /**
     * findControl must run before initControl, because the player callbacks registered there use
     * errorLayout and loadView without null checks.
     */
    private void initView(Context context, StudyViewBaseFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated views directly under this view.
        View mainView = inflater.inflate(R.layout.videoplayer_status_view , this );

        findControl(mainView);
        initControl();
    }

    public void addOnPlayerStateChangeListener(PlayerStateListener stateChangeListener) {
        // Duplicates are found with indexOf, which compares by equals, so a listener added twice
        // is still notified only once per event.
        if (stateListeners == null) {
            
        } else if (stateListeners.indexOf(stateChangeListener) >= 0) {
            
        } else {
            stateListeners.add(stateChangeListener);
            
        }
    }
    
    /**
     * 停止播放
     */
    public void destroyPlay() {
        // Without a fragment there is nothing to stop; the fragment must be a VideoPlayerFragment,
        // since it is cast to read its hand-out flag.
        if(fragment == null) {
            return ;
        }
        
        if(!((VideoPlayerFragment)fragment).isHandOutType()) {
            PlayManager.getInstance().stopService();
        }
        
        // stopStudy runs 100 ms later on StudyController's handler, so it executes after the
        // current callback has returned rather than inside it.
        StudyController.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.stopStudy();
            }
        }, 100);
    }

    /**
     * 异常状态
     */
    public void excetpitonStatus() {
        // errorLayout and loadView are both set by findControl, so checking one of them guards
        // both.
        if(errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.GONE);
        }
    }

    /**
     * 视频播放视图：获取所需的控件
     *
     * @param mainView
     */
    public void findControl(View mainView) {
        errorLayout = mainView.findViewById(R.id.layout_error);
        loadView = (LoadDataProgressView)mainView.findViewById(R.id.loadview);
        // The layout must contain both ids, since loadView is used as soon as it is looked up.
        loadView.setMessageTextColor(getResources().getColor(R.color.white));
    }

    public LoadDataProgressView getLoadView() {
        return loadView;
    }

    @Override
    public StudyStatus getStudyStatus() {
        // Defaults lazily to NODATA until setStudyStatus stores a value; storing null later also
        // reads back as NODATA.
        if (playerStudyStatus == null) {
            playerStudyStatus = StudyStatus.NODATA;
        }
        return playerStudyStatus;
    }
    
    /**
     * 视频播放：隐藏操作框
     */
    public void hideErrorView() {
        if(errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 视频播放视图：初始化界面功能
     */
    public void initControl() {
        // With no fragment, no player listener is installed, so none of the state handling or
        // listener forwarding below takes place.
        if(fragment != null) {
            HBVideoPlayerView videoPlayerView = (HBVideoPlayerView)fragment.getViewCore();
        
            videoPlayerView.setOnHBVideoListener( new HBVideoListener() {
                @Override
                public void onStateChanged(PlayerControl pc, PlayerStates state) {
                    // A finishing activity stops playback and returns before any state handling,
                    // so PlayerStateListeners are not told about that state.
                    if(isFinishing()) {
                        destroyPlay();
                        return ; 
                    }
                
                    // On END, a non-hand-out course shows the logo again and stops the PlayManager
                    // service.
                    if (state == PlayerStates.END) {
                        LogUtils.logDebug("PlayerStates", "PlayerStates.END");
                        
                        if(!((VideoPlayerFragment)fragment).isHandOutType()) {
                            if(fragment.getImgLogo() != null) {
                                
                                fragment.getImgLogo().setVisibility(View.VISIBLE);
                            }
                            PlayManager.getInstance().stopService();
                        }
                    } else if (state == PlayerStates.PLAY) {
                        // Playback has started, so the loading lock is released and the indicator
                        // hidden.
                        unLockLoadData();
                        LogUtils.logDebug("PlayerStates", "PlayerStates.PLAY");
                        
                        if(!((VideoPlayerFragment)fragment).isHandOutType()) {
                            PlayManager.getInstance().startService();
                        }
                        
                        if(!((VideoPlayerFragment)fragment).isHandOutType() && fragment.getImgLogo() != null) {
                            fragment.getImgLogo().setVisibility(View.GONE);
                        }
                        
                        errorLayout.setVisibility(View.GONE);

                        // Only a VideoPlayerDefaultControlView gets setAutoChange(true); other
                        // control view types are left as they are.
                        View controlView = fragment.getControlView();
                        if(controlView != null && controlView instanceof VideoPlayerDefaultControlView) {
                            ((VideoPlayerDefaultControlView)fragment.getControlView()).setAutoChange(true);
                        }
                    } else if (state == PlayerStates.PAUSE) {
                        if(!((VideoPlayerFragment)fragment).isHandOutType()) {
                            PlayManager.getInstance().pauseService();
                        }
                    } else if (state == PlayerStates.SEEKING) {
                        // The indicator is locked and shown only on the first SEEKING; while
                        // locked, isLockLoadData shows it again, so repeated SEEKING events keep
                        // it visible.
                        if(!isLockLoadData()) {
                            LogUtils.logDebug("PlayerStates", "PlayerStates.SEEKING");
                            lockLoadData();
                            loadView.setVisibility(View.VISIBLE);
                        }
                        errorLayout.setVisibility(View.GONE);
                    } else if (state == PlayerStates.SEEKED) {
                        unLockLoadData();
                        LogUtils.logDebug("PlayerStates", "PlayerStates.SEEKED");
                    } else if (state == PlayerStates.LOADING) {
                        // LOADING only takes the lock; the indicator is made visible through
                        // isLockLoadData when already locked, and otherwise keeps its current
                        // visibility.
                        if(!isLockLoadData()) {
                            lockLoadData();
                        }
                        LogUtils.logDebug("PlayerStates", "PlayerStates.LOADING");
                        errorLayout.setVisibility(View.GONE);
                    }

                    // Forwarding comes after the view's own handling, so listeners see the logo,
                    // service and indicator already updated.
                    for(PlayerStateListener listener : stateListeners) {
                        if(listener != null) {
                            listener.onStateChanged(
                                    (HBVideoPlayerView)fragment.getViewCore(), state);
                        }
                    }
                }
                
                // Update play progress
                @Override
                public void onPlayProgressUpdate(PlayerControl player,
                        int totalTime, int currentTime) {
                    if(isFinishing()) {
                        destroyPlay();
                        return ; 
                    }
                    
                    // For a non-hand-out course, each tick goes through recordStudyPlay, which
                    // decides whether to save; after that the fragment's per-tick courseware hook
                    // runs.
                    if(fragment != null) {
                        if(!((VideoPlayerFragment)fragment).isHandOutType()) {
                            recordStudyPlay(currentTime, totalTime, false);
                            
                            fragment.onCourseWareProgressUpdateSeparator();
                        }
                        
                        for(PlayerStateListener listener : stateListeners) {
                            if(listener != null) {
                                listener.onPlayheadUpdated(
                                        (HBVideoPlayerView)fragment.getViewCore(), totalTime, currentTime);
                            }
                        }
                    }
                }
        
                // Buffering
                @Override
                public void onPlayingBufferCache(int progress) {
                }
        
                @Override
                public boolean onError(PlayerControl player, int what, int extra) {
                    return false;
                }
            });
        }
    }
    
    /**
     * A missing fragment or activity counts the same as a finishing activity and returns true, so
     * callbacks that arrive after detach stop playback.
     */
    public boolean isFinishing() {
        boolean isFinishing = true;

        if(fragment != null) {
            Activity activity = fragment.getActivity();
            if(activity != null && !activity.isFinishing()) {
                isFinishing = false;
            }
        }
        
        return isFinishing;
    }
    
    /**
     * Has a side effect: when the indicator is locked it is also made visible, so callers that
     * only test the lock show it again.
     */
    public boolean isLockLoadData() {
        boolean result = false;
        
        if(loadView != null && loadView.isLockLoadData()) {
            loadView.setVisibility(View.VISIBLE);

            result = true;
        }
        
        return result;
    }
    
    public void lockLoadData() {
        if(loadView != null) {
            loadView.lockLoadData();
        }
    }
    
    /**
     * Saves on every fifth call, or when totalTime - pos lies in [0, 5), since && binds tighter
     * than ||. Either way recordCounter restarts at 0, so a save near the end also restarts the
     * five-call cycle. Example: total 100 and pos 97 leave 3 and save at once, while pos 40 saves
     * only on the fifth call.
     */
    public void recordStudyPlay(long pos, long totalTime, boolean isSpare) {
        recordCounter ++;
        if((totalTime - pos) < 5 && (totalTime - pos) >= 0 || recordCounter == 5) {
            recordCounter = 0;
            
            String courseId = fragment.getParamCoursewareListResultData().getCourseId();
            // A null course id in the courseware data is sent as an empty string.
            if(courseId == null) {
                courseId = "";
            }
            
            // With more than 1 left, the real position is saved; with 1 or less, e.g. pos 99 of
            // 100, or pos past totalTime, the saved position equals totalTime.
            if(totalTime - pos > 1) {
                PlayManager.getInstance().recordStudyPlay(
                        fragment.getParamUserId(), fragment.getParamClassId(), fragment.getParamCourseId(), fragment.getParamCourseWareId(), courseId, pos, totalTime, isSpare);
            } else {
                PlayManager.getInstance().recordStudyPlay(
                        fragment.getParamUserId(), fragment.getParamClassId(), fragment.getParamCourseId(), fragment.getParamCourseWareId(), courseId, totalTime, totalTime, isSpare);
            }
        }
    }

    public void removeAllOnPlayerStateChangeListener() {
        if(stateListeners != null && stateListeners.size() > 0) {
            stateListeners.clear();
        }
    }
    
    public void removeOnPlayerStateChangeListener(PlayerStateListener stateChangeListener) {
        if (stateListeners != null) {
            stateListeners.remove(stateChangeListener);
        }
    }
    
    @Override
    public void setDependView(StudyViewBaseFragment fragment) {
        playerDependFragment = fragment;
    }

    public void setLoadView(LoadDataProgressView loadView) {
        this.loadView = loadView;
    }
    
    @Override
    public void setStudyStatus(StudyStatus studyStatus) {
        this.playerStudyStatus = studyStatus;
    }

    /**
     * Releasing the lock also hides the indicator, whereas lockLoadData leaves visibility to the
     * caller.
     */
    public void unLockLoadData() {
        if(loadView != null) {
            loadView.unLockLoadData();
            
            loadView.setVisibility(View.GONE);
        }
    }

    // 对应的依赖视图
    protected StudyViewBaseFragment playerDependFragment;
    protected StudyStatus playerStudyStatus;
    
    /**
     * Counts progress ticks since the last save in recordStudyPlay and is reset to 0 on each save.
     */
    private int recordCounter = 0;
    private int spareCounter = 0;
    
    private boolean loadLocked = false;
    
    // 数据加载视图
    private View errorLayout;
    private LoadDataProgressView loadView;
}
