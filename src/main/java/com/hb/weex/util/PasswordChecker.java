/*
 * Checks a password for a length of 6 to 20 and no whitespace. It returns an empty string when
 * both rules pass, or a user-facing message for the first rule broken; one shared instance is
 * created lazily under a lock.
 */
package com.hb.weex.util;

/**
 * 密码规则校验: 6 到 20 位, 不含空白字符
 */
public class PasswordChecker {

	private static final int MIN_LENGTH = 6;
	private static final int MAX_LENGTH = 20;

	private static PasswordChecker instance;

	public static synchronized PasswordChecker getInstance() {
		if (instance == null) {
			instance = new PasswordChecker();
		}
		return instance;
	}

	/**
	 * @return 符合规则时为 "", 否则为提示用户的信息
	 */
	public String isPwd(String password) {
		// Null fails the length rule. For example, "abc 123" is 7 long, so it passes here and then
		// fails on the space at index 3.
		if (password == null || password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
			return "密码长度应为" + MIN_LENGTH + "-" + MAX_LENGTH + "位";
		}
		for (int i = 0; i < password.length(); i++) {
			if (Character.isWhitespace(password.charAt(i))) {
				return "密码不能包含空格";
			}
		}
		return "";
	}
}
