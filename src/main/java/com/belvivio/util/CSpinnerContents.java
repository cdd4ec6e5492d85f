/*
 * Supplies three lists of security questions. Each call builds a new mutable list, so a caller can
 * change its copy freely, and item 0 of each list is the default question.
 */
package com.belvivio.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 密保问题列表，第一项为新账户的默认问题
 */
public class CSpinnerContents {

	public static ArrayList<String> getQues1Data() {
		return new ArrayList<String>(Arrays.asList("您母亲的姓名是？", "您父亲的姓名是？", "您配偶的姓名是？"));
	}

	public static ArrayList<String> getQues2Data() {
		return new ArrayList<String>(Arrays.asList("您的出生地是？", "您小学的校名是？", "您高中班主任的名字是？"));
	}

	public static ArrayList<String> getQues3Data() {
		return new ArrayList<String>(Arrays.asList("您最喜欢的颜色是？", "您最喜欢的电影是？", "您的第一个宠物叫什么？"));
	}
}
