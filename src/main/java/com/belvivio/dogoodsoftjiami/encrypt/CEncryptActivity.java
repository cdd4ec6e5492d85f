/*
 * Encrypts a batch of files that the caller picked and shows one row per file with an icon, a name
 * and a progress bar, plus a done/total counter. onCreate turns the directory or gallery selection
 * into the parallel lists m_listEncrypt and m_listEncyptIcon and reads the device identifiers. The
 * first onStart checks the target folder for name clashes and then starts one EncryptAsyncTask per
 * file. Each task picks a target folder, writes the encrypted file and reports progress; on the UI
 * thread that progress pauses, stops or resumes the writer through the shared STOP_ENCRYPT_ASYNC
 * flag. When a file succeeds, its row is dropped and the screen closes once the list is empty.
 */
package com.belvivio.dogoodsoftjiami.encrypt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.decrypt.util.GetExsisFileName;
import com.belvivio.dogoodsoftjiami.directory.bean.CShowMuluData;
import com.belvivio.dogoodsoftjiami.encrypt.util.HasSameName;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImgItemEntity;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CShowTukuData;
import com.belvivio.util.CEFheadData;
import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CFileEncrypt;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CLoginActivitySelector;
import com.belvivio.util.CProgressShow;
import com.belvivio.util.CStringOperate;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CEncryptActivity extends Activity {

    /**
     * Intent extra name for a boolean read in onCreate; when it is true, the device identifiers go
     * into each file header and the flag is passed to CStringOperate.fileMyName when the target
     * name is built.
     */
    public static String PHONE_ID_FLAG = "encrypt_phone_id";
    private static final String TAG = "mylog";
    private static final String TAG2 = "delete";
    static String key = "KEY_PLACEHOLDER";
    private CEncryptFolder m_folderTools = new CEncryptFolder();
    private boolean m_encryptPhoneId = false;
    private String m_imei = "";
    private String m_mac = "";
    private String m_phoneId = "";
    private ListView m_listView;
    private TextView m_allProgressTextView;
    private CImageScaleDeal m_iconImageScaleDeal;
    private Dialog m_stopEncryptDialog;
    /**
     * Stop state shared by the dialog and every task: 0 lets writers run, 1 (set by Back) pauses
     * them while the dialog is up, and 2 (confirm) stops them and makes tasks that have not
     * started return false at once.
     */
    private int STOP_ENCRYPT_ASYNC = 0;
    /**
     * Size of the list at creation; the counter shows this total minus the entries still listed,
     * so with 5 files and 2 left it reads 3/5.
     */
    private int m_allFileCount;
    /**
     * Set by the first onStart, so coming back to the screen starts no second task per file.
     */
    private boolean m_encryptStarted = false;
    /**
     * m_listEncyptIcon和m_listEncrypt两者相对应
     */
    private List<CProgressShow> m_listEncrypt = new ArrayList<>();
    /**
     * Index i here belongs to entry i of m_listEncrypt, so every removal from one list must remove
     * the same index from the other, or getView shows the wrong icon.
     */
    private List<Integer> m_listEncyptIcon = new ArrayList<>();
    private EncryptListViewAdapter m_listViewAdapter = new EncryptListViewAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super and removed again in onDestroy.
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encrypt);

        //获取数据
        Intent intent = getIntent();
        // The selection is either a directory selection or a gallery selection; any other type
        // leaves m_listEncrypt as the empty list it started as, so onStart closes the screen.
        Serializable serializableExtra = intent.getSerializableExtra("shwo_mulu_data");
        m_encryptPhoneId = intent.getBooleanExtra(PHONE_ID_FLAG, false);
        // The identifiers are read even when they will not be written; the value "unknow" marks
        // one that could not be obtained, and jiamiEncryptObject skips it.
        CGetPhoneUniqueID getPhoneUniqueID = new CGetPhoneUniqueID();
        m_imei = getPhoneUniqueID.getIMEI(this);
        m_phoneId = getPhoneUniqueID.getPhoneID(this);
        m_mac = getPhoneUniqueID.getWICARD(this);
        if (serializableExtra != null) {
            if (serializableExtra instanceof CShowMuluData) {
                CShowMuluData dirData = (CShowMuluData) serializableExtra;
                //获取要加密的文件列表
                List<File> selectedFiles = dirData.getSelectedFiles();
                m_listEncrypt = listFilesToEncryptObjectList(selectedFiles);
            } else if (serializableExtra instanceof CShowTukuData) {
                CShowTukuData tukuData = (CShowTukuData) serializableExtra;
                //获取要加密的文件列表
                List<CImgItemEntity> selectedFiles = tukuData.getSelectedImg();
                // Gallery items carry only a path, so each one is wrapped in a File to use the
                // same conversion; missing files are dropped there.
                List<File> imgFiles = new ArrayList<>();
                for (CImgItemEntity fileItem : selectedFiles) {
                    String imgPath = fileItem.getImgPath();
                    File file = new File(imgPath);
                    imgFiles.add(file);
                }
                m_listEncrypt = listFilesToEncryptObjectList(imgFiles);
            }
            m_allFileCount = m_listEncrypt.size();
            m_allProgressTextView = (TextView) findViewById(R.id.encrypt_all_progress_txt);
            m_allProgressTextView.setText("0/" + m_allFileCount);

            // Icons are scaled to a square of 7% of screen height, for example 1920 * 70 / 1000 =
            // 134 pixels with integer division.
            m_iconImageScaleDeal = new CImageScaleDeal(this, CMainActivity.SCREEN_HEIGHT * 70 / 1000, CMainActivity.SCREEN_HEIGHT * 70 / 1000);
            m_listView = (ListView) findViewById(R.id.layout_jiamiList);
            m_listView.setAdapter(m_listViewAdapter);

            // Confirmation dialog that Back opens through onKeyDown.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示：");
            builder.setMessage("要终止加密吗");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Going back to 0 makes the next check in onProgressUpdate call restartEncrypt
                    // on the paused writer.
                    STOP_ENCRYPT_ASYNC = 0;
                    dialogInterface.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Setting 2 before finish makes running writers stop at their next check,
                    // while tasks still queued return false without writing.
                    STOP_ENCRYPT_ASYNC = 2;
                    dialogInterface.dismiss();
                    finish();
                }
            });
            m_stopEncryptDialog = builder.create();
            m_stopEncryptDialog.setCanceledOnTouchOutside(false);
            // Back on the dialog goes on the same as the cancel button.
            m_stopEncryptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    STOP_ENCRYPT_ASYNC = 0;
                }
            });
        } else {
            //进行错误处理，没有要加密的数据过来
            Toast.makeText(this, "点击加密时，么有数据传递过来", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 方法描述：将文件列表封装成CProgressShow的列表，
     * 并生成对应的要显示在加密列表上面的图标列表m_listEncyptIcon
     *
     * @param files 文件列表
     * @return CProgressShow列表
     * @methodName: listFilesToEncryptObjectList
     */
    private List<CProgressShow> listFilesToEncryptObjectList(List<File> files) {
        // A null list is passed through as null; otherwise only files that exist get an entry and
        // an icon.
        List<CProgressShow> list = null;
        if (files == null) {
            return list;
        }
        list = new ArrayList<>();
        for (File file : files) {
            // A file is skipped in both lists together, which keeps their indexes aligned.
            if (file.exists()) {
                CProgressShow encryptObject = new CProgressShow(file);
                list.add(encryptObject);
                //获取要显示的图片
                String name = CStringOperate.fileMyName(file.getName(), false);
                if (name.endsWith("p")) {
                    m_listEncyptIcon.add(R.drawable.img);
                } else if (name.endsWith("v")) {
                    m_listEncyptIcon.add(R.drawable.video);
                } else if (name.endsWith("a")) {
                    m_listEncyptIcon.add(R.drawable.audio);
                } else if (name.endsWith("o")) {
                    m_listEncyptIcon.add(R.drawable.doc);
                } else {
                    m_listEncyptIcon.add(R.drawable.other);
                }
            }
        }
        return list;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, but the same-name check and the encryption run only on the first;
        // the tasks go on while the screen is away.
        if (m_listEncrypt.size() == 0) {
            Toast.makeText(this, "没有需要加密的图片,返回主页！", Toast.LENGTH_SHORT).show();
            finish();
        } else if (!m_encryptStarted) {
            m_encryptStarted = true;
            //在加密文件前需要检测是否有同名文件的，
            //如果已经加密文件夹中保存有重名的文件，则需要进行提示或者不再加密
            HasSameName hasSameName = new HasSameName();
            boolean someoneSame = false;
            for (CProgressShow encryptObject : m_listEncrypt) {
                File file = encryptObject.getFile();
                if (hasSameName.isSame(file)) {
                    someoneSame = true;
                }
            }
            if (someoneSame) {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("目标文件夹中有重名文件")
                        .setPositiveButton("覆盖", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Overwrite keeps copy false, so each task writes under the
                                // unchanged target name.
                                encryptFileObjects(m_listEncrypt, CMainActivity.PASSWORD, false);
                            }
                        }).setNeutralButton("保留两者", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Keep both sets copy to true, so each clashing task asks GetExsisFileName
                        // for a new name in the target folder.
                        encryptFileObjects(m_listEncrypt, CMainActivity.PASSWORD, true);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //针对不重名的，从后往前删除重名项，图标列表同步删除
                        for (int i = m_listEncrypt.size() - 1; i >= 0; i--) {
                            File file = m_listEncrypt.get(i).getFile();
                            if (hasSameName.isSame(file)) {
                                m_listEncrypt.remove(i);
                                // i is a primitive int, so this removes by index and not the
                                // Integer value, which keeps the icon list aligned.
                                m_listEncyptIcon.remove(i);
                            }
                        }
                        // On an empty list this starts nothing and still returns true.
                        encryptFileObjects(m_listEncrypt, CMainActivity.PASSWORD, false);
                        // With every file skipped there is nothing to run, so the screen closes.
                        if (m_listEncrypt.isEmpty()) {
                            finish();
                        }
                    }
                }).create().show();
            } else {
                encryptFileObjects(m_listEncrypt, CMainActivity.PASSWORD, false);
            }
        }
    }

    /**
     * 描述：对要加密的文件对象列表进行加密,
     * 此处将加密操作通过EncryptAsyncTask来实现，在EncryptAsyncTask进行文件加密及
     * 进度条的更新等
     *
     * @param files Encrypt加密文件对象列表
     * @return 列表和密码都不为空时返回true
     * @methodName: encryptFileObjects
     */
    private boolean encryptFileObjects(List<CProgressShow> files, String password, boolean copy) {
        // A null list or password starts nothing and returns false; the callers in onStart ignore
        // the result.
        if (files == null || password == null) {
            return false;
        }
        for (CProgressShow object : files) {
            // execute uses AsyncTask's default executor, which runs tasks one at a time, so once
            // the flag is 2 every task not yet started returns false.
            jiamiEncryptObject(object, password, copy);
        }
        return true;
    }

    /**
     * 方法描述：加密一个文件对象
     *
     * @param object 文件对象
     * @param pass   密码
     * @methodName: jiamiEncryptObject
     */
    private boolean jiamiEncryptObject(CProgressShow object, String pass, Boolean copy) {
        // Only a null object yields false; in every other case a task is started.
        boolean result = false;
        if (object != null) {
            result = true;
            CEFheadData fData = new CEFheadData();
            // Each identifier is checked on its own, so a header can hold some of them and not
            // others.
            if (m_encryptPhoneId) {
                if (!"unknow".equals(m_imei)) {
                    fData.setPhoneIdIMEI(m_imei.trim());
                }
                if (!"unknow".equals(m_mac)) {
                    fData.setPhoneIdMac(m_mac.trim());
                }
                if (!"unknow".equals(m_phoneId)) {
                    fData.setPhoneId3(m_phoneId.trim());
                }
            }
            // Each task gets its own header object, and the copy choice is the same for the whole
            // batch.
            EncryptAsyncTask asyncTask = new EncryptAsyncTask(pass, fData, copy);
            //这里开启任务，程序不会去等待，而是继续运行下面的代码步骤
            asyncTask.execute(object);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // For Back, super is not called, so the activity does not finish; the dialog decides
        // instead. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //用户想退出
            STOP_ENCRYPT_ASYNC = 1;
            m_stopEncryptDialog.show();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window.
        if (m_stopEncryptDialog != null) {
            if (m_stopEncryptDialog.isShowing()) {
                m_stopEncryptDialog.dismiss();
            }
        }
        CActivityCollector.getInstance().removeActivity(this);
    }


    /**
     * 作用：刷新系统媒体库，使得系统媒体库删除该图片，
     * 否则在系统相册中该图片仍然显示，
     * selectionArgs：
     * The selection arguments
     * 可以包含 ? 使用“？”的步骤通过“selection”中的值，替代要返回的行
     * selection：
     * A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself).
     * Passing null will return all rows for the given URI
     *
     * @methodName: refreshDelete
     */
    private int refreshDelete(String imagePath) {
        // Returns the number of media store rows removed or, after a direct file delete, 1 or 0; a
        // null path returns 0.
        int iresult = 0;
        if (imagePath == null) {
            //图片路径不存在
            LogUtil.i(TAG, "refreshDelete: 580行出错了");
            return iresult;
        } else {
            File file = new File(imagePath);
            ContentResolver resolver = getContentResolver();
            //媒体库中图片表的Uri
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            //File.toString()返回文件的路径
            iresult = resolver.delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{new File(imagePath).toString()});
            // If no row matched, or the file is still on disk, the file is deleted directly; for a
            // file that is not in the media store the result becomes 1 when File.delete succeeds.
            if (iresult == 0 || file.exists()) {
                LogUtil.i(TAG, "refreshDelete: " + file.getPath() + "608");
                iresult = file.delete() ? 1 : 0;
            } else {
                LogUtil.i(TAG, "refreshDelete: 593行删除成功了" + file.getPath());
            }
            return iresult;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for analytics, paired with the calls in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * 在后台加密一个文件对象，并更新其进度条
     */
    class EncryptAsyncTask extends AsyncTask<CProgressShow, Integer, Boolean> implements CFileEncrypt.IMyFileEncryptProgress {
        private String password;
        private CEFheadData fData;
        private boolean copy = false;
        private CFileEncrypt encryptWriter;
        //要写入的文件
        private File toFile;
        private CProgressShow object;
        /**
         * Counts this task's onProgressUpdate calls and drives the check on every eighth one.
         */
        private long progressUpdateCount = 0;

        public EncryptAsyncTask(String password, CEFheadData fData, Boolean copy) {
            this.password = password;
            this.fData = fData;
            this.copy = copy;
        }

        @Override
        protected Boolean doInBackground(CProgressShow... encryptObjects) {
            // A stop that was confirmed before this task began skips the file entirely.
            if (STOP_ENCRYPT_ASYNC == 2) {
                return false;
            }
            // execute passes exactly one entry, so only the first element is used.
            object = encryptObjects[0];
            if (object == null) {
                return false;
            }

            File file = object.getFile();
            if (file == null) {
                return false;
            }
            String toFileName = CStringOperate.fileMyName(file.getName(), m_encryptPhoneId);
            File recFolder;
            // A folder set through CEncryptCustomFolder replaces sorting by type; for example,
            // without it a name ending in .xxap goes to the picture folder.
            if (CEncryptCustomFolder.getEncryptFolder() == null) {
                //默认的加密文件夹
                if (toFileName.endsWith(".xxxv") || toFileName.endsWith(".xxav")) {
                    recFolder = m_folderTools.getVideoFolder();
                } else if (toFileName.endsWith(".xxxp") || toFileName.endsWith(".xxap")) {
                    recFolder = m_folderTools.getPicFolder();
                } else if (toFileName.endsWith(".xxxa") || toFileName.endsWith(".xxaa")) {
                    recFolder = m_folderTools.getMusicFolder();
                } else if (toFileName.endsWith(".xxxo") || toFileName.endsWith(".xxao")) {
                    recFolder = m_folderTools.getDocFolder();
                } else {
                    recFolder = m_folderTools.getOtherFolder();
                }
            } else {
                //自定义的加密文件夹
                recFolder = new File(CEncryptCustomFolder.getEncryptFolder());
            }
            // With copy, the name changes only for a file that clashes; files without a clash keep
            // their name.
            if (copy) {
                HasSameName hasSameName = new HasSameName();
                if (hasSameName.isSame(file)) {
                    GetExsisFileName getExsisFileName = new GetExsisFileName(recFolder, toFileName);
                    toFileName = getExsisFileName.getNewName();
                }
            }
            toFile = new File(recFolder, toFileName);

            // The task is registered as the progress listener, so encryptFile reports progress
            // through encryProgress while it runs on this background thread.
            encryptWriter = new CFileEncrypt(this, password);
            return encryptWriter.encryptFile(file, toFile, fData);
        }

        /**
         * 方法描述：加密完成之后，删除原文件，
         * 将列表中加密成功的项删掉，
         * 并更新界面；加密失败则删除目标文件
         *
         * @param encryptOK 是否加密成功
         * @methodName: onPostExecute
         */
        @Override
        protected void onPostExecute(Boolean encryptOK) {
            super.onPostExecute(encryptOK);
            LogUtil.i(TAG, "onPostExecute: 484");
            if (encryptOK) {
                //加密成功了
                LogUtil.i(TAG, "onPostExecute: 488");
                //删除原文件,刷新媒体库屏蔽系统相册显示
                int deleteresult = 1;
                // A source file that cannot be written is left in place, but deleteresult stays 1,
                // so its row is still removed as done.
                if (object.getFile().canWrite()) {
                    deleteresult = refreshDelete(object.getFile().getAbsolutePath());
                }
                LogUtil.i(TAG, " deleteresult:" + deleteresult);
                // A result of 0 means the source could not be removed; the row and the counter
                // stay unchanged.
                if (deleteresult != 0) {
                    // object was taken from m_listEncrypt, so indexOf finds its current position
                    // even after earlier rows were removed.
                    int position = m_listEncrypt.indexOf(object);
                    m_listEncrypt.remove(position);
                    m_listEncyptIcon.remove(position);
                    m_listViewAdapter.notifyDataSetChanged();
                    m_allProgressTextView.setText((m_allFileCount - m_listEncrypt.size()) + "/" + m_allFileCount);
                    if (m_listEncrypt.size() == 0) {
                        Toast.makeText(CEncryptActivity.this, "加密已全部完成！", Toast.LENGTH_SHORT).show();
                        // Sets the main screen's flag and closes the activities held by the login
                        // selector before this screen finishes.
                        CMainActivity.m_justEncrypt = true;
                        CLoginActivitySelector.getInstance().finishAll();
                        finish();
                    }
                }
            } else {
                //加密未成功
                if (toFile != null) {
                    LogUtil.i(TAG, "onPostExecute: 文件加密失败了哦");
                    toFile.delete();
                }
            }

        }


        /**
         * 方法描述：更新该文件对象的进度条和进度，
         * 每更新8次根据STOP_ENCRYPT_ASYNC暂停、停止或继续加密
         *
         * @param values 新的进度值
         * @methodName: onProgressUpdate
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (object != null) {
                ProgressBar progressBar = object.getProgressBar();
                if (progressBar != null) {
                    try {
                        progressBar.setProgress(values[0]);
                        m_listViewAdapter.notifyDataSetChanged();
                    } catch (Resources.NotFoundException e) {
                    }
                }
                // The stored value lets getView restore the bar when the row is rebuilt.
                object.setProgress(values[0]);
                progressUpdateCount++;
                // On updates 8, 16, 24 and so on the flag is checked; with 0, restartEncrypt is
                // called even on a writer that was never paused.
                if (progressUpdateCount % 8 == 0) {
                    if (STOP_ENCRYPT_ASYNC == 1) {
                        encryptWriter.pauseEncrypt();
                    } else if (STOP_ENCRYPT_ASYNC == 2) {
                        encryptWriter.stopEncrypt();
                    } else {
                        encryptWriter.restartEncrypt();
                    }
                }
            }
        }

        @Override
        public void encryProgress(int progress) {
            publishProgress(progress);
        }

    }

    class EncryptListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listEncrypt != null ? m_listEncrypt.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entry; nothing shown here calls it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (m_listEncrypt == null || m_listEncrypt.size() < position) {
                return null;
            }
            CProgressShow encryptObject = m_listEncrypt.get(position);
            File file = encryptObject.getFile();
            int progress = encryptObject.getProgress();
            if (file == null) {
                return null;
            }
            if (convertView == null) {
                // Recycled rows are reused, so every field below is set again on each call.
                convertView = LayoutInflater.from(CEncryptActivity.this).inflate(R.layout.encry_list_element, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.encryptlist_element_icorn);
            TextView textView = (TextView) convertView.findViewById(R.id.encryptlist_element_name);

            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.encryptlist_element_progress);

            m_iconImageScaleDeal.scaleImageView(imageView, m_listEncyptIcon.get(position));
            textView.setText(file.getName());
            progressBar.setProgress(progress);
            // The entry keeps the bar last bound to it, so onProgressUpdate can move the visible
            // bar directly.
            encryptObject.setProgressBar(progressBar);
            return convertView;

        }
    }
}
