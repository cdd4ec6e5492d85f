/*
 * Downloads an APK from a given URL on a background thread, shows progress in a dialog, and then
 * launches the system installer. checkUpdate accepts only two known package names, then
 * showDownloadDialog builds the dialog and starts the download thread. The thread writes the
 * response to a file in external storage, or in app-private storage when none is mounted. It
 * reports progress, completion or failure to mHandler, which updates the bar, installs the APK or
 * shows an error. The cancel button sets a flag that the thread checks after each chunk.
 */
package com.belvivio.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.circle.CircleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadSoftManager {

    HashMap<String, String> mHashMap;
    /**
     * Only this name and BIOLOGICAL_PACKAGE pass checkUpdate; this one also names the file the APK
     * is saved to and installed from.
     */
    public static final String NICEWEATHER_PACKAGE = "com.dogoodsoft.niceWeather";
    public static final String BIOLOGICAL_PACKAGE = "com.doGoodSoft.biorhythms";

    private static final String NICEWEATHER_PATH = "";
    private static final String BIOLOGICAL_PATH = "http://www.softvendor.example/app/com_example_zaixiangengxin_useless.xml";
    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    /* 下载失败 */
    private static final int DOWNLOAD_ERROR = 3;

    /* 下载保存路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private volatile boolean cancelUpdate = false;

    private Context mContext;
    /* 更新进度条 */
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;

    private String mDownloadUrl;

    private CircleBar mCircleBar;

    /**
     * Stores the context and URL only; nothing starts until checkUpdate runs. It must be built on
     * a thread with a Looper, because the mHandler initializer creates a Handler here.
     */
    public DownLoadSoftManager(Context context, String downUrl) {
        mContext = context;
        mDownloadUrl = downUrl;
    }

    /**
     * Always passes the niceWeather name, so the package check succeeds; the URL given to the
     * constructor decides what is downloaded.
     */
    public void downLoadAPP() {
        // 检测是否有更新
        checkUpdate("com.dogoodsoft.niceWeather");
    }

    public void checkUpdate(String pckName) {
        // A null or unknown name shows a toast and returns before any dialog or thread is created.
        if (pckName == null || notMyApk(pckName)) {
            Toast.makeText(mContext, "所需更新的APK信息有误", Toast.LENGTH_SHORT).show();
            return;
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.circle_layout, null);
        mCircleBar = (CircleBar) view.findViewById(R.id.soft_center_circle);
        mCircleBar.setVisibility(View.GONE);
        showDownloadDialog();
    }

    private boolean notMyApk(String pckName) {
        // True for any name other than the two known packages; for example, "com.other.app" gives
        // true and is rejected.
        return (!BIOLOGICAL_PACKAGE.equals(pckName)) && (!NICEWEATHER_PACKAGE.equals(pckName));
    }

    /**
     * 显示弹出式下载框
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("下载");
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The thread reads cancelUpdate only after writing its current chunk, so up to
                // 1024 more bytes may land; no DOWNLOAD_FINISH follows, so nothing is installed.
                dialog.dismiss();
                // 设置取消状态
                cancelUpdate = true;
            }
        });
        mDownloadDialog = builder.create();
        // The dialog, and with it mProgress, exists before the thread starts, so the first
        // DOWNLOAD message always finds the bar set.
        mDownloadDialog.show();
        // 下载文件
        downloadApk();
    }

    /**
     * 下载APK
     */
    private void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * 下载文件线程
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            // Any exception below, including a non-HTTP URL that fails the cast or a file that
            // cannot be opened, ends the thread with DOWNLOAD_ERROR.
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    // installApk later rebuilds the file path from this field, so both sides
                    // depend on it.
                    mSavePath = sdpath + "download";
                } else {
                    // 没有SDCARD，保存到内存中
                    mSavePath = mContext.getFilesDir().getAbsolutePath() + "/download";
                }
                URL url = new URL(mDownloadUrl);
                // 创建连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // 获取文件大小
                int length = conn.getContentLength();
                // 创建输入流
                InputStream is = conn.getInputStream();

                File file = new File(mSavePath);
                // 判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdir();
                }
                // Saved under this name whichever package passed checkUpdate; installApk looks for
                // the same name.
                File apkFile = new File(mSavePath, NICEWEATHER_PACKAGE);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                // 缓存
                byte buf[] = new byte[1024];
                // 写入到文件中
                do {
                    int numread = is.read(buf);
                    // The running total gives the percentage: 512000 bytes of a 1024000-byte
                    // Content-Length gives progress 50.
                    count += numread;
                    // 计算进度条位置
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWNLOAD);
                    // read returns -1 at the end of the stream; the check comes after the DOWNLOAD
                    // post, so the final progress update arrives before DOWNLOAD_FINISH.
                    if (numread <= 0) {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate);// 点击取消就停止下载.
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            }
        }
    };

    /**
     * 安装APK文件
     */
    private void installApk() {
        // If the file is missing, the method returns without starting the installer.
        File apkfile = new File(mSavePath, NICEWEATHER_PACKAGE);
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
        // System.exit(0) ends this app's process right after the installer activity is requested.
        killAll();
    }

    /**
     * 更新进度条
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the Looper of the thread that created the manager, so these view and dialog
            // calls never run on the download thread.
            switch (msg.what) {
            case DOWNLOAD:
                // 设置进度条位置
                mProgress.setProgress(progress);
                break;
            case DOWNLOAD_FINISH:
                if (mCircleBar != null) {
                    mCircleBar.setVisibility(View.GONE);
                }
                // 安装文件
                installApk();
                break;
            case DOWNLOAD_ERROR:
                mDownloadDialog.dismiss();
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        };
    };

    /**
     * 获取软件版本号
     * 
     * @param packageName
     * @return
     */
    private int getApkVersion(String packageName) {

        // Returns the installed package's version code, or 0 when the package is not installed.
        int version = 0;
        Map<String, Integer> map = getApkInfo();
        Integer versionInteger = map.get(packageName);
        if (null != versionInteger) {
            version = versionInteger;
        }
        return version;
    }

    private Map<String, Integer> getApkInfo() {
        List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            map.put(packageInfo.packageName, packageInfo.versionCode);
        }
        return map;
    }

    /**
     * 退出应用程序
     */
    private void killAll() {
        System.exit(0);
    }
}
