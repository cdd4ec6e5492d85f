/*
 * Returns the text between the first '[' and the last ']' of a result string, or the whole string
 * unchanged if either bracket is missing.
 */
package com.belvivio.util;

public  class CPaidResultManager {
	public  static String dealWithResult(String str){
		
		if(str.contains(LEFT)&&str.contains(RIGHT)
				){
			
			return str.substring(str.indexOf(LEFT) + 1, str.lastIndexOf(RIGHT));
		}else{
			return str;
		}
		
	}
	
	private static final String LEFT = "["; // 要去除的左边界值
	private static final String RIGHT = "]"; // 要去除的右边界值
}
