package com.belvivio.util.openfile;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * 根据文件扩展名得到打开文件用的MIME类型
 */
public class CFileOpenMime {

	private static final String[][] MIME_MAP_TABLE = {
			// 视频
			{"rm", "video/*"}, {"rmvb", "video/*"}, {"mp4", "video/mp4"},
			{"avi", "video/x-msvideo"}, {"mkv", "video/x-matroska"},
			{"3gp", "video/3gpp"}, {"wmv", "video/x-ms-wmv"}, {"flv", "video/x-flv"},
			// 图片
			{"gif", "image/gif"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"},
			{"png", "image/png"}, {"bmp", "image/bmp"},
			// 音乐
			{"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"wma", "audio/x-ms-wma"},
			{"ogg", "audio/ogg"},
			// 文档
			{"txt", "text/plain"}, {"doc", "application/msword"},
			{"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
			{"xls", "application/vnd.ms-excel"},
			{"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
			{"ppt", "application/vnd.ms-powerpoint"},
			{"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
			{"pdf", "application/pdf"}, {"apk", "application/vnd.android.package-archive"}};

	private static final HashMap<String, String> MIME_MAP = new HashMap<String, String>();

	static {
		// The table is loaded into the map once, when the class loads; a repeated extension would
		// keep its last entry.
		for (String[] entry : MIME_MAP_TABLE) {
			MIME_MAP.put(entry[0], entry[1]);
		}
	}

	// 未知类型返回 "*/*"
	public String getMIMEType(File file) {
		String type = null;
		String name = file.getName();
		int dotIndex = name.lastIndexOf('.');
		if (dotIndex >= 0) {
			String end = name.substring(dotIndex + 1).toLowerCase(Locale.US);
			type = MIME_MAP.get(end);
			if (type == null) {
				// Extensions missing from the table fall through to the platform's lookup.
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
			}
		}
		return type != null ? type : "*/*";
	}
}
