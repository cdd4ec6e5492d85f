/*
 * Holds charset-name constants for Java's string and byte conversions.
 */
package com.belvivio.util;

public class CEncode {
	
	public static final String ENCODE_UTF_8 = "utf-8";
	public static final String ENCODE_GBK   = "gbk";
	public static final String ENCODE_UTF_16= "utf-16";

}
