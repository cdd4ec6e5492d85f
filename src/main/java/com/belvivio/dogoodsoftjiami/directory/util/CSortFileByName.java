package com.belvivio.dogoodsoftjiami.directory.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CSortFileByName {

    public File[] getSortedFile(File[] father) {
        if (father != null) {
            Arrays.sort(father, new SortCompare());
        }
        return father;
    }

    /**
     * Folders sort before files, names compare case-insensitively within each kind.
     */
    class SortCompare implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            // Paths that are neither file nor directory, or a file on the left against a folder,
            // give 1, so the order is not symmetric for them.
            int result = 1;
            // 同一种类之间才可以比较名字
            if ((lhs.isDirectory() && rhs.isDirectory())
                    || (lhs.isFile() && rhs.isFile())) {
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
