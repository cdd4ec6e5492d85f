/*
 * Shows the contact screen with a scaled logo and, for users that CAuthorityCheckor reports as
 * buyers, a button that fetches their order number. onCreate registers the activity with
 * CActivityCollector, sizes images from CMainActivity.SCREEN_HEIGHT, and builds a progress dialog
 * and an order dialog once; onClick and m_handler then reuse both. A tap on the button checks the
 * network, shows the progress dialog and runs CBuyUtil.huiFuGouMai on a new thread. The result
 * comes back through m_handler as a message with what 1, which dismisses the progress dialog and
 * shows the order dialog. onDestroy dismisses any dialog still showing and unregisters the
 * activity.
 */
package com.belvivio.dogoodsoftjiami;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.user.CAuthorityCheckor;
import com.belvivio.dogoodsoftjiami.user.CBuyUtil;
import com.belvivio.util.CCheckNetworkUtil;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CustomDialogBuilder;
import com.belvivio.util.crash.CActivityCollector;

/**
 * ClassName: CAboutActivity
 * Package: com.belvivio.dogoodsoftjiami
 * Description: 联系我们Activity
 */
public class CAboutActivity extends Activity implements OnClickListener {
    public CAboutActivity() {
    }

    private ImageView m_logo;
    private TextView m_phone;
    private TextView m_mail;
    private TextView m_web;
    private ImageView m_get;

    /**
     * Built once in onCreate with a placeholder message; m_handler replaces the message before
     * every show, so one dialog serves each request.
     */
    private AlertDialog m_goodsInfoDialog;
    /**
     * Bundle key under which the worker thread hands the order id or the error text to m_handler.
     */
    private final String GOODS_INFO="goods_infoAbout";
    private ProgressDialog m_linkNetprogressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before anything else so CActivityCollector tracks this activity; onDestroy
        // removes it again.
        CActivityCollector.getInstance().addActivity(this);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above must come before setContentView below, or Android throws when
        // the feature is requested.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        m_logo=(ImageView)findViewById(R.id.about_logo);
        m_phone=(TextView)findViewById(R.id.about_phone);
        m_mail=(TextView)findViewById(R.id.about_mail);
        m_web=(TextView)findViewById(R.id.about_web);

        // Logo height is 27% of the screen height and width keeps a 244:350 ratio; with integer
        // math a 1920-pixel screen gives height 51840/100 = 518 and width 518*244/350 = 361.
        int height=27* CMainActivity.SCREEN_HEIGHT/100;
        int width=height*244/350;

        CImageScaleDeal logoScaleDeal=new CImageScaleDeal(this,height,width);

        logoScaleDeal.scaleImageView(m_logo,R.drawable.about_logo);
         m_get=(ImageView)findViewById(R.id.about_get);
        // Only buyers get the order button; for others it is set GONE so it takes no layout space,
        // and no click listener is attached.
        if(new CAuthorityCheckor(this).isBuyer()){
            // Button height is 6% of the screen height with a 330:84 ratio; a 1920-pixel screen
            // gives 115 and 115*330/84 = 451.
            int get_height=6*CMainActivity.SCREEN_HEIGHT/100;
            int get_width=get_height*330/84;
            new CImageScaleDeal(this,get_height,get_width).scaleImageView(m_get,R.drawable.about_get);
            m_get.setOnClickListener(this);
        }else{
            m_get.setVisibility(View.GONE);
        }

        m_linkNetprogressDialog=new ProgressDialog(this);
        m_linkNetprogressDialog.setTitle("温馨提示：");
        m_linkNetprogressDialog.setMessage("正在获取信息，请稍后。。。");
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("商品信息：");
        builder.setMessage("订单号为：没有购买商品信息");
        builder.setPositiveButton("确定",null);
        m_goodsInfoDialog=builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //获取订单信息
            case R.id.about_get:
                CCheckNetworkUtil mCheckNetworkUtil=new CCheckNetworkUtil(this);
                // Without a network, openInternetDialog is shown instead and no request or
                // progress dialog is started.
                if(mCheckNetworkUtil.CheckNetworkState()){
                    m_linkNetprogressDialog.show();
                    CGetPhoneUniqueID uId=new CGetPhoneUniqueID();
                    // The three phone identifiers are read here on the UI thread and captured as
                    // finals for the worker thread.
                    final String imei=uId.getIMEI(this);
                    final String netcar= uId.getWICARD(this);
                    final String hid=uId.getPhoneID(this);
                    new Thread(){
                        @Override
                        public void run() {

                            CBuyUtil buyUtil=new CBuyUtil();
                            String  result=buyUtil.huiFuGouMai(imei,netcar,hid);
                            Message message=Message.obtain();
                            Bundle bundle=new Bundle();
                            message.what=1;
                            // A null result marks failure, so the text from getErrorInfo is sent
                            // in place of an order id.
                            if(result==null){
                                bundle.putString(GOODS_INFO,buyUtil.getErrorInfo());
                            }else {
                                bundle.putString(GOODS_INFO,buyUtil.getOrderID());
                            }
                            message.setData(bundle);
                            // Views cannot be touched from this thread, so the text goes to
                            // m_handler, which is created as a field of the activity on the main
                            // thread and handles the message there.
                            m_handler.sendMessage(message);
                        }
                    }.start();
                }else{
                   //网络设置
                    mCheckNetworkUtil.openInternetDialog();
                }
                break;
        }
    }

    /**
     * Handles only what == 1, the message the order thread sends; other codes are ignored.
     */
    private Handler m_handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    m_linkNetprogressDialog.dismiss();
                    // The dialog's message is replaced each time, so a later request shows its own
                    // result rather than an earlier one.
                    m_goodsInfoDialog.setMessage("您的订单号为："+msg.getData().getString(GOODS_INFO));
                    m_goodsInfoDialog.show();
                    break;
            }
        }
    };

    /**
     * Asks for confirmation in a dialog from CustomDialogBuilder; on confirm it closes the dialog
     * and, if isSIMOn passes, starts an ACTION_CALL intent for the fixed tel URI.
     */
    private void makeCall(){
        AlertDialog.Builder  builder=CustomDialogBuilder.getCustomDialog(this);
        builder.setTitle("是否拨号");
        builder.setMessage("拨打电话会产生通话费用，确认拨号吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(isSIMOn()){
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    Uri tel=Uri.parse("tel:400 000 0000");
                    intent.setData(tel);
                    startActivity(intent);
                }
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
        // The title line colour is applied after show, when the dialog's layout has been created.
        CustomDialogBuilder.dialogTitleLineColor(dialog,this);
    }

    /**
     * SIM卡状态检查，当前总是返回true
     */
    public boolean isSIMOn(){
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed here so they do not outlive the activity's window.
        if(m_linkNetprogressDialog!=null&&m_linkNetprogressDialog.isShowing()){
            m_linkNetprogressDialog.dismiss();
        }
        if(m_goodsInfoDialog!=null&&m_goodsInfoDialog.isShowing()){
            m_goodsInfoDialog.dismiss();
        }
        CActivityCollector.getInstance().removeActivity(this);
    }
}
