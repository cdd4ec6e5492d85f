/*
 * Pairs a file with a flag saying whether an existing file should be overwritten: true overwrites,
 * false keeps it.
 */
package com.belvivio.dogoodsoftjiami.directory.bean;

import java.io.File;

public class encryptFileBean {
    //私有加密文件
    public File file;
    //是否覆盖 true 覆盖 false 不覆盖
    public boolean iscover;

    /**
     * Both fields are public, so they can be changed directly as well as through the setters.
     */
    public encryptFileBean(File file,boolean iscover) {
        this.file = file;
        this.iscover=iscover;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean iscover() {
        return iscover;
    }

    public void setIscover(boolean iscover) {
        this.iscover = iscover;
    }
}
