/*
 * Shows a directory's files through fragments so the user can select files, then starts encryption
 * or destruction of the selection. Each directory is built as a CShowMuluData and turned into a
 * fragment by CFragmentFactory, which replaces the container and is tagged with the directory's
 * absolute path. Going into a subdirectory pushes a back-stack entry; the back button pops it, or
 * finishes the activity at the root. The submit icon opens CEncryptPopMenu, and its result starts
 * CEncryptActivity, the advanced options screen or a burn prompt.
 */
package com.belvivio.dogoodsoftjiami.directory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.directory.bean.CShowMuluData;
import com.belvivio.dogoodsoftjiami.directory.fragment.CFileListFragment;
import com.belvivio.dogoodsoftjiami.directory.fragment.CFragmentFactory;
import com.belvivio.dogoodsoftjiami.directory.fragment.IFragmentToActivity;
import com.belvivio.dogoodsoftjiami.encrypt.CEncryptActivity;
import com.belvivio.dogoodsoftjiami.encrypt.CEncryptAdvancedOption;
import com.belvivio.dogoodsoftjiami.encrypt.CEncryptPopMenu;
import com.belvivio.dogoodsoftjiami.user.CAuthorityCheckor;
import com.belvivio.util.CFileFilterByReg;
import com.belvivio.util.CShowDialogUtil;
import com.belvivio.util.CYouMengEvent;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class CDirectoryActivity extends Activity implements IFragmentToActivity, View.OnClickListener {
    private CFragmentFactory m_fragmentFactory = new CFragmentFactory();
    private Fragment m_fragment;
    //当前显示目录的路径，用作Fragment的tag
    public static String fragment_tag ;
    //过滤文件的正则表达式
    public static String m_filterFileReg ;
    /**
     * Set from every touch event before it is dispatched; being static, it can be read without a
     * reference to this activity.
     */
    public static int TOUCH_X;
    /**
     * Built once in onCreate with the select-all message; the advanced-encryption branch
     * overwrites that message, and onDestroy dismisses the dialog.
     */
    private AlertDialog m_authorityDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered with the collector here and removed again in onDestroy.
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);


        // Icon edges are a fraction of screen height, multiplied before dividing to keep
        // precision: with SCREEN_HEIGHT 1920 the back icon is 50*1920/1000 = 96 px and the encrypt
        // icon is 115 px (115.2 truncated).
        CImageScaleDeal returnScaleDeal=new CImageScaleDeal(this,
                50* CMainActivity.SCREEN_HEIGHT/1000,50*CMainActivity.SCREEN_HEIGHT/1000);
        CImageScaleDeal encryptScaleDeal=new CImageScaleDeal(this,
                60*CMainActivity.SCREEN_HEIGHT/1000,60*CMainActivity.SCREEN_HEIGHT/1000);
        ImageView returnImageView = (ImageView) findViewById(R.id.directory_back);
        ImageView encryptIconImageView = (ImageView) findViewById(R.id.layout_sumbit);
        View return_relativelayout = findViewById(R.id.directory_back_parent);
        // The listener is on the back icon's parent layout, so the whole area responds; onClick
        // matches directory_back_parent, not directory_back.
        return_relativelayout.setOnClickListener(this);
        encryptIconImageView.setOnClickListener(this);
        returnScaleDeal.scaleImageView(returnImageView, R.drawable.back);
        encryptScaleDeal.scaleImageView(encryptIconImageView, R.drawable.encrypt);

        File fragment_file = (File) getIntent().getSerializableExtra("fragment_file");
        // Stored statically so that addDirectoryFragment applies the same filter to every
        // subdirectory opened later.
        m_filterFileReg=getIntent().getStringExtra("file_filter_reg");
        CShowMuluData showMuluData = new CShowMuluData(fragment_file,new CFileFilterByReg(m_filterFileReg));
        Fragment fragment = m_fragmentFactory.createNewFragment(showMuluData);
        // onClick finds the current fragment by this tag, so the tag must be updated each time a
        // directory fragment is shown.
        fragment_tag=showMuluData.getParentFile().getAbsolutePath();
        // The root fragment is not put on the back stack, so pressing back at the root finishes
        // the activity instead of leaving an empty container.
        addFragmentToActivity(fragment,fragment_tag,false);
        m_authorityDialog = new CShowDialogUtil().getDialog(this,"抱歉，全选功能只对专业版用户开放");
    }
    /**
     * Replaces whatever is in layout_mulu; when addtoBackStack is true, popBackStack later
     * restores the previous directory's fragment.
     */
    private void addFragmentToActivity(Fragment fragment,String m_fragment_tag,boolean addtoBackStack){
        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_mulu, fragment, m_fragment_tag);
        if(addtoBackStack){
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.directory_back_parent:
                // Zero back-stack entries means the root directory is showing.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.layout_sumbit:
                // The popup is told whether anything is checked: "2" when checkcount is above
                // zero, "1" otherwise. The cast assumes the tagged fragment is a
                // CFileListFragment.
                CFileListFragment fragment = (CFileListFragment) getFragmentManager().findFragmentByTag(fragment_tag);
                Intent intent1 = new Intent(CDirectoryActivity.this, CEncryptPopMenu.class);
                if(fragment.checkcount>0){
                    intent1.putExtra("refreshGridView", "2");
                    startActivityForResult(intent1, CEncryptPopMenu.POP_MENU_REQUEST_CODE);
                }else{
                    intent1.putExtra("refreshGridView", "1");
                    startActivityForResult(intent1, CEncryptPopMenu.POP_MENU_REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TOUCH_X = (int) ev.getX();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popup returns an int under DATA_STRING: 1 is normal encryption, 2 is advanced
        // encryption and 3 is destroy.
        if(requestCode==CEncryptPopMenu.POP_MENU_REQUEST_CODE&&resultCode==RESULT_OK){
            Bundle bundle=data.getExtras();
            if(bundle!=null){
                switch (bundle.getInt(CEncryptPopMenu.DATA_STRING)){
                    case 1: //加密
                        CYouMengEvent.clickSdNormalEncrypt(this);
                        normalEncrypt(false);
                        break;
                    case 2: //高级加密
                        CYouMengEvent.clickSdAdvanceEncrypt(this);
                        // When the check passes, the options screen opens and its result is
                        // handled under ADVANCED_OPTION_FLAG below; otherwise the dialog is shown
                        // with its message switched, or a toast if no dialog exists.
                        if(new CAuthorityCheckor(this).checkOnlyOpenOnThisPhone()){
                            startActivityForResult(new Intent(this,CEncryptAdvancedOption.class), CEncryptAdvancedOption.ADVANCED_OPTION_FLAG);
                        }
                        else{
                            if(m_authorityDialog!=null){
                                m_authorityDialog.setMessage("抱歉，高级加密功能只对专业版用户开放");
                                m_authorityDialog.show();
                            }else{
                                Toast.makeText(this,"抱歉，全选功能只对专业版用户开放",Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 3://销毁
                        CYouMengEvent.clickSdDestroy(this);
                        // Acts on m_fragment, the fragment last reported through startFragment,
                        // not on the tag lookup that onClick uses.
                        CFileListFragment fragment= (CFileListFragment) m_fragment;
                        fragment.alertBurnFile(fragment.getData().getSelectedFiles(),true);
                        break;
                }
            }
        }
        //加密方式
        if(requestCode==CEncryptAdvancedOption.ADVANCED_OPTION_FLAG&&resultCode==RESULT_OK){
            Bundle bundle=data.getExtras();
            if(bundle!=null){
                // A missing flag defaults to false, so encryption is not restricted to this phone.
                boolean onlyMyPhone=bundle.getBoolean(CEncryptAdvancedOption.ONLY_MY_PHONE,false);
                normalEncrypt(onlyMyPhone);
            }
        }
    }

    /**
     * 检查选中的文件并启动加密界面
     */
    private void normalEncrypt(boolean onlyMyPhone) {
        // Nothing is started when the selection is empty. Otherwise the whole CShowMuluData goes
        // to CEncryptActivity as a Serializable extra, and this activity finishes.
        CShowMuluData showMuluData= ((CFileListFragment)m_fragment).getData();
        if (showMuluData.getSelectedFiles().size() == 0) {
            Toast.makeText(this, "没有选中文件啊", Toast.LENGTH_SHORT).show();
        } else {
            Intent encrypt_intent = new Intent(this, CEncryptActivity.class);
            encrypt_intent.putExtra(CShowMuluData.SHOW_MULU_DATA, showMuluData);
            encrypt_intent.putExtra(CEncryptActivity.PHONE_ID_FLAG,onlyMyPhone);
            startActivity(encrypt_intent);
            finish();
        }
    }

    @Override
    public void startFragment(Fragment fragment) {
        // The stored fragment is the one normalEncrypt and the destroy branch read their selection
        // from.
        m_fragment = fragment;
    }

    @Override
    public void addDirectoryFragment(File file) {
        CShowMuluData showMuluData = new CShowMuluData(file,new CFileFilterByReg(m_filterFileReg));
        // A null listing is reported as a protected directory, and no fragment is pushed.
        if(showMuluData.getAllFiles()==null){
            Toast.makeText(this,"此文件受系统保护，不允许查看",Toast.LENGTH_SHORT).show();
        }else{
            Fragment fragment = m_fragmentFactory.createNewFragment(showMuluData);
            fragment_tag = showMuluData.getParentFile().getAbsolutePath();
            // Pushed onto the back stack so the back button returns to the parent directory.
            addFragmentToActivity(fragment,fragment_tag,true);
        }
    }


    @Override
    public void addFileActivity(Fragment fragment,File file) {

    }

    @Override
    public void myFragmentDestroy(Fragment fragment) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (m_authorityDialog != null && m_authorityDialog.isShowing()) {
            m_authorityDialog.dismiss();
        }
        CActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can track sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
