/*
 * Computes the MD5 of a file or stream as a 32-character lowercase hex string. It reads 1024 bytes
 * at a time into one MessageDigest held per instance.
 */
package com.hb.net.download.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5计算
 *
 */
public class Md5Calculator {

	protected char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * Reused across calls: digest() resets it after each result, so one instance can hash several
	 * inputs in turn.
	 */
	protected MessageDigest digest = null;

	public Md5Calculator() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private String toHexString(byte b[]) {
		return toHexRange(b, 0, b.length);
	}

	private String toHexRange(byte b[], int offset, int length) {
		StringBuffer return_buffer = new StringBuffer(length * 2);
		int angle;
		for (angle = offset; angle < offset + length; angle++) {
			appendHexByte(b[angle], return_buffer);
		}
		return return_buffer.toString();
	}

	private void appendHexByte(byte b, StringBuffer buffer) {
		// Masking before shifting drops the byte's sign: 0xA7 (-89) gives high index 10 and low
		// index 7, so "a7".
		char high_digit = hexDigits[(b & 0xf0) >> 4];
		char low_digit = hexDigits[b & 0x0f];
		buffer.append(high_digit);
		buffer.append(low_digit);
	}

	public String getFileMD5String(File file) throws IOException {
		InputStream inputStream = new FileInputStream(file);
		byte buffer[] = new byte[1024];
		int numRead = 0;
		// Each chunk updates the digest with only the bytes actually read, until read returns -1
		// or 0.
		while ((numRead = inputStream.read(buffer)) > 0) {
			digest.update(buffer, 0, numRead);
		}
		inputStream.close();
		return toHexString(digest.digest());
	}

	/**
	 * Closes the stream it is given, so the caller cannot read from it afterwards.
	 */
	public String getFileMD5String(InputStream inputStream) throws IOException {
		byte buffer[] = new byte[1024];
		int numRead = 0;
		while ((numRead = inputStream.read(buffer)) > 0) {
			digest.update(buffer, 0, numRead);
		}
		inputStream.close();
		return toHexString(digest.digest());
	}
}
