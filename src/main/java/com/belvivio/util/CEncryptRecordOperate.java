/*
 * Keeps a line-based record file named encrypt.ini through one eagerly created shared instance.
 * Each call first finds the file and creates it if it is missing, then passes the line operation
 * to CFileConfigOperate. When the file cannot be found or created, getEncryptRecord returns null
 * and addRecord and deleteRecord return false.
 */
package com.belvivio.util;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CEncryptRecordOperate {
	 // 单例模式 
    private static CEncryptRecordOperate instance = new CEncryptRecordOperate();
    private CFileConfigOperate fileOperate;
    private CGetFolder folderOperate = new CGetFolder();
    
    private final String encryptRecordFileName = "encrypt.ini";
    
    private CEncryptRecordOperate(){
    	fileOperate = new CFileConfigOperate();
    }
    
    public static CEncryptRecordOperate getInstance(){
        return instance;
    }
    
    public List<String> getEncryptRecord(){
    	File fileObject = getEncryptRecordConfigFile();
        if (fileObject != null) {
            // A null return means the record file could not be found or created, not that no
            // records exist.
            return fileOperate.getFileStrings(fileObject);
        }
        return null;
    } 
    
    public boolean addRecord(String value){
    	boolean bAdd = false;
    	File fileObject = getEncryptRecordConfigFile();
        if (fileObject != null) {
        	bAdd = fileOperate.addLine(fileObject, value);
        }
        return bAdd;
    }
    
    public boolean deleteRecord(String value){//实现  删除 指定 行
    	boolean bDelete = false;
    	File fileObject = getEncryptRecordConfigFile();
        if (fileObject != null) {
        	bDelete = fileOperate.deleteLine(fileObject, value);
        }
        return bDelete;
    }
   
    private File getEncryptRecordConfigFile(){
    	File fileObject = null;
    	// Only the SD-card folder is used; unlike CEncryptFolder.getRootFolder, there is no
    	// fallback to internal storage, so records are unavailable without it.
    	File rootFolder = folderOperate.getSDEncryFolderFile();
    	if (rootFolder != null) {
            fileObject = new File(rootFolder, encryptRecordFileName);
            if (!fileObject.exists()) {
            	try {
            		// If creation returns false or throws, the method returns null, so callers
            		// treat it the same as having no folder.
            		if (!fileObject.createNewFile()) {
            			fileObject = null;
            		}
            	} catch (IOException iee) {
            		fileObject = null;
            		iee.printStackTrace();
                }
            }
        }
    	return fileObject;
    }
}
