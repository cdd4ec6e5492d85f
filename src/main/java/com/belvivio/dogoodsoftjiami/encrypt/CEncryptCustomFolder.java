/*
 * Holds a process-wide folder path that overrides the per-type encryption folders; null, the
 * starting value, keeps the defaults.
 */
package com.belvivio.dogoodsoftjiami.encrypt;

public class CEncryptCustomFolder {
    private static String m_encryptFolder;

    public static String getEncryptFolder() {
        return m_encryptFolder;
    }

    public static String setEncryptFolder(String encryptFolder) {
        CEncryptCustomFolder.m_encryptFolder = encryptFolder;
        return m_encryptFolder;
    }
}
