/*
 * Filters a storage listing. Null and hidden entries are rejected. Directories named sdcard,
 * ext_sdcard or sdcard2 always pass. Every other entry, whether a directory or a file, passes only
 * when its whole name matches the caller's pattern or, for OTHER, when it matches none of the four
 * category patterns.
 */
package com.belvivio.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CFileFilterDirectorByReg implements FileFilter{

	public static final String ALL_FILE = ".*";		//显示所有的文件
	public static final String PIC = ".*\\.(?:gif|jpe?g|png|bmp)$";				//图片
	public static final String VIDEO = ".*\\.(?:rm(vb)?|mp4|avi|mkv|3gp|wmv|flv)$";	//视频
	public static final String MUSIC = ".*\\.(?:mp3|wav|wma|ogg)$";		//音乐
	public static final String DOC = ".*\\.(?:txt|docx?|xlsx?|pptx?)$"; //文本文件
	public static final String OTHER = "非video,pic,music,doc即可";
	
	private String regString = ALL_FILE;
	private Matcher m_match;
	
	/**
	 * 该构造函数，可以显示所有文件（构造函数输入值为：ALL_FILE）
	 *  也可以显示特殊文件
	 * @param regString
	 */
	public CFileFilterDirectorByReg(String regString){
		this.regString = regString;
		m_match = Pattern.compile(this.regString).matcher("");
	}
	
	@Override
	public boolean accept(File file) {
		if(file == null || file.isHidden()) {
			return false;
		}
		
		//这三个文件夹始终显示，其他文件夹按名字匹配
		if(file.isDirectory() && (file.getName().equals("sdcard") ||
				file.getName().equals("ext_sdcard") ||
				file.getName().equals("sdcard2"))){
			return true;
		}
		
		boolean result = false;
		// Unlike CFileFilterByReg, ordinary directories are tested too: with PIC, a directory
		// named "photos" is rejected, while with ALL_FILE it passes.
		if(OTHER.equals(regString)){
			System.out.println("------------>>Other:名字：" + file.getName());
			if(file.getName().matches(VIDEO)){		//video
				
			}else if(file.getName().matches(PIC)){			//pic
				
			}else if(file.getName().matches(MUSIC)){		//music
				
			}else if(file.getName().matches(DOC)){			//doc
				
			}else{		//非video,pic,music,doc
				result = true;
			}
		}else{			//一次只能查找一种类别的文件
			// The Matcher is reused through reset, so one instance should not run accept from
			// several threads at once.
			result = m_match.reset(file.getName()).matches();
		}
		return result;
	}
}
