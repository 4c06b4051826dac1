/*
 * Player view backed by a BVideoView that fills this layout. It maps PlayerControl calls onto that
 * view and reports back to the HBVideoListener. States, errors and progress travel through one
 * PlayerHandler: what 1 is a progress poll that repeats every 200 ms, 2 carries a PlayerStates
 * value in obj, and 3 carries error codes in arg1 and arg2. release saves the URL and position to
 * preferences, and recoverRelease reads them back to resume playback.
 */
package com.hb.vplayer.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.baidu.cyberplayer.core.BVideoView;
import com.hb.vplayer.HBVideoListener;
import com.hb.vplayer.HBVideoPlayerView;
import com.hb.vplayer.PlayerStates;

public class HBVideoPlayerView_BD extends HBVideoPlayerView {

    /**
     * This handler is built with the no-argument Handler constructor, so it binds to the Looper of
     * the thread that constructs this view. Listener calls routed through it run on that thread.
     */
    private PlayerHandler handler = new PlayerHandler();
    private BVideoView mVideoView;

    public HBVideoPlayerView_BD(Context context) {
        super(context);
        // The base constructor already acquired the wake lock.
        init();
    }

    public HBVideoPlayerView_BD(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * 播放缓存变化 并转发的监听器
     * @param present 缓存百分比
     */
    private void disPathPlayingBufferCache(int present){
        // Called straight from the BVideoView callback, not through the handler, so it runs on
        // whichever thread that callback uses.
        if(listener!=null){
            listener.onPlayingBufferCache(present);
        }
    }

    /**
     * 发送播放状态变化消息
     * @param state
     */
    private void sendStateMessage(PlayerStates state){
        Message msg = new Message();
        msg.what = 2;
        msg.obj = state;
        handler.sendMessage(msg);
    }

    /**
     * 发送播放错误消息
     * @param what
     * @param extra
     */
    private void sendErrorMessage(int what,int extra){
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = what;
        msg.arg2 = extra;
        handler.sendMessage(msg);
    }

    /**
     * 初始化
     */
    private void init(){
        Context context = getContext();
        mVideoView = new BVideoView(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mVideoView.setLayoutParams(layoutParams);
        addView(mVideoView);
        // 解码模式
        mVideoView.setDecodeMode(1);
        // 不显示百度内置的缓存信息
        mVideoView.showCacheInfo(false);
    }

    /**
     * 同步监听进度变化
     */
    private void startProgressUpdates(){
        // Any pending poll is cleared first, which keeps a single polling chain. Calling play
        // twice therefore does not double the 200 ms update rate.
        stopProgressUpdates();
        handler.setEnd(false);
        handler.sendEmptyMessage(1);
    }

    /**
     * 停止进度的监听
     */
    private void stopProgressUpdates(){
        // Setting the end flag stops a running poll from rescheduling itself, and removing queued
        // code-1 messages drops the next poll.
        handler.setEnd(true);
        handler.removeMessages(1);
    }

    @Override
    protected void acquireWakeLock() {
        // Runs from the base constructor, before mVideoView and handler are assigned, so it must
        // touch neither.
        if (acquireWakeLock == null) {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            acquireWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, this.getClass().getName());
        }

        if (acquireWakeLock != null) {
            acquireWakeLock.acquire();
        }

        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 让手机不进入休眠
        }
    }

    @Override
    protected void releaseWakeLock() {
        if (acquireWakeLock != null) {
            acquireWakeLock.release();
            acquireWakeLock = null;
        }
    }

    @Override
    public void destroy() {
        stopProgressUpdates();
        stop();
        releaseWakeLock();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }


    @Override
    public String getVideoUrl() {
        if (videoUrl == null){
            videoUrl = "";
        }
        return videoUrl;
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public void pause() {
        mVideoView.pause();
        sendStateMessage(PlayerStates.PAUSE);
    }

    @Override
    public void play() {
        // Both start and resume are called on every play. After that, PLAY is queued for the
        // listener and the progress poll restarts.
        mVideoView.start();
        mVideoView.resume();
        sendStateMessage(PlayerStates.PLAY);
        startProgressUpdates();
    }

    @Override
    public boolean recoverRelease() {
        String oldUrl = "";
        int oldPosition = 0;
        //SharedPreferences 的 name
        String SPname = "VideoPlayer";
        Context context = getContext();
        //以name进行获取
        SharedPreferences sh = context.getSharedPreferences(SPname,
                Context.MODE_PRIVATE);
        // Reads back what release stored. With nothing saved, the url is empty and the position is
        // 0.
        oldUrl = sh.getString("url", "");
        oldPosition = sh.getInt("playPosition",0);
        // setVideoUrl ignores an empty url, so any previously set path stays in place.
        setVideoUrl(oldUrl);
        // The default position of 0 passes this test, so a seek to the start is still issued.
        if(oldPosition >= 0) {
            seek(oldPosition);
        }
        // Playback starts only when a url was saved; play also starts the progress poll.
        if(!"".equals(oldUrl)){
            play();
        }
        // Re-acquires the lock when release has dropped it. For example, after release the field
        // is null, so a new lock is created and acquired here.
        if (acquireWakeLock == null || !acquireWakeLock.isHeld()) {
            acquireWakeLock();
        }
        // Runs even when no url was saved, and clears any chain that play started, so only one
        // poll remains. The method returns true in every case.
        startProgressUpdates();
        return true;
    }

    @Override
    public void release() {
        //SharedPreferences 的 name
        String SPname = "VideoPlayer";
        Context context = getContext();
        //以name进行获取
        SharedPreferences sh = context.getSharedPreferences(SPname,
                Context.MODE_PRIVATE);
        // Clearing first removes keys left from an earlier save, so only the values written below
        // remain.
        SharedPreferences.Editor e = sh.edit();
        //先清除所有数据
        e.clear();
        // getVideoUrl turns a null url into the empty string, which recoverRelease treats as
        // nothing to play.
        e.putString("url", this.getVideoUrl());
        e.putBoolean("isPlay", this.isPlaying());
        // The position is read before the pause below, so it records the point reached during
        // playback.
        e.putInt("playPosition",this.mVideoView.getCurrentPosition());
        //提交编辑
        e.commit();
        mVideoView.pause();
        releaseWakeLock();
        stopProgressUpdates();
    }

    @Override
    public void seek(int position) {
        // 发送 将要 SEEK的消息
        sendStateMessage(PlayerStates.SEEKING);
        // SEEKING is queued before the seek is issued. The listener therefore sees it before any
        // SEEKED that the seek-complete or buffering-end callbacks queue later.
        mVideoView.seekTo(position);
    }

    @Override
    public void setOnHBVideoListener(HBVideoListener listener) {
        // BVideoView callbacks are registered only here, so before the first call no state, error
        // or buffer events reach a listener. The listener field itself is read when each message
        // is handled.
        super.setOnHBVideoListener(listener);

        mVideoView.setOnPreparedListener(new BVideoView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // 如果已经播放，发送开始播放的消息
                if(isPlaying()) {
                    sendStateMessage(PlayerStates.PLAY);
                }
            }
        });

        mVideoView.setOnCompletionListener(new BVideoView.OnCompletionListener() {
            @Override
            public void onCompletion() {
                sendStateMessage(PlayerStates.END);
            }
        });

        mVideoView.setOnErrorListener(new BVideoView.OnErrorListener() {
            @Override
            public boolean onError(int what, int extra) {
                // what 与 extra 均为 0 时不视为错误
                if (what != 0 || extra != 0) {
                    // Errors reach the listener as message code 3, and this callback returns true
                    // whether or not a message was sent.
                    sendErrorMessage(what,extra);
                }
                return true;
            }
        });

        mVideoView.setOnInfoListener(new BVideoView.OnInfoListener() {
            @Override
            public boolean onInfo(int what, int extra) {
                switch (what) {
                    case 701: // 开始缓冲
                        // 发送缓冲消息
                        sendStateMessage(PlayerStates.LOADING);
                        break;
                    case 702: // 缓冲结束
                        // 发送seek完成事件
                        sendStateMessage(PlayerStates.SEEKED);
                        break;
                }
                return true;
            }
        });

        mVideoView.setOnPlayingBufferCacheListener(new BVideoView.OnPlayingBufferCacheListener() {
            @Override
            public void onPlayingBufferCache(int percent) {
                // 发送loading进度变更
                disPathPlayingBufferCache(percent);
            }
        });

        mVideoView.setOnSeekCompleteListener(new BVideoView.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                // SEEKED is followed by PLAY or PAUSE, chosen by isPlaying at that moment, so the
                // listener learns the resulting state after every seek.
                sendStateMessage(PlayerStates.SEEKED);
                // 如果已经播放，发送开始播放的消息
                if(isPlaying()){
                    sendStateMessage(PlayerStates.PLAY);
                }else{
                    sendStateMessage(PlayerStates.PAUSE);
                }
            }
        });
    }


    @Override
    public void setVideoUrl(String url) {
        if(url != null && !"".equals(url)) {
            this.videoUrl = url;
            mVideoView.setVideoPath(url);
        }
    }

    /**
     * 显示默认的缓存相关信息
     * @param isShow
     */
    public void showDefaultCacheInfo(boolean isShow){
        if (mVideoView != null) {
            mVideoView.showCacheInfo(isShow);
        }
    }

    @Override
    public void stop() {
        mVideoView.stopPlayback();
    }

    private  class PlayerHandler extends Handler{


        private boolean ended = false;
        /**
         * Polling counts as ended when the flag is set or the hosting Activity is finishing, so
         * the loop stops by itself once that screen closes.
         */
        public boolean isEnd() {
            boolean result = ended;
            if (!result) {
                Context context = getContext();
                if (context instanceof Activity) {
                    result = ((Activity) context).isFinishing();
                }
            }
            return result;
        }

        public void setEnd(boolean end) {
            this.ended = end;
        }
        @Override
        public void handleMessage(Message msg) {
            if(mVideoView == null)return;
            int duration = 0;
            switch (msg.what) {
                case 1:
                    int pos = mVideoView.getCurrentPosition();
                    duration = mVideoView.getDuration();
                    if(listener != null){
                        // Example: at position 5000 of a 60000 video, the listener receives
                        // duration 60000 and position 5000, and the next poll follows 200 ms
                        // later.
                        listener.onPlayProgressUpdate(HBVideoPlayerView_BD.this, duration, pos);
                    }
                    // Once the Activity starts finishing, the current report is still delivered
                    // but no further poll is scheduled.
                    if (!isEnd()) {
                        sendEmptyMessageDelayed(1, 200);
                    }
                    break;
                case 2:
                    PlayerStates state = (PlayerStates)msg.obj;
                    if(listener != null){
                        listener.onStateChanged(HBVideoPlayerView_BD.this, state);
                    }
                    break;
                case 3:
                    if(listener != null){
                        listener.onError(HBVideoPlayerView_BD.this, msg.arg1, msg.arg2);
                    }
                    break;
            }
        }
    }
}
