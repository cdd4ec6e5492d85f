/*
 * Checks and sets a disguise password stored in the login ini file. The check reads one copy, the
 * SD-card file if it exists and otherwise the app-folder file, and leaves the comparison to the
 * parsed data. Setting walks both copies, skips any that is missing or not exactly the full login
 * size, and writes each of the rest in turn.
 */
package com.belvivio.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 伪装密码：校验与设置都通过登录配置文件（CLoginIniData）完成
 */
public class CWZPwdHelper {
	private Context mContext;
	private CGetFolder mGetFolder = new CGetFolder();

	public CWZPwdHelper(Context context) {
		mContext = context;
	}

	private File getIniFile() {
		File sdIni = mGetFolder.getIniSaveFileOnSD();
		if (sdIni != null && sdIni.exists()) {
			return sdIni;
		}
		return mGetFolder.createIniSaveFileInProject(mContext);
	}

	private static CLoginIniData readIni(File ini) {
		return new CLoginIniData(new CReadLoginData(ini).readAllLoginData());
	}

	/**
	 * 输入的是否为伪装密码
	 */
	public boolean isUsingWzPWD(String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			return false;
		}
		File ini = getIniFile();
		// The file is passed along with its parsed contents because the check works on both.
		return readIni(ini).getWZPwdCheck(ini, pwd);
	}

	/**
	 * 在每份完整的配置文件中写入伪装密码
	 */
	public boolean setWzPWD(String pwd) {
		File[] copies = { mGetFolder.getIniSaveFileOnSD(), mGetFolder.createIniSaveFileInProject(mContext) };
		boolean written = false;
		for (File ini : copies) {
			// A missing file has length 0, so this test skips both absent and truncated copies.
			if (ini == null || ini.length() != CLoginIniData.LOGIN_SIZE_TOTAL) {
				continue;
			}
			if (!readIni(ini).modifyWzPwd(ini, pwd)) {
				// The method stops at the first failed write; a copy already written before that
				// stays changed.
				return false;
			}
			written = true;
		}
		// Returns false when no copy qualified.
		return written;
	}
}
