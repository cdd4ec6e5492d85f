/*
 * Shows a bottom menu from the main screen that leads to the photo album or to a directory browser
 * for internal or external storage. The second storage button and its divider are shown only when
 * CGetPhoneCardInfo.hasExternalStorage is true. Each navigation records a click event through
 * CYouMengEvent, clears the encrypt folder with setEncryptFolder(null), starts its target and
 * finishes this menu. The directory browser gets its root as "fragment_file" and a name filter as
 * "file_filter_reg".
 */
package com.belvivio.dogoodsoftjiami;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.belvivio.dogoodsoftjiami.directory.CDirectoryActivity;
import com.belvivio.dogoodsoftjiami.encrypt.CEncryptCustomFolder;
import com.belvivio.dogoodsoftjiami.photoalbum.CImgMainActivity;
import com.belvivio.util.CGetPhoneCardInfo;
import com.belvivio.util.CYouMengEvent;
import com.belvivio.util.crash.CActivityCollector;

import java.io.File;

/**
 * ClassName: CMainPopMenu
 * Package: com.belvivio.dogoodsoftjiami
 * Description: 主页底部click按钮时弹出的Activity
 */

public class CMainPopMenu extends Activity implements View.OnClickListener{
    private Button btn_sd_2;
    private View sd_interval2;

    public CMainPopMenu() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_menu);
        btn_sd_2 = (Button) findViewById(R.id.pop_menu_sd2);
        sd_interval2 = (View) findViewById(R.id.sd_interval2);
        btn_sd_2.setOnClickListener(this);
        findViewById(R.id.pop_menu_photo).setOnClickListener(this);
        findViewById(R.id.pop_menu_sd).setOnClickListener(this);
        findViewById(R.id.pop_menu_cancel).setOnClickListener(this);
        CGetPhoneCardInfo phoneCardInfo = new CGetPhoneCardInfo();
        // The divider is shown or hidden together with the second storage button, so no stray
        // separator is left when the button is gone.
        if (phoneCardInfo.hasExternalStorage(this)) {
            btn_sd_2.setVisibility(View.VISIBLE);
            sd_interval2.setVisibility(View.VISIBLE);
        } else {
            btn_sd_2.setVisibility(View.GONE);
            sd_interval2.setVisibility(View.GONE);
        }
        initView();
    }

    public void initView() {
        WindowManager windowManager = getWindowManager();
        @SuppressWarnings("deprecation")
        int m_screenHeight = windowManager.getDefaultDisplay().getHeight();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//让对话框的宽度为手机屏幕宽度一致

        lp.gravity = Gravity.BOTTOM;
        // Same sizing as the other bottom menus: full width and 30% of the display height, so 576
        // on a 1920-pixel display.
        lp.height = (int) (m_screenHeight * 0.3);
        getWindow().setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_menu_photo:
                CYouMengEvent.clickMainBottomXiangce(this);
                // Cleared before each navigation, so the opened screen starts with no encrypt
                // folder set.
                CEncryptCustomFolder.setEncryptFolder(null);
                //跳转到相册
                Intent intent = new Intent(CMainPopMenu.this, CImgMainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.pop_menu_sd:
                CYouMengEvent.clickMainBottomSd(this);
                CEncryptCustomFolder.setEncryptFolder(null);
                //前往信息库
                Intent intent_info = new Intent(CMainPopMenu.this, CDirectoryActivity.class);
                CGetPhoneCardInfo phoneCardInfo=new CGetPhoneCardInfo();
                File sdFile;
                // Uses the first path from getAllSdPaths; if that throws, for example on an empty
                // array, it falls back to getSDFile.
                try {
                    sdFile=new File(CGetPhoneCardInfo.getAllSdPaths(this)[0]);
                }catch (Exception e){
                    sdFile=phoneCardInfo.getSDFile();
                }
                intent_info.putExtra("fragment_file", sdFile);
                // The regex ".*" matches every file name, so the browser lists all files.
                intent_info.putExtra("file_filter_reg", ".*");
                startActivity(intent_info);
                finish();
                break;
            case R.id.pop_menu_sd2:
                // Any exception in this branch shows a "no permission" toast and leaves the menu
                // open instead of navigating.
                try {
                    CYouMengEvent.clickMainBottomSd(this);
                    CEncryptCustomFolder.setEncryptFolder(null);
                    //前往信息库
                    Intent intent_info_sd2 = new Intent(CMainPopMenu.this, CDirectoryActivity.class);
                    CGetPhoneCardInfo phoneCardInfoAct=new CGetPhoneCardInfo();
                    File sdFileAct=phoneCardInfoAct.getExternalSDFile(this);
                    intent_info_sd2.putExtra("fragment_file", sdFileAct);
                    intent_info_sd2.putExtra("file_filter_reg", ".*");
                    startActivity(intent_info_sd2);
                    finish();
                }catch (Exception e){
                    Toast.makeText(this,"没有权限",Toast.LENGTH_SHORT).show();
                    break;
                }

                break;
            case R.id.pop_menu_cancel:
                // Cancel closes the menu without recording an event or clearing the encrypt
                // folder.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CActivityCollector.getInstance().removeActivity(this);
    }
}
