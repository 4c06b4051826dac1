/*
 * Returns a File inside a directory, creating the directory and any parents first. The file itself
 * is not created.
 */
package com.hb.prefakestudy.ui.graphics;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 取目录下的文件, 目录不存在时先创建
	 */
	public static File getFile(String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, name);
	}
}
