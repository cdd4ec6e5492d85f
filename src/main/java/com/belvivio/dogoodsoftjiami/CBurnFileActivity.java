/*
 * Burns the files passed in the launching intent under BURN_FILE_DATA, one AsyncTask per file, and
 * shows each file's progress in a list. onCreate wraps each File in a CProgressShow at 0, and the
 * first onResume starts the tasks. Each task runs CBurnFileUtil.burnFile in the background,
 * receives progress through the sendProgress callback and publishProgress, and writes it into its
 * CProgressShow and into the ProgressBar the adapter last bound to it. Burned files are removed
 * from the list; once every task has returned, the activity finishes, with RESULT_OK only if at
 * least one burn succeeded. Pressing back sets m_stopBurnFile, which tasks check before starting
 * and on every eighth progress update.
 */
package com.belvivio.dogoodsoftjiami;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.util.CBurnFileUtil;
import com.belvivio.util.CProgressShow;
import com.belvivio.util.CStringOperate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: CBurnFileActivity
 * Package: com.belvivio.dogoodsoftjiami
 * Description: 烧毁已加密列表文件Activity
 */
public class CBurnFileActivity  extends Activity {
    public final static String BURN_FILES_FLAG="burn_files_flag";
     /**
      * Key of the Serializable List<File> extra; onCreate reads it without checks, so the
      * launching intent must carry it.
      */
     public final static String BURN_FILE_DATA="burn_file_data";
    public CBurnFileActivity() {
    }
    /**
     * The full input list, never shrunk, so its size is the number of tasks that must return
     * before finishing.
     */
    private List<File> m_files;

    /**
     * Rows shown in the list; a successful burn removes its row, so a size below m_files.size()
     * means at least one file was burned.
     */
    private List<CProgressShow> m_fileProgressShows=new ArrayList<>();
    private BurnFilesListViewAdapter m_burnFilesListViewAdapter=new BurnFilesListViewAdapter();
    private CImageScaleDeal m_iconImageScaleDeal;

    /**
     * Set by the back key on the UI thread and read by tasks in doInBackground and
     * onProgressUpdate.
     */
    private boolean m_stopBurnFile=false;
    // Set by the first onResume, so coming back starts no second task per file.
    private boolean m_burnStarted=false;
    // Tasks that have returned, burned or not.
    private int m_burnReturned=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burn_files);
        Intent intent=getIntent();
        @SuppressWarnings("unchecked")
        List<File> files=(List<File>)intent.getExtras().getSerializable(BURN_FILE_DATA);
        m_files=files;

        for (File file:files){
            m_fileProgressShows.add(new CProgressShow(file,0));
        }

        // Icons are square, 7% of the screen height per side; a 1920-pixel screen gives
        // 70*1920/1000 = 134.
        m_iconImageScaleDeal=new CImageScaleDeal(this, 70  *CMainActivity.SCREEN_HEIGHT / 1000, 70  *CMainActivity.SCREEN_HEIGHT / 1000);
        ListView fileListView=(ListView)findViewById(R.id.burn_file_list);
        fileListView.setAdapter(m_burnFilesListViewAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every onResume, but only the first starts the tasks; they go on while the
        // activity is away.
        if(!m_burnStarted){
            m_burnStarted=true;
            burnFiles();
        }
    }

    /**烧毁文件 **/
    private void burnFiles(){

        for (CProgressShow progressShow:m_fileProgressShows) {
            System.out.println("=============>>now::"+progressShow.getProgressBar());
            // On current Android versions execute queues tasks on one serial executor, so the
            // files are burned one after another, not in parallel.
            new BurnFileAysnc().execute(progressShow);
        }
    }

    class BurnFileAysnc extends AsyncTask<CProgressShow, Integer, Boolean> implements CBurnFileUtil.IBurnFileProgress{
        private CProgressShow progressShow;
        private long times=0;
        private CBurnFileUtil burnFileUtil;
        @Override
        protected Boolean doInBackground(CProgressShow... params) {
            // Kept in a field so the UI-thread callbacks know which row this task updates and
            // removes.
            progressShow=params[0];

            // A task that starts after back was pressed skips its burn and returns false, but
            // still counts toward m_burnReturned in onPostExecute.
            if(m_stopBurnFile){
                return false;
            }

            // The task passes itself as the progress listener, so CBurnFileUtil reports through
            // sendProgress.
            burnFileUtil=new CBurnFileUtil(this,false,progressShow.getFile().getAbsolutePath(),CBurnFileActivity.this);
            return burnFileUtil.burnFile();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressShow.setProgress(values[0]);
            ProgressBar progressBar=progressShow.getProgressBar();
            // The bar is null until getView has bound this row, so early progress is only stored
            // in the CProgressShow and shown when the row is drawn.
            if(progressBar!=null){
                progressBar.setProgress(values[0]);
                m_burnFilesListViewAdapter.notifyDataSetChanged();
            }
            times++;
            // The stop flag is checked on every eighth update, for example the 8th, 16th and 24th,
            // and then the running burn is asked to stop.
            if(times%8==0){
                 if(burnFileUtil!=null &&m_stopBurnFile) {
                     burnFileUtil.stopBurnFile();
                 }
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(aBoolean){
                 // Removal is by object identity of the CProgressShow, not by index, so other
                 // rows' positions do not matter.
                 m_fileProgressShows.remove(progressShow);
                m_burnFilesListViewAdapter.notifyDataSetChanged();
            }
            // Finishes once every file's task has returned; RESULT_OK, which makes the caller
            // reload its list, only when at least one file was burned.
            if(++m_burnReturned==m_files.size()){
                if(m_fileProgressShows.size()<m_files.size()){
                    setResult(RESULT_OK);
                }
                finish();
            }
        }

        @Override
        public void sendProgress(int progress) {
            publishProgress(progress);
        }
    }

    class BurnFilesListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_fileProgressShows.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null when the row's file is null; otherwise it reuses convertView when given
            // and inflates the row layout only when there is none.
            View view = null;
            CProgressShow burnFileProgressShow=m_fileProgressShows.get(position);
            File file = burnFileProgressShow.getFile();
            int progress=burnFileProgressShow.getProgress();
            if (file != null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(CBurnFileActivity.this).inflate( R.layout.encry_list_element, null);
                }
                ImageView imageView = (ImageView) convertView.findViewById(R.id.encryptlist_element_icorn);
                TextView fileNameTextView = (TextView) convertView.findViewById(R.id.encryptlist_element_name);
                ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.encryptlist_element_progress);

                m_iconImageScaleDeal.scaleImageView(imageView, imgIdByFileName(file.getName()));

                fileNameTextView.setText(file.getName());
                progressBar.setProgress(progress);

                // The visible bar is linked back into the CProgressShow so onProgressUpdate can
                // move it directly.
                burnFileProgressShow.setProgressBar(progressBar);

                view = convertView;
            }

            return view;
        }

        /** 根据文件名获得对应的图标 **/
        private int imgIdByFileName(String fileName) {
            int imgId = R.drawable.other;
            String flagName = CStringOperate.fileMyName(fileName, false);
            if (flagName != null) {
                if (flagName.endsWith("v")) {
                    imgId = R.drawable.video;
                } else if (flagName.endsWith("p")) {
                    imgId = R.drawable.img;
                } else if (flagName.endsWith("a")) {
                    imgId = R.drawable.audio;
                } else if (flagName.endsWith("o")) {
                    imgId = R.drawable.doc;
                }
            }
            return imgId;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Only raises the stop flag; default handling below still closes the activity while
            // the queued tasks see the flag.
            m_stopBurnFile=true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
