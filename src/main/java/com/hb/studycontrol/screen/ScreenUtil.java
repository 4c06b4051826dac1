/*
 * Returns the default display's width and height in pixels, swapped when needed so that width is
 * the larger side in landscape and the smaller side in portrait, according to DensityUtils.
 */
package com.hb.studycontrol.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hb.common.android.logging.DensityUtils;

public class ScreenUtil {
	
	/**
	 * 获取与当前屏幕方向一致的屏幕尺寸
	 * @return
	 * 返回值[0]：宽  [1]：高
	 */
	public static int[] getScreenPixels(Context context){
		boolean isLandScape = DensityUtils.isLandscapeForScreen(context);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		//屏幕的宽和高
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;
		
		// 当横屏 且 屏幕宽>屏幕高 或者 竖屏 且 屏幕宽<屏幕高 是正常的，其他是异常的，需要交换
		if((isLandScape && displayHeight > displayWidth)||(!isLandScape && displayWidth > displayHeight)){
			int temp = displayWidth;
			displayWidth = displayHeight;
			displayHeight = temp;
		}
		return new int[]{displayWidth,displayHeight};
	}
}
