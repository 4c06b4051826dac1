/*
 * Shows PDF courseware or handouts in an HBPdfView and times reading so progress can be recorded
 * through PlayManager. setData stores the parameters and calls initStudyPlay, which either hands
 * non-PDF courseware to courseWareChangeListener or starts PlayManager initialisation;
 * onInitFinish, subscribed to ".Event_PlayInit_Finished", then downloads the file in
 * prepareCourseWare and opens it with startStudy. When the status view reports PLAYING, the
 * ProgressTimer starts. It ticks once a second on the main Handler and calls updateProgress, which
 * turns playStartTime and playedSeconds into elapsed seconds. A full and a small toolbar are
 * swapped with setControlView, and each swap posts EventPdfReaderSizeChanged with flag 1 for full
 * and 0 for small. downloadUrl and downloadState are shared by both download paths to avoid
 * starting the same download twice.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.common.android.logging.LogUtils;
import com.hb.net.download.file.FileDownloader;
import com.hb.pdfsdk.viewer.HBPdfView;
import com.hb.studycontrol.R;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.net.model.Event.EventPdfReaderSizeChanged;
import com.hb.studycontrol.net.model.Event.EventPlayInitFinish;
import com.hb.studycontrol.net.model.Event.EventShowPopQuestion;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.play.PlayManager;
import com.hb.studycontrol.ui.StudyStatus;
import com.hb.studycontrol.ui.StudyViewBaseFragment;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * <p>Description 电子阅读器主显示界面</p>
 */

public class PdfViewerFragment extends StudyViewBaseFragment {
    //标识是否第一次初始化
    private boolean firstInit = true;
    //是否是在播放状态 onResume时用到
    private boolean studying = false;
    //pdf文件在本地存储中的位置
    private String pdfFilePath = "";
    //当前下载的pdf地址，用于判断是否是同一个pdf
    private String downloadUrl = "";
    //状态handler
    private PdfPlayerHandler statusHandler = null;
    //主线程handler
    private Handler uiHandler = new Handler();
    //是否是讲义资源
    private Boolean handOutType = false;
    //工具条
    private PdfReaderControlView fullControlView;
    /**
     * Both toolbars are built in initControl. The one that is active is found by comparing
     * identity with getControlView().
     */
    private PdfReaderSmallControlView smallControlView;

    //保存变量
    private int savedPageNo = -1;
    private int savedPageCount = -1;
    //下载状态 0:失败 1:完成 2:下载中 3:中止
    private int downloadState = 3;
    //当前课件模型
    private CourseWareModel courseWareModel;
    //播放进度
    private ProgressTimer progressTimer;
    /**
     * Wall-clock milliseconds when the current timing segment began; 0 means no segment is
     * running.
     */
    private long playStartTime;	//开始播放
    /**
     * Seconds counted before the current segment. onInitFinish seeds it from the server
     * percentage, pause adds each segment to it, and stop resets it.
     */
    private long playedSeconds;	//已经播放的时间，秒

    //用来回调返回事件
    private OnKeyDownListener keyDownListener;

    /**
     * Elapsed time is playedSeconds plus the running segment, clamped to [0, coursewareLength]. It
     * is pushed to both toolbars and, for non-handouts below 100%, recorded through PlayManager.
     */
    private void updateProgress(int position) {
        //position 当前页
        int pageCount = getLength();
        int maxProgress = 0;
        if (null != courseWareModel) {
            maxProgress =  courseWareModel.getCoursewareLength();
        }
        long curProgress = System.currentTimeMillis();
        // Example: playedSeconds 30 with a segment started 12,500 ms ago gives (long)(30 + 12.5) =
        // 42.
        curProgress = (long)(playedSeconds + (curProgress - playStartTime) / 1000f);
        // Without this, now minus 0 would be a huge value. A paused or unstarted timer shows 0,
        // even if playedSeconds holds earlier time.
        if (playStartTime == 0) {
            curProgress = 0;
        }
        if (curProgress > maxProgress) {
            curProgress = maxProgress;
        }
        if (curProgress<0) {
            curProgress = 0;
        }
        if (null != fullControlView) {
            fullControlView.setProgress(position, pageCount, (int)curProgress, maxProgress);
        }
        if (null != smallControlView) {
            smallControlView.setProgress(position, pageCount, (int)curProgress, maxProgress);
        }

        // Recording stops once the courseware progress reaches exactly 100, which onInitFinish
        // sets for finished courseware.
        if (!isHandOutType()) {
            //讲义不需要记录进度
            if (getCurrentCourseWareProgress() != 100) {
                // A null course id from the list data is sent as an empty string.
                String courseId = getParamCoursewareListResultData().getCourseId();
                if (courseId == null) {
                    courseId = "";
                }
                LogUtils.logDebug("record1", String.format("recordStudyPlay>> position:%d duration:%d", curProgress, maxProgress));
                //课件时长为0时，当前进度和总进度都按总页数记录
                if (maxProgress <= 0) {
                    PlayManager.getInstance().recordStudyPlay(getParamUserId(), getParamClassId(), getParamCourseId(), getParamCourseWareId(), courseId
                            , pageCount, pageCount, false);
                } else {
                    // Only timed courseware posts the pop-question event, which carries the length
                    // and the clamped elapsed seconds.
                    PlayManager.getInstance().recordStudyPlay(getParamUserId(), getParamClassId(), getParamCourseId(), getParamCourseWareId(), courseId
                            , curProgress, maxProgress, false);

                    //弹题
                    EventShowPopQuestion event = new EventShowPopQuestion(maxProgress, (int) curProgress);
                    EventBus.getDefault().post(event, ".Event_SHOW_POP_QUESTION");
                }
            }

        }
    }

    /**
     * Downloads a handout into the file cache and opens it. Unlike prepareCourseWare, it does not
     * seek or post a toolbar size event.
     */
    public void playHandOut(String url){
        String fileCacheDir = StudyController.getFileCacheDir();
        // The cache file name is the text after the last slash, e.g. ".../docs/b.pdf" gives
        // "b.pdf"; a URL without a slash is used whole.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        // downloadState 2 is set by the listener callbacks, so this guard only works after onLoad
        // or onLoading has fired for the earlier request.
        if (downloadUrl != null && downloadUrl.equals(url) && downloadState == 2) {
            //正在下载相同的文件，等待下载完成即可，不必重复下载
            return;
        }
        // The earlier download is paused before the new one starts.
        if (downloadUrl != null && !downloadUrl.equals(url) && downloadState == 2) {
            //下载不同的文件，停止下载前一个新文件
            FileDownloader.pauseDownLoad();
        }
        // Stored before the download starts, so a repeat call made while it runs hits the guard
        // above.
        downloadUrl = url;

        FileDownloader.downFileByMd5(fileName, fileCacheDir, url, "", new FileDownloader.DownloadListener() {
            @Override
            public void onLoad() {
                downloadState = 2;
                if (statusHandler != null) {
                    statusHandler.noticeStateChanged(StudyStatus.LOADING, 0);
                }
            }

            @Override
            public void onLoading(long currentSize, long totalSize) {
                downloadState = 2;
                int process = 0;
                if (totalSize != 0) {
                    // The percentage is computed in long arithmetic, e.g. 512 of 2,048 bytes gives
                    // 25. An unknown total of 0 reports 0.
                    process = (int) (currentSize * 100 / totalSize);
                }
                if (statusHandler != null) {
                    statusHandler.noticeStateChanged(StudyStatus.LOADING, process);
                }
            }

            @Override
            public void onSuccess(String resultPath) {
                // Marked finished before the checks, so an empty result path still leaves the
                // state at 1.
                downloadState = 1;
                if (resultPath == null || "".equals(resultPath)) {
                    return;
                }
                // A fragment that is no longer attached ignores the result and leaves pdfFilePath
                // unchanged.
                if (!isAdded()) {
                    return;
                }
                if (statusHandler != null) {
                    statusHandler.noticeStateChanged(StudyStatus.LOADING, 0);
                }

                int pathEndPos = resultPath.lastIndexOf("/");
                String pathName = resultPath.substring(pathEndPos + 1, resultPath.length());
                resultPath = resultPath.substring(0, pathEndPos + 1) + pathName;
                pdfFilePath = resultPath;
                // startStudy loads pdfFilePath only if the view is not already showing that path.
                startStudy();
            }

            @Override
            public void onFailed() {
                downloadState = 0;
                if (statusHandler != null) {
                    statusHandler.noticeError();
                }
            }

            @Override
            public void onAbort() {
                downloadState = 3;
            }
        });
    }

    /**
     * When a listener is set, non-PDF courseware (type other than 1) is handed to it. Otherwise
     * the first resource of the courseware for paramCourseWareId is downloaded and opened. After
     * opening, the current toolbar size is announced.
     */
    private void prepareCourseWare(String courseWareId, final int seekPos) {
        CourseWareModel courseWareModel = coursewareListResult.getCourseWareModelById(courseWareId);

        // Without a listener, courseware of any type falls through to the PDF download.
        if (courseWareModel.getType() != 1) {
            if (courseWareChangeListener != null) {
                //变更到视音频播放器
                courseWareChangeListener.onStudyPlayerChange(courseWareModel, this);
                return;
            }
        }
        CourseWareModel requestedCourseWare = coursewareListResult.getCourseWareModelById(paramCourseWareId);
        // Needs a non-empty resource list; only the first entry's URL is used.
        String url = requestedCourseWare.getResList().get(0).getResUrl();
        String md5 = requestedCourseWare.getResList().get(0).getMd5Url();
        String fileCacheDir = StudyController.getFileCacheDir();
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        if (downloadUrl != null && downloadUrl.equals(url) && downloadState == 2) {
            //正在下载相同的文件，等待下载完成即可，不必重复下载
            return;
        }
        if (downloadUrl != null && !downloadUrl.equals(url) && downloadState == 2) {
            //下载不同的文件，停止下载前一个新文件
            FileDownloader.pauseDownLoad();
        }
        downloadUrl = url;

        FileDownloader.downFileByMd5(fileName, fileCacheDir, url, "", new FileDownloader.DownloadListener() {
            @Override
            public void onLoad() {
                downloadState = 2;
                if (statusHandler != null) {
                    statusHandler.noticeStateChanged(StudyStatus.LOADING, 0);
                }
            }

            @Override
            public void onLoading(long currentSize, long totalSize) {
                downloadState = 2;
                int process = 0;
                if (totalSize != 0) {
                    process = (int) (currentSize * 100 / totalSize);
                }
                if (statusHandler != null) {
                    statusHandler.noticeStateChanged(StudyStatus.LOADING, process);
                }
            }

            @Override
            public void onSuccess(String resultPath) {
                downloadState = 1;
                if (resultPath == null || "".equals(resultPath)) {
                    return;
                }
                // 已被替换的阅读器不再处理迟到的下载结果
                if (!isAdded()) {
                    return;
                }
                if (statusHandler != null) {
                    statusHandler.noticeStateChanged(StudyStatus.LOADING, 0);
                }

                int pathEndPos = resultPath.lastIndexOf("/");
                String pathName = resultPath.substring(pathEndPos + 1, resultPath.length());
                resultPath = resultPath.substring(0, pathEndPos + 1) + pathName;
                pdfFilePath = resultPath;
                startStudy();
                // After loading, the view is moved to page number 1 through seek.
                seek(1);
                // Tells listeners which toolbar is active. If neither toolbar is active, no event
                // is posted.
                if (fullControlView == getControlView()) {
                    EventPdfReaderSizeChanged event = new EventPdfReaderSizeChanged();
                    event.setSizeFlag(1);
                    EventBus.getDefault().post(event, ".Event_PdfReader_SizeChanged");
                } else if (smallControlView == getControlView()) {
                    EventPdfReaderSizeChanged event = new EventPdfReaderSizeChanged();
                    event.setSizeFlag(0);
                    EventBus.getDefault().post(event, ".Event_PdfReader_SizeChanged");
                }
            }

            @Override
            public void onFailed() {
                downloadState = 0;
                if (statusHandler != null) {
                    statusHandler.noticeError();
                }
            }

            @Override
            public void onAbort() {
                downloadState = 3;
            }
        });
    }

    /**
     * Runnable that re-posts itself every 1,000 ms on uiHandler while it is neither stopped nor
     * paused. running stays true through a pause, so isStart() tells onStart and startStudy to
     * begin a new segment.
     */
    protected class ProgressTimer implements Runnable {
        protected boolean stopped = false;
        protected boolean paused = false;
        protected boolean running = false;

        public void start() {
            // Only courseware with a positive length is timed. Otherwise no ticks run, and running
            // stays at its earlier value.
            if (null != courseWareModel && courseWareModel.getCoursewareLength() > 0) {
                playStartTime = System.currentTimeMillis();
                stopped = false;
                paused = false;
                running = true;
                // Removing first keeps a repeated start from running two tick loops at once.
                uiHandler.removeCallbacks(this);
                uiHandler.post(this);
            }
        }

        /**
         * Adds the running segment to playedSeconds, then ends it by zeroing playStartTime.
         */
        public void pause() {
            paused = true;
            // A second pause finds playStartTime already 0, so the same segment is never added
            // twice.
            if (running && playStartTime!=0) {
                getLength();
                int maxProgress = 0;
                if (null != courseWareModel) {
                    maxProgress =  courseWareModel.getCoursewareLength();
                }

                long curProgress = System.currentTimeMillis();
                // Whole seconds by long division, e.g. playedSeconds 40 plus a 2,700 ms segment
                // gives 42, then clamped to the courseware length.
                curProgress = playedSeconds + (curProgress - playStartTime) / 1000;
                if (curProgress > maxProgress) {
                    curProgress = maxProgress;
                }
                if (curProgress<0) {
                    curProgress = 0;
                }
                playedSeconds = curProgress;
            }

            playStartTime = 0;
        }

        /**
         * Clears all timing, so the next start counts from 0 unless playedSeconds is seeded again.
         */
        public void stop() {
            stopped = true;
            paused = false;
            running = false;
            uiHandler.removeCallbacks(this);

            playStartTime = 0;
            playedSeconds = 0;
        }

        public boolean isStart() {
            return running;
        }

        @Override
        public void run() {
            // Once paused or stopped, no re-post happens and the loop ends until start() posts it
            // again.
            if (!stopped && !paused) {
                updateProgress(getCurPosition());

                uiHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Created lazily, so lifecycle calls that run before any timing still get a usable timer.
     */
    private ProgressTimer getProgressTimer() {
        if (null == progressTimer) {
            progressTimer = new ProgressTimer();
        }

        return progressTimer;
    }

    @Override
    protected void findControl(View rootView) {
        super.findControl(rootView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(View rootView, int id) {
        return (T)rootView.findViewById(id);
    }

    /**
     * One-based page number: the view's current page index plus 1, or 0 before the view exists.
     */
    @Override
    public int getCurPosition() {
        return coreView == null ? 0 : ((HBPdfView) coreView).getCurrentPageNo() + 1;
    }

    public PdfPlayerHandler getHandler() {
        return statusHandler;
    }

    /**
     * Page count of the loaded document, or 0 before the view exists.
     */
    @Override
    public int getLength() {
        return coreView == null ? 0 : ((HBPdfView) coreView).getPageCount();
    }

    /**
     * Builds the PDF core view, its status handler, touch, status and help views, and both
     * toolbars. It then wires status and touch callbacks. It runs from onCreateView, and the
     * callbacks use fullControlView, so it must run before any events arrive.
     */
    public void initControl() {

        HBPdfView view = new HBPdfView(getActivity());
        setViewCore(view);
        // This handler is bound to the new view; a later setHandler call replaces it.
        statusHandler = new PdfPlayerHandler(view);
        //初始化touch区域  大小和翻页
        setTouchView(new PdfReaderDefaultTouchView(getActivity(), this));
        //初始化状态页
        setStatusView(new PdfReaderDefaultStatusView(getActivity(), this));
        // Both branches build both toolbars; screenChangeEnable only picks which one is active
        // first (small when true, full when false).
        if (screenChangeEnable) {
            fullControlView = new PdfReaderControlView(getActivity(), this);
            smallControlView = new PdfReaderSmallControlView(getActivity(), this);
            //初始化工具条
            setControlView(smallControlView);
        } else {
            smallControlView = new PdfReaderSmallControlView(getActivity(), this);
            fullControlView = new PdfReaderControlView(getActivity(), this);
            setControlView(fullControlView);
        }

        // Handouts get no help view and a white background instead.
        if (!handOutType) {
            //初始化帮助界面
            setHelpView(new PdfReaderDefaultHelpView(getActivity()));
        } else {
            // 讲义默认背景颜色  White
            setBackgroundColor(getResources().getColor(R.color.white));
        }

        ((PdfReaderDefaultStatusView)getStatusView()).setOnPlayerStateChangeListener(new PdfReaderDefaultStatusView.PlayerStateListener() {
            @Override
            public void onPlayProgressUpdate(HBPdfView pdfView, int total, final int position) {
                // The position is shifted by 1 to match the 1-based numbering of getCurPosition.
                updateProgress(position + 1);
            }

            @Override
            public void onStateChanged(HBPdfView pdfView, StudyStatus state, int process) {
                // Each PLAYING state starts a new timing segment and refreshes at once instead of
                // waiting for the first tick.
                if (state == StudyStatus.PLAYING) {
                    fullControlView.setPdfTitle();
                    //开始统计时长
                    getProgressTimer().start();
                    updateProgress(getCurPosition());
                }
            }

            @Override
            public boolean onError(HBPdfView pdfView) {
                return false;
            }

        });

        ((PdfReaderDefaultTouchView)getTouchView()).setOnPageSizeAndTapChangeListener(new PdfReaderDefaultTouchView.SizeAndTapListener() {

            @Override
            public void onTapDocArea() {
                // A tap toggles only the full toolbar; the small one is not touched.
                if (fullControlView.isVisibleControlView()) {
                    fullControlView.hideControlView();
                } else {
                    fullControlView.showControlView();
                }
            }

            @Override
            public void onDocSizeChange() {
                if (fullControlView.isVisibleControlView()) {
                    fullControlView.hideControlView();
                }
            }
        });

        // Sets the toolbars' first display before a document loads, when page count and elapsed
        // time are both 0.
        updateProgress(0);
    }

    /**
     * 初始时 加载过渡页
     */
    @Override
    public void initStudyPlay(String courseWareId, String platformCourseId, int type, String url) {
        initStudyPlay(courseWareId, platformCourseId, type, url, null);
    }

    @Override
    public void initStudyPlay(String courseWareId, String platformCourseId, int type, String url, List<MarkerModel> markerList) {
        setParamCourseWareId(courseWareId);
        courseWareModel = coursewareListResult.getCourseWareModelById(courseWareId); // 取出当前课件对象

        // The PDF type (1) notifies onCourseWareChange and continues. Any other type returns early
        // only when a listener exists.
        if (type != 1) {
            if (courseWareChangeListener != null) {
                //变更到视音频播放器
                courseWareChangeListener.onStudyPlayerChange(courseWareModel, this);
                return;
            }
        } else {
            if (courseWareChangeListener != null) {
                courseWareChangeListener.onCourseWareChange(courseWareModel, this);
            }
        }
        //开始加载
        PlayManager.getInstance().initStudyPlay(paramUserId, paramClassId, paramCourseId, courseWareId, platformCourseId,
                type, url, courseWareModel.getMultimediaId(), coursewareListResult.getOriginalAbilityId(), markerList);
    }

    public Boolean isHandOutType() {
        return handOutType;
    }

    @Override
    public boolean isPlaying() {
        // Counts as playing for as long as the host activity is not finishing.
        return !getActivity().isFinishing();
    }

    /**
     * type 2 with the zoom button switches to the full toolbar and type 1 to the small one. Other
     * combinations do nothing.
     */
    public void onClick(View sourceView, int type) {
        int resId = sourceView.getId();
        if (type == 2 && resId == R.id.btn_player_zoomin) {
            setControlView(fullControlView);
            EventPdfReaderSizeChanged event = new EventPdfReaderSizeChanged();
            event.setSizeFlag(1);
            EventBus.getDefault().post(event, ".Event_PdfReader_SizeChanged");
        } else if (type == 1 && resId == R.id.btn_player_zoomin) {
            setControlView(smallControlView);
            EventPdfReaderSizeChanged event = new EventPdfReaderSizeChanged();
            event.setSizeFlag(0);
            EventBus.getDefault().post(event, ".Event_PdfReader_SizeChanged");
        }
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        boolean result = false;
        if (  keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (null != getActivity()) {
                if (null != fullControlView) {
                    //大工具条显示时，返回键切回小工具条
                    if (fullControlView == getControlView()) {
                        setControlView(smallControlView);
                        EventPdfReaderSizeChanged eventPdfReaderSizeChanged = new EventPdfReaderSizeChanged();
                        eventPdfReaderSizeChanged.setSizeFlag(0);
                        EventBus.getDefault().post(eventPdfReaderSizeChanged, ".Event_PdfReader_SizeChanged");
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Runs after the base view is created and before registering, so the toolbars exist when
        // onInitFinish is delivered.
        initControl();
        // Registration lets onInitFinish receive its tagged events; onDestroy unregisters.
        EventBus.getDefault().register(PdfViewerFragment.this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Tears down in this order: PDF view, timer, saved brightness, PlayManager service, then
        // the event bus.
        if (null != coreView) {
            ((HBPdfView) coreView).onDestroy();
        }

        getProgressTimer().stop();

        // Resetting the stored brightness makes the next reader start from the system brightness.
        BrightnessUtil.clearBrightness(getActivity());

        PlayManager.getInstance().stopService();
        EventBus.getDefault().unregister(PdfViewerFragment.this);
        super.onDestroy();

    }

    /**
     * 接收初始化完成消息
     */
    @Subcriber(tag = ".Event_PlayInit_Finished")
    private void onInitFinish(EventPlayInitFinish eventInitFinish) {
        // On success, hides the logo and picks the start page. It then downloads and opens the
        // courseware and seeds playedSeconds from the server percentage. On failure, it reports an
        // error through the status handler.
        if (null == eventInitFinish) {
            return;
        }
        // A progress of exactly 100 is stored as the courseware progress, which stops
        // updateProgress from recording further.
        if (eventInitFinish.getIsSuccess()) {
            if (null != imgLogo) {
                imgLogo.setVisibility(View.GONE);
            }
            double currentProgress = eventInitFinish.getProgress();
            if (currentProgress == 100) {
                setCurrentCourseWareProgress(currentProgress);
            }
            // The server's last position is truncated to an int page number.
            int startPage = (int) eventInitFinish.getLastPosition();
            GetCourseResourceInfoResultData resultData = getParamCoursewareListResultData();
            if (resultData != null) {
                int index = resultData.getCourseWareModelIndex(getParamCourseWareId());
                // firstInit is cleared only on the first call without markers. Later calls, or any
                // call with markers, restart finished courseware at page 0.
                if (firstInit && !hasMarker) {
                    paramCourseWareId = resultData.getCoursewarePlayList().get(index)
                            .getCoursewareId();
                    firstInit = false;
                } else {
                    if (currentProgress == 100) {
                        startPage = 0;
                    }
                    paramCourseWareId = resultData.getCoursewarePlayList().get(index).getCoursewareId();
                }
                //初始化到当前播放课件
                prepareCourseWare(paramCourseWareId, startPage);

                // Percent converted to seconds, e.g. 25% of a 600-second courseware gives
                // playedSeconds 150. Courseware without a length starts at 0.
                if (null != courseWareModel && courseWareModel.getCoursewareLength() > 0) {
                    playedSeconds = (long) (currentProgress * 0.01f * courseWareModel.getCoursewareLength());
                } else {
                    playedSeconds = 0;
                }
            }
        } else {
            statusHandler.noticeError();
        }

    }

    @Override
    public void onPause() {

        // pauseStudy already pauses the timer; the pause below then finds playStartTime at 0 and
        // adds nothing.
        if (studying) {
            pauseStudy();
        }

        // Pausing even when not studying adds any running segment to playedSeconds before the
        // fragment leaves the screen.
        getProgressTimer().pause();

        super.onPause();
    }

    @Override
    public void onPlayUrlEmptyEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // studying is set by startStudy, so only a reader that was opened before reopens and
        // resumes timing here.
        if (studying) {
            startStudy();
        }
    }

    @Override
    public void onSelectedFragment(boolean hasSelected) {
        super.onSelectedFragment(hasSelected);

        // Re-selecting the page moves the view to the position it reports.
        if (hasSelected) {
            if (null != coreView) {
                seek(getCurPosition());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((HBPdfView) coreView).onStart();
        // Only a timer that has run before gets a new segment; one that was never started stays
        // idle.
        if (getProgressTimer().isStart()) {
            getProgressTimer().start();
        }
    }

    @Override
    public void pauseStudy() {
        // The status change is skipped when no handler is set; the timer is paused either way.
        getProgressTimer().pause();

        if (statusHandler != null) {
            statusHandler.noticeStateChanged(StudyStatus.PAUSE, 0);
        }


    }

    public void recordStudyPlay(long position, long duration, boolean isPlayFinished) {

    }

    @Override
    public boolean seek(int pageNumber) {
        if (null == coreView) {
            return false;
        }
        ((HBPdfView) coreView).moveToPage(pageNumber);
        return true;
    }

    @Override
    public void setData(String userId, String classId, String courseId, String courseWareId, GetCourseResourceInfoResultData coursewareListResultData, boolean isTest, boolean screenChangeEnable, boolean hasMarker) {
        setData(userId, classId, courseId, courseWareId, coursewareListResultData, isTest, screenChangeEnable, hasMarker, null);
    }

    /**
     * Stops timing, which resets playedSeconds, and stores all parameters. Study starts only if
     * the list holds the courseware with at least one resource and a non-null first URL.
     */
    @Override
    public void setData(String userId, String classId, String courseId, String courseWareId, GetCourseResourceInfoResultData coursewareListResultData2, boolean isTest, boolean screenChangeEnable, boolean hasMarker, List<MarkerModel> markerList) {
        //停止计时
        getProgressTimer().stop();
        this.paramUserId = userId;
        this.paramClassId = classId;
        this.paramCourseId = courseId;
        this.paramCourseWareId = courseWareId;
        this.coursewareListResult = coursewareListResultData2;
        this.test = isTest;
        this.screenChangeEnable = screenChangeEnable;
        this.hasMarker = hasMarker;
        // Cleared first, so a failed lookup leaves no model. updateProgress then uses a length of
        // 0, and the timer will not start.
        courseWareModel = null;
        if (coursewareListResult != null) {
            this.platformCourseId = coursewareListResult.getCourseId() == null ? "" : coursewareListResult.getCourseId();
            CourseWareModel courseWareModel = coursewareListResultData2.getCourseWareModelById(courseWareId);
            // A missing model or an empty resource list leaves the reader without initialising.
            if (null != courseWareModel && courseWareModel.getResList().size() != 0) {
                String url = courseWareModel.getResList().get(0).getResUrl();
                if (null != url) {
                    this.courseWareModel = courseWareModel;
                    initStudyPlay(courseWareId, this.platformCourseId, courseWareModel.getType(), url, markerList);
                }
            }
        }


    }

    public void setHandOutType(Boolean handOutType) {
        this.handOutType = handOutType;
    }

    /**
     * Replaces the handler that initControl created and bound to the PDF view.
     */
    public void setHandler(PdfPlayerHandler handler) {
        this.statusHandler = handler;
    }
    @Override
    public void setLogo(int resId, String title) {
        this.logoRes = resId;
        this.logoText = title;
    }

    /**
     * A null listener is ignored, so an earlier one stays in place.
     */
    public void setOnKeyDownListener(OnKeyDownListener listener) {
        if (null != listener) {
            this.keyDownListener = listener;
        }
    }

    @Override
    public void startStudy() {
        if (coreView != null) {
            try {
                Uri pdfPath = ((HBPdfView) coreView).getPdfUri();
                // The URI's path is compared with the stored string, so onResume on the same file
                // does not reload it. Exceptions from loading are printed, and the steps below
                // still run.
                if (pdfPath == null || !pdfPath.getPath().equals(pdfFilePath)) {
                    //当前播放路径与要播放的路径不同时才重放
                    ((HBPdfView) coreView).setPdfUri(Uri.parse(pdfFilePath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            statusHandler.noticeStateChanged(StudyStatus.PLAYING, 0);
            studying = true;
            //开始播放时 进入
            if (getProgressTimer().isStart()) {
                // Starts a new segment only if the timer has run before; a first start comes from
                // the status view's PLAYING callback.
                getProgressTimer().start();
            }
        }
    }

    @Override
    public void stopStudy() {
        // Needs the core view and status handler. Stopping also clears playedSeconds.
        getProgressTimer().stop();
        ((HBPdfView) coreView).onStop();
        statusHandler.noticeStateChanged(StudyStatus.END, 0);

    }

    /**
     * Callback type for key events; setOnKeyDownListener stores one.
     */
    public static interface OnKeyDownListener {
        public boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
