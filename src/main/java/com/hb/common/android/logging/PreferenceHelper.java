/*
 * Reads and writes boolean, float, int and String values in one private SharedPreferences file
 * through a single Editor created in the constructor. A put only stages a value in that shared
 * editor unless immediateCommit is true, and staged values from several puts are written together
 * by the next commit() call. If the context is null or opening the file fails, both fields stay
 * null, and every method then logs an error and returns the default or false instead of throwing.
 */
package com.hb.common.android.logging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用SharePreference来保存/读取各种类型数据:Boolean, Int, Float, String
 */
public class PreferenceHelper {

	private static final String TAG = PreferenceHelper.class.getCanonicalName();

	private String prefsName; // sp文件名字
	
	/** 操作 sp工具 **/
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	/**
	 * A null context skips setup without any log; exceptions are logged through LogUtils, so they
	 * go unseen when its debug flag is off.
	 */
	public PreferenceHelper(final Context context, final String prefsName) {
		if (context != null) {
			try {
				this.prefsName = prefsName;
				// 初始化--SharedPreferences对象
				prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
				// Create or retrieve a SharedPreferences.Editor()接口.
				editor = prefs.edit();
			} catch (Exception exc) {
				LogUtils.e(TAG, "ConfigModel()>>" + exc);
			}
		}
	}

	/** 完成对nv对的存值 */
	public boolean commit() {
		boolean result = false;

		if (editor == null) {
			LogUtils.e(TAG, "class ConfigModel>>Settings are null");
		} else {
			// Editor.commit() writes synchronously and reports whether the write succeeded; with
			// no editor the result stays false.
			result = editor.commit();
		}
		return result;
	}

	/** 分boolean类型nv对进行取值 */
	public boolean getBoolean(final String key, boolean defValue) {
		// editor is assigned only after prefs, so a non-null editor also means prefs can be read.
		if (editor == null) {
			LogUtils.e(TAG, "class ConfigModel>>Settings are null");
		} else {
			try {
				// A null key throws at key.toString(), and a value stored under key with another
				// type throws ClassCastException; both are caught and defValue is returned.
				defValue = prefs.getBoolean( key.toString(), defValue);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return defValue;
	}

	/** 分float类型nv对进行取值 */
	public float getFloat(final String key, float defValue) {
		if (editor == null) {
			LogUtils.e(TAG, "class ConfigModel>>Settings are null");
		} else {
			try {
			    defValue = prefs.getFloat( key.toString(), defValue);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return defValue;
	}

	/** 分int类型nv对进行取值 */
	public int getInt(final String key, int defValue) {
		if (editor == null) {
			LogUtils.e(TAG, "class ConfigModel>>Settings are null");
		} else {
			try {
				defValue =  prefs.getInt( key.toString(), defValue);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return defValue;
	}

	/** 分String类型nv对进行取值 */
	public String getString(final String key, String defValue) {
		if (editor == null) {
			LogUtils.e(TAG, "class ConfigModel>>Settings are null");
		} else {
			try {
				defValue =  prefs.getString( key.toString(), defValue);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return defValue;
	}

	/** 分 boolean类型nv对进行存值 */
	public boolean putBoolean(final String key, final boolean value) {
		return putBoolean(key, value, false);
	}

	/** 分 boolean类型nv对进行存值 */
	public boolean putBoolean(final String key, final boolean value, final boolean immediateCommit) {
		boolean result = false;
		if (editor == null) {
			LogUtils.e(TAG, "class ConfigModel>>Settings are null");
		} else {
			// key.toString() sits outside any try here, so a null key throws NullPointerException
			// to the caller.
			editor.putBoolean(key.toString(), value);
			if (immediateCommit) {
				result = editor.commit();
			} else {
				// true means only that the value was staged: e.g. putInt("n", 5) followed by
				// getInt("n", 0) without commit() still reads the value already stored, not 5.
				result = true;
			}
		}
		return result;
	}

	/** 分 float类型nv对进行存值 */
	public boolean putFloat(final String key, final float value) {
		return putFloat(key, value, false);
	}

	/** 分 float类型nv对进行存值 */
	public boolean putFloat(final String key, final float value, final boolean immediateCommit) {
		boolean result = false;
		if (editor == null) {
			LogUtils.e(TAG, "class ConfigModel>>Settings are null");
		} else {
			editor.putFloat(key.toString(), value);
			if (immediateCommit) {
				result = editor.commit();
			} else {
				result = true;
			}
		}
		return result;
	}

	/** 分 int类型nv对进行存值 */
	public boolean putInt(final String key, final int value) {
		return putInt(key, value, false);
	}

	/** 分 int类型nv对进行存值 */
	public boolean putInt(final String key, final int value, final boolean immediateCommit) {
		boolean result = false;
		if (editor == null) {
			LogUtils.e(TAG, "class ConfigModel>>Settings are null");
		} else {
			editor.putInt(key.toString(), value);
			if (immediateCommit) {
				result = editor.commit();
			} else {
				result = true;
			}
		}
		return result;
	}

	/** 分 String类型nv对进行存值 */
	public boolean putString(final String key, final String value) {
		return putString(key, value, false);
	}

	/** 分 String类型nv对进行存值 */
	public boolean putString(final String key, final String value, final boolean immediateCommit) {
		boolean result = false;
		if (editor == null) {
			LogUtils.e(TAG, "class ConfigModel>>Settings are null");
		} else {
			editor.putString(key.toString(), value);
			if (immediateCommit) {
				result = editor.commit();
			} else {
				result = true;
			}
		}
		return result;
	}

}
