/*
 * Shows a grid of image folders and opens a folder's images on tap. Each onResume rebuilds the
 * list: buckets come from CAlbumHelper, then dealWithImgDirSaveFile reconciles the folder paths
 * known to the database with those in the saved path file. It may add empty buckets, write the
 * merged path list back to both file locations, and finally replace the list with buckets built by
 * scanning each saved folder for images. mDataList is shared by that rebuild, the adapter built
 * from it and the click listener, which looks it up by grid position.
 */
package com.belvivio.dogoodsoftjiami.photoalbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.photoalbum.adpter.CImageBucketAdapter;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImageBucket;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImgItemEntity;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CShowTukuData;
import com.belvivio.dogoodsoftjiami.photoalbum.util.CAlbumHelper;
import com.belvivio.util.CLoginActivitySelector;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * 显示各个图片文件夹的Activity,内有GridView控件，里面显示的是各个文件夹
 */
@SuppressLint("HandlerLeak")
public class CImgMainActivity extends Activity {
    /**
     * Bundle keys under which onItemClick stores the tapped folder's image list and its shown
     * name.
     */
    public static final String DATAFROMMAIN = "DATAFROMMAIN";
    public static final String ALBUMSNAME = "albumsName";
    /**
     * Static, so other classes can reach this one decoded bitmap. It is decoded again on every
     * onResume.
     */
    public static Bitmap mEmptyBitmap;
    private CAlbumHelper mHelper;
    private GridView mGridView;
    private CImageBucketAdapter mImageBucketAdapter;
    /** 数据源 */
    private ArrayList<CImageBucket> mDataList;
    private ImageView bBackIv;
    /**
     * Passed to CImgDirHelper, which hands it to the file creation calls. Messages with any other
     * what value are ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 995: 路径保存文件建立失败
            if (msg.what == 995){
                Toast.makeText(CImgMainActivity.this,"建立路径保存文件失败",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered with the collector before super.onCreate and removed again in onDestroy.
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgmain);
        CLoginActivitySelector.getInstance().addItem(this);
        initWidget();
        setWidgetClickable();
    }

    /**
     * The CAlbumHelper list is loaded first, dealWithImgDirSaveFile may extend or replace it, and
     * only then is a new adapter built. This order makes the grid show the final list.
     */
    private void initDisplayData() {
        mEmptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
        mHelper = new CAlbumHelper(this);
        mDataList = mHelper.getImagesBucketList(false);
        dealWithImgDirSaveFile();
        mImageBucketAdapter = new CImageBucketAdapter(this, mDataList);
        mGridView.setAdapter(mImageBucketAdapter);

    }

    private void dealWithImgDirSaveFile() {
        ArrayList<String> imgDirsListFromDB = mHelper.getImgDirsList();
        CImgDirHelper imgDirHelper = new CImgDirHelper(this, mHandler);
        // If neither saved file exists, the database list is written to both places and the
        // CAlbumHelper buckets are shown as loaded.
        if (imgDirHelper.isImgDirsFileInProject()||imgDirHelper.isImgDirsFileOnSD()){
            File imgDirsFile = getimgDirsFile(imgDirHelper);
            if (imgDirsFile != null && imgDirsFile.exists()) {
                ArrayList<String> imgDirPaths = imgDirHelper.getDataFromFile(imgDirsFile);
                imgDirPaths = removeRepetition(imgDirPaths);
                // An empty file skips the merge, so the database-based list stays on screen.
                if (imgDirPaths.size() != 0) {
                    checkDBData(imgDirsListFromDB, imgDirPaths);
                    checkFileData(imgDirsListFromDB, imgDirPaths, imgDirHelper);
                    // The file is read again because checkFileData may have rewritten it with the
                    // merged paths.
                    imgDirsFile = getimgDirsFile(imgDirHelper);
                    if (imgDirsFile != null && imgDirsFile.exists()) {
                        ArrayList<String> newImgDirPaths = imgDirHelper.getDataFromFile(imgDirsFile);
                        newImgDirPaths = removeRepetition(newImgDirPaths);
                        int len = newImgDirPaths.size();
                        ArrayList<CImageBucket> newDataList = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            File dir = new File(newImgDirPaths.get(i));
                            if (dir != null && dir.exists()) {
                                File[] files = dir.listFiles(new FileFilter() {
                                    public boolean accept(File pathname) {
                                        // Case-insensitive match on the file name: "a.JPG" is
                                        // listed too.
                                        if (pathname.getName().matches("(?i).*\\.(?:gif|jpe?g|png|bmp)$")) {
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                });
                                // listFiles returns null when the folder cannot be read; that
                                // folder alone is skipped.
                                if (files == null) {
                                    continue;
                                } else {
                                    int imgsCount = files.length;
                                    // The bucket is named after the last path part, so
                                    // "/sdcard/Pictures/Trip" gives "Trip". Its count is the
                                    // number of files passing the filter.
                                    String bucketName = getDirName(dir.getPath());
                                    ArrayList<CImgItemEntity> imageList = new ArrayList<>();
                                    for (int j = 0; j < imgsCount; j++) {
                                        imageList.add(new CImgItemEntity(files[j].getPath(), bucketName, false));
                                    }
                                    CImageBucket imageBucket = new CImageBucket(imgsCount, bucketName, imageList);
                                    newDataList.add(imageBucket);
                                }
                            }
                        }
                        // From here on, only folders listed in the file that still exist and can
                        // be read are shown. Buckets added earlier, including the empty ones from
                        // checkDBData, are dropped.
                        mDataList = newDataList;
                    }
                }
            }
        }else {
            imgDirHelper.writeDataIntoFileOnSD(imgDirsListFromDB);
            imgDirHelper.writeDataIntoFileInProject(imgDirsListFromDB);
        }
    }

    /**
     * The SD copy wins when it exists. Otherwise the project copy is used, and null comes back
     * when neither exists.
     */
    private File getimgDirsFile(CImgDirHelper imgDirHelper) {
        File imgDirsFileOnSD = imgDirHelper.getImgDirsFileOnSD();
        File imgDirsFileInProject = imgDirHelper.getImgDirsFileInProject();
        if (imgDirsFileOnSD == null || imgDirsFileOnSD.exists() == false) {
            if (imgDirsFileInProject == null || imgDirsFileInProject.exists() == false) {
                imgDirsFileOnSD = null;
            } else {
                imgDirsFileOnSD = imgDirsFileInProject;
            }

        }
        return imgDirsFileOnSD;
    }

    /**
     * Adds an empty bucket for each file path the database lacks. For example, a file list [A, B]
     * and database list [B, C] add one zero-count bucket named after A.
     */
    private void checkDBData(ArrayList<String> imgDirsListFromDB, ArrayList<String> imgDirPaths) {
        int dirSizeFromFile = imgDirPaths.size();
        for (int i = 0; i < dirSizeFromFile; i++) {
            String imgDirPath = imgDirPaths.get(i);
            if (!imgDirsListFromDB.contains(imgDirPath)) {
                CImageBucket imageBucket = new CImageBucket(0, getDirName(imgDirPath), new ArrayList<CImgItemEntity>());
                mDataList.add(imageBucket);
            }
        }
    }

    /**
     * Appends database paths missing from the file to imgDirPaths in place. For example, file [A,
     * B] and database [B, C] become [A, B, C]. The size grows from 2 to 3, so both saved files are
     * rewritten.
     */
    private void checkFileData(ArrayList<String> imgDirsListFromDB, ArrayList<String> imgDirPaths, CImgDirHelper imgDirHelper) {
        int dirSizeFromFile = imgDirPaths.size();
        int dirSizeFromDB = imgDirsListFromDB.size();
        String imgDirPath;
        for (int i = 0; i < dirSizeFromDB; i++) {
            imgDirPath = imgDirsListFromDB.get(i);
            if (!imgDirPaths.contains(imgDirPath)) {
                imgDirPaths.add(imgDirPath);
            }
        }
        if (imgDirPaths.size() != dirSizeFromFile) {
            imgDirHelper.writeDataIntoFileOnSD(imgDirPaths);
            imgDirHelper.writeDataIntoFileInProject(imgDirPaths);
        }
    }


    private void initWidget() {
        mGridView = (GridView) findViewById(R.id.main_grid_view);
        bBackIv = (ImageView) findViewById(R.id.img_main_back_iv);
    }

    private void setWidgetClickable() {
        mGridView.setOnItemClickListener(new MyOnItemClickListener());

        // Both sizes are 5% of SCREEN_HEIGHT, rounded down by integer math. A height of 1920 gives
        // 1920 * 50 / 1000 = 96.
        CImageScaleDeal topScaleDeal = new CImageScaleDeal(this, CMainActivity.SCREEN_HEIGHT * 50 / 1000, CMainActivity.SCREEN_HEIGHT * 50 / 1000);
        topScaleDeal.scaleImageView(bBackIv, R.drawable.back);
        // The listener is on the back icon's parent view, so a tap anywhere in that parent closes
        // the screen.
        findViewById(R.id.img_main_back_iv_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The name comes from the tapped row's TextView, while the images come from mDataList
            // at the same position. Both match because the adapter was built from this list.
            TextView albumsTV = (TextView) view.findViewById(R.id.name);
            String albumsName = albumsTV.getText().toString();
            CShowTukuData showTukuData = new CShowTukuData(mDataList.get(position).getImageList());
            Intent intent = new Intent(CImgMainActivity.this, CImgWallActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(DATAFROMMAIN, showTukuData);
            bundle.putString(ALBUMSNAME, albumsName);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing. Every other key keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    /**
     * Returns the text after the last separator, so "/sdcard/DCIM/Camera" gives "Camera". A path
     * with no separator comes back whole, because index + 1 is 0. A path ending in a separator
     * gives "".
     */
    private String getDirName(String path) {
        int index = path.lastIndexOf(File.separator);
        return path.substring(index + 1, path.length());
    }

    /**
     * Keeps the first copy of each path in its original order, so [A, B, A] becomes [A, B]. The
     * result is a new list and the input is left unchanged.
     */
    private ArrayList<String> removeRepetition(ArrayList<String> list) {
        ArrayList<String> tempList = new ArrayList<>();
        for (String item : list) {
            if (!tempList.contains(item)) {
                tempList.add(item);
            }
        }
        return tempList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        // Data is rebuilt before super.onResume on every resume, so returning from another screen
        // rescans the folders. The adapter invalidated here is the new one made in
        // initDisplayData.
        initDisplayData();
        mImageBucketAdapter.notifyDataSetInvalidated();
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName()); //统计页面
        MobclickAgent.onPause(this);
    }
}
