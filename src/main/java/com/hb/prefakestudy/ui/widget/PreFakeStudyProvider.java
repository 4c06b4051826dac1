package com.hb.prefakestudy.ui.widget;

import android.support.v4.content.FileProvider;

/**
 * 继承兼容包中FileProvider的空类
 */
public class PreFakeStudyProvider extends FileProvider {
}
