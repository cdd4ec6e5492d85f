/*
 * Reports storage locations: the system root directory, the primary external storage when it is
 * mounted, and the volume path list. The list comes from a reflective call to
 * StorageManager.getVolumePaths. hasExternalStorage treats the second path as the external card.
 * When that path is a readable directory, it creates a mydir folder with two subfolders on the
 * first volume and keeps them in the static fields. getExternalSDFile and hasWrriting build on
 * that check.
 */
package com.belvivio.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 获取手机存储卡信息的类
 */
public class CGetPhoneCardInfo {
	/**
	 * 存在外置存储卡时，在内置存储上创建的目录
	 */
	public static File filesd1,filesd2,mydir;

	
	/**
	 * 获得系统内部存储空间
	 * 
	 * @return 系统内部存储空间的File对象
	 */
	public File getRoomCardFile(){
		return Environment.getRootDirectory();
	}
	
	/**
	 * 判断SD卡是否存在
	 * 
	 * @return                        true:SD正常外挂			false：SD卡不存在
	 */
	public boolean isSDOn(){
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){			//SD卡正常外挂
			return true;
		}else{
			return false;
		}
	}	
	
	/**
     * 得到全部Sd卡路径
     * @return 所有路径组成的数组，获取失败返回null
     */
    public static String[] getAllSdPaths(Context mContext) {
    	StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
    	Method mMethodGetPaths;
    	String[] paths = null;
    	try {
    		// getVolumePaths is looked up by reflection; any failure, including its absence, is
    		// printed and yields null.
    		mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
    		paths = (String[])mMethodGetPaths.invoke(mStorageManager);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return paths;
    }
    
	/**
	 * 加密解析，判断加密软件是否具有可读写的性
	 * 
	 * @param context            上下文对象
	 * @return                                                			true:有可读可写权限  fasle：没有可读可写权限
	 */
	public  boolean hasWrriting(Context context){
		if(!hasExternalStorage(context)){
			// With no external card this returns true without testing anything; otherwise it
			// reports whether the card directory is writable.
			return true;
		}else{
			File f = getExternalSDFile(context);
			return f.canWrite();
		}
	}
	
	/**
	 * 用来判断是否已经插入外置存储卡
	 * 
	 * @param context    上下文对象
	 * @return                                 true:已经插入外置存储卡         false:没有插入外置存储卡
	 */
	public  boolean hasExternalStorage(Context context){
		boolean hasEx = true;
		String[] paths = getAllSdPaths(context);
		// With null, or with only one volume path, the result is false and no folders are created.
		if(paths != null && paths.length > 1){
			File f = new File(paths[1]);
			if(f.isDirectory() && f.canRead()){		//外置存储卡是一个可读的目录
				File sdFile=new File(paths[0]);  
				mydir = new File(sdFile, "mydir");
				// This runs on every check, so querying creates the folders as a side effect;
				// mkdir and mkdirs leave existing folders alone.
				mydir.mkdir();   // 创建目录
				filesd1 = new File(mydir, "内部存储");
				if (!filesd1.exists()) {
					filesd1.mkdirs();
				}
				filesd2 = new File(mydir, "存储卡");
				if (!filesd2.exists()) {
					filesd2.mkdirs();
				}
			}else{
				hasEx = false;
			}
		}else{
			hasEx = false;
		}
		return hasEx;
	}
	
	/**
	 * 返回外置存储卡的File对象
	 * @param context
	 * @return  外置存储卡的File对象，如果没有外置存储卡，则返回null
	 */
	public File getExternalSDFile(Context context){
		File externalFile = null;
		if(hasExternalStorage(context)){
			// getAllSdPaths is called again here; index 1 is used only after hasExternalStorage
			// has just seen more than one path.
			externalFile = new File(getAllSdPaths(context)[1]);
		}
		return externalFile;
	}
	
	/**
	 * 返回手机的SD卡(内置)
	 *
	 * @return			  			  返回SD卡对象（路径），SD卡不存在返回null
	 */
	public File getSDFile(){
        File file;
		// Only MEDIA_MOUNTED yields a file, so unmounted, removed and read-only storage all give
		// null.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){			//SD卡正常外挂
			file = Environment.getExternalStorageDirectory();
		}else{
			file= null;
		}
		return file;
	}
}
