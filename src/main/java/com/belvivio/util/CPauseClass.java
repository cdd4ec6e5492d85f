/*
 * Moves files by renaming them into a folder named by folderName under the root that
 * CGetPhoneCardInfo.getSDFile returns, and creates that folder if it is absent.
 */
package com.belvivio.util;

import java.io.File;

public class CPauseClass {
	public boolean addFile(File fileWillEncrypt) {

		boolean result = false;
		if (fileWillEncrypt == null) {

		} else {

			File encryptRootFile = getEncryptFolder();
			File movedFile = new File(encryptRootFile,
					fileWillEncrypt.getName());
			// renameTo reports failure as false rather than throwing; a null file also yields
			// false.
			result = fileWillEncrypt.renameTo(movedFile);
		}
		return result;
	}

	public boolean deleteFile(File fileWillDelete) {

		if (fileWillDelete == null) {
			// A null file counts as already deleted and returns true.
			return true;
		} else {

			return fileWillDelete.delete();
		}
	}

	public File getRootFile() {

		return getEncryptFolder();
	}

	String folderName = "加密文件夹";

	private File getEncryptFolder() {

		File rootDirectory = cardStatus.getSDFile();
		File filedir = new File(rootDirectory, folderName);

		if (!filedir.exists()) {

			filedir.mkdirs();
		}
		return filedir;
	}

	CGetPhoneCardInfo cardStatus = new CGetPhoneCardInfo();

}
