/*
 * Treats a UTF-8 text file as a list of lines: reading returns every line, adding appends one
 * line, and deleting rewrites the file from the lines kept. Both writes go through one helper that
 * opens, writes, flushes and closes, returning true or false. IO errors are printed, never thrown.
 */
package com.belvivio.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 按行读写配置文件，一行一条记录
 */
public class CFileConfigOperate {

	private static final String CHARSET = "UTF-8";

	/** 读取所有行，文件不存在或读取失败时返回空列表 */
	public List<String> getFileStrings(File file) {
		List<String> lines = new ArrayList<String>();
		// A missing file reads as an empty list, so deleteLine on a missing file writes a new
		// empty file.
		if (!file.exists()) {
			return lines;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// If reading fails partway, the lines read before the error are still returned.
			close(reader);
		}
		return lines;
	}

	/** 在文件末尾追加一行 */
	public boolean addLine(File file, String value) {
		// A value that contains newline characters ends up as several lines in the file.
		return write(file, value + "\n", true);
	}

	/** 删除与value相同的所有行 */
	public boolean deleteLine(File file, String value) {
		List<String> lines = getFileStrings(file);
		StringBuilder content = new StringBuilder();
		for (String line : lines) {
			// Matching is exact and removes every copy: lines "a", "b", "a" with value "a" leave
			// the file as "b\n".
			if (!line.equals(value)) {
				content.append(line).append('\n');
			}
		}
		return write(file, content.toString(), false);
	}

	private boolean write(File file, String content, boolean append) {
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, append), CHARSET);
			writer.write(content);
			writer.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(writer);
		}
	}

	private void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
