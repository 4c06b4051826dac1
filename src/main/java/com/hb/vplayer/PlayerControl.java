package com.hb.vplayer;

/**
 * 视频播放的接口
 */
public interface PlayerControl {
    /**
     * 当前播放时间
     * @return
     */
    int getCurrentPosition();

    /**
     * 视频总时长
     * @return
     */
    int getDuration();

    /**
     * 视频的在线地址
     * @return
     */
    String getVideoUrl();

    /**
     * 播放器初始化的设置
     */
    void initialize();

    /**
     * 是否处于播放状态
     * @return
     */
    boolean isPlaying();

    /**
     * 暂停
     */
    void pause();

    /**
     * 播放
     */
    void play();

    /**
     * 销毁时调用，
     * 请记得 setOnErrorListener 的监听
     * 在程序实例销毁时，回调函数还是会执行
     */
    void destroy();

    /**
     * 从销毁中恢复
     * @return
     */
    boolean recoverRelease();

    /**
     * 销毁时调用，请记得 setOnErrorListener 的监听
     * 在程序实例销毁时，回调函数还是会执行
     */
    void release();

    /**
     * 跳转位置
     * @param position 位置
     */
    void seek(int position);

    /**
     * 设置播放的在线视频地址
     * @param url
     */
    void setVideoUrl(String url);

    /**
     * 设置播放的在线视频地址
     * @param videoUrl
     * @param AK
     * @param SK
     */
    void setVideoUrl(String videoUrl,String AK,String SK);

    /**
     * 停止播放
     */
    void stop();
}
