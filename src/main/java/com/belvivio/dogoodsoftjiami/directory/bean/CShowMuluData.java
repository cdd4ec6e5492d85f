/*
 * Holds one directory, its sorted file listing and the files the user has selected. It is
 * Serializable so it can be sent as an intent extra. Each listing is rebuilt from disk through
 * CSortFileByName, and the selection is kept separately from the listing.
 */
package com.belvivio.dogoodsoftjiami.directory.bean;

import com.belvivio.dogoodsoftjiami.directory.util.CSortFileByName;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 目录下文件管理
 */
public class CShowMuluData implements Serializable {
    private static final long serialVersionUID = -3851895086105364143L;
    /**
     * Intent extra key for passing an instance; the string is used exactly as written.
     */
    public static final String SHOW_MULU_DATA="shwo_mulu_data";
    //父亲文件夹
    private File m_parentFile;
    //父亲文件夹下的所有文件
    private File[] m_allFiles;
    //文件夹下用户选择的文件
    private ArrayList<File> m_selectedFiles;

    public CShowMuluData(File file) {
        this.m_parentFile=file;
        // File.listFiles returns null when the path is not a readable directory, and that null is
        // handed to the sorter.
        this.m_allFiles=new CSortFileByName().getSortedFile(m_parentFile.listFiles());
        this.m_selectedFiles=new ArrayList<>();
    }
    public CShowMuluData(File file, FileFilter fileFilter) {
        this.m_parentFile=file;
        this.m_allFiles=new CSortFileByName().getSortedFile(m_parentFile.listFiles(fileFilter));
        this.m_selectedFiles=new ArrayList<>();
    }
    public File[] resetAllFiles(){
        this.m_allFiles=new CSortFileByName().getSortedFile(m_parentFile.listFiles());
        return m_allFiles;
    }
    /**
     * Re-lists the directory but leaves the selection unchanged, so selected entries may no longer
     * appear in the listing.
     */
    public File[] resetAllFiles(FileFilter fileFilter){
        this.m_allFiles=new CSortFileByName().getSortedFile(m_parentFile.listFiles(fileFilter));
        return m_allFiles;
    }
    public File getParentFile() {
        return m_parentFile;
    }

    public File[] getAllFiles() {
        return m_allFiles;
    }

    public ArrayList<File> getSelectedFiles() {
        return m_selectedFiles;
    }

    public boolean addSelectedFile(File file){
        return m_selectedFiles.add(file);
    }
    /**
     * Removes only the first equal entry and returns false when the file was not selected.
     */
    public boolean deleteSelectedFile(File file){
        return m_selectedFiles.remove(file);
    }

    /**
     * The list is cleared first so repeated select-all calls add no duplicates; Arrays.asList
     * throws if m_allFiles is null.
     */
    public boolean addAllToSelected(){
        m_selectedFiles.clear();
        return  m_selectedFiles.addAll(Arrays.asList(m_allFiles));
    }
    public void deleteAllSelected(){
          m_selectedFiles.clear();
    }
}
