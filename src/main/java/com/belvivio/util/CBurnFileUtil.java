/*
 * Destroys a file in stages: it overwrites the bytes with zeros, renames the file with a time
 * prefix, then deletes it, reporting percent progress through IBurnFileProgress when a listener is
 * given. burnFile drives the sequence and relies on fields the helpers share. openFile sets mFile,
 * reNameFile sets oldPath and m_strNewPath, and closeFile clears mFile and mRaf, so the helpers
 * must run in burnFile's order. For gallery images, the MediaStore row for the old path is also
 * removed. stopBurnFile may be called from another thread to abort the zero-fill.
 */
package com.belvivio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 擦除文件内容 、 文件改名 、 删除文件
 */
public class CBurnFileUtil {
	private IBurnFileProgress m_interfaceProgress;
	private RandomAccessFile mRaf;
	private File mFile;
	public static final int FILE_EXIST_CAN_WRITE = 0;
	public static final int FILE_NOT_EXIST = -1;
	public static final int FILE_EXIST_CANNOT_WRITE = -2;
	private String m_strNewPath;
	private String oldPath;
	/**
	 * Gallery content URI whose rows deleteFile(ContentResolver, String) removes by matching the
	 * DATA column.
	 */
	private static Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Volatile so that a stopBurnFile call from another thread is seen by the write loop. Once
	 * set, it stays set for this instance.
	 */
	private volatile boolean m_stopBurnFile = false;
	private boolean isWallImgBurn;
	private String mFilePath;
	private Context mContext;

	public static interface IBurnFileProgress {
		/**
		 * 
		 * @param progress
		 *            擦除进度
		 */
		public void sendProgress(int progress);
	}

	/**
	 * 
	 * @param interfaceProgress
	 *            擦除进度回调
	 * @param isWallImgBurn
	 *            图片流擦除时需要用到mContext和isWallImgBurn
	 * @param mFilePath
	 * @param mContext
	 */
	public CBurnFileUtil(IBurnFileProgress interfaceProgress,
			boolean isWallImgBurn, String mFilePath, Context mContext) {
		this.isWallImgBurn = isWallImgBurn;
		this.mFilePath = mFilePath;
		this.mContext = mContext;
		m_interfaceProgress = interfaceProgress;
	}

	/**
	 * 
	 * @param isWallImgBurn
	 *            图片流擦除时需要用到mContext和isWallImgBurn
	 * @param mFilePath
	 * @param mContext
	 */
	public CBurnFileUtil(boolean isWallImgBurn, String mFilePath,
			Context mContext) {
		// Leaves m_interfaceProgress null. Every progress call checks for null, so burning works
		// without a listener.
		this.isWallImgBurn = isWallImgBurn;
		this.mFilePath = mFilePath;
		this.mContext = mContext;
	}

	/**
	 * 将文件内容改为0，改名后删除文件
	 * 
	 * @return 是否删除成功
	 */
	public boolean burnFile() {
		// Sets mFile, which changeContentTo0 and reNameFile then use.
		int result = openFile(mFilePath);
		boolean re = false;
		switch (result) {
		case FILE_EXIST_CANNOT_WRITE:
			// 通知文件存在且不能写人
			System.err.println("文件存在不可写");
			re = false;
			break;
		case FILE_NOT_EXIST:
			// 文件不存在
			System.err.println("文件不存在");
			re = false;
			break;
		case FILE_EXIST_CAN_WRITE:
			// 文件能写入
			// 写入0
			boolean isSucc;
			isSucc = changeContentTo0();
			if (isSucc) {
				// 改名
				boolean reNameSucc = false;
				reNameSucc = reNameFile(mFile);
				if (reNameSucc) {
					// For gallery images, deleteInImgWall first recreates an empty file at the old
					// path and removes its MediaStore row. Then the renamed file is deleted and
					// break leaves the outer switch, skipping closeFile and the clean step. If the
					// renamed file is missing, control continues into the normal path below.
					if (isWallImgBurn) {
						deleteInImgWall(mContext, oldPath);// 将图片文件擦除
						File nowFile = new File(m_strNewPath);
						if (nowFile.exists()) {
							re = nowFile.delete();
							break;
						}
					}
					// 关闭文件
					closeFile();
					// 清空新命名的文件
					result = openFile(m_strNewPath);
					switch (result) {
					case FILE_EXIST_CAN_WRITE:
						boolean succChange = cleanFile(m_strNewPath);
						if (succChange) {
							re = deleteFile(m_strNewPath);
						} else {
							System.err.println("改名后清除失败");
							re = false;
						}
						break;
					case FILE_NOT_EXIST:
						System.err.println("改名后文件不存在");
						re = false;
						break;
					case FILE_EXIST_CANNOT_WRITE:
						System.err.println("改名后文件存在不可写");
						re = false;
						break;

					}
				} else {
					System.err.println("文件改名失败");
					re = false;
				}
			} else {
				System.err.println("文件内容全部改为0失败");
				re = false;
			}
			break;
		}
		return re;
	}

	/**
	 * @return FILE_EXIST_CAN_WRITE 文件存在可写 0 ; FILE_NOT_EXIST 文件不存在 -1 ;
	 *         FILE_EXIST_CANNOT_WRITE 文件存在不可写 -2 ;
	 */
	public int openFile(String mFilePath) {
		// As a side effect, replaces mFile with this path even when the file is missing or
		// read-only.
		mFile = new File(mFilePath);
		if (!mFile.exists()) {
			return FILE_NOT_EXIST;
		} else {
			if (!mFile.canWrite()) {
				return FILE_EXIST_CANNOT_WRITE;
			} else {
				return FILE_EXIST_CAN_WRITE;
			}
		}
	}

	/**
	 * 将文件内容全部改为0
	 */
	private boolean changeContentTo0() {
		boolean succWriteTo0 = true;
		long fileLength = mFile.length();
		// An empty file needs no writes; the method reports progress 100 and returns true.
		if (fileLength == 0) {
			// 没有内容可写，把进度设置为完成；改名和删除由burnFile完成
			if (m_interfaceProgress != null) {
				m_interfaceProgress.sendProgress(100);
			}
		} else {
			mRaf = null;
			try {
				/*
				 * 打开文件 后面的"rw"参数表示可读可写
				 */
				mRaf = new RandomAccessFile(mFile, "rw");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			/*
			 * 每次向文件中写入1024个字节
			 */
			byte[] buff = new byte[1024];
			/*
			 * 利用for循环向文件中写入指定长度的0
			 */
			long forTimes = fileLength / 1024;
			// For a 2500-byte file, forTimes is 2 and lastContent is 452. Progress reports 0 and
			// 50 after the full chunks, then 100 after the remainder.
			int lastContent = (int) (fileLength % 1024);
			for (int i = 0; i < forTimes; i++) {
				try {
					// Each write puts down 1024 zero bytes, since a new Java byte array starts
					// zeroed and buff is never changed. The file pointer advances from offset 0.
					mRaf.write(buff, 0, buff.length);
					if (m_interfaceProgress != null) {
						m_interfaceProgress.sendProgress((int) (i * 100 / forTimes));
					}
					// The stop flag is checked only after chunks 0, 8, 16 and so on. Up to eight
					// more chunks may be written after stopBurnFile before the file is closed and
					// false returned.
					if (i % 8 == 0) {
						if (m_stopBurnFile) {
							closeFile();
							return false;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					closeFile();
					return false;
				}
			}
			try {
				mRaf.write(buff, 0, lastContent);
				if (m_interfaceProgress != null) {
					m_interfaceProgress.sendProgress(100);
				}
				succWriteTo0 = true;
			} catch (IOException e) {
				e.printStackTrace();
				succWriteTo0 = false;
			}
		}
		// Closes the stream on the normal path and after a failed remainder write; the early
		// returns above close it through closeFile instead.
		if (mRaf != null) {
			try {
				mRaf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return succWriteTo0;
	}

	/**
	 * Zero-fills in one pass: it writes 1024 zero bytes while more than 1024 remain, then writes
	 * the rest. For 2500 bytes that is writes of 1024, 1024 and 452; exactly 1024 bytes goes to
	 * the final branch as one write. Errors are only printed.
	 */
	private void setFile0() {
		/*
		 * 利用循环向文件中写入指定长度的0
		 */
		int perSetNum = 1024;
		byte[] setNum = new byte[perSetNum];
		long fileLength = mFile.length();
		RandomAccessFile randomFile = null;
		try {
			randomFile = new RandomAccessFile(mFile, "rw");
			while (true) {
				if (fileLength > perSetNum) {
					randomFile.write(setNum);
					fileLength = fileLength - perSetNum;
				} else {
					randomFile
							.write(new byte[(int) fileLength/* 几个字节 */]);
					break;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 重名文件 并把当前文件路径赋给m_strNewPath
	 */
	private boolean reNameFile(File mFile) {
		oldPath = mFile.getAbsolutePath();
		int index = oldPath.lastIndexOf(File.separator);
		// index + 1 keeps the trailing separator in pathFront. With no separator, lastIndexOf
		// gives -1 and pathFront is empty.
		String pathFront = oldPath.substring(0, index + 1);// 取得文件夹路径
		String name = oldPath.substring(index + 1, oldPath.length());// 取得文件名字

		// Prefixing the current millisecond time keeps the folder and extension: dir/a.jpg renamed
		// at time 123 becomes dir/123a.jpg.
		String strNewName = System.currentTimeMillis() + name;
		String strNewPath = pathFront + strNewName;
		File newFile = new File(strNewPath);
		// m_strNewPath is set before the rename is tried, so it holds the target path even when
		// renameTo returns false.
		m_strNewPath = newFile.getAbsolutePath();
		return mFile.renameTo(newFile);
	}

	/**
	 * 关闭文件读取使用的文件流 将RandomAccessFile对象置空 将文件对象File置空
	 */
	private void closeFile() {
		if (mRaf != null) {
			try {
				mRaf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRaf = null;
		}
		if (mFile != null) {
			mFile = null;
		}
	}

	/**
	 * 打开指定路径的文件并写入空内容
	 * 
	 * @param strPath
	 * @return true 写入成功 false 文件不存在 或 打开、写入失败
	 */
	private boolean cleanFile(String strPath) {
		boolean re = true;
		mFile = new File(strPath);
		try {
			if (mFile.exists()) {
				// Opens the file and writes a zero-length array, so success means only that it
				// could be opened for writing; its length and content are unchanged here.
				mRaf = new RandomAccessFile(strPath, "rw");
				byte[] buff = new byte[0];
				mRaf.write(buff);
			} else {
				System.err.println("清空文件失败，文件不存在");
				re = false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			re = false;
		} catch (IOException e) {
			e.printStackTrace();
			re = false;
		} finally {
			if (mRaf != null) {
				try {
					mRaf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return re;
	}

	/**
	 * 删除指定路径的文件
	 * 
	 * @param strPath
	 * @return 是否删除成功，文件不存在时返回false
	 */
	private boolean deleteFile(String strPath) {
		boolean re;
		File bombFile = new File(strPath);
		if (bombFile.exists()) {
			System.err.println("删除文件 文件存在");
			re = bombFile.delete();
		} else {
			re = false;
		}
		return re;
	}

	/**
	 * 删除图片墙上 以strPath为路径的图片
	 */
	private boolean deleteFile(ContentResolver resolver, String strPath) {
		int deletedRows = resolver.delete(URI, MediaStore.Images.Media.DATA + "=?",
				new String[] { strPath });
		// True when at least one gallery row matched the path.
		return deletedRows != 0;
	}
	/**
	 * 从图片墙上删除图片
	 * @param context
	 * @param strFilePath
	 */
	private boolean deleteInImgWall(Context context, String strFilePath) {
		// 从图片墙上删除文件流
		ContentResolver resolver = context.getContentResolver();
		
		try {
			File mFile=new File(strFilePath);
			// Creates an empty file at the old path before the MediaStore delete; createNewFile
			// does nothing if the file exists. The local mFile shadows the field.
			mFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return deleteFile(resolver, strFilePath);
	}

	public void stopBurnFile() {
		m_stopBurnFile = true;
	}
}
