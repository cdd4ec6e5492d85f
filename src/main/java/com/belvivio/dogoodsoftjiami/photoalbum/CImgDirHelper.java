/*
 * Stores a list of image folder paths in a file that can sit in two places: a folder from
 * getSDEncryFolderFile and one from getDirInProject, both looked up once in the constructor. The
 * exists, create and get methods for each place forward to CGetFolder with the matching folder,
 * and the create calls also receive the caller's Handler. writeDataIntoFile and getDataFromFile
 * share one record format, each path stored with RandomAccessFile.writeUTF and read back with
 * readUTF, so paths come back in the order they were written.
 */
package com.belvivio.dogoodsoftjiami.photoalbum;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belvivio.util.CGetFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class CImgDirHelper {
    private Context mContext;
    private Handler mHandler;
    private CGetFolder mGetFolder;
    private File mSDFolderFile;
    private File mDirInProject;

    /**
     * Both folders are fetched here once and reused by every later call on this helper.
     */
    public CImgDirHelper(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mGetFolder = new CGetFolder();
        mSDFolderFile = mGetFolder.getSDEncryFolderFile();
        mDirInProject = mGetFolder.getDirInProject(mContext);
    }

    public boolean isImgDirsFileOnSD() {
        return mGetFolder.isImgPathsExist(mSDFolderFile);
    }

    public File creatImgDirsFileOnSD() {
        return mGetFolder.createImgDirsFileOnSD(mHandler);
    }

    public File getImgDirsFileOnSD() {
        return mGetFolder.getImgDirsFile(mSDFolderFile);
    }

    public boolean isImgDirsFileInProject() {
        return mGetFolder.isImgPathsExist(mDirInProject);
    }

    public File creatImgDirsFileInProject() {
        return mGetFolder.createImgDirsFileInProject(mHandler, mContext);
    }

    public File getImgDirsFileInProject() {
        return mGetFolder.getImgDirsFile(mDirInProject);
    }

    /**
     * Returns true only when the file already exists and every path was written. A null list or
     * file, a file that does not exist, or an IOException gives false. Records are written from
     * the start of the file as writeUTF entries, each a 2-byte length followed by the modified
     * UTF-8 bytes, so "/a/b" takes 6 bytes. An empty list opens the file, writes nothing and still
     * returns true.
     */
    public boolean writeDataIntoFile(File savefile, ArrayList<String> imgDirsList) {
        RandomAccessFile dos = null;
        boolean isWriteSuccess = false;
        if (imgDirsList == null) {
            Log.e("", "imgDirsList is null");
            return isWriteSuccess;
        }
        if (savefile == null) {
            Log.e("", "savefile is null");
            return isWriteSuccess;
        }
        int dirSize = imgDirsList.size();
        // The file is not created here, so callers must create it first, as the two wrappers below
        // do.
        if (savefile.exists()) {
            try {
                dos = new RandomAccessFile(savefile, "rw");
                for (int i = 0; i < dirSize; i++) {
                        dos.writeUTF(imgDirsList.get(i));
                }
                isWriteSuccess = true;
            } catch (FileNotFoundException e) {
                Log.e("", "向文件内写入图片文件夹路径出现FileNotFoundException" + e);
                isWriteSuccess = false;
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("", "向文件内写入图片文件夹路径出现IOException" + e);
                isWriteSuccess = false;
                e.printStackTrace();
            } finally {
                if (dos!=null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isWriteSuccess;
    }

    /**
     * Writes into the File returned by createImgDirsFileOnSD. If that call returns null,
     * writeDataIntoFile returns false.
     */
    public boolean writeDataIntoFileOnSD(ArrayList<String> imgDirsList) {
        File saveFile = creatImgDirsFileOnSD();
        return writeDataIntoFile(saveFile, imgDirsList);

    }

    /**
     * Same as the SD version, but for the file from createImgDirsFileInProject. Each of the two
     * writes reports its own result.
     */
    public boolean writeDataIntoFileInProject(ArrayList<String> imgDirsList) {
        File saveFile = creatImgDirsFileInProject();
        return writeDataIntoFile(saveFile, imgDirsList);
    }

    /**
     * Returns an empty list, never null, when the file is missing or unreadable. On a read error,
     * the entries read before it are kept. A null file throws here. The file is closed either way.
     */
    public ArrayList<String> getDataFromFile(File file) {
        RandomAccessFile dis = null;
        ArrayList<String> imgDirsList = new ArrayList<String>();
        //判断文件是否存在
        if (file.exists()) {
            try {
                dis = new RandomAccessFile(file, "r");
                // The length is taken once, before the loop. Each readUTF moves the pointer by 2
                // plus the record's byte length, so on a well-formed file the pointer lands
                // exactly on size.
                long size = file.length();
                while (dis.getFilePointer() != size) {
                    imgDirsList.add(dis.readUTF());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imgDirsList;
    }
}
