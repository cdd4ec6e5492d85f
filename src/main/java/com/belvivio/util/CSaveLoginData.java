/*
 * Replaces a file's contents with the given bytes and returns whether the write and flush
 * succeeded. A null file or null data returns false and touches nothing.
 */
package com.belvivio.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把登录配置数据写入文件（覆盖原有内容）
 */
public class CSaveLoginData {

	public static boolean writeIntoFile(File file, byte[] data) {
		if (file == null || data == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// Passing false truncates the file, so a shorter array leaves no old bytes behind.
			out = new FileOutputStream(file, false);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
