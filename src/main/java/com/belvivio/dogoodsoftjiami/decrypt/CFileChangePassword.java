/*
 * Re-encrypts every file under the encryption folder from one password to another, walking the
 * folder recursively and counting the results. changePassord checks the passwords and starts the
 * walk, startChangePassword recurses, and fileChangePassword hands each file to a CFileDecrypt
 * built with the old password. The counters belong to the instance and are never reset, so a
 * second call adds to the first; read them through the accessors after the call.
 */
package com.belvivio.dogoodsoftjiami.decrypt;

import android.content.Context;

import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CFileDecrypt;

import java.io.File;

/**
 * 功能：修改文件的密码
 * 1，递归遍历目录
 * 2，修改密码
 *
 * */

public class CFileChangePassword {
    private Context m_context;
    private CEncryptFolder m_folderTools;
    private int m_fileCount;
    private int m_successCount;
    private int m_failCount;

    public CFileChangePassword(Context context) {
        m_folderTools = new CEncryptFolder();
        m_fileCount = 0;
        m_successCount = 0;
        m_failCount = 0;
        m_context = context;
    }

    /**
     * @param resPassword 原始密码
     * @param toPassword  目标密码
     * */
    public boolean changePassord(String resPassword, String toPassword) {
        // Returns false only when a password is null; a missing folder or files that fail still
        // give true, so the outcome has to be read from the counts.
        boolean canChange = true;
        if ((resPassword != null) && (toPassword != null)) {
            File file = m_folderTools.getEncryptFolder();
            if ((file != null) && file.exists()) {
                //遍历目录
                startChangePassword(file, resPassword, toPassword);
            }
        } else {
            canChange = false;
        }
        return canChange;
    }

    /**
     * @param file        起始目录或文件
     * @param resPassword 原始密码
     * @param toPassword  目标密码
     */
    private void startChangePassword(File file, String resPassword, String toPassword) {
        // Example: a folder with three files where one fails gives fileCount 3, successCount 2 and
        // failCount 1.
        if (file.isFile()) {
            m_fileCount++;  //文件个数
            if (fileChangePassword(file, resPassword, toPassword)) {
                m_successCount++;
            } else {
                m_failCount++;
            }
        } else if (file.isDirectory()) {
            //递归列出名录下的文件夹和文件
            File[] files = file.listFiles();
            // listFiles gives null for a directory that can't be listed; such a directory is
            // skipped and adds nothing to the counts.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    startChangePassword(files[i], resPassword, toPassword);
                }
            }
        }
    }

    private boolean fileChangePassword(File file, String resPassword, String toPassword) {
        CFileDecrypt fileDecrypt = new CFileDecrypt(m_context, resPassword);
        return fileDecrypt.changePassword(file, toPassword);
    }

    public int fileCount() {
        return m_fileCount;
    }

    public int successCount() {
        return m_successCount;
    }

    public int failCount() {
        return m_failCount;
    }
}
