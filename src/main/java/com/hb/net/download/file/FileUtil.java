/*
 * Small path helpers for downloads: create a directory tree, delete one file, and test whether a
 * path exists.
 */
package com.hb.net.download.file;

import java.io.File;

/**
 * 下载用的文件工具
 */
public class FileUtil {

	/**
	 * 创建目录（已存在时不变）
	 *
	 * @param path 目录路径；传入已存在的文件路径时返回该文件
	 *
	 * @return File
	 */
	public static File createDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 删除文件，path为null时不做任何事
	 */
	public static void delFile(String path) {
		if (path != null) {
			// The delete result is ignored, so a missing file is not treated as an error.
			new File(path).delete();
		}
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}
}
