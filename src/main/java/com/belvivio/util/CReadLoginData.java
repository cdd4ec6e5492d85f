/*
 * Reads a file into a new buffer of the fixed login size. Zeros remain wherever the file is
 * missing, shorter than the buffer, or fails to read, so callers always get an array of exactly
 * that length.
 */
package com.belvivio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 读取登录配置文件的全部数据（固定CLoginIniData.LOGIN_SIZE_TOTAL字节，缺失部分为0）
 */
public class CReadLoginData {
	private File mFile;

	public CReadLoginData(File file) {
		mFile = file;
	}

	public byte[] readAllLoginData() {
		byte[] data = new byte[CLoginIniData.LOGIN_SIZE_TOTAL];
		if (mFile == null || !mFile.isFile()) {
			return data;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(mFile);
			int read = 0;
			int n;
			// read may return fewer bytes than asked, so the loop runs until the buffer is full or
			// the stream ends; any bytes past the buffer length are ignored.
			while (read < data.length && (n = in.read(data, read, data.length - read)) > 0) {
				read += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
}
