/*
 * Shows a bottom sheet of folder options and reports the user's choice to the caller with
 * RESULT_OK and an int extra under DATA: 1 for rename, 2 for delete, 0 for cancel. initView sizes
 * the window to full width and 30% of the screen height, anchored at the bottom. The activity is
 * added to CActivityCollector on create and removed on destroy.
 */
package com.belvivio.dogoodsoftjiami;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvivio.util.crash.CActivityCollector;

/**
 * ClassName: CCustomFolderMenu
 * Package: com.belvivio.dogoodsoftjiami
 * Description: 自定义文件夹选项Activity
 */
public class CCustomFolderMenu extends Activity implements View.OnClickListener {
    public final  static  String DATA="custom_folder_menu";
    public CCustomFolderMenu() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_menu);
        findViewById(R.id.custom_menu_rename).setOnClickListener(this);
        findViewById(R.id.custom_menu_delete).setOnClickListener(this);
        findViewById(R.id.custom_menu_cancel).setOnClickListener(this);
        initView();
    }

    public void initView(){
        WindowManager windowManager = getWindowManager();
        @SuppressWarnings("deprecation")
        int m_screenHeight = windowManager.getDefaultDisplay().getHeight();

        WindowManager.LayoutParams lp =   getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//让对话框的宽度为手机屏幕宽度一致

        lp.gravity = Gravity.BOTTOM;
        // Height is 30% of the display height, truncated; a 1920-pixel display gives 576.
        lp.height = (int) (m_screenHeight*0.3);
        getWindow().setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.custom_menu_rename:
                // Cancel also returns RESULT_OK, so the caller must read the DATA extra to tell
                // the three choices apart.
                setResult(RESULT_OK,new Intent().putExtra(DATA,1));
                break;
            case R.id.custom_menu_delete:
                setResult(RESULT_OK,new Intent().putExtra(DATA,2));
                break;
            case R.id.custom_menu_cancel:
                setResult(RESULT_OK,new Intent().putExtra(DATA,0));
                break;
        }
        // The activity finishes after every click, whichever result was set.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CActivityCollector.getInstance().removeActivity(this);
    }
}
