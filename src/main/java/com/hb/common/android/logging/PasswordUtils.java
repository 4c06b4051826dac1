/*
 * Hashes text as UTF-8 with MD5 and writes the 16 digest bytes as 32 lower-case hex characters. It
 * returns characters 8 through 23.
 */
package com.hb.common.android.logging;

import java.security.MessageDigest;

/**
 * MD5 摘要工具
 */
public class PasswordUtils {

	/** 32 位 MD5 的中间 16 位 */
	public static String getPassword16(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.substring(8, 24);
		} catch (Exception e) {
			// Any failure, including null text, returns null instead of throwing.
			return null;
		}
	}
}
