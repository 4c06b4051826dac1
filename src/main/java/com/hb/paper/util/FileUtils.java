/*
 * Reads text into a String, either from a file path or from the app assets, returning an empty
 * string when reading fails.
 */
package com.hb.paper.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.hb.common.android.logging.LogUtils;

public class FileUtils {
	/**
	 * A directory path logs a message and returns an empty string; every line read gets a trailing
	 * newline, and a missing file also returns an empty string.
	 */
	public static String ReadTxtFile(String strFilePath) {
		String content = ""; // 文件内容字符串
		// 打开文件
		File file = new File(strFilePath);
		// 如果path是传递过来的参数，可以做一个非目录的判断
		if (file.isDirectory()) {
			LogUtils.logDebug("file", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// 分行读取
					while ((line = buffreader.readLine()) != null) {
						content += line + "\n";
					}
					instream.close();// 关闭输入流
				}
			} catch (FileNotFoundException e) {
				LogUtils.logDebug("file", "The File doesn't not exist.");
			} catch (IOException e) {
				LogUtils.logDebug("file", e.getMessage());
			}

		}
		return content;
	}

	/**
	 * Lines are joined with no separator, so lines a and b come back as ab; any exception is
	 * printed and the text read so far is returned.
	 */
	public static String getFromAssets(Context context, String fileName) {
		String Result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}
}
