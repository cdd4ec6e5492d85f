/*
 * Finds a name not yet used in rootFile by putting a counter "(n)" before the last extension,
 * starting at 1 and counting up. getNewName builds each candidate and asks isExsis, which lists
 * the directory again for every candidate.
 */
package com.belvivio.dogoodsoftjiami.decrypt.util;

import java.io.File;

public class GetExsisFileName {

	private File rootFile;
	private String strFileName;
	public static final String TAG = "getexit";

	public GetExsisFileName(File rootFile, String strFileName) {
		this.rootFile = rootFile;
		this.strFileName = strFileName;
	}

	/**
	 * 在文件名（扩展名之前）加上 (n)，直到目录下没有同名文件
	 */
	public String getNewName() {
		int iNum = 1;
		String strNewName = "";
		// Only the last dot splits the name. "a.b.txt" becomes "a.b(1).txt", and "readme" with no
		// dot becomes "readme(1)". Candidate (1) is always tried first, even if the plain name is
		// free.
		if (strFileName.indexOf(".") != -1)
				strNewName =strFileName.substring(0, strFileName.lastIndexOf("."))                                                +"("+iNum+")"
						+ strFileName.substring(strFileName.lastIndexOf("."));
		 else
			strNewName = strFileName+"("+iNum+")";

		// Example: if "a(1).txt" and "a(2).txt" exist, the loop stops at iNum 3 and returns
		// "a(3).txt".
		while (isExsis(strNewName)) {
			iNum++;
			if (strFileName.indexOf(".") != -1)
				strNewName =strFileName.substring(0, strFileName.lastIndexOf(".")) 
						+"("+iNum+")"
						+ strFileName.substring(strFileName
								.lastIndexOf("."));
			else
				strNewName = strFileName+"("+iNum+")";
		}
		return strNewName;
	}

	// 判断目录下是否已存在该文件名
	public boolean isExsis(String strNewName) {
		File[] files = null;
		// A null rootFile raises NullPointerException, which is caught, and an unlistable
		// directory gives null. In both cases no name counts as taken, so getNewName returns the
		// (1) candidate.
		try {
			files = rootFile.listFiles();
		} catch (NullPointerException e) {
		}
		if (files != null) {
			for (File file : files) {
				String exis_name = file.getName();
				if (strNewName.equals(exis_name)) {
					return true;
				}
			}
		}
		return false;
	}
	
}
