/*
 * Callbacks a fragment uses to ask its host to destroy it, show a directory, start a fragment, or
 * open a file.
 */
package com.belvivio.dogoodsoftjiami.directory.fragment;

import android.app.Fragment;

import java.io.File;

public interface IFragmentToActivity {

    // 销毁Fragment
    void myFragmentDestroy(Fragment fragment);

    // 添加显示下级目录的Fragment
    void addDirectoryFragment(File path);

    // 启动Fragment
    void startFragment(Fragment fragment);

    void addFileActivity(Fragment fragment, File path);
}
