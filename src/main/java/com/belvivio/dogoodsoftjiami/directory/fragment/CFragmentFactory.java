/*
 * Builds the two kinds of directory-listing fragment, a plain file list or a decrypted-file list,
 * and gives each the same argument bundle holding the serializable directory data. Both public
 * methods hand off to a private builder, which creates the fragment and attaches the arguments
 * before returning it, so callers receive a fragment ready to add.
 */
package com.belvivio.dogoodsoftjiami.directory.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.belvivio.dogoodsoftjiami.decrypt.CDecryptedFileListFragment;
import com.belvivio.dogoodsoftjiami.directory.bean.CShowMuluData;

/**
 * Fragment工厂类，根据需求为其初始化参数
 *
 */
public class CFragmentFactory {
    /**
     * These key names are not used by this factory, which uses only the bundle key below.
     */
    public static final String HAS_EXTERNAL = "has_external";// 该目录有外部存储
    public static final String FILE_FILTER_REG = "file_filter_reg";// 按类型过滤文件
    public static final String FILE_FRAGMENT_KEY = "fragment_file";

    public Fragment createNewFragment(CShowMuluData muluData) {
        return normalDirectoryFragemt(muluData);
    }

    public Fragment createDecryptFragment(CShowMuluData muluData) {

        return decryptFileFragment(muluData);
    }

    private Fragment normalDirectoryFragemt(CShowMuluData muluData) {
        Fragment fragment = new CFileListFragment();
        setFragmentArguments(fragment, muluData);
        return fragment;
    }

    private Fragment decryptFileFragment(CShowMuluData muluData) {
        Fragment fragment = new CDecryptedFileListFragment();
        setFragmentArguments(fragment, muluData);
        return fragment;
    }

    private void setFragmentArguments(Fragment fragment, CShowMuluData muluData) {
        Bundle showMuluDataBundle = new Bundle();
        // The receiving fragment must read its data back under this exact literal key, not under
        // any of the constants above.
        showMuluDataBundle.putSerializable("shwo_mulu_data", muluData);
        fragment.setArguments(showMuluDataBundle);
    }
}
