/*
 * Locates and creates the app's storage folder and its files. The folder is ENCRYPT_FOLDER, placed
 * under the system root or under external storage. The files are INIFILENAME, IMG_PATH_FILE_NAME
 * and BUYER_INI_FILE, kept either in that folder or in the app's files directory. Root and storage
 * paths come from a CGetPhoneCardInfo instance. The folder getters run mkdirs when the folder is
 * missing, and createSaveFile creates an empty file only when none exists. The is/get methods only
 * test for existence and return false or null when the file is absent.
 */
package com.belvivio.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class CGetFolder {
	public static final int CREATE_INI_FILE_FAILED = 995;
	private static final String INIFILENAME = "jiamilogin.ini";              //系统的加密配置文件名
	private static final String IMG_PATH_FILE_NAME = "dirsPath.txt";
	private static final String BUYER_INI_FILE = "level.ini";
	/**
	 * The value contains a slash, so new File(parent, ENCRYPT_FOLDER) is two levels deep, and
	 * mkdirs creates both levels.
	 */
	private final String ENCRYPT_FOLDER = ".dogoodsoft../nul";//加密文件的存放位置
	private CGetPhoneCardInfo m_phoneCardStatus;
	
	public CGetFolder(){
		m_phoneCardStatus = new CGetPhoneCardInfo();
	}
	
	/**
	 * 返回手机系统中的加密文件所在路径
	 *
	 * @return					加密文件所在文件夹，如果获取不到系统目录，返回null
	 */
	public  File getROMEncryFolderFile(){
		File roomFile = m_phoneCardStatus.getRoomCardFile();

        File targetROMFolderFile;
		if(roomFile == null){
			targetROMFolderFile =  null;
		}else{
			targetROMFolderFile = new File(roomFile, ENCRYPT_FOLDER);
			// The folder is created on the first request; later calls find it and skip mkdirs.
			if(targetROMFolderFile.exists() == false){
				targetROMFolderFile.mkdirs();
			}
		}
		return targetROMFolderFile;
	}
	
	/**
	 * 返回sd卡上的加密文件所在路径
	 *
	 * @return					加密文件所在文件夹，如果系统没有sd卡，返回null
	 */
	public  File getSDEncryFolderFile(){
		File sdFile = m_phoneCardStatus.getSDFile();

        File targetSDFolderFile;
		// getSDFile returns null when external storage is not mounted, and that null is passed on
		// to callers.
		if(sdFile == null){
			targetSDFolderFile =  null;
		}else{
			targetSDFolderFile = new File(sdFile, ENCRYPT_FOLDER);
			if(targetSDFolderFile.exists() == false){
				targetSDFolderFile.mkdirs();
			}
		}
		return targetSDFolderFile;
	}
	
	/**
	 * 在sd卡上创建包含锁定本机的配置文件
	 *
	 * @return                               创建包含锁定本机的配置文件，如果该文件已经存在，就不对创建
	 * 									     			 新的文件,返回null
	 */
	public File createIniSaveFileOnSD(Handler handler){
		// getSDFile uses the same mounted check, so past this point getSDEncryFolderFile normally
		// yields a folder.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false){
			Log.e("", "SD卡未挂载");
			return null;
		}
		
		File write = null;
		// A null return also means the file already exists; getIniSaveFileOnSD returns it in that
		// case.
		if(isIniExistOnSD() == false){						  //当前sd卡中，不存在配置文件，就创建配置文件
			write = createSaveFileInDir(getSDEncryFolderFile(), INIFILENAME);
		}
		return write;
	}
	
	/**
	 * 在手机系统内存中，创建包含锁定本机的配置文件
	 */
	public File createFileIniSaveFileOnRom(Handler handler){
		// Unlike the SD variant, this returns the File whether or not it existed before.
		File write = new File(getROMEncryFolderFile(), INIFILENAME);
		createSaveFile(write);
		return write;
	}
	
	/**
	 * 返回软件内部用于保存文件的路径
	 * @param context
	 * @return			返回来的路径：/data/data/packageName/files/
	 */
	public File getDirInProject(Context context){
		File file = context.getFilesDir();
		System.out.println("------->>>file:::" + file);
		return file;
	}
	
	/**
	 * 在手机系统软件中，创建包含锁定本机的配置文件
	 * @param context
	 * @return
	 */
	public File createIniSaveFileInProject(Context context){
		return createSaveFileInDir(getDirInProject(context), INIFILENAME);
	}
	
	//----创建文件
	private File createSaveFileInDir(File dir, String fileName){
		// With a null dir, new File(null, name) gives a path relative to the working directory.
		File write = new File(dir, fileName);
		createSaveFile(write);
		return write;
	}
	
	/**
	 * 当前SD卡上的配置文件夹是否存在
	 * 
	 * @return								如果配置文件夹已经存在返回true, 不存在返回false
	 */
	public  boolean isIniDirExistOnSD(){
		boolean isExist = false;
		File sdFile = m_phoneCardStatus.getSDFile();
        File targetSDFolderFile;
		if(sdFile != null){
			// The path is built directly rather than through getSDEncryFolderFile, so this check
			// never creates the folder it tests for.
			targetSDFolderFile = new File(sdFile, ENCRYPT_FOLDER);
			if(targetSDFolderFile.exists()){
				isExist = true;
			}
		}
		return isExist;
	}
	
	/**
	 * 获取SD卡上的配置文件
	 * 
	 * @return                                  配置文件对象->如果不存在，返回null
	 */
	public File getIniSaveFileOnSD(){
		File objFile = null;
		if(isIniExistOnSD()){
			objFile = new File(getSDEncryFolderFile(), INIFILENAME);
		}
		return objFile;
	}
	
	/**
	 * sd卡上配置文件是否存在
	 * 
	 * @return						true:已经存在配置文件，false:当前sd卡上，没有配置文件
	 */
	public boolean isIniExistOnSD(){
		boolean isExist = false;
		// The non-creating folder test runs first, so getSDEncryFolderFile, which would create the
		// folder, is only reached once the folder exists.
		if(isIniDirExistOnSD()){
			File file = new File(getSDEncryFolderFile(), INIFILENAME);
			if(file.exists()){
				isExist = true;
			}
		}
		return isExist;
	}
	
	public boolean isImgPathsExist(File dir){
		boolean isExist = false;
		
		// A null dir, which getSDEncryFolderFile returns without storage, counts as not existing.
		if(dir != null){
			File file = new File(dir, IMG_PATH_FILE_NAME);
			if(file.exists()){
				isExist = true;
			}
		}
		return isExist;
	}
	
	public File createImgDirsFileOnSD(Handler handler){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false){
			Log.e("", "Environment not MOUNTED");
			return null;
		}
		
		File write = null;
		// Both branches target IMG_PATH_FILE_NAME in the same SD folder; in the else branch the
		// file already exists, so createSaveFile leaves it unchanged and it is simply returned.
		if(isImgPathsExist(getSDEncryFolderFile()) == false){ 	//当前sd卡中，不存在路径文件，就创建路径文件
			Log.e("", "isImgPathsExist(getSDEncryFolderFile()) is false");
			write = createSaveFileInDir(getSDEncryFolderFile(), IMG_PATH_FILE_NAME);
		}else{
			Log.e("", "isImgPathsExist(getSDEncryFolderFile()) is true");
			write = createSaveFileInDir(new File(m_phoneCardStatus.getSDFile(), ENCRYPT_FOLDER), IMG_PATH_FILE_NAME);
		}
		return write;
	}
	
	public File createImgDirsFileInProject(Handler handler, Context context){
		File write = new File(getDirInProject(context), IMG_PATH_FILE_NAME);
		createSaveFile(write);
		return write;
	}
	
	public File getImgDirsFile(File dir){
		File file = null;
		if(isImgPathsExist(dir)){
			file = new File(dir, IMG_PATH_FILE_NAME);
		}
		return file;
	}
	
	public boolean isBuyerIniExist(File dir){
		boolean isExist = false;
		
		// Requires the SD folder to exist even when dir points elsewhere, such as the app files
		// directory.
		if(dir != null && isIniDirExistOnSD()){
			File file = new File(dir, BUYER_INI_FILE);
			if(file.exists()){
				isExist = true;
			}
		}
		return isExist;
	}
	
	public File createBuyerIniOnSD(Handler handler){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false){
			Log.e("", "Environment not MOUNTED");
			return null;
		}

		File write = null;
		// Either branch returns BUYER_INI_FILE inside the SD folder, creating it empty if it is
		// absent.
		if(isImgPathsExist(getSDEncryFolderFile()) == false){
			write = createSaveFileInDir(getSDEncryFolderFile(), BUYER_INI_FILE);
		}else{
			Log.e("", "isBuyerIniExist(getSDEncryFolderFile()) is true");
			write = createSaveFileInDir(new File(m_phoneCardStatus.getSDFile(), ENCRYPT_FOLDER), BUYER_INI_FILE);
		}
		return write;
	}
	
	public File createBuyerIniInProject(Context context){
		File write = new File(getDirInProject(context), BUYER_INI_FILE);
		createSaveFile(write);
		return write;
	}
	
	public File getBuyerIniFile(File dir){
		File file = null;
		if(isBuyerIniExist(dir)){
			file = new File(dir, BUYER_INI_FILE);
		}
		return file;
	}
	/**
	 * 文件不存在时创建该文件
	 * @param objFile                       要创建的文件对象
	 */
	private void createSaveFile(File objFile){
		// An IOException is only printed; no result is returned, so callers hand back the File
		// whether or not creation succeeded.
		if(objFile.exists() == false){
			try {
				objFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
