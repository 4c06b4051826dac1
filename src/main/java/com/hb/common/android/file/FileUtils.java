/*
 * Single helper that creates a directory and its parents and returns it. A failure of mkdirs is
 * not reported.
 */
package com.hb.common.android.file;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/** 创建目录(含上级目录) */
	public static File createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
