/*
 * Reads the encrypted header of each file through CFileDecrypt to get the original path and name
 * stored there, and answers two checks before decryption. allHasWritting asks whether every stored
 * path can be written. dHasSameName asks whether the output directory chosen by tofileUtil already
 * holds the name that decryption would produce. Each call builds a new CFileDecrypt from the given
 * context and password and keeps it in the field, so calls share no other state.
 */
package com.belvivio.dogoodsoftjiami.decrypt.util;

import android.content.Context;

import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.encrypt.util.tofileUtil;
import com.belvivio.util.CEFheadData;
import com.belvivio.util.CFileDecrypt;
import com.belvivio.util.CProgressShow;

import java.io.File;
import java.util.List;

public class DHasSameName {
	private CFileDecrypt fileDecrypt;
	public static String TAG = "tofile";

	/**
	 * 检查每个待解密文件头里记录的原始路径是否都可写
	 */
	public boolean allHasWritting(List<CProgressShow> progressShowList, Context cotext,
			String password) {
		// The field is replaced on every call, so the password given here is the one used for all
		// headers in this list.
		fileDecrypt = new CFileDecrypt(cotext, password);
		// Stops at the first stored path that cannot be written and returns false. File.canWrite
		// is also false for a path that does not exist. An empty list returns true.
		for (int i = 0; i < progressShowList.size(); i++) {
			CEFheadData fData = fileDecrypt.decipherFileHead(progressShowList.get(i).getFile());
			String filePath = fData.getFilePath().trim();
			File file = new File(filePath);
			if (!file.canWrite()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when a file in the output directory has the name decryption writes: the encrypted
	 * file's base name plus the original extension.
	 */
	public boolean dHasSameName(File file, Context cotext,
			String password) {
		LogUtil.i(TAG, "dHasSameName: ......26" + file.getName());
		String comparefile_name = file.getName();
		boolean issame = false;
		LogUtil.i(TAG, "dHasSameName: 26" + comparefile_name);
		fileDecrypt = new CFileDecrypt(cotext, password);
		CEFheadData fData = fileDecrypt.decipherFileHead(file);
		comparefile_name = fData.getFileName().trim();// 解密出来的文件名字
		// The encrypted file's name must contain a dot, because lastIndexOf returning -1 would
		// make substring(0, -1) throw. For example, "photo.enc" gives "photo".
		String file_firstname = file.getName().substring(0,
				file.getName().lastIndexOf("."));// 加密文件名去掉扩展名的部分
		String extension = "";
		// A stored name without a dot gives an empty extension, so targetName is just the
		// encrypted base name.
		if (fData.getFileName().trim().indexOf(".") != -1) {
			// 原始文件名的扩展名（含点）
			extension = fData.getFileName().trim()
					.substring(fData.getFileName().trim().lastIndexOf("."));
		}
		// Example: encrypted "photo.enc" with stored name "holiday.jpg" gives ".jpg" and a
		// targetName of "photo.jpg".
		String targetName = file_firstname + extension;// 加密文件名前部分 + 原始扩展名
		LogUtil.i(TAG, "dHasSameName: 37" + comparefile_name);
		tofileUtil tofileutil = new tofileUtil(file, fData);
		File toFile = tofileutil.tofile();// 获取到文件输出路径
		LogUtil.i(TAG, "dHasSameName: " + toFile);
		// listFiles returns null when toFile is not a readable directory, and the method then
		// returns false.
		File[] files = toFile.listFiles();
		if (files != null) {
			for (File f2 : files) {
				LogUtil.i(TAG, "dHasSameName: .......-----=======");
				String second_compare = f2.getName();
				LogUtil.i(TAG, "dHasSameName: ....."+58+"....." + f2.getName());
				// The comparison is exact and case-sensitive, and the loop does not break, so one
				// match anywhere is enough for true.
				if (targetName.equals(second_compare)) {
					issame = true;
				}
				LogUtil.i(TAG, "dHasSameName: ================" + comparefile_name);
			}
		}
		LogUtil.i(TAG, "dHasSameName:循环完成 ");
		return issame;
	}

}
