/*
 * Finds the login ini file, preferring the external-storage copy over the app-storage copy, parses
 * it, and reports whether any of three answer checks fails for one key string.
 */
package com.belvivio.util;

import android.content.Context;

import java.io.File;

/**
 * 检测在注册完成后是否设置过密保题目
 */

public class CCheckSettedMiBao {
	private CLoginIniData m_loginIniData;
	private Context mContext;

	public CCheckSettedMiBao(Context context) {
		mContext = context;
	}
	/**
	 * 判断是否已经设置了至少一道密保题目
	 * @return ini文件存在且任一密保题目校验未通过时返回true
	 */
	public boolean isAlreadySetMibao() {
		boolean isAlreadySetMibao = false;
		File file = getIniFile(mContext);
		if (null != file) {
			CReadLoginData readLoginData = new CReadLoginData(file);
			byte[] fileByte = readLoginData.readAllLoginData();
			m_loginIniData = new CLoginIniData(fileByte);
			// True if any of answers 1 to 3 fails its check; false when no ini file was found.
			if (!m_loginIniData.getAnswerCheck("AES_KEY_PLACEHOLDER", 1)
					|| !m_loginIniData.getAnswerCheck("AES_KEY_PLACEHOLDER", 2)
					|| !m_loginIniData.getAnswerCheck("AES_KEY_PLACEHOLDER", 3)) {
				isAlreadySetMibao = true;
			}
		}
		return isAlreadySetMibao;
	}

	private File getIniFile(Context context) {
		File iniFile = null;
		File iniFileOnSD = new CGetFolder().getIniSaveFileOnSD();
		File iniFileInProject = new CGetFolder().createIniSaveFileInProject(context);
		// Falls back to the project copy when the SD copy is null or missing; returns null when
		// neither exists.
		if (null == iniFileOnSD || !iniFileOnSD.exists()) {
			if (iniFileInProject.exists()) {
				iniFile = iniFileInProject;
			}
		} else {
			iniFile = iniFileOnSD;
		}
		return iniFile;
	}
}
