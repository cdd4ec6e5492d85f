/*
 * Picks where a decrypted file goes, starting from the original path stored in the file header. If
 * that path cannot be written, it falls back to a per-type folder under misuo on the storage from
 * CGetPhoneCardInfo and creates that folder when it is missing. The type comes from the last
 * character of the encrypted file's name.
 */
package com.belvivio.dogoodsoftjiami.encrypt.util;

import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.util.CEFheadData;
import com.belvivio.util.CGetPhoneCardInfo;

import java.io.File;

//确定输出目录：优先使用文件头中记录的原路径，不可写时改用存储卡上按类型划分的目录
public class tofileUtil {
	
	public static String TAG = "lllll";
	
	private CEFheadData fData;
	
	private File resFile; 

	public tofileUtil(File resFile , CEFheadData headData){ 
		
		this.resFile = resFile ;
		
		fData = headData ;
	}
	
	public File tofile(){
		
		String filePath = fData.getFilePath().trim();
        
        LogUtil.i(TAG, "tofile: "+filePath);
        
        File file = new File(filePath);
        File  file_root;

        // canWrite is also false when the path does not exist, so a missing original location
        // takes the fallback as well.
        if(!file.canWrite()){
            
            //创建文件目录
            CGetPhoneCardInfo cardInfo = new CGetPhoneCardInfo();
            File encryptFolder = new File(cardInfo.getSDFile(), "misuo");
            
            // Only the last letter is tested. For example, "clip.xxav" ends in "v" and goes to the
            // video folder; any other final letter goes to the other folder.
            if(resFile.getName().endsWith("p")){
                
            	file_root = new File(encryptFolder, "照片");
                
                if(!file_root.exists()){
                	
                    file_root.mkdirs();
                }
            }else if(resFile.getName().endsWith("v")){
            	
                file_root = new File(encryptFolder, "视频");
                if(!file_root.exists()){
                	
                    file_root.mkdirs();
                }
            }else if(resFile.getName().endsWith("a")){
            	
                file_root = new File(encryptFolder, "音乐");
                
                if(!file_root.exists()){
                	
                    file_root.mkdirs();
                }
            }else if(resFile.getName().endsWith("o")){
            	
                file_root = new File(encryptFolder, "文档");
                
                if(!file_root.exists()){
                	
                    file_root.mkdirs();
                }
            }else {
            	
            	file_root = new File(encryptFolder, "其他");
            	
            	if (!file_root.exists()) {
            		
					file_root.mkdirs();
				}
            }
            
            // In the fallback the result is the type folder itself, not a file inside it.
            file = file_root;
        }
        
        LogUtil.i(TAG, "tofile: "+file);
        
		return file;
	}
	
}
