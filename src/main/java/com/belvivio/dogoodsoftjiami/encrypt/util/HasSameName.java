/*
 * Checks whether the type folder for an encrypted file already has an entry with the same base
 * name. The folder is picked from the marker extension of the name returned by fileMyName, and
 * names are compared with the last extension removed.
 */
package com.belvivio.dogoodsoftjiami.encrypt.util;

import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CStringOperate;

import java.io.File;

//判断对应的加密文件夹下是否已有同名（不计扩展名）的文件
public class HasSameName {
	
	public CEncryptFolder  m_folderTools = new CEncryptFolder();
	
	public boolean isSame(File file){
		
		File rootFile;//要查找的根目录
		boolean hasSame = false ;
		
		File[] files = null;
		
		String toFileName = CStringOperate.fileMyName(file.getName(), false);// 返回没有加密标识的文件名
		
		// For example, "movie.xxxv" gives "movie", which matches an existing "movie.mp4".
		String comparefile_name = toFileName.substring(0, toFileName.lastIndexOf("."));
		
		// Both marker variants of a type map to one folder, and any other ending maps to the other
		// folder.
		if (toFileName.endsWith(".xxxv") || toFileName.endsWith(".xxav")){
			rootFile = m_folderTools.getVideoFolder();
		}else if (toFileName.endsWith(".xxxp") || toFileName.endsWith(".xxap")){
			rootFile = m_folderTools.getPicFolder();
		}else if (toFileName.endsWith(".xxxa") || toFileName.endsWith(".xxaa")){
			rootFile = m_folderTools.getMusicFolder();
		}else if (toFileName.endsWith(".xxxo") || toFileName.endsWith(".xxao")){
			rootFile = m_folderTools.getDocFolder();
		}else {	
			rootFile = m_folderTools.getOtherFolder();
		}
		
		try {
			
			// listFiles gives null if the path is not a directory. The catch covers a null root,
			// and both cases mean no match.
			files = rootFile.listFiles();
			
		} catch (NullPointerException e) {
			// 找不到根目录时按没有同名文件处理
		}
		
		if ( files != null) {
			for (File exsisfile : files) {
				
				String exis_name = exsisfile.getName();
				// Names that have no dot are compared whole.
				if (exis_name.indexOf(".") != -1) {
					exis_name = exsisfile.getName().substring(0, exsisfile.getName().lastIndexOf("."));
				}
				
				if (comparefile_name.equals(exis_name)) {
					hasSame =true;
					break ;
				}
			}
		}
		return hasSame ;
	}
	
	

}
