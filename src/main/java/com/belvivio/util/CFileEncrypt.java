/*
 * Encrypts a plain file into a target file using two AES tool objects: one keyed by the caller's
 * password encrypts the header, and one keyed by CStringOperate.getRandomString(16) encrypts the
 * body. encryptFile checks both tools, the arguments and the file permissions. setPassword then
 * fills the header object, encryptHead writes the header, and a loop encrypts the source in
 * 512-byte reads. The ENCRYPT_STOP flag is set by pauseEncrypt, restartEncrypt and stopEncrypt
 * from another caller, and the loop polls it before each block. After each block the optional
 * progress callback receives a percentage.
 */
package com.belvivio.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CFileEncrypt{
	private CAESTool2 m_headAES;                              //文件头的加解密对象
	private CAESTool2 m_bodyAES;                           //文件数据体的解密对象
	private int m_iErrorCode;                                 //错误码
	private String m_strErrorInfo;                            //错误信息
	/**
	 * Read by the encrypt loop and written by pause, restart and stop from other callers; the
	 * field is volatile, so a change from another thread is seen by the loop.
	 */
	private volatile int ENCRYPT_STOP = 0;       //加密停止         0 加密   1暂停加密   2停止加密
	/**
	 * Each read chunk is encrypted on its own, so the written body is a series of per-chunk
	 * ciphertexts rather than one.
	 */
	private final int WRITE_SZIE = 512;                   //写入文件的缓冲区大小
	private IMyFileEncryptProgress m_progress;     //加密进度接口,用于获取加密的进度
	
	/**
	 * Codes stored in m_iErrorCode by the early checks of encryptFile; the field stays 0 when none
	 * of those checks has failed.
	 */
	final int ERROR_PARAM = 1;     //参数错误
	final int ERROR_PASSWORD = 2;     //密码错误
	final int ERROR_FILE_PERM = 3;     //文件权限错误
	
	/**
	 * 文件加密工具的构造
	 * @param progress          文件加密的进度
	 * @param password   加密过程中的密钥
	 */
	public CFileEncrypt(IMyFileEncryptProgress progress, String password){
		// The body tool's key bytes are later copied into the header by setPassword, so the body
		// key is carried inside the header that the password encrypts.
		m_progress = progress;
		m_headAES = new CAESTool2(password);
		m_bodyAES = new CAESTool2(CStringOperate.getRandomString(16));
	}
	
	/**
	 * 文件加密工具
	 * @param password   加密过程中的密钥
	 */
	public CFileEncrypt(String password){
		// Same as the other constructor, but m_progress stays null, and the encrypt loop checks
		// for null before reporting.
		m_headAES = new CAESTool2(password);
		m_bodyAES = new CAESTool2(CStringOperate.getRandomString(16));
	}

	/**
	 * 返回加密过程中的错误码，如果加密成功返回0
	 */
	public int getErrorCode(){
		return m_iErrorCode;
	}
	
	/**
	 * 返回加密过程中的错误信息，如果加密成功，则为null
	 * @return
	 */
	public String getErrorInfo(){
		return m_strErrorInfo;
	}
	
	/**
	 * 开始加密原文件(明文)到写入文件
	 * 
	 * @param resFile          将原文件加密为写入文件
	 * @param toFile               加密后的写入文件
	 * @param fData                文件头对象
	 * @return                     true:加密成功  false:加密失败
	 */
	public boolean encryptFile(File resFile, File toFile, CEFheadData fData){
		// A tool reports a nonzero code when its key was unusable; this runs before any file is
		// touched, so a bad password leaves the target as it was.
		if(m_headAES.getErrorCode() != 0 || m_bodyAES.getErrorCode() != 0){
			m_iErrorCode = ERROR_PASSWORD;
			m_strErrorInfo = "输入的密码格式有误！";
			System.out.println("-----AES工具类>>头：" + m_headAES.getErrorInfo() + "体：" + m_bodyAES.getErrorInfo());
			return false;
		}
		
		if(resFile == null || toFile == null || fData == null){
			System.out.println("初始化加密文件时，出现错误");
			m_iErrorCode = ERROR_PARAM;
			m_strErrorInfo = "参数出现异常！";
			return false;
		}
		
		// The target is created first so the canRead/canWrite checks below can apply to it; a
		// creation failure is reported as a permission error.
		if(toFile.exists() == false){
			try{
				toFile.createNewFile();
			}catch(IOException e){
				System.out.println("----->>生成写入的文件出现错误！");
				e.printStackTrace();
				m_iErrorCode = ERROR_FILE_PERM;
				m_strErrorInfo = "生成写入的文件出现错误！";
				return false;
			}
		}
		
		if(resFile.canRead() == false || toFile.canRead() == false || toFile.canWrite() == false){
			System.out.println("初始化加密文件权限时，出现错误");
			m_iErrorCode = ERROR_FILE_PERM;
			m_strErrorInfo = "文件权限有误!";
			return false;
		}
		
		// Must run before encryptHead, because the header bytes written there are taken from fData
		// after this fills in the path, name and body key.
		setPassword(resFile, fData);
		RandomAccessFile readAccess = null;           //读取要写入的文件
		RandomAccessFile writeAccess = null;         //写入的文件
		try{
			readAccess = new RandomAccessFile(resFile, "r");
			// Mode "rw" does not truncate: an existing target (overwrite) is emptied first.
			writeAccess = new RandomAccessFile(toFile, "rw");
			writeAccess.setLength(0);
			
			// A header failure returns false without setting an error code; the finally block
			// still closes both files.
			if(encryptHead(writeAccess, fData) == false) {
				System.out.println("加密并写文件头时，出现了错误");
				return false;
			}
			
			int readCount = 0;
			//进度计算中把文件头计为860字节
			long fileLength = readAccess.length() + 860L;
			long successed = 860L;
			byte[] data = new byte[WRITE_SZIE];
			while((readCount = readAccess.read(data)) != -1){
				// While paused, the loop sleeps in 100 ms steps and keeps reporting the unchanged
				// percentage; an interrupt is only printed and the wait goes on.
				if(ENCRYPT_STOP == 1){
					do{		//暂停期间一直等待，直到重新开始或停止加密
						try{
							Thread.sleep(100);
						} catch(InterruptedException e){
							e.printStackTrace();
						}
						if(m_progress != null){
							int percent = (int)(successed * 100 / fileLength);
							m_progress.encryProgress(percent);
						}
					}while(ENCRYPT_STOP == 1);
				}
				// A stop, whether requested during a pause or between blocks, returns false before
				// the current block is written, and the error code is not set.
				if(ENCRYPT_STOP == 2){
					return false;
				}
				
				successed=successed + readCount;
				// Copying exactly readCount bytes matters because the last read usually fills only
				// part of data, and encrypting the whole buffer would add stale bytes.
				byte[] jiamiByte = new byte[readCount];
				System.arraycopy(data, 0, jiamiByte, 0, readCount);
				byte[] afterJiami = m_bodyAES.encrypt(jiamiByte);         //对读取的数据进行加密操作
				
				writeAccess.write(afterJiami);
				if(m_progress != null){
					// Example: a 1140-byte source gives fileLength 2000; after the first 512-byte
					// read, successed is 1372 and the percent is 1372*100/2000 = 68; after the
					// last read it reaches 100.
					int percent = (int)(successed * 100 / fileLength);
					m_progress.encryProgress(percent);
				}
			}
			// An empty source still produces a header-only target and returns true.
			return true;
		}catch(IOException e){
			System.out.println("写文件时出错了");
			e.printStackTrace();
			// Any read or write error ends the run with false and no error code; both files are
			// still closed below.
			return false;
		}finally{
			// Each file is closed in its own try, so a failure closing the reader still lets the
			// writer be closed.
			if(readAccess != null){
				try {
					readAccess.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			if(writeAccess != null){
				try {
					writeAccess.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 设置文件的密码
	 * 
	 * @param resFile                  原文件，其所属的文件夹路径和文件名写入文件头
	 * @param fData                    文件头对象
	 */
	private void setPassword(File resFile, CEFheadData fData) {
		if(resFile == null || fData == null){
			return ;
		}
		
		// getParent returns null when resFile has no parent folder, so the stored path may be
		// null.
		fData.setFilePath(resFile.getParent());
		fData.setFileName(resFile.getName());
		fData.setFilePassword(m_bodyAES.getPaawordBytes());
	}
	
	/**
	 * 
	 * @param writeAccess            写入的文件对象
	 * @param fData                          文件头对象
	 * @return                                    true:文件头加密成功     false:文件头加密失败
	 * @throws IOException
	 */
	private boolean encryptHead(RandomAccessFile writeAccess, CEFheadData fData) throws IOException{
		if( writeAccess == null || fData == null){
			System.out.println("进行加密操作时，加密的数据有误");
			return false;
		}
		
		byte[] data = fData.getBytes();
		// The header must serialize to exactly CEFheadData.SIZE_TOTAL bytes; otherwise nothing is
		// written and false is returned.
		if(data == null || data.length != CEFheadData.SIZE_TOTAL){
			return false;
		}
		
		//前16字节不加密，其余部分加密
		byte[] noJiami = new byte[CEFheadData.SIZE_TYPE_FLAG];
		System.arraycopy(data, 0, noJiami, 0, noJiami.length);
		writeAccess.write(noJiami);
		
		byte[] jiamiData = new byte[2128];
		// The encrypted part is the 2128 bytes that follow the flag bytes, encrypted with the
		// password-keyed tool.
		System.arraycopy(data, CEFheadData.SIZE_TYPE_FLAG, jiamiData, 0, jiamiData.length);
		
		jiamiData =  m_headAES.encrypt(jiamiData);
		// A null result means header encryption failed, and encryptFile then skips the body.
		if(jiamiData != null){
			writeAccess.write(jiamiData);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 暂停文件的加密操作
	 */
	public void pauseEncrypt(){
		// Takes effect when the loop next checks the flag; the block being encrypted finishes
		// first.
		ENCRYPT_STOP = 1;
	}
	
	/**
	 * 重新开始加密操作，当加密操作暂停后，才有效
	 */
	public void restartEncrypt(){
		// This also clears a stop request if it is called before the loop has checked the flag.
		ENCRYPT_STOP = 0;
	}
	
	/**
	 * 停止文件加密操作
	 */
	public void stopEncrypt(){
		// If called during a pause, the wait loop exits because the flag is no longer 1, and the
		// stop check then returns false.
		ENCRYPT_STOP = 2;
	}
	
	/**
	 * 自定义的一个加密进度回调函数
	 */
	public static interface IMyFileEncryptProgress {
		/**
		 * 获取文件加密的进度
		 * 
		 * @param progress         加密的进度值：0-100;
		 */
		public void encryProgress(int progress);
	}
}
