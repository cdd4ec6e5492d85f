/*
 * Shows a swipeable pager of encrypted image files passed in through the intent, and lets the user
 * destroy or decrypt the file on the current page. Each page the adapter builds starts a
 * LoadPageBitmapTask. That task decodes the file directly if it can, and otherwise decrypts it
 * into the cache folder under the same name and swaps the list entry for that copy. m_resFileMap
 * keeps the encrypted originals keyed by file name, so delete and decrypt still reach the original
 * when the page shows a cache copy. After either action the entry is removed, the adapter is
 * refreshed and the activity finishes once the list is empty.
 */
package com.belvivio.dogoodsoftjiami.decrypt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.directory.util.CFileBitmap;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CZoomImageView;
import com.belvivio.util.CBurnFileUtil;
import com.belvivio.util.CEFheadData;
import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CFileDecrypt;
import com.belvivio.util.CYouMengEvent;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名: CDecryptBrowseImg
 * @描述: 缩略图界面
 */
public class CDecryptBrowseImg extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        MediaScannerConnection.OnScanCompletedListener {
    /**
     * Extras key holding the serializable List<File> of pages to show.
     */
    public final static String DATA_TO_VIEWPAGE = "to_img_look";
    public final static String TAG = "Decry";
    /**
     * Extras key holding the index of the page to open first, where -1 means the first page.
     */
    public final static String POINT_INDEX = "point";

    private ViewPager m_viewPager;
    private TextView m_fileNameTextView;
    private DecryptLookViewPagerAdapter m_viewPagerAdapter;

    // ViewPager的data
    private List<File> m_viewPagerData = new ArrayList<File>();
    /**
     * Encrypted originals keyed by name. Cache copies share the original's name, so a lookup by
     * the current entry's name finds the original file to burn or decrypt.
     */
    private Map<String, File> m_resFileMap = new HashMap<String, File>();

    private ProgressDialog m_decryptDialog;
    private AlertDialog m_deleteDialog;
    private ProgressDialog m_openDialog;

    /**
     * Zero means deletion first asks for confirmation through m_deleteDialog; any other value
     * deletes at once.
     */
    private int m_noMoreAlert = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decrpt_browse_img);

        // 初始化View信息
        Bundle bundle = getIntent().getExtras();

        // 设置viewpager,并显示点击的图片位置
        int point = bundle.getInt(POINT_INDEX, 0);
        // An index of -1 is treated as page 0.
        int position = point == -1 ? 0 : point;

        // 获取要查看的图片列表
        m_viewPagerData = (List<File>) bundle.getSerializable(DATA_TO_VIEWPAGE);

        // 所有加密文件缓存起来
        for (File file : m_viewPagerData) {
            // Files with the same name collapse to one entry, and the last file in the list wins.
            m_resFileMap.put(file.getName(), file);
        }

        ImageView decry_backImage = (ImageView) findViewById(R.id.decrypt_browse_back);
        m_fileNameTextView = (TextView) findViewById(R.id.decrypt_browse_file);
        m_viewPager = (ViewPager) findViewById(R.id.decrypt_browse_viewPager);
        ImageView deleteImage = (ImageView) findViewById(R.id.decrypt_browse_delete);
        ImageView decryptImage = (ImageView) findViewById(R.id.decrypt_browse_decrypt);

        // Icon sizes are thousandths of the screen height: 5% for the back icon and 6% for the
        // action icons. For example, a 1920-pixel-high screen gives 96 px and 115 px.
        CImageScaleDeal backDeal = new CImageScaleDeal(this, 50 * CMainActivity.SCREEN_HEIGHT / 1000,
                50 * CMainActivity.SCREEN_HEIGHT / 1000);
        CImageScaleDeal operaDeal = new CImageScaleDeal(this, 60 * CMainActivity.SCREEN_HEIGHT / 1000,
                60 * CMainActivity.SCREEN_HEIGHT / 1000);

        backDeal.scaleImageView(decry_backImage, R.drawable.back);

        operaDeal.scaleImageView(deleteImage, R.drawable.delete_white);
        operaDeal.scaleImageView(decryptImage, R.drawable.decrypt);

        m_viewPagerAdapter = new DecryptLookViewPagerAdapter();
        m_viewPager.setAdapter(m_viewPagerAdapter);
        m_viewPager.setOnPageChangeListener(this);

        m_viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            public void transformPage(View page, float position) {
                // A page centred on screen has position 0, giving scale 1.0. Pages at ±1, one full
                // page away, shrink to 0.5. Halfway, at ±0.5, the scale is 0.75.
                float edgeDistance = Math.abs(Math.abs(position) - 1.0F);
                page.setScaleX(edgeDistance / 2.0F + 0.5F);
                page.setScaleY(edgeDistance / 2.0F + 0.5F);
            }
        });

        findViewById(R.id.decrypt_browse_back_parent).setOnClickListener(this);
        decryptImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);

        m_viewPager.setCurrentItem(position);
        // Setting item 0 on a new pager does not change the selection, so onPageSelected is not
        // called and the title is set here instead.
        if (position == 0 && m_viewPagerData.get(0) != null) {
            m_fileNameTextView.setText(getFileName(m_viewPagerData.get(0).getName()));
        }

        // Creates the opening, decrypting and delete-confirm dialogs. The page loader and both
        // actions use them.
        createDeleteDialog();
    }

    /**
     * @Title: createDeleteDialog
     * @Description: 生成销毁对话框
     */
    private void createDeleteDialog() {

        // Shown while the current page's bitmap loads. It is not cancelable by an outside touch,
        // so only LoadPageBitmapTask.onPostExecute dismisses it.
        m_openDialog = new ProgressDialog(this);
        m_openDialog.setCanceledOnTouchOutside(false);
        m_openDialog.setTitle("正在打开...");

        m_decryptDialog = new ProgressDialog(this);
        m_decryptDialog.setCanceledOnTouchOutside(false);
        m_decryptDialog.setTitle("正在解密...");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示:");
        builder.setMessage("销毁后将不能恢复？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFile();
            }
        });

        m_deleteDialog = builder.create();
    }

    /**
     * @Title: deleteFile
     * @Description: 删除文件
     */
    private void deleteFile() {
        // The current entry may be a decrypted cache copy. The name lookup below returns the
        // encrypted original, which is the file actually burned.
        File file = m_viewPagerData.get(m_viewPager.getCurrentItem());
        File encryFile = m_resFileMap.get(file.getName());
        if (encryFile != null) {
            CBurnFileUtil burn = new CBurnFileUtil(false, encryFile.getAbsolutePath(), this);
            if (burn.burnFile()) {
                Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
                // The entry is removed before checkBack so an emptied list finishes the activity.
                // notifyDataSetChanged then rebuilds every page, because getItemPosition returns
                // POSITION_NONE.
                m_viewPagerData.remove(file);
                checkBack();
                m_viewPagerAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "删除失败！", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "加密文件不见了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Title: checkBack
     * @Description: 判断是否需要退出
     */
    private void checkBack() {
        if (m_viewPagerData.size() == 0) {
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The title follows the page under the user, shortened by getFileName.
        m_fileNameTextView.setText(getFileName(m_viewPagerData.get(position).getName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.decrypt_browse_back_parent:
                finish();
                break;
            case R.id.decrypt_browse_delete:
                CYouMengEvent.clickDecryptLookDestroy(this);
                // Without confirmation, the current file is destroyed immediately.
                if (m_noMoreAlert == 0) {
                    m_deleteDialog.show();
                } else {
                    deleteFile();
                }
                break;
            case R.id.decrypt_browse_decrypt:
                CYouMengEvent.clickDecryptLookDecrypt(this);
                DecryptImgAsyncTask task = new DecryptImgAsyncTask();
                // Hands the current list entry to the task. The task removes this same object from
                // the list after a successful decryption.
                task.execute(m_viewPagerData.get(m_viewPager.getCurrentItem()));
                break;
        }
    }

    /**
     * @类名: LoadPageBitmapTask
     * @描述: 背景线程
     */
    class LoadPageBitmapTask extends AsyncTask<Integer, Void, Bitmap> implements CFileDecrypt.IMyFileDecryptProgress {
        /**
         * Page view that receives the bitmap, or the empty placeholder when decoding fails both
         * ways.
         */
        private CZoomImageView imageView;

        /**
         * Position the page had when built. It is compared with the pager's current item to decide
         * whether to close the opening dialog.
         */
        private int decryptPosition;
        // The page's file, taken on the UI thread when the page is built, and its decrypted copy;
        // the background never touches m_viewPagerData, which the UI thread changes.
        private File decryfile;
        private File cacheFile;

        public LoadPageBitmapTask(CZoomImageView imageView, File decryfile) {
            this.imageView = imageView;
            this.decryfile = decryfile;
        }

        @Override
        protected Bitmap doInBackground(Integer... position) {
            // First tries to decode the file as a plain image. This works when the entry is
            // already a decrypted cache copy from an earlier load.
            decryptPosition = position[0];
            CFileBitmap.getDefineSize(decryfile.getAbsolutePath(), CMainActivity.SCREEN_WIDTH,
                    CMainActivity.SCREEN_HEIGHT);
            CFileBitmap.getNormalBitmap(decryfile.getAbsolutePath());
            Bitmap bitmap = null;
            try {
                bitmap = CFileBitmap.loadbig(decryfile.getAbsolutePath());
            } catch (IOException e) {
            }
            if (bitmap == null) {
                // Decoding failed, so the file is decrypted into the cache folder under its own
                // name, and the bitmap is then loaded from that copy.
                CFileDecrypt fd = new CFileDecrypt(CDecryptBrowseImg.this, this, CMainActivity.PASSWORD);
                CEncryptFolder encryptFolder = new CEncryptFolder();
                File cachePath = encryptFolder.getDecryptCacheFolder();
                File file = new File(cachePath, decryfile.getName());
                File resFile = fd.decipherFile(decryfile, file);
                if (resFile != null) {
                    // The list entry is swapped for the decrypted copy in onPostExecute, only when
                    // decryption returned a file. Later page rebuilds then load the copy directly.
                    cacheFile = file;
                }
                CFileBitmap.getDefineSize(file.getAbsolutePath(), CMainActivity.SCREEN_WIDTH,
                        CMainActivity.SCREEN_HEIGHT);
                CFileBitmap.getNormalBitmap(decryfile.getAbsolutePath());
                try {
                    bitmap = CFileBitmap.loadbig(file.getAbsolutePath());
                } catch (IOException e) {
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Found by file, since pages removed meanwhile move the positions.
            int index = m_viewPagerData.indexOf(decryfile);
            if (cacheFile != null && index >= 0) {
                m_viewPagerData.set(index, cacheFile);
            }

            // Only the load started for the currently selected page closes the opening dialog.
            // Loads of neighbouring pages leave it showing.
            if (decryptPosition == m_viewPager.getCurrentItem()) {
                if (m_openDialog.isShowing()) {
                    m_openDialog.dismiss();
                }
            }

            if (result != null) {
                imageView.setImageBitmap(result);
            } else {
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.empty));
            }
        }

        @Override
        public void decryptProgress(int progress) {
        }
    }

    /**
     * @类名: DecryptLookViewPagerAdapter
     * @描述: ViewPager的适配器
     */
    class DecryptLookViewPagerAdapter extends PagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate
            // all live pages. Removed pages therefore disappear, and the remaining ones shift into
            // place.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // The page count follows the live list. Deletions and decryptions shrink it before the
            // adapter is notified.
            return m_viewPagerData.size();
        }

        /**
         * 这个方法使用来设置每一个item的
         * 亦即我们可以在这个界面上添加各种组件，显示自己想要显示的内容
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View view = LayoutInflater.from(CDecryptBrowseImg.this).inflate(R.layout.decrypt_browse_element, null);
            CZoomImageView img = (CZoomImageView) view.findViewById(R.id.decrypt_browse_img);
            // The File is read here, on the UI thread, and passed in. The position goes separately
            // as the execute argument.
            LoadPageBitmapTask task = new LoadPageBitmapTask(img, m_viewPagerData.get(position));
            task.execute(position);
            // The opening dialog is shown only for the page the user is looking at.
            // LoadPageBitmapTask dismisses it when that page finishes.
            if (position == m_viewPager.getCurrentItem()) {
                m_openDialog.show();
            }

            ((ViewPager) container).addView(view, 0);
            return view;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own inflated root view, so identity is the match.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }
    }

    /**
     * @类名: DecryptImgAsyncTask
     * @描述: 解密文件的线程
     */
    class DecryptImgAsyncTask extends AsyncTask<File, Void, File> {
        private File file;
        /**
         * Cleared when the original path from the file header is not writable. It only selects
         * which success toast is shown.
         */
        boolean inOriginalLocation = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            m_decryptDialog.show();
        }

        @Override
        protected File doInBackground(File... params) {
            file = params[0];
            if (file != null) {
                // Resolves the encrypted original by name, since the passed entry may be a cache
                // copy.
                File encryFile = m_resFileMap.get(file.getName());
                if (encryFile != null) {
                    CFileDecrypt fd = new CFileDecrypt(CDecryptBrowseImg.this, CMainActivity.PASSWORD);
                    // The header of the encrypted file stores the original file's path. canWrite
                    // on that path decides which location message the user sees.
                    CEFheadData head = fd.decipherFileHead(encryFile);
                    String filePath = head.getFilePath().trim();
                    File originalFile = new File(filePath);
                    if (originalFile.canWrite()) {
                    } else {
                        inOriginalLocation = false;
                    }
                    LogUtil.i(TAG, "doInBackground====================: " + filePath);
                    LogUtil.i(TAG, "doInBackground====================: " + encryFile);
                    // Returns the decrypted file, or null, which onPostExecute reports as a
                    // failure.
                    return fd.decipherFile(encryFile, false);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            m_decryptDialog.dismiss();
            if (result == null) {
                Toast.makeText(CDecryptBrowseImg.this, "解密失败！！", Toast.LENGTH_SHORT).show();
            } else {
                if (inOriginalLocation) {
                    Toast.makeText(CDecryptBrowseImg.this, "已解密到文件原来位置!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CDecryptBrowseImg.this, "已经解密到手机内存misuo文件夹!", Toast.LENGTH_SHORT).show();
                }
                // Asks the media scanner to index the restored image. onScanCompleted receives the
                // callback.
                MediaScannerConnection.scanFile(CDecryptBrowseImg.this, new String[]{result.getAbsolutePath()}, null,
                        CDecryptBrowseImg.this);
                // After a successful decryption the encrypted original is deleted, and its page is
                // dropped from the list.
                File encryfile = m_resFileMap.get(file.getName());
                encryfile.delete();
                CDecryptBrowseImg.this.m_viewPagerData.remove(file);
                checkBack();
                m_viewPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @Title: getFileName
     * @Description: 得到文件名
     * @param allName 完整文件名
     * @return 文件名，为null时返回空串
     */
    private String getFileName(String allName) {
        // A null name yields "". Otherwise the last 5 characters are dropped and, of what remains,
        // only the last 10 are kept. For example, "abcdefghijklmnop" (16 chars) becomes
        // "abcdefghijk" (11), then "bcdefghijk". A name of 5 chars or fewer is returned unchanged.
        String resultFileName = "";
        if (allName == null) {
            return resultFileName;
        }
        resultFileName = allName;
        if (resultFileName.length() > 5) {
            resultFileName = resultFileName.substring(0, resultFileName.length() - 5);
        }
        if (resultFileName.length() > 10) {
            resultFileName = resultFileName.substring(resultFileName.length() - 10, resultFileName.length());
        }
        return resultFileName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a confirm dialog still on screen so its window does not outlive the activity.
        if (m_deleteDialog != null && m_deleteDialog.isShowing()) {
            m_deleteDialog.dismiss();
        }
        CActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is paired.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
