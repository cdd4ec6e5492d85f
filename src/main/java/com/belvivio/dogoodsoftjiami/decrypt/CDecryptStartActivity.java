/*
 * Shows a list of files chosen for decryption, decrypts each in its own AsyncTask and closes once
 * every file has a result. onCreate fills two parallel lists, m_decryptProgressList and
 * m_listDecryptIcon, which the adapter reads by the same index. onStart checks write access and
 * name clashes, then alertForOnStar and decryptFileList start the tasks. Each task reports
 * progress through decryptProgress, publishProgress and onProgressUpdate, which also reads the
 * shared STOP_DECRYPT_ASYNC flag set by the back key and the stop dialog to pause, stop or resume.
 * onPostExecute deletes the source of each success, drops its row from both lists and counts
 * results against the fixed m_allFileCount.
 */
package com.belvivio.dogoodsoftjiami.decrypt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.belvivio.dogoodsoftjiami.decrypt.util.DHasSameName;
import com.belvivio.util.CFileDecrypt;
import com.belvivio.util.CProgressShow;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CDecryptStartActivity extends Activity implements MediaScannerConnection.OnScanCompletedListener {
    public static String TAG="startlll";
    public static String DECRYPT_START_DATA = "decrypt_data_list";
    static String key = "KEY_PLACEHOLDER";
    /**
     * Shared control flag read by the running tasks: 0 runs or resumes, 1 pauses (set by the back
     * key while the stop dialog is open), 2 stops (set when the stop is confirmed in the dialog).
     */
    private int STOP_DECRYPT_ASYNC = 0;
    private boolean PHOTO_SCAN_OVER = false;

    /**
     * Prefix put before the counter text; with the empty value the label reads like "2/5".
     */
    String m_decryptProgressPre = "";
    private List<CProgressShow> m_decryptProgressList = new ArrayList<CProgressShow>();
    /**
     * Icon resource per file, kept at the same index as m_decryptProgressList; onPostExecute
     * removes both entries together so the adapter's positions stay aligned.
     */
    private List<Integer> m_listDecryptIcon = new ArrayList<Integer>();
    private CImageScaleDeal m_iconImageScaleDeal;
    private ListView m_listView;
    private Dialog m_stopDecryptDialog;
    private TextView m_allProgressTextView;
    private int m_fail;//解密失败的个数
    private int m_success;//解密成功的个数
    /**
     * Number of files at the start; it stays fixed while rows are removed, so it is both the
     * counter's denominator and the total that success plus fail must reach.
     */
    private int m_allFileCount;
    private boolean m_decryptStarted = false;//第一次onStart后为true，返回界面时不再重复解密
    private CFileDecrypt decrypttotest;
    private DecryptListViewAdapter m_listViewAdapter = new DecryptListViewAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered with the collector here and removed again in onDestroy.
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_encrypt );
        LogUtil.i(TAG, "onStart: ，没有来到这里93");
        ((TextView)findViewById(R.id.encrpt_main_title)).setText("解密");
        Intent intent = getIntent();
        // The extra is cast to a list of files; one CProgressShow and one icon are added per file,
        // in the same order.
        List<File> fileList = (List<File>)intent.getSerializableExtra(DECRYPT_START_DATA);
        for(File file : fileList){
            CProgressShow progressShow = new CProgressShow(file);
            m_decryptProgressList.add(progressShow);

            // The icon is picked by the name's suffix, each branch accepting two suffixes; any
            // other name gets the generic icon.
            String fileMyName = file.getName();
            //文件显示的图标处理
            if(fileMyName.endsWith(".xxxp") || fileMyName.endsWith(".xxap")){
                m_listDecryptIcon.add(R.drawable.img);
            }else if(fileMyName.endsWith(".xxxv") || fileMyName.endsWith(".xxav")){
                m_listDecryptIcon.add(R.drawable.video);
            }else if(fileMyName.endsWith(".xxxa") || fileMyName.endsWith(".xxaa")){
                m_listDecryptIcon.add(R.drawable.audio);
            }else if(fileMyName.endsWith(".xxxo") || fileMyName.endsWith(".xxao")){
                m_listDecryptIcon.add(R.drawable.doc);
            }else{
                m_listDecryptIcon.add(R.drawable.other);
            }
        }

        m_allFileCount = m_decryptProgressList.size();
        m_allProgressTextView = (TextView) findViewById( R.id.encrypt_all_progress_txt );
        m_allProgressTextView.setText(m_decryptProgressPre + "0/" + m_allFileCount);



        //设置图标缩放处理对象
        m_iconImageScaleDeal = new CImageScaleDeal(this, CMainActivity.SCREEN_HEIGHT*70/1000, CMainActivity.SCREEN_HEIGHT*70/1000);
        //填充列表
        m_listView = (ListView) findViewById(R.id.layout_jiamiList);
        // The adapter reads the two lists filled above, so both must be complete before it is
        // attached.
        m_listView.setAdapter(m_listViewAdapter);

        // Stop dialog, shown by onKeyDown when the back key is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "温馨提示：" );
        builder.setMessage("要终止解密吗");


        //设定取消按钮
        builder.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Declining sets the flag back to 0, so each task's next check in onProgressUpdate
                // calls restartDecrypt.
                STOP_DECRYPT_ASYNC = 0;
                dialog.dismiss();
            }
        } );
        //设定确定按钮
        builder.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Running tasks call stopDecrypt at their next check; tasks that have not started
                // yet return null from doInBackground and are counted as failures.
                STOP_DECRYPT_ASYNC = 2;
                dialog.dismiss();
                //结束退出
                finish();
            }
        } );

        m_stopDecryptDialog = builder.create();
        m_stopDecryptDialog.setCanceledOnTouchOutside(false);
        // Dismissing with back resumes, the same as the negative button.
        m_stopDecryptDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                STOP_DECRYPT_ASYNC = 0;
                m_stopDecryptDialog.dismiss();
            }
        } );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An empty list shows a toast and closes. onStart runs again on each return to the screen,
        // but the checks below and the decryption run only on the first; the tasks go on meanwhile.
        if(m_decryptProgressList.size()==0){
            Toast.makeText(CDecryptStartActivity.this,
                    "没有需要解密的图片,返回主页！",
                    Toast.LENGTH_SHORT).show();
            finish();
        }else if(!m_decryptStarted){
            m_decryptStarted = true;
            LogUtil.i(TAG, "onStart: ，没有来到这里188");
            final DHasSameName hasSameName = new DHasSameName();
            // The result decides whether the storage notice is shown first; either way
            // alertForOnStar runs next, unless that notice is cancelled.
            boolean allHasWritting = hasSameName.allHasWritting(m_decryptProgressList, this, CMainActivity.PASSWORD);
            if (allHasWritting) {
                alertForOnStar(hasSameName);
            } else {
                AlertDialog.Builder sdbuilder = new AlertDialog.Builder(this);
                sdbuilder.setTitle("提示")
                        .setMessage("由于没有外置存储卡的写入权限，原外置存储卡的文件将解密到手机内置存储卡的misuo文件夹中。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertForOnStar(hasSameName);
                            }
                        });
                AlertDialog sddialog = sdbuilder.create();
                // Touching outside is disabled, so the notice is left only by confirming or by
                // back, and back finishes the activity without decrypting anything.
                sddialog.setCanceledOnTouchOutside(false);
                sddialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                sddialog.show();
            }
        }
    }

    /**
     * Splits the files into those whose target name already exists (indices go into
     * clashIndexList) and those without a clash (noClashList), then asks how to handle clashes.
     * With no clash, everything is decrypted directly.
     */
    public void alertForOnStar(final DHasSameName hasSameName){
        boolean hasClash =false;
        for(int i=0;i<m_decryptProgressList.size();i++){
            CProgressShow cProgressShow = m_decryptProgressList.get(i);
            // Each file is checked with the global password; i is its index in
            // m_decryptProgressList.
            boolean sameName = hasSameName.dHasSameName(cProgressShow.getFile(), this, CMainActivity.PASSWORD);
            if (sameName){
                clashIndexList.add(i);
                hasClash=true;
            }else {
                noClashList.add(m_decryptProgressList.get(i));
            }
        }
        LogUtil.i(TAG, "list.size: " + clashIndexList.size());
        if(hasClash){
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setTitle("提示");
            builder.setMessage("目标文件夹中存在同名文件")
                    .setPositiveButton("覆盖", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Overwrite decrypts every file, clashing ones included, with copy
                            // mode off for all of them.
                            clashIndexList.clear();
                            decryptFileList(m_decryptProgressList,CMainActivity.PASSWORD,false);
                        }
                    }).setNeutralButton("保留两者", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clashIndexList.clear();
                    // Keep both: decryptFileList checks every file again and gives copy mode only
                    // to those that still clash.
                    decryptFileList(m_decryptProgressList,CMainActivity.PASSWORD,true);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Skip clashing files: only noClashList is decrypted. If it is empty there is
                    // nothing to run, so the activity closes.
                    decryptFileList(noClashList,CMainActivity.PASSWORD,false);
                    if(noClashList.isEmpty()){
                        finish();
                    }
                }
            });
            final AlertDialog dialog = builder.create();
            // Back on this dialog closes the screen without starting any task.
            dialog.setCanceledOnTouchOutside( false );
            dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            } );
            dialog.show();

        }else {
            LogUtil.i(TAG, "onStart: 239");
            decryptFileList(m_decryptProgressList,CMainActivity.PASSWORD,false);
        }

    }

    /**
     * @param m_decryptFileList 待解密的文件列表
     */
    private boolean decryptFileList( List<CProgressShow> m_decryptFileList, String password, boolean iscopy){
        // Starts one DecryptAsyncTask per file and returns at once; the result only says whether
        // the list and password were non-null. In copy mode the clash check is repeated per file,
        // so a file that no longer clashes is decrypted normally.
        boolean executeOk = true;		//执行的结果
        DecryptAsyncTask decryptAsyncTask;
        if( m_decryptFileList != null && password != null){
            if(!iscopy){
                for(CProgressShow progressShow : m_decryptFileList){
                    decryptAsyncTask = new DecryptAsyncTask(false);
                    decryptAsyncTask.execute(progressShow);		//多线程进行
                }
            }else {
                for(CProgressShow progressShow : m_decryptFileList){
                    DHasSameName hasSameName = new DHasSameName();
                    boolean sameName = hasSameName.dHasSameName(progressShow.getFile(), this, password);
                    if (sameName) {
                        decryptAsyncTask = new DecryptAsyncTask(true);
                    } else {
                        decryptAsyncTask = new DecryptAsyncTask(false);
                    }
                    decryptAsyncTask.execute(progressShow);    //多线程进行

                }
            }
            executeOk = true;
        }else{
            executeOk = false;
        }
        return executeOk;
    }


    /**
     * Filled by alertForOnStar: noClashList holds files without a name clash, clashIndexList
     * holds indices of files with one. onPostExecute uses clashIndexList.size() to finish when the
     * clashing files were skipped; overwrite and keep both empty it, since they decrypt those
     * files too.
     */
    public final List<CProgressShow> noClashList=new ArrayList<>();
    final List<Integer> clashIndexList = new ArrayList<Integer>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.i(TAG, "onKeyDown: 在这里点击返回");
        // Only the back key is handled here: it sets the pause flag, shows the stop dialog and is
        // not passed to super.onKeyDown; every other key goes to super.
        boolean  isBackKey = (keyCode == KeyEvent.KEYCODE_BACK);
        if(isBackKey){
            STOP_DECRYPT_ASYNC = 1;
            //弹出对话框，询问是否终止解密
            m_stopDecryptDialog.show();
            LogUtil.i(TAG, "onKeyDown: 点击时间消费结束");
        }

        return isBackKey ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a stop dialog that is still open before the activity goes away.
        if(m_stopDecryptDialog != null && m_stopDecryptDialog.isShowing()){
            m_stopDecryptDialog.dismiss();
        }
        CActivityCollector.getInstance().removeActivity(this);
    }

    //观察者回调
    int scanCount=0;
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Runs once per scanFile request made in onPostExecute; scanCount only numbers them for
        // the log line.
        System.out.println("------------------>>>更新了："+(++scanCount));
    }


    //==========================解密异步类定义及处理=============================//
    //解密异步类定义
    class DecryptAsyncTask extends AsyncTask<CProgressShow, Integer, File> implements CFileDecrypt.IMyFileDecryptProgress
    {
        //==============================异步执行类定义区域=============================//
        private CProgressShow progressShow;
        /**
         * Created in doInBackground and used by onProgressUpdate; progress arrives only while
         * decipherFile runs, after this field has been set.
         */
        private CFileDecrypt decrypt;
        /**
         * Counts progress updates so the stop flag is read on every eighth one.
         */
        private long decryptedCount = 0;
        /**
         * Passed to decipherFile; it is true only for files that still clash under the keep-both
         * choice.
         */
        private boolean iscopy;

        public DecryptAsyncTask(boolean iscopy){
            this.iscopy = iscopy;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground( CProgressShow... params )
        {
            File result = null;

            // With the flag at 2 the task does no work and returns null, which onPostExecute
            // counts as a failure.
            if( STOP_DECRYPT_ASYNC != 2 ){
                progressShow = params[0];
                if( progressShow != null ){
                    // This task is the progress listener, so decipherFile's progress reaches
                    // decryptProgress on the background thread and then onProgressUpdate on the
                    // main thread.
                    decrypt = new CFileDecrypt(CDecryptStartActivity.this, this, CMainActivity.PASSWORD);
                    result = decrypt.decipherFile( progressShow.getFile(),iscopy);
                }
            }

            return result;
        }

        //当doInBackground方法完成后，系统将自动调用此方法
        @Override
        protected void onPostExecute( File result )
        {
            super.onPostExecute( result );
            // A non-null file is the decrypted output and counts as a success.
            if( result != null ){
                m_success ++;
                //通知媒体库扫描解密后的文件
                MediaScannerConnection.scanFile(CDecryptStartActivity.this, new String[]{result.getAbsolutePath()}, null,CDecryptStartActivity.this);

                try {
                    // Blocks the main thread for 200 ms between requesting the media scan and
                    // deleting the source file.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The source is deleted only on success; a failed file keeps its row with its last
                // progress.
                progressShow.getFile().delete();	//删除原始文件

                //删除此元素
                int index = m_decryptProgressList.indexOf( progressShow );
                if( index >= 0 && index < m_decryptProgressList.size() ){
                    m_decryptProgressList.remove(index);

                    m_listDecryptIcon.remove(index);
                    m_listViewAdapter.notifyDataSetChanged();
                }
            }else{
                // Failures are only counted; their rows stay in the list.
                m_fail ++;
            }

            //进度修改
            m_allProgressTextView.setText(m_decryptProgressPre + m_success + "/" + m_allFileCount);
            // Closes when every file has a result. The second branch closes when every decrypted
            // file has a result and the rest were clashing files left out by the cancel choice.
            if( m_allFileCount == m_success + m_fail ){
                Toast.makeText( CDecryptStartActivity.this,
                        "成功解密" + m_success + "个  失败：" + m_fail + "个",
                        Toast.LENGTH_SHORT ).show();
                finish();
            }else if( m_allFileCount == m_success + m_fail + clashIndexList.size() ){
                finish();
            }
        }

        //在doInBackground方法中调用publishProgress（）方法更新进度，系统将自动调用此方法
        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate( values );
            // progressShow stays null until doInBackground sets it.
            if( progressShow != null ){
                // The bar is the row view last bound to this item by getView; setProgress on the
                // item keeps the value for when the row is bound again.
                ProgressBar bar = progressShow.getProgressBar();
                if( bar != null ){
                    try {
                        bar.setProgress(values[0]);
                        m_listViewAdapter.notifyDataSetChanged();
                    } catch (Resources.NotFoundException e) {}
                }
                progressShow.setProgress(values[0]);
                //检查是否有停止命令
                ++ decryptedCount;
                // Example: the flag is read at updates 8, 16, 24 and so on; a change between two
                // checks takes effect only at the next one.
                if( (decryptedCount & 0x07) == 0 ){		//每8次进度更新检查一次
                    if( STOP_DECRYPT_ASYNC == 1 ){
                        decrypt.pauseDecrypt();
                    }else if(STOP_DECRYPT_ASYNC == 2){
                        decrypt.stopDecrypt();
                    }else{
                        // Flag 0 resumes a decryption that was paused by the back key once the
                        // dialog is declined.
                        decrypt.restartDecrypt();
                    }
                }
            }
        }

        @Override
        public void decryptProgress(int progressVal)
        {
            // Called by CFileDecrypt on the background thread; publishProgress passes the value on
            // to onProgressUpdate on the main thread.
            publishProgress( progressVal );
        }
    }

    //============================列表元素适配器定义===========================//
    class DecryptListViewAdapter extends BaseAdapter{
        @Override
        public int getCount()
        {
            // Shrinks as decrypted rows are removed in onPostExecute.
            return m_decryptProgressList.size();
        }

        @Override
        public Object getItem( int position )
        {
            // Returns the position itself rather than the CProgressShow at that position.
            return position;
        }

        @Override
        public long getItemId( int position )
        {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            View view = null;

            CProgressShow progressShow = m_decryptProgressList.get(position);		//获取显示对象
            File file = progressShow.getFile();
            int progress = progressShow.getProgress();
            if( file != null ){
                if( convertView == null ){
                    // Rows are reused through convertView; a layout is inflated only when no view
                    // is given.
                    convertView = LayoutInflater.from( CDecryptStartActivity.this ).inflate( R.layout.encry_list_element, null );
                }

                ImageView imageView = (ImageView) convertView.findViewById( R.id.encryptlist_element_icorn );
                TextView fileName = ((TextView)convertView.findViewById(R.id.encryptlist_element_name));
                ProgressBar progressBar = ((ProgressBar)convertView.findViewById(R.id.encryptlist_element_progress));
                // The scaler was set up in onCreate to a square of 70/1000 of the screen height;
                // for example, a height of 1920 gives 1920*70/1000 = 134 px.
                m_iconImageScaleDeal.scaleImageView( imageView, m_listDecryptIcon.get(position) );
                fileName.setText( file.getName() );//显示文件名
                progressBar.setProgress(progress);			//显示进度

                // Binding moves the item's progress bar reference to this row, so a recycled view
                // is driven by whichever item was bound to it last.
                progressShow.setProgressBar(progressBar);			//改变对应的进度条对象
                view = convertView;
            }
            return view;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page tracking is paired: onResume starts it and onPause ends it under the same class
        // name.
        MobclickAgent.onPageStart(this.getClass().getName());
        //在此处调用基础统计服务即可
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        //在此处调用基础统计服务即可
        MobclickAgent.onPause(this);
    }
}
