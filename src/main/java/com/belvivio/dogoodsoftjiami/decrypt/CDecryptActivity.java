/*
 * Browses a directory of encrypted files and opens them. A fragment from CFragmentFactory lists
 * the folder named in the FILE_PATH_FLAG extra, subfolders are pushed as new fragments on the back
 * stack, and the back button pops them before finishing the activity. Files ending in .xxxp or
 * .xxap go to CDecryptBrowseImg together with every sibling that has those endings. Any other file
 * is decrypted by a background task into a cache folder and opened in an external viewer chosen by
 * MIME type. On destroy the cache folder is emptied and any showing dialogs are dismissed.
 */
package com.belvivio.dogoodsoftjiami.decrypt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.directory.bean.CShowMuluData;
import com.belvivio.dogoodsoftjiami.directory.fragment.CFragmentFactory;
import com.belvivio.dogoodsoftjiami.directory.fragment.IFragmentToActivity;
import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CFileDecrypt;
import com.belvivio.util.CShowDialogUtil;
import com.belvivio.util.crash.CActivityCollector;
import com.belvivio.util.openfile.CFileOpenMime;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class CDecryptActivity extends Activity implements View.OnClickListener, IFragmentToActivity {
    /**
     * Intent extra key for the path that onCreate opens; without it the activity shows a toast and
     * finishes.
     */
    public static final String FILE_PATH_FLAG = "file_path_flag";

    public static final String TAG = "filelalala";

    /**
     * Static and public, and set by dispatchTouchEvent on every touch before any view receives it,
     * so it always holds the x coordinate of the latest touch.
     */
    public static int TOUCH_X;

    private CFragmentFactory m_fragmentFactory = new CFragmentFactory();

    /**
     * Asks for a folder name and creates that folder in the current list's directory.
     */
    private AlertDialog m_customDialog;
    private AlertDialog m_authorityDialog;

    /**
     * Horizontal progress dialog shown while DecryptFileAsyncTask runs. Dismissing it makes the
     * task call stopDecrypt at its next periodic check.
     */
    private ProgressDialog m_openDialog;

    /**
     * The fragment most recently passed to startFragment; the custom-folder dialog casts it to
     * CDecryptedFileListFragment.
     */
    private Fragment m_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and removed at the very end of onDestroy, so the
        // collector tracks the activity for its whole lifetime.
        CActivityCollector.getInstance().addActivity(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decrypt);

        ImageView backView = (ImageView)findViewById(R.id.decrypt_back);
        findViewById(R.id.decrypt_back_parent).setOnClickListener(this);
        // Scales the back icon to 50 thousandths of the screen height on each side and the menu
        // icon below to 60. For example, a 1920 px height gives 96 px and 115 px.
        CImageScaleDeal scaleDeal = new CImageScaleDeal(CDecryptActivity.this, CMainActivity.SCREEN_HEIGHT * 50 / 1000, CMainActivity.SCREEN_HEIGHT * 50 / 1000);
        scaleDeal.scaleImageView(backView, R.drawable.back);

        ImageView decryptMenu = (ImageView)findViewById(R.id.decrypt_menu);
        CImageScaleDeal scaleDeal1 = new CImageScaleDeal(CDecryptActivity.this, CMainActivity.SCREEN_HEIGHT * 60 / 1000, CMainActivity.SCREEN_HEIGHT * 60 / 1000);
        scaleDeal1.scaleImageView(decryptMenu, R.drawable.menu);

        String filePath = getIntent().getStringExtra(FILE_PATH_FLAG);
        // finish does not return from onCreate, so the else branch keeps the rest of setup from
        // running with a null path.
        if(filePath == null) {
            Toast.makeText(this, "数据有误，请重新操作", Toast.LENGTH_SHORT).show();

            finish();
        } else {
            File file = new File(filePath);
            CShowMuluData data = new CShowMuluData(file);

            Fragment fragment = m_fragmentFactory.createDecryptFragment(data);
            // The fragment is tagged with the absolute path from data.getParentFile(). It is not
            // pushed to the back stack, so pressing back while it shows finishes the activity.
            addFragmentToActivity(fragment, data.getParentFile().getAbsolutePath(), false);

            // The dialogs are built only on this branch, which is why onDestroy null-checks each
            // of them.
            createCustomDialog();
        }
    }

    /* 创建自定义分类对话框 */
    private void createCustomDialog() {
        final EditText editText = new EditText(CDecryptActivity.this);
        editText.setSingleLine();

        AlertDialog.Builder builder = new AlertDialog.Builder(CDecryptActivity.this);
        builder.setTitle("添加自定义分类");
        builder.setMessage("  ");
        builder.setView(editText);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                String folderName = editText.getText().toString();
                editText.setText("");

                if(folderName == null || "".equals(folderName)) {
                    Toast.makeText(CDecryptActivity.this, "请输入正确的名字", Toast.LENGTH_SHORT).show();
                } else {
                    // Relies on startFragment having stored a CDecryptedFileListFragment before
                    // the dialog is confirmed.
                    CDecryptedFileListFragment listFragment = (CDecryptedFileListFragment)m_fragment;

                    File rootFile = listFragment.getData().getParentFile();
                    // The new folder goes in the list data's getParentFile() directory. On
                    // success, the list is refreshed by giving it a fresh CShowMuluData for that
                    // same directory.
                    File file = new File(rootFile, folderName);

                    if(file.exists()) {
                        Toast.makeText(CDecryptActivity.this, "该分类已存在！", Toast.LENGTH_SHORT).show();
                    } else {
                        // mkdir creates a single level and returns false on failure, which leads
                        // to the failure toast.
                        if(file.mkdir()) {
                            Toast.makeText(CDecryptActivity.this, "添加该分类成功！", Toast.LENGTH_SHORT).show();

                            CShowMuluData data = new CShowMuluData(rootFile);
                            listFragment.setData(data);
                        } else {
                            Toast.makeText(CDecryptActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        m_customDialog = builder.create();

        CShowDialogUtil mShowDialog = new CShowDialogUtil();
        m_authorityDialog =  mShowDialog.getDialog(CDecryptActivity.this, "抱歉，全选功能只对专业版用户开放");

        m_openDialog = new ProgressDialog(this);
        m_openDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_openDialog.setTitle("正在打开...");
        m_openDialog.setCanceledOnTouchOutside(false);
    }

    /* 将Fragment添加到Activity中 */
    private void addFragmentToActivity(Fragment fragment, String fragmentTag, boolean isPush) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace swaps out the fragment currently in the container. With isPush true, the
        // previous fragment stays on the back stack so onClick can pop back to it.
        transaction.replace(R.id.decrypt_fragment, fragment, fragmentTag);
        if(isPush) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded before dispatch so that code handling this touch reads the current coordinate.
        TOUCH_X = (int)event.getX();

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.decrypt_back_parent:
                // With nothing on the back stack the starting folder is showing, so back closes
                // the activity. Otherwise popBackStackImmediate restores the parent folder's
                // fragment synchronously.
                if(getFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    getFragmentManager().popBackStackImmediate();
                }
                break;
            default: break;
        }
    }

    @Override
    public void startFragment(Fragment fragment) {
        // Only records the fragment for the custom-folder dialog; it does not change what is
        // displayed.
        m_fragment = fragment;
    }

    @Override
    public void addDirectoryFragment(File file) {
        CShowMuluData data = new CShowMuluData(file);

        // When getAllFiles returns null, the user sees the protected-folder toast and nothing is
        // pushed.
        if(data.getAllFiles() == null) {
            Toast.makeText(this, "此文件受系统保护，不允许查看", Toast.LENGTH_SHORT).show();
        } else {
            Fragment fragment = m_fragmentFactory.createDecryptFragment(data);
            addFragmentToActivity(fragment, data.getParentFile().getAbsolutePath(), true);
        }
    }

    @Override
    public void addFileActivity(Fragment fragment, File resFile) {
        // Image-type endings go to the in-app image viewer; every other file is decrypted to a
        // cache file first.
        if(resFile.getName().endsWith(".xxxp") || resFile.getName().endsWith(".xxap")) {
            CShowMuluData data = ((CDecryptedFileListFragment)fragment).getData();

            ArrayList<File> toImgLook = new ArrayList<>();
            File[] files = data.getAllFiles();
            // Keeps the directory's order, so the viewer pages through sibling images in the same
            // sequence as the list.
            for(int i = 0;i < files.length;i++) {
                if(files[i].getName().endsWith(".xxxp") || files[i].getName().endsWith(".xxap")) {
                    toImgLook.add(files[i]);
                }
            }

            // indexOf relies on File.equals, which compares paths; if resFile is not among the
            // siblings, point is -1.
            int point = toImgLook.indexOf(resFile);
            Intent intent = new Intent(CDecryptActivity.this, CDecryptBrowseImg.class);
            Bundle bundle = new Bundle();
            bundle.putInt("point", point);
            // ArrayList and File are both Serializable, so the whole list can travel in the intent
            // extras.
            bundle.putSerializable("to_img_look", toImgLook);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            new DecryptFileAsyncTask().execute(resFile);
        }
    }

    /* 打开非图片文件 */
    private void openFile(File file) {
        Intent intent = new Intent();

        // NEW_TASK starts the external viewer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        CFileOpenMime mimeUtils = new CFileOpenMime();
        String type = mimeUtils.getMIMEType(file);
        // The viewer receives the file's path as a file Uri together with the type worked out from
        // the file by CFileOpenMime.
        intent.setDataAndType(Uri.fromFile(file), type);

        try {
            startActivity(intent);
        } catch(ActivityNotFoundException e) {
            Toast.makeText(CDecryptActivity.this, "此为非支持查看文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CEncryptFolder encryptFolder = new CEncryptFolder();
        File folder = encryptFolder.getDecryptCacheFolder();
        // listFiles returns null if the cache folder is missing or cannot be listed, hence the
        // check before deleting each entry.
        File[] files = folder.listFiles();

        if(files != null) {
            for(File file : files) {
                file.delete();
            }
        }

        // Dismissing any dialog still showing keeps its window from outliving the activity.
        if(m_customDialog != null) {
            if(m_customDialog.isShowing()) {
                m_customDialog.dismiss();
            }
        }

        /*权限提示框*/
        if(m_authorityDialog != null){
            if(m_authorityDialog.isShowing()) {
                m_authorityDialog.dismiss();
            }
        }

        if(m_openDialog != null) {
            if(m_openDialog.isShowing()) {
                m_openDialog.dismiss();
            }
        }

        CActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    public void myFragmentDestroy(Fragment fragment) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        /*umeng*/
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        /*umeng*/
        MobclickAgent.onPause(this);

    }

    /**
     * Decrypts one file into the cache folder off the main thread while the progress dialog is
     * shown, and also receives CFileDecrypt's progress callbacks.
     */
    class DecryptFileAsyncTask extends AsyncTask<File, Integer, File> implements CFileDecrypt.IMyFileDecryptProgress {
        private CFileDecrypt decrypt;
        /**
         * Counts progress updates so that the dialog check runs on every eighth one.
         */
        private long decryptedCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            m_openDialog.show();
        }

        @Override
        protected File doInBackground(File... params) {
            // Only the first argument is used; addFileActivity always passes exactly one file.
            File resFile = params[0];
            String filename = resFile.getName();

            decrypt = new CFileDecrypt(CDecryptActivity.this, this, CMainActivity.PASSWORD);
            // The cached copy keeps the original file name, and a file already in the cache is
            // returned without decrypting again.
            File toFile = new File(new CEncryptFolder().getDecryptCacheFolder(), filename);
            if(!toFile.exists()) {
                // decipherFile's return value replaces toFile; a null result makes onPostExecute
                // report failure.
                toFile = decrypt.decipherFile(resFile, toFile);
            }

            return toFile;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);

            if(file != null) {
                m_openDialog.dismiss();

                openFile(file);
            } else {
                if(m_openDialog.isShowing()) {
                    m_openDialog.dismiss();

                    Toast.makeText(CDecryptActivity.this, "打开失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // decryptProgress calls this method directly rather than through publishProgress, so
            // it runs on whatever thread CFileDecrypt reports progress from.
            super.onProgressUpdate(values[0]);

            // ProgressDialog's maximum defaults to 100, so values are shown as percentages.
            m_openDialog.setProgress(values[0]);

            // 每8次进度检查一次，对话框已关闭则停止解密
            if(++decryptedCount % 8 == 0) {
                if(m_openDialog == null || !m_openDialog.isShowing()) {
                    decrypt.stopDecrypt();
                }
            }
        }

        @Override
        public void decryptProgress(int decryptProgress) {
            // The int is boxed to an Integer to fit the varargs signature.
            onProgressUpdate(decryptProgress);
        }
    }
}
