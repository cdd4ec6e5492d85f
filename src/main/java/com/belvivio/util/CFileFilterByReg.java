/*
 * Filters file listings by one caller-chosen name pattern at a time. Null and hidden entries are
 * rejected, and directories always pass. Other files pass when their whole name matches the
 * compiled pattern. For OTHER, a file passes only if its name matches none of the VIDEO, PIC,
 * MUSIC and DOC patterns.
 */
package com.belvivio.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CFileFilterByReg implements FileFilter{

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
	public CFileFilterByReg(String regString){
		this.regString = regString;
		// A single Matcher is reset for each name; Matcher keeps state, so concurrent accept calls
		// on one instance would interfere.
		m_match = Pattern.compile(this.regString).matcher("");
	}
	
	@Override
	public boolean accept(File file) {
		if(file == null || file.isHidden()) {
			return false;
		}
		
		if(file.isDirectory()){
			return true;
		}
		
		boolean result = false;
		// Matching is case-sensitive: with OTHER, "a.zip" and "A.JPG" pass, while "a.mp3" is
		// rejected by the MUSIC branch.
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
			result = m_match.reset(file.getName()).matches();
		}
		return result;
	}
}
