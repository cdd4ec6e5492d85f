package com.belvivio.dogoodsoftjiami.directory.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CSortFileByName {

    public File[] getSortedFile(File[] files) {
        if (files != null) {
            Arrays.sort(files, new SortCompare());
        }
        return files;
    }

    /**
     * Folders sort before files, names compare case-insensitively within each kind.
     */
    class SortCompare implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            // Anything that is not a folder, such as a broken link, sorts with the files, so a
            // file on the left against a folder gives 1 and the reverse gives -1.
            int result = 1;
            // 同一种类之间才可以比较名字
            if (lhs.isDirectory() == rhs.isDirectory()) {
                String lString = lhs.getName();
                String rString = rhs.getName();
                result = lString.compareToIgnoreCase(rString);
            } else if (lhs.isDirectory()) {
                result = -1; // 文件夹安置在前面
            }
            return result;
        }
    }
}
