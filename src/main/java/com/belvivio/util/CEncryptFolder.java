/*
 * Builds and finds the folder tree that stores encrypted files. The root is the SD-card folder
 * from CGetFolder, or the internal-storage folder when that is null. encrypt_folder sits under the
 * root and holds five category folders, while the decrypt cache sits directly under the root. Each
 * getter creates its directory when it is missing and returns null when no root is found. Static
 * helpers report free space, list every subfolder and count files under encrypt_folder.
 */
package com.belvivio.util;

import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CEncryptFolder {
	/**
	 * These strings are used as the category directory names on disk.
	 */
	public final static String ENCRYPT_PIC_STRING = "图片";
	public final static String ENCRYPT_MUSIC_STRING = "音乐";
	public final static String ENCRYPT_VIDEO_STRING = "视频";
	public final static String ENCRYPT_DOC_STRING   = "文档";
	public final static String ENCRYPT_OTHER_STRING = "其他";
	
	private final static String ENCRYPT_FOLDER_STRING = "encrypt_folder";//加密文件夹
	private final String DECRYPT_FOLDER_CACHE = "decrpt_folder_cache"; // 解密缓存文件夹 
	
	private static final CGetFolder m_getFolder = new CGetFolder();
	
	public CEncryptFolder()
	{
		
	}
	//创建   各项文件夹
	public boolean initFolder()
	{
		// Each getter creates its own folder, so this only forces all of them to exist; it returns
		// true whatever the outcome of mkdirs.
		getEncryptFolder();//加密根目录
		getVideoFolder();//视频
		getPicFolder();//图片
		getMusicFolder();//音乐 
		getDocFolder();//文档 
		getOtherFolder();//其他        
		getDecryptCacheFolder();//缓存文件夹
		return true;
	}
	
	public static File getRootFolder(){
		// The SD-card folder is preferred; the internal folder is tried only when the SD lookup
		// returns null.
		File rootFile = m_getFolder.getSDEncryFolderFile();
		if (rootFile == null)
		{
			rootFile = m_getFolder.getROMEncryFolderFile();
		}
		return rootFile;
	}
	
	public static File getEncryptFolder()//检测手机SD卡或内部存储空间中是否有加密文件夹、返回加密文件夹对象
	{
		File encryptFolder = null;
		File rootFolder = getRootFolder();
		if (rootFolder != null) {
			encryptFolder = new File(rootFolder,ENCRYPT_FOLDER_STRING);
			if (!encryptFolder.exists()) {
				// The File is returned whether or not mkdirs succeeded, so a caller cannot assume
				// the directory exists.
				encryptFolder.mkdirs();
			}
		}
		return encryptFolder;
	}
	public static long getAvailableExternalMemorySize() {
		long availableSize = 0;
		File rootFolder = getRootFolder();
		if (rootFolder == null) {
			availableSize = 0;
		} else {
			StatFs stat = new StatFs(rootFolder.getPath());
			// The int block values are widened to long before multiplying; for example, 4096 bytes
			// times 1,000,000 blocks gives 4,096,000,000, which would overflow an int.
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			availableSize = availableBlocks * blockSize;
		}
		return availableSize;
	}
	//---------------------------------------获得 各分类文件夹  文件对象
	public File getVideoFolder()//视频目录，用于存放加密的视频文件
	{
		File folderObject = null;
		File encryptFolder = getEncryptFolder();
		if (encryptFolder != null)
		{
			folderObject= new File(encryptFolder,ENCRYPT_VIDEO_STRING);
			if (!folderObject.exists()) {
				folderObject.mkdirs();
			}
		}	
		return folderObject;
	}
	
	public File getPicFolder()//照片目录，用于存放加密的照片
	{
		File folderObject = null;
		File encryptFolder = getEncryptFolder();
		if (encryptFolder != null)
		{
			folderObject= new File(encryptFolder,ENCRYPT_PIC_STRING);
			if (!folderObject.exists()) {
				folderObject.mkdirs();
			}
		}
		return folderObject;
	}
	public File getMusicFolder()//音乐目录，用于存放加密的音乐文件
	{
		File folderObject = null;
		File encryptFolder = getEncryptFolder();
		if (encryptFolder != null)
		{
			folderObject= new File(encryptFolder,ENCRYPT_MUSIC_STRING);
			if (!folderObject.exists()) {
				folderObject.mkdirs();
			}
		}
		return folderObject;
	}
	public File getDocFolder()//文档目录，用于存放加密的文档文件，如word doc、txt等
	{
		File folderObject = null;
		File encryptFolder = getEncryptFolder();
		if (encryptFolder != null)
		{
			folderObject= new File(encryptFolder,ENCRYPT_DOC_STRING);
			if (!folderObject.exists()) {
				folderObject.mkdirs();
			}
		}
		return folderObject;
	}
	public File getOtherFolder()//其他目录，用于存放加密的其他任意文件
	{
		File folderObject = null;
		File encryptFolder = getEncryptFolder();
		if (encryptFolder != null)
		{
			folderObject= new File(encryptFolder,ENCRYPT_OTHER_STRING);
			if (!folderObject.exists()) {
				folderObject.mkdirs();
			}
		}
		return folderObject;
	}
	public File getDecryptCacheFolder()//获得缓存文件夹   ---- 解密缓存文件夹 
	{
		File folderObject = null;
		File rootFolder = getRootFolder();
		if (rootFolder != null)
		{
			// The cache folder sits under the root and not under encrypt_folder, so getAllFoder
			// and getEncFileCount never include it.
			folderObject= new File(rootFolder,DECRYPT_FOLDER_CACHE);
			if (!folderObject.exists()) {
				folderObject.mkdirs();
			}
		}
		return folderObject;
	}
	
	//------------------------------------------------------------------
	public static List<File> getAllFoder()     // 递归得到加密目录下所有文件夹
	{   
		List<File> folders = new ArrayList<File>();
		// Walks depth-first in pre-order: a folder is added before its children, plain files are
		// skipped, and encrypt_folder itself is not in the list.
		File rootFolder = CEncryptFolder.getEncryptFolder();
		if (rootFolder != null)
		{
			File[] subs=rootFolder.listFiles();
			if(subs != null) for(File f:subs) addFolder(folders,f);
		}
		return folders;
	}
  	private static void addFolder(List<File>files,File file){
  		if(file.isDirectory()){
  			files.add(file);
  			File[] subs=file.listFiles();
  			// listFiles returns null when the directory cannot be read, so that branch is skipped.
  			if(subs != null) for(File f:subs) addFolder(files,f);
  		}
  	}
  	//------------------------------------------------------------------
	public static int getEncFileCount()  //得到加密文件夹下所有文件的个数  只算文件
	{
		// Counts only regular files under encrypt_folder at any depth; directories add nothing,
		// and a null folder gives 0.
		return countFile(getEncryptFolder());
	}
  	private static int countFile(File file){
  		int fileCount = 0;
  		if(file != null && file.isDirectory())
  		{
  			File[] subs = file.listFiles();
  			for(File f : subs) 
  			{
  				fileCount += countFile(f);
  			}
  		}
  		else if(file != null && file.isFile()){
  			fileCount += 1;
  		}
  		return fileCount ;
  	}
}
