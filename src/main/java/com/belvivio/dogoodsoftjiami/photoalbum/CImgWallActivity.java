/*
 * Shows an album's images in a grid, lets the user pick some or all of them, and sends the picks
 * on to the encryption or burn screens. One CShowTukuData object from the launching intent holds
 * the selection. The grid adapter, the count label, the limit checks and the outgoing intents all
 * read or change that one object. Each change to the selection reaches setText, which for
 * non-buyers checks the last selected entry against a ten-file limit and a size check, and drops
 * it with a dialog when either check fails. Choices made in the pop menu come back through
 * onActivityResult, which starts the matching next screen.
 */
package com.belvivio.dogoodsoftjiami.photoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CBurnFileActivity;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.encrypt.CEncryptActivity;
import com.belvivio.dogoodsoftjiami.encrypt.CEncryptAdvancedOption;
import com.belvivio.dogoodsoftjiami.encrypt.CEncryptPopMenu;
import com.belvivio.dogoodsoftjiami.photoalbum.adpter.CGirdViewAdapter;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImgGridItem;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImgItemEntity;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CShowTukuData;
import com.belvivio.dogoodsoftjiami.user.CAuthorityCheckor;
import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CLoginActivitySelector;
import com.belvivio.util.CShowDialogUtil;
import com.belvivio.util.CYouMengEvent;
import com.belvivio.util.CustomDialogBuilder;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the changeSelectedImgNum callback, so grid items can report a new selected count
 * through setText.
 */
public class CImgWallActivity extends Activity implements CImgGridItem.changeSelectedImgNum{

    private GridView mGridView;
    /**
     * Holds both the full image list and the selected list; it is handed to the adapter and passed
     * on whole to the encryption screen.
     */
    private CShowTukuData mShowTukuData;
    private ImageView mBackBtn;
    private ImageView mEncryptBtn;
    private TextView mTextView;
    private TextView mAblumTV;
    private String m_strAlbumsName;
    private Handler m_handler = new Handler();
    private CGirdViewAdapter mAdapter;

    /**
     * Holds whichever of the size-limit, advanced-only and select-all dialogs was shown last, so
     * onDestroy can dismiss it; each new one overwrites the reference to the one before.
     */
    private AlertDialog mAlertDialog;
    /**
     * Kept apart from mAlertDialog because it holds the count-limit dialog, which also shows the
     * remaining count.
     */
    private AlertDialog mAlertDialogFlieNums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //加入Acitity栈底部
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_wall);
        CLoginActivitySelector.getInstance().addItem(this);

        // The views must be looked up first, because getDataFromOtherActivity already writes the
        // album label and may call setText on the count label; the adapter is built last, once the
        // data is known.
        initWidget();

        getDataFromOtherActivity();

        setWidgetClickable();

        displayImgData();
    }

    /**
     * Looks up the views, wires the count label to the select-all toggle, and scales the two icons
     * to a share of the screen height.
     */
    private void initWidget(){
        mGridView = (GridView)findViewById(R.id.main_grid_view);
        mTextView = (TextView)findViewById(R.id.photo_chooseNum_tv);
        mTextView.setOnClickListener(new TVOnClickListener());
        mAblumTV = (TextView)findViewById(R.id.photo_wall_ablum_tv);
        mEncryptBtn = (ImageView)findViewById(R.id.go_to_encrypt);
        mBackBtn = (ImageView)findViewById(R.id.img_wall_back_iv);

        //对图标进行适配
        int nScreenHeight        = getWindowManager().getDefaultDisplay().getHeight();
        int nScreenWidth         = getWindowManager().getDefaultDisplay().getWidth();
        // Icon sizes use integer arithmetic on the main screen's height: at 1920 pixels the back
        // icon gets 1920*50/1000 = 96, and the encrypt icon below gets 1920*60/1000 = 115, with
        // the fraction dropped.
        CImageScaleDeal topScaleDeal		= new CImageScaleDeal(this, CMainActivity.SCREEN_HEIGHT * 50 / 1000, CMainActivity.SCREEN_HEIGHT * 50 / 1000);
        topScaleDeal.scaleImageView(mBackBtn, R.drawable.back);

        CImageScaleDeal bottomScaleDeal	= new CImageScaleDeal(this, CMainActivity.SCREEN_HEIGHT * 60 / 1000, CMainActivity.SCREEN_HEIGHT * 60 / 1000);
        bottomScaleDeal.scaleImageView(mEncryptBtn, R.drawable.encrypt);

    }

    /**
     * Any exception here, such as a missing extras bundle, is swallowed; mShowTukuData then stays
     * null, and displayImgData reports the empty collection instead of crashing.
     */
    private void getDataFromOtherActivity(){
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();

            // An extra from the main screen takes precedence over one from the display-in-turn
            // path. Only the second path restores the selected-count label; the grid adapter is
            // built after this, from the already trimmed selection.
            Object objectFromMain  = bundle.get("DATAFROMMAIN");
            Object objectFromDisplayInTurn = bundle.get("shwo_tuku_data");
            if(objectFromMain!=null){
                mShowTukuData = (CShowTukuData)objectFromMain;
            }else if(objectFromDisplayInTurn!=null){
                mShowTukuData = (CShowTukuData)objectFromDisplayInTurn;
                setText(mShowTukuData.getSelectedImg().size());
            }
            // A missing or empty name falls back to the default label "图集".
            m_strAlbumsName = bundle.getString("albumsName");
            if(TextUtils.isEmpty(m_strAlbumsName)){
                m_strAlbumsName = "图集";
            }
            mAblumTV.setText(m_strAlbumsName);

        }catch (Exception e){}
    }

    private void setWidgetClickable(){
        mEncryptBtn.setOnClickListener(new BtnOnClickListener());
        findViewById(R.id.img_wall_back_iv_parent).setOnClickListener(new BtnOnClickListener());
    }

    /**
     * Without data only a toast appears and no adapter is set on the grid.
     */
    private void displayImgData(){
        if(mShowTukuData!=null){
            try{
                mAdapter = new CGirdViewAdapter(this,mShowTukuData,this);
                mGridView.setAdapter(mAdapter);
            }catch (Exception e){}

        }else{
            Toast.makeText(this,"从首页传递过来的集合为空",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Hides the label at zero and shows the count otherwise. Then, for non-buyers only, it checks
     * the last entry of the selected list against the limits.
     */
    @Override
    public void setText(int number) {
        if(number!=0){
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(""+number);
        }else{
            mTextView.setVisibility(View.INVISIBLE);
        }

        CAuthorityCheckor authorityCheckor = new CAuthorityCheckor(this);
        if(authorityCheckor.isBuyer()){
            return;
        }

        //判断总量和最后一个选中文件的大小
        ArrayList<CImgItemEntity> selectList = mShowTukuData.getSelectedImg();
        int length = selectList.size();
        if(length==0){ return; }
        CImgItemEntity imgItemEntity = selectList.get(length - 1);
        /* 此路径路径是一个文件 */
        String path = imgItemEntity.getImgPath();

        File file = new File(path);
        // If the last entry's file no longer exists, the limit checks are skipped.
        if(!file.exists()){ return; }
        long fileSize = file.length();
        //判断文件大小是否满足条件
        boolean fileLengthOk = authorityCheckor.checkToEncryFileLength(fileSize);

        //计算文件的个数
        int alreadyEncryedNums = CEncryptFolder.getEncFileCount();//已经加密了的文件个数

        //加密后的数量
        int fileRemindersCurrent = 10 - length - alreadyEncryedNums;
        //还剩余的加密个数
        int fileReminders = 10 - alreadyEncryedNums;
        //判断个数是否满足条件
        boolean fileNumsOK = fileRemindersCurrent >= 0;

        // Worked example: with 7 files already encrypted and 4 selected, 10 - 4 - 7 = -1 fails the
        // count test, while fileReminders reports 3 left. A count failure always opens the count
        // dialog, whether or not the size also fails; the size dialog opens only when the count
        // passes and the size fails.
        if(!fileNumsOK || !fileLengthOk){
            //文件大小和数量都不满足条件
            if(!fileNumsOK && !fileLengthOk){
                showFileNumsNotOKDialog(imgItemEntity, selectList, fileReminders,alreadyEncryedNums);
            }//文件数量满足条件，文件大小不满足条件
            else if(fileNumsOK && !fileLengthOk){
                showFileLengthNotOKDialog(imgItemEntity, selectList);
            }
            //文件大小满足条件，文件个数不满足条件
            else if(!fileNumsOK && fileLengthOk){
                showFileNumsNotOKDialog(imgItemEntity, selectList, fileReminders,alreadyEncryedNums);
            }
        }
    }

    /**
     * Like the count dialog, this calls setText again, so the number label shows the size after
     * the removal.
     */
    private void showFileLengthNotOKDialog(CImgItemEntity imgItemEntity, ArrayList<CImgItemEntity> selectList){

        // Unchecks and drops the offending entry before calling setText, so the nested call sees
        // the shorter list and checks the new last entry in turn; on an empty list it stops at the
        // length test.
        imgItemEntity.setChecked(false);
        selectList.remove(imgItemEntity);
        setText(selectList.size());
        //刷新界面
        if(mAdapter!=null){ mAdapter.notifyDataSetChanged(); }
        mAlertDialog = new CShowDialogUtil().getDialog(this, "已超过免费版用户加密文件大小限制，是否需要升级到专业版。");
        mAlertDialog.show();
        CustomDialogBuilder.dialogTitleLineColor(mAlertDialog,this);
    }

    /**
     * Removes the entry the same way as the size dialog does, but this dialog also shows reminder,
     * the number of files still allowed apart from the current selection.
     */
    private void showFileNumsNotOKDialog(CImgItemEntity imgItemEntity, ArrayList<CImgItemEntity> selectList, int reminder, int alreadyEncryedNums){
        imgItemEntity.setChecked(false);
        selectList.remove(imgItemEntity);
        setText(selectList.size());
        //刷新界面
        if(mAdapter!=null){ mAdapter.notifyDataSetChanged(); }
        mAlertDialogFlieNums = new CShowDialogUtil().getDialogWithRemainder(this, "已超过免费版用户加密文件数量限制，是否需要升级到专业版。", reminder);
        mAlertDialogFlieNums.show();
        CustomDialogBuilder.dialogTitleLineColor(mAlertDialogFlieNums,this);
    }
    //进入到加密界面
    private void goToEncryptActivity(){
        // The pop menu is told through refreshGridView whether the first readable selected file is
        // writable (1) or not (2); with no readable selection only a toast appears.
        if(mShowTukuData!=null){
            // getSelectedImgWriteState re-reads the file system on each comparison, so it may run
            // up to three times here.
            if(getSelectedImgWriteState() == 1){
                Intent intent = new Intent(CImgWallActivity.this,CEncryptPopMenu.class);
                intent.putExtra("refreshGridView","1");
                startActivityForResult(intent,CEncryptPopMenu.POP_MENU_REQUEST_CODE);
            }else if(getSelectedImgWriteState() == 2){
                Intent intent = new Intent(CImgWallActivity.this,CEncryptPopMenu.class);
                intent.putExtra("refreshGridView","2");
                startActivityForResult(intent,CEncryptPopMenu.POP_MENU_REQUEST_CODE);
            }else if(getSelectedImgWriteState() == 0){
                Toast.makeText(this,"请选择图片",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Menu choice 1 encrypts directly. Choice 2 goes through the advanced options screen when
        // checkOnlyOpenOnThisPhone allows it. Choice 3 gathers the selected files that still exist
        // and sends them to be burned.
        if(requestCode == CEncryptPopMenu.POP_MENU_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            if(bundle!=null){
                int selectedEncrypt = bundle.getInt(CEncryptPopMenu.DATA_STRING);
                switch (selectedEncrypt){
                    case 1:
                        CYouMengEvent.clickXiangceNormalEncrypt(this);
                        normalEncrypt(false);
                        break;
                    case 2:
                        CYouMengEvent.clickXiangceAdvanceEncrypt(this);
                        /**
                         * 检查是否是专业版用户，否则不让跳转
                         */
                        CAuthorityCheckor authorityCheckor = new CAuthorityCheckor(this);
                        if(authorityCheckor.checkOnlyOpenOnThisPhone()){
                            // Its result returns to the ADVANCED_OPTION_FLAG branch below, which
                            // runs the same normalEncrypt with the chosen phone-only flag.
                            startActivityForResult(new Intent(this, CEncryptAdvancedOption.class), CEncryptAdvancedOption.ADVANCED_OPTION_FLAG);
                        }else{
                            mAlertDialog = new CShowDialogUtil().getDialog(this, "抱歉，高级加密功能只对专业版用户开放");
                            mAlertDialog.show();
                        }
                        break;
                    case 3:
                        CYouMengEvent.clickXiangceDestroy(this);
                        ArrayList<File> burnData = new ArrayList<File>();
                        ArrayList<CImgItemEntity> selectedImgItemEntitys = mShowTukuData.getSelectedImg();

                        int len = selectedImgItemEntitys.size();
                        for(int i = 0;i<len;i++){
                            File file = new File(selectedImgItemEntitys.get(i).getImgPath());
                            if(file!=null && file.exists()){
                                burnData.add(file);
                            }
                        }
                        burnFiles(burnData);
                        break;
                    default:
                        break;
                }
            }
        }
        // set only open on this phone
        if(requestCode == CEncryptAdvancedOption.ADVANCED_OPTION_FLAG && resultCode == Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            if(bundle!=null){
                boolean onlyMyPhone = bundle.getBoolean(CEncryptAdvancedOption.ONLY_MY_PHONE, false);
                normalEncrypt(onlyMyPhone);
            }
        }
        // 只是删除图片，所以直接退出即可
        if(requestCode == TO_BURN_FILES){
            // Finishes whatever result code the burn screen returns.
            finish();
        }
    }

    /**
     * Hands the whole selection object to the encryption screen under the shwo_mulu_data key,
     * together with the phone-only flag. It then finishes, so going back skips this grid.
     */
    private void normalEncrypt(boolean onlyMyPhone){
        if(mShowTukuData.getSelectedImg().size()==0){
            Toast.makeText(this,"没有选中图片啊",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(CImgWallActivity.this,CEncryptActivity.class);
            intent.putExtra("shwo_mulu_data",mShowTukuData);
            intent.putExtra(CEncryptActivity.PHONE_ID_FLAG,onlyMyPhone);
            startActivity(intent);
            finish();
        }
    }


    private void advancedEncrypt(){
        if(mShowTukuData.getSelectedImg().size()==0){
            Toast.makeText(this,"没有选中图片啊",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(CImgWallActivity.this,CEncryptAdvancedOption.class);
            intent.putExtra("shwo_mulu_data",mShowTukuData);
            startActivity(intent);
            finish();
        }
    }

    //返回 1 表示第一个可读的选中图片可写
    //返回 2 表示第一个可读的选中图片不可写
    //返回 0 表示没有可读的选中图片
    private int getSelectedImgWriteState(){
        // Only the first existing, readable file decides the result; missing or unreadable entries
        // before it are skipped.
        ArrayList<CImgItemEntity> selectedList = mShowTukuData.getSelectedImg();

        for(CImgItemEntity imgItemEntity:selectedList){
            String imgPath = imgItemEntity.getImgPath();
            File file = new File(imgPath);
            if(file.exists()&&file.canRead()) {
                return file.canWrite()?1:2;
            }
        }
        return 0;
    }

    private void removeCheckedNum(){
        mTextView.setVisibility(View.INVISIBLE);
    }

    private void setBackEntityCheckParam(){
        ArrayList<CImgItemEntity> selectedImgs = mShowTukuData.getSelectedImg();
        int ilenth = selectedImgs.size();
        for(int i =0;i<ilenth;i++){
            selectedImgs.get(i).setChecked(false);
        }
    }
    private void clearSelectedImgs(){
        mShowTukuData.deleteAllSelectedImgs();
    }
    private void refreshInterface(){
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Entities are unchecked while they can still be reached through the selected list, before
     * clearSelectedImgs runs; the adapter refresh comes last so the grid draws the final state.
     */
    private void clearResponse(){
        removeCheckedNum();
        setBackEntityCheckParam();
        clearSelectedImgs();
        refreshInterface();
    }

    /**
     * One listener serves both the encrypt icon and the back icon's parent view; it tells them
     * apart by view id.
     */
    private class BtnOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_wall_back_iv_parent:
                    finish();
                    break;
                case R.id.go_to_encrypt:
                    goToEncryptActivity();
                    break;
                default:break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key, and onCreateOptionsMenu returns false, so no options menu opens.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Toggles select-all. When the selected count equals the total, everything is cleared.
     * Otherwise, if checkAllowSelectAll permits, every image is selected and the label reads "All"
     * instead of a number.
     */
    private class TVOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            CYouMengEvent.clickXiangceAllSelect(CImgWallActivity.this);
            //取消
            if(mShowTukuData.getSelectedImg().size() == mShowTukuData.getAllImg().size()){
                clearResponse();
            }//全选
            else{

                CAuthorityCheckor authorityCheckor = new CAuthorityCheckor(CImgWallActivity.this);
                if(authorityCheckor.checkAllowSelectAll()){
                    setAllSelected();
                    mTextView.setText("All");
                }else{
                    mAlertDialog = new CShowDialogUtil().getDialog(CImgWallActivity.this, "抱歉，全选功能只对专业版用户开放");
                    mAlertDialog.show();
                }
            }
        }
    }

    /**
     * Clears the selected list before refilling it from the full list, so no image is added twice;
     * this path sets the label itself rather than going through setText.
     */
    private void setAllSelected(){
        ArrayList<CImgItemEntity> selectedImgs = mShowTukuData.getSelectedImg();
        selectedImgs.clear();
        ArrayList<CImgItemEntity> allImgs = mShowTukuData.getAllImg();
        int ilenth = allImgs.size();
        for(int i =0;i<ilenth;i++){
            CImgItemEntity imgItemEntity = allImgs.get(i);
            imgItemEntity.setChecked(true);
            selectedImgs.add(imgItemEntity);
        }

        refreshInterface();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing, so no dialog window outlives the activity, then
        // removes the activity from the collector it joined in onCreate.
        super.onDestroy();
        if(mAlertDialog!=null && mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }
        if(mAlertDialogFlieNums!=null && mAlertDialogFlieNums.isShowing()){
            mAlertDialogFlieNums.dismiss();
        }
        //移除Acitity栈底部
        CActivityCollector.getInstance().removeActivity(this);
    }

    /**
     * Request code for the burn screen; onActivityResult finishes this activity when that screen
     * returns.
     */
    private static final int TO_BURN_FILES = 1;

    /**
     * A null or empty list stops with a toast; otherwise the files are passed as a serializable
     * list under burn_file_data.
     */
    public void burnFiles(ArrayList<File> burnData){
        if(burnData == null || burnData.size() == 0){
            Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(CImgWallActivity.this,CBurnFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("burn_file_data",burnData);
        intent.putExtras(bundle);
        startActivityForResult(intent,TO_BURN_FILES);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计大法
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计大法
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
