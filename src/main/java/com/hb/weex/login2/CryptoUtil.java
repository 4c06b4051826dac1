/*
 * Encrypts and decrypts strings with AES. cipher hashes the key string to a 16-byte MD5 digest,
 * which becomes the AES key. encrypt turns UTF-8 bytes into NO_WRAP Base64 text, and decrypt
 * reverses both steps, so only the same key string can read a text back.
 */
package com.hb.weex.login2;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地数据加解密(AES, 密钥取自 key 的 MD5, 密文为 Base64)
 */
public class CryptoUtil {

	public static String encrypt(String key, String plain) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String cipherText) throws Exception {
		// A wrong key or damaged text makes doFinal throw, and the exception reaches the caller.
		byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
		return new String(data, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}
}
