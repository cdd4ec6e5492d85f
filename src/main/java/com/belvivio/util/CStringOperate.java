/*
 * Makes random alphanumeric strings and derives the stored name of a processed file from its
 * original name.
 */
package com.belvivio.util;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * 字符串操作：随机密钥、加密文件命名
 */
public class CStringOperate {
	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 由字母和数字组成的随机字符串
	 */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is picked uniformly from 62 letters and digits using SecureRandom. A
			// length of 0 gives "", and a negative length makes the StringBuilder constructor
			// throw.
			sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 加密后的文件名：去掉原扩展名，加上 .xx + (a:绑定本机 / x:不绑定) + 类别(v视频 p图片 a音乐 o文档 x其他)
	 */
	public static String fileMyName(String fileName, boolean bindToPhone) {
		if (fileName == null) {
			fileName = "";
		}
		int dot = fileName.lastIndexOf('.');
		// Only the text after the last dot is dropped: "a.b.jpg" becomes "a.b", and a name with no
		// dot is kept whole.
		String base = dot < 0 ? fileName : fileName.substring(0, dot);
		// The category patterns are tested against the whole lowercased name, extension included,
		// and the first pattern that matches wins.
		String lower = fileName.toLowerCase(Locale.US);
		char kind;
		if (lower.matches(CFileFilterByReg.VIDEO)) {
			kind = 'v';
		} else if (lower.matches(CFileFilterByReg.PIC)) {
			kind = 'p';
		} else if (lower.matches(CFileFilterByReg.MUSIC)) {
			kind = 'a';
		} else if (lower.matches(CFileFilterByReg.DOC)) {
			kind = 'o';
		} else {
			kind = 'x';
		}
		// Example: "clip.MP4" with bindToPhone true becomes "clip.xxav" if the video pattern
		// matches its lowercased name.
		return base + ".xx" + (bindToPhone ? 'a' : 'x') + kind;
	}
}
