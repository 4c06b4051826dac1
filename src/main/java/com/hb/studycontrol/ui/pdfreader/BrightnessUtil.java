/*
 * Keeps a screen brightness value in the private "brightness" preferences under "brightnessValue",
 * where any value of 0 or less means nothing is saved. getScreenBrightness falls back to the
 * system brightness setting and caches it. setBrightness applies a value to an Activity's window
 * and stores it, and clearBrightness resets the stored value to 0 so the next read goes back to
 * the system. The two auto-mode helpers change the system-wide brightness mode rather than the
 * window.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * <p>Description 屏幕亮度设置和查询工具类</p>
 */

public class BrightnessUtil {


    /**
     * Writes 0 rather than removing the key; getScreenBrightness treats 0 as "not saved", so the
     * next read re-fetches the system value.
     */
    public static void clearBrightness(Context context) {
        SharedPreferences sp = context.getSharedPreferences("brightness", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("brightnessValue", 0);
        ed.commit();
    }

    /**
     * Returns the stored value, or 0 when none is saved and the context is not an Activity or the
     * system setting is missing.
     */
    public static int getScreenBrightness(Context context) {
        SharedPreferences sp = context.getSharedPreferences("brightness", context.MODE_PRIVATE);
        int brightnessValue = sp.getInt("brightnessValue", 0);
        if (brightnessValue <= 0) {
            // 未保存亮度时，读取系统亮度并保存
            if (context instanceof Activity) {
                ContentResolver resolver = context.getContentResolver();
                try {
                    // commit writes synchronously, so a later read in the same process sees the
                    // cached system value.
                    int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("brightnessValue", brightness);
                    editor.commit();
                    brightnessValue = brightness;
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return brightnessValue;
    }


    /**
     * Returns false when the mode setting cannot be read, so a missing setting counts as manual
     * mode.
     */
    public static boolean isAutoBrightness(ContentResolver resolver) {
        boolean automicBrightness = false;
        try {
            automicBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return automicBrightness;
    }


    public static void setBrightness(Context context, int value) {
        // 设置当前窗口的亮度
        if (context instanceof Activity) {
            // A stored 0 would read back as "not saved", so 0 is raised to 10 both for the window
            // and for the stored value.
            if (value == 0) {
                value = 10;
            }
            WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
            // Converts the 0–255 scale to the window's fraction, e.g. 128 gives 128/255 ≈ 0.50 and
            // 10 gives about 0.04.
            lp.screenBrightness = Float.valueOf(value) * (1f / 255f);
            SharedPreferences sp = context.getSharedPreferences("brightness", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("brightnessValue", value);
            editor.commit();
            ((Activity)context).getWindow().setAttributes(lp);
        }
    }

    /**
     * 将屏幕亮度设置为自动调节模式
     * @param context
     */
    public static void startAutoBrightness(Context context) {
        // This writes the system setting, so on Android it needs the WRITE_SETTINGS permission.
        android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 退出自动调节模式
     * @param context
     */
    public static void stopAutoBrightness(Context context) {
        android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
}
