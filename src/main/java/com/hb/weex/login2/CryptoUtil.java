/*
 * Encrypts and decrypts strings with AES-GCM under a key that PBKDF2 derives from the passphrase.
 * encrypt draws a fresh random salt and IV for each call, so the same input gives different text
 * each time, and puts them in front of the GCM output. decrypt reads the salt and IV back from
 * that prefix, and both methods build their Cipher through cipher.
 */
package com.hb.weex.login2;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地数据加解密(AES-GCM, 密钥由 key 经 PBKDF2 加随机盐导出; 密文为 Base64 的 盐+IV+密文)
 */
public class CryptoUtil {

	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;
	private static final SecureRandom random = new SecureRandom();

	public static String encrypt(String key, String plain) throws Exception {
		// The 28 random bytes are a 16-byte salt followed by a 12-byte IV. A 3-byte input gives 19
		// GCM bytes (the text plus a 16-byte tag), so the 47 bytes in all become 64 Base64
		// characters.
		byte[] head = new byte[SALT_LENGTH + IV_LENGTH];
		random.nextBytes(head);
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key, head).doFinal(plain.getBytes("UTF-8"));
		byte[] all = Arrays.copyOf(head, head.length + data.length);
		System.arraycopy(data, 0, all, head.length, data.length);
		return Base64.encodeToString(all, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String cipherText) throws Exception {
		byte[] all = Base64.decode(cipherText, Base64.NO_WRAP);
		int headLength = SALT_LENGTH + IV_LENGTH;
		// The whole array can serve as head because cipher reads only its first 28 bytes. A wrong
		// key or altered text fails the GCM tag check, and doFinal throws.
		byte[] data = cipher(Cipher.DECRYPT_MODE, key, all).doFinal(all, headLength, all.length - headLength);
		return new String(data, "UTF-8");
	}

	/** head: 盐 SALT_LENGTH 字节, 随后 IV IV_LENGTH 字节 */
	private static Cipher cipher(int mode, String key, byte[] head) throws Exception {
		PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), Arrays.copyOf(head, SALT_LENGTH), 10000, 128);
		byte[] raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"),
				new GCMParameterSpec(128, head, SALT_LENGTH, IV_LENGTH));
		return cipher;
	}
}
