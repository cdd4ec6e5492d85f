/*
 * Accepts directories and files whose names match regx, but rejects any absolute path listed in
 * the CEncryptRecordOperate record, so recorded files stay out of listings that use this filter.
 */
package com.belvivio.util;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class CFileFilter implements FileFilter{
	//匹配后缀名为.xxx加一个字符的文件
	final String regx = ".*\\.x{3}\\w{1}\\b";
	
	@Override
	public boolean accept(File file) {
		if(file == null) {
			return false;
		}
//		加密记录中的文件，不显示在列表中
		if(isOnEncryptConfig(file.getAbsolutePath())){
			return false;
		}
		// Example: "photo.xxxa" matches, while "photo.xxx" does not, because one word character
		// must follow the three x's.
		return file.isDirectory() || file.getName().matches(regx);
	}
	
	/**
	 * 文件路径是否存在『加密文件配置文本』中
	 * 
	 * @param filePath                      文件路径
	 * @return                                  存在，返回true，否则返回false
	 */
	private boolean isOnEncryptConfig(String filePath){
		List<String> list = CEncryptRecordOperate.getInstance().getEncryptRecord();
		if(list == null){
			return false;
		}
		
		return list.contains(filePath);
	}
}
