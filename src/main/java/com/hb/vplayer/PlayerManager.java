/*
 * Static entry point for the player library. initManager reads the keys from the app manifest
 * meta-data, hands them to BVideoView and starts a CPU type query, while createVideoPlayer builds
 * a player view by type. The keys and the Application live in static fields, so each initManager
 * call overwrites them, and getAK/getSK return whatever the last call stored.
 */
package com.hb.vplayer;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.utils.VersionManager;
import com.hb.vplayer.baidu.HBVideoPlayerView_BD;
import com.hb.vplayer.li800.HBVideoPlayerView_800li;

/**
 * 播放管理器
 * 初始化SDK
 * 获取播放器
 */
public class PlayerManager {

    private static String accessKey = "";
    private static String secretKey = "";
    private static Application application;

    /**
     * 创建一个播放器，填写参数获取播放器
     * @param context
     * @param type 1=800li，其他=百度
     * @return
     */
    public static HBVideoPlayerView createVideoPlayer(Context context,int type){
        // Only 1 selects the 800li view; every other value, including 0 and negatives, gives the
        // Baidu-based view.
        if(type==1){
            return new HBVideoPlayerView_800li(context);
        }
        return new HBVideoPlayerView_BD(context);
    }

    public static String getAK(){
        return accessKey;
    }

    public static String getSK(){
        return secretKey;
    }

    /**
     * 在 Application 中请进行初始化
     * @param application
     * @throws Exception
     */
    public static void initManager(Application application) throws Exception {
        PlayerManager.application = application;

        // 读取AK信息 并 初始化SDK
        try {
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            accessKey = ai.metaData.getString("VIDEOPLAYER_AK");
            secretKey = ai.metaData.getString("VIDEOPLAYER_SK");
            BVideoView.setAKSK(accessKey, secretKey);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only printed. The keys then keep their earlier values, which
            // are empty on a first call, so the check below throws.
            e.printStackTrace();
        }

        if(accessKey==null || "".equals(accessKey) || secretKey==null || "".equals(secretKey)){
            throw new Exception("VIDEOPLAYER_AK 或 VIDEOPLAYER_SK 没有配置");
        }

        VersionManager versionManager = VersionManager.getInstance();
        // The callback only prints the CPU type and result code to standard output and stores
        // nothing.
        versionManager.getCurrentSystemCpuTypeAndFeature(5000, accessKey, secretKey, new VersionManager.RequestCpuTypeAndFeatureCallback() {
            @Override
            public void onComplete(VersionManager.CPU_TYPE type, int result) {
                System.out.println("cpu:" + type + " result:" + result);
            }
        });
    }

}
