/*
 * Converts between strings and fixed-size, zero-padded UTF-8 byte fields, and packs chars into
 * big-endian byte pairs.
 */
package com.belvivio.util;

import java.nio.charset.Charset;

/**
 * 字符串与定长字节区之间的转换（UTF-8，不足部分补0）
 */
public class CTypeTransform {
	private static final Charset CHARSET = Charset.forName("UTF-8");

	/**
	 * 字符串编码后写入field开头，其余补0；字符串为空或超长时不写入，返回false
	 */
	public boolean StringCopyToBytes(String str, byte[] field) {
		if (str == null || field == null) {
			return false;
		}
		// The field's size limits encoded bytes, not characters, so each Chinese character takes 3
		// bytes. When the string is too long, the field is left unchanged.
		return byteArrCopyToByteArr(str.getBytes(CHARSET), field);
	}

	/**
	 * 解码到第一个0字节为止
	 */
	public String BytesToString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		int end = 0;
		// Decoding stops at the first 0 byte or at the array end, which reverses StringCopyToBytes
		// for any string without a NUL character.
		while (end < bytes.length && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, 0, end, CHARSET);
	}

	/**
	 * src复制到dst开头，其余补0
	 */
	public boolean byteArrCopyToByteArr(byte[] src, byte[] dst) {
		if (src == null || dst == null || src.length > dst.length) {
			return false;
		}
		System.arraycopy(src, 0, dst, 0, src.length);
		// Zero-filling the rest clears whatever the field held before.
		for (int i = src.length; i < dst.length; i++) {
			dst[i] = 0;
		}
		return true;
	}

	/**
	 * 每个字符2个字节，高位在前
	 */
	public byte[] charsToBytes(char[] chars) {
		byte[] bytes = new byte[chars.length * 2];
		for (int i = 0; i < chars.length; i++) {
			// Example: 'A' (0x0041) becomes the bytes 0x00 and 0x41.
			bytes[2 * i] = (byte) (chars[i] >> 8);
			bytes[2 * i + 1] = (byte) chars[i];
		}
		return bytes;
	}
}
