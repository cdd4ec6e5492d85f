/*
 * Settings screen that sends taps on its rows to password and MiBao changes, a decoy-password
 * dialog gated by CAuthorityCheckor, an order-number lookup, the purchase screen and a
 * version-update screen. onCreate sets up the click listener and builds the dialogs once through
 * createDialog, and onStart refreshes the MiBao label and the visibility of the two purchase rows.
 * The order lookup runs CBuyUtil.check on a background thread and posts a Message to m_handler,
 * which dismisses the progress dialog on the UI thread and shows the result in m_goodsInfoDialog.
 * onDestroy dismisses each dialog field still showing and removes the activity from
 * CActivityCollector.
 */
package com.belvivio.dogoodsoftjiami;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.login.activity.CMiBaoActivity;
import com.belvivio.dogoodsoftjiami.login.activity.CMiBaoCheckActivity;
import com.belvivio.dogoodsoftjiami.login.activity.CNormalPwdActivity;
import com.belvivio.dogoodsoftjiami.sideslip.activity.CBuyActivity;
import com.belvivio.dogoodsoftjiami.user.CAuthorityCheckor;
import com.belvivio.dogoodsoftjiami.user.CBuyUtil;
import com.belvivio.dogoodsoftjiami.user.CBuyerHelper;
import com.belvivio.util.CCheckNetworkUtil;
import com.belvivio.util.CCheckSettedMiBao;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CShowDialogUtil;
import com.belvivio.util.CWZPwdHelper;
import com.belvivio.util.CYouMengEvent;
import com.belvivio.util.CustomDialogBuilder;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

/**
 * The lint suppression covers m_handler, an anonymous Handler subclass that holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class CSettingActivity extends Activity implements
        android.view.View.OnClickListener {
    /**
     * Built once in createDialog and reused on every click, so the order dialog clears its own
     * input after each use.
     */
    private AlertDialog m_pretendMimaDialog, m_addPhoneDialog,
            m_goodsInfoDialog;
    /**
     * Created in onCreate, but onClick still null-checks it and falls back to a Toast.
     */
    private AlertDialog m_authorityDialog;
    /**
     * Shown when an order request starts and dismissed only by m_handler, in cases 0 and 1.
     */
    private ProgressDialog m_linkNetprogressDialog;
    /**
     * Hidden in onStart whenever the user is a buyer, together with m_updateProfessionLayout.
     */
    private RelativeLayout m_addPhoneLayout;
    private CAuthorityCheckor m_authorityChector;
    private RelativeLayout m_updateProfessionLayout;
    /**
     * Passed by goToModify as the "fromWhere" extra so CMiBaoCheckActivity can tell a password
     * change from a MiBao change.
     */
    public final static String FROM_SETTING = "fromSettingModifyPWD";
    public final static String FROM_SETTING_MI_BAO = "fromSettingModifyMiBao";
    /**
     * Negative so they never clash with the 0 and 1 codes the order thread sends to m_handler.
     */
    protected static final int NO_NEED_UPDATE = -998, GET_SERVER_FAILED = -999,
            GET_WRONG_INFO = -997;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with removeActivity in onDestroy.
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ImageView backView = (ImageView) findViewById(R.id.setting_back);

        findViewById(R.id.setting_back_parent).setOnClickListener(this);
        findViewById(R.id.setting_modify_mima).setOnClickListener(this);
        findViewById(R.id.setting_modify_mibao).setOnClickListener(this);
        findViewById(R.id.setting_pretend_mima).setOnClickListener(this);
        m_addPhoneLayout = (RelativeLayout) findViewById(R.id.setting_add_phone);
        m_addPhoneLayout.setOnClickListener(this);
        m_updateProfessionLayout = ((RelativeLayout) findViewById(R.id.setting_update_profession));
        m_updateProfessionLayout.setOnClickListener(this);
        findViewById(R.id.setting_version_update).setOnClickListener(this);
        // Back icon is a square 5% of screen height; with SCREEN_HEIGHT 1920, 1920 * 50 / 1000 =
        // 96 px per side. Multiplying first keeps precision that dividing first would lose in
        // integer math.
        CImageScaleDeal imageScale = new CImageScaleDeal(this,
                CMainActivity.SCREEN_HEIGHT * 50 / 1000,
                CMainActivity.SCREEN_HEIGHT * 50 / 1000);
        imageScale.scaleImageView(backView, R.drawable.back);
        m_authorityChector = new CAuthorityCheckor(this);
        m_authorityDialog = new CShowDialogUtil().getDialog(this,
                "抱歉，设置伪装密码功能只对专业版用户开放");
        // Must run here, before any click, because onClick shows most dialog fields without null
        // checks.
        createDialog();
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入伪装密码:");
        builder.setMessage("  ");
        // Declared final so the positive-button listener can read the typed value when it is
        // clicked.
        final EditText pretendEditText = new EditText(this);
        pretendEditText.setSingleLine();
        builder.setView(pretendEditText);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = pretendEditText.getText().toString();
                // Anything under six characters is rejected: "12345" gets the length Toast,
                // "123456" goes on to the next checks.
                if (password != null && password.length() >= 6) {
                    // A decoy password equal to the current login password kept in
                    // CMainActivity.PASSWORD is refused.
                    if (CMainActivity.PASSWORD.equals(password)) {
                        Toast.makeText(CSettingActivity.this, "伪装密码不能与登陆密码相同", Toast.LENGTH_SHORT).show();
                    } else {
                        // setWzPWD reports success as a boolean, and false is shown as a format
                        // error.
                        if (new CWZPwdHelper(CSettingActivity.this)
                                .setWzPWD(password)) {
                            Toast.makeText(CSettingActivity.this,
                                    "设置成功，伪装密码为：" + password, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CSettingActivity.this,
                                    "设置失败，请检查伪装密码格式是否正确", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(CSettingActivity.this, "伪装密码长度至少六位", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        m_pretendMimaDialog = builder.create();

        AlertDialog.Builder builderAdd = new AlertDialog.Builder(this);
        builderAdd.setTitle("请输入订单号：");
        builderAdd.setMessage("  ");
        final EditText addPhoneEditText = new EditText(this);
        addPhoneEditText.setSingleLine();
        builderAdd.setView(addPhoneEditText);
        builderAdd.setNegativeButton("取消", null);
        builderAdd.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Despite its name, this holds the order number typed into the dialog.
                final String password = addPhoneEditText.getText().toString();
                // Cleared right after reading so the reused dialog opens empty the next time.
                addPhoneEditText.setText(""); // 清空输入框
                if (password != null && !"".equals(password)) {// 判断订单号是否为空
                    // The progress dialog stays up until m_handler receives the thread's result.
                    m_linkNetprogressDialog.show();
                    // Device identifiers are read here on the UI thread and captured as finals for
                    // the worker thread.
                    CGetPhoneUniqueID uId = new CGetPhoneUniqueID();
                    final String imei = uId.getIMEI(CSettingActivity.this);
                    final String netcar = uId.getWICARD(CSettingActivity.this);
                    final String hid = uId.getPhoneID(CSettingActivity.this);
                    // The network check runs off the UI thread, and its result reaches the views
                    // only through m_handler.
                    new Thread() {
                        public void run() {
                            CBuyUtil butUtil = new CBuyUtil();
                            String serverSign = butUtil.check(password, imei,
                                    netcar, hid);
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            // A null result from check means the request failed; the error text is
                            // sent with what = 0.
                            if (serverSign == null) { // 服务器回应失败
                                message.what = 0;
                                bundle.putString(GOODS_INFO,
                                        butUtil.getErrorInfo());
                            } else {
                                message.what = 1;
                                String orderID = butUtil.getOrderID();
                                String orderLV = butUtil.getBuyLv();
                                String endTime = butUtil.getEndTime();
                                // Order ID, level and end time are packed in this order, and
                                // handler case 1 reads them back by index 0, 1, 2.
                                String[] array = new String[]{orderID, orderLV,
                                        endTime};
                                bundle.putStringArray(GOODS_INFO, array);
                            }
                            message.setData(bundle);
                            // m_handler is created while the activity is constructed on the main
                            // thread, so handleMessage runs there.
                            m_handler.sendMessage(message);
                        }

                    }.start();
                } else {
                    Toast.makeText(CSettingActivity.this, "订单号格式不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
        m_addPhoneDialog = builderAdd.create();
        // Created after the order listener is attached; that is fine because the listener only
        // uses it when clicked, after createDialog has finished.
        m_linkNetprogressDialog = new ProgressDialog(this);
        m_linkNetprogressDialog.setTitle("温馨提示：");
        m_linkNetprogressDialog.setMessage("正在获取信息，请稍后。。。");

        AlertDialog.Builder builderInfo = new AlertDialog.Builder(this);
        builderInfo.setTitle("商品信息：");
        // Placeholder text; m_handler always replaces the message before showing this dialog.
        builderInfo.setMessage("订单号为：" + "没有购买商品信息");
        builderInfo.setPositiveButton("确定", null);
        m_goodsInfoDialog = builderInfo.create();

    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView setLabel = (TextView) findViewById(R.id.setting_modify_mibao_tv);
        // Checked on every start so the label changes after the user returns from setting a MiBao.
        if (!new CCheckSettedMiBao(this).isAlreadySetMibao()) {
            setLabel.setText("设置密保");
        } else {
            setLabel.setText("修改密保");
        }
        // Re-evaluated on every start, so a purchase completed in another screen hides both
        // purchase rows when the user comes back.
        if (m_authorityChector.isBuyer()) {
            m_addPhoneLayout.setVisibility(View.GONE);
            m_updateProfessionLayout.setVisibility(View.GONE);
        } else {
            m_addPhoneLayout.setVisibility(View.VISIBLE);
            m_updateProfessionLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back_parent:

                finish();

                break;
            case R.id.setting_modify_mima:
                CYouMengEvent.clickSettingModifyMima(this);
                // A password change requires an existing MiBao; without one the user is offered to
                // create it first.
                if (new CCheckSettedMiBao(this).isAlreadySetMibao()) {
                    goToModify(FROM_SETTING);
                } else {
                    // 没有设置密保的时候，先设置密保。
                    showMiBaoReminderDialog(this);
                }

                break;
            case R.id.setting_modify_mibao:// 密保设置
                CYouMengEvent.clickSettingModifyMibao(this);
                if (new CCheckSettedMiBao(this).isAlreadySetMibao()) {
                    goToModify(FROM_SETTING_MI_BAO);
                } else {
                    // With no MiBao yet, this goes straight to creating one and passes the current
                    // login password.
                    sendDataToModifyMiBao(CMainActivity.PASSWORD);
                }

                break;
            case R.id.setting_pretend_mima:// 设置伪装密码
                CYouMengEvent.clickSettingPretend(this);
                // Access to the decoy password feature is decided by checkAllowDefineFileClassify.
                if ((m_authorityChector.checkAllowDefineFileClassify())) {
                    m_pretendMimaDialog.show();
                    // The window exists only after show(), so the keyboard mode is set afterwards
                    // to open the keyboard right away.
                    m_pretendMimaDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    if (m_authorityDialog != null) {
                        m_authorityDialog
                                .setMessage("抱歉，设置伪装密码功能只对专业版用户开放");
                        m_authorityDialog.show();
                    } else {
                        Toast.makeText(this, "抱歉，设置伪装密码功能只对专业版用户开放",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.setting_add_phone:
                CYouMengEvent.clickSettingAddPhone(this);
                CCheckNetworkUtil mCheckNetworkUtil = new CCheckNetworkUtil(
                        this);
                // The order dialog opens only when a network is available; otherwise the network
                // settings prompt is shown instead.
                if (mCheckNetworkUtil.CheckNetworkState()) {
                    m_addPhoneDialog.show();
                    m_addPhoneDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    mCheckNetworkUtil.openInternetDialog();
                }

                break;
            case R.id.setting_update_profession:// 开通专业版
                // 跳转到购买版本界面
                CYouMengEvent.clickSettingProfession(this);
                startActivity(new Intent(this, CBuyActivity.class));
                break;
            case R.id.setting_version_update:// 版本更新

                CYouMengEvent.clickSettingUpdate(this);
                // The integer version code is turned into a String by concatenation; a failed
                // lookup gives "0".
                String old_version = getNativeVersion() + "";
                String old_versionName = getNativeVersionName();
                Intent intent = new Intent(this, CUpdateActivity.class);
                intent.putExtra("nativeVersion", old_version);
                intent.putExtra("nativeVersionName", old_versionName);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Looks up versionCode for the hard-coded package name and returns 0 if that package is not
     * found.
     */
    private Integer getNativeVersion() {
        int version = 0;
        try {
            PackageInfo pi = getApplicationContext().getPackageManager()
                    .getPackageInfo("com.belvivio.dogoodsoftjiami", 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "获取本地应用版本号出现包名错误-->" + e);
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Same lookup as getNativeVersion, returning versionName, or "" if the package is not found.
     */
    private String getNativeVersionName() {
        String version = "";
        try {
            PackageInfo pi = getApplicationContext().getPackageManager()
                    .getPackageInfo("com.belvivio.dogoodsoftjiami", 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "获取本地应用版本号出现包名错误-->" + e);
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Password and MiBao changes both go through CMiBaoCheckActivity; flagFrom is one of the
     * FROM_SETTING constants.
     */
    private void goToModify(String flagFrom) {
        Intent intent = new Intent(this,
                CMiBaoCheckActivity.class);
        intent.putExtra("fromWhere", flagFrom);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Showing dialogs are dismissed so none stays attached to a destroyed window.
        super.onDestroy();
        if (m_authorityDialog != null && m_authorityDialog.isShowing()) {
            m_authorityDialog.dismiss();
        }
        if (m_pretendMimaDialog != null && m_pretendMimaDialog.isShowing()) {
            m_pretendMimaDialog.dismiss();
        }
        if (m_addPhoneDialog != null && m_addPhoneDialog.isShowing()) {
            m_addPhoneDialog.dismiss();
        }
        if (m_linkNetprogressDialog != null && m_linkNetprogressDialog.isShowing()) {
            m_linkNetprogressDialog.dismiss();
        }
        if (m_goodsInfoDialog != null && m_goodsInfoDialog.isShowing()) {
            m_goodsInfoDialog.dismiss();
        }
        CActivityCollector.getInstance().removeActivity(this);
    }

    // 显示设置密保提醒对话框
    private void showMiBaoReminderDialog(Context context) {
        // The cast requires an Activity; the only caller passes this.
        AlertDialog.Builder builder = CustomDialogBuilder
                .getCustomDialog((Activity) context);
        builder.setTitle("温馨提示：");
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        builder.setMessage("非常抱歉，因为您没有设置密保，所以无法修改密码。您现在是否需要设置密保？");
        builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sendDataToModifyMiBao(CMainActivity.PASSWORD);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // Built fresh on each call and not kept in a field.
        AlertDialog dialog = builder.create();
        // 设置点击dialog外部不会消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Applied after show(), once the dialog's views exist.
        CustomDialogBuilder.dialogTitleLineColor(dialog, context);
    }

    // 前往密保界面，携带当前登陆密码
    private void sendDataToModifyMiBao(String oldPWD) {
        // The MiBao screen gets the old password, login type "1" and the "fromFindBack" origin
        // tag.
        Intent intent = new Intent(this, CMiBaoActivity.class);
        intent.putExtra(CNormalPwdActivity.INTENTKEY, oldPWD);
        intent.putExtra(CNormalPwdActivity.INTENTKEY_LOGIN_TYPE, "1");
        intent.putExtra("goToMiBaoFrom", "fromFindBack");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is recorded once.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * Bundle key shared by the order thread, which writes it, and m_handler, which reads it.
     */
    private final String GOODS_INFO = "goods_info_set";
    @SuppressLint("HandlerLeak")
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = null;
            switch (msg.what) {
                case GET_SERVER_FAILED:
                    Toast.makeText(CSettingActivity.this, "与服务器连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case GET_WRONG_INFO:
                    Toast.makeText(CSettingActivity.this, "从服务器获取到参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case NO_NEED_UPDATE:
                    Toast.makeText(CSettingActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    m_linkNetprogressDialog.dismiss();
                    // Shows the error text from CBuyUtil.getErrorInfo that the worker thread sent.
                    m_goodsInfoDialog.setMessage(msg.getData().getString(
                            GOODS_INFO));
                    // Skipped while finishing, because a dialog cannot be shown for an activity
                    // that is closing.
                    if (!isFinishing()) {
                        m_goodsInfoDialog.show();
                    }
                    break;
                case 1:
                    m_linkNetprogressDialog.dismiss();
                    bundle = msg.getData();
                    String[] tempStr = bundle.getStringArray(GOODS_INFO);
                    // The array indices follow the order the thread packed them in: order ID,
                    // level, end time.
                    CBuyerHelper buyHelper = new CBuyerHelper(
                            CSettingActivity.this, tempStr[0], tempStr[1],
                            tempStr[2]);
                    // Writing the buyer data decides which message is shown: success or failure.
                    if (buyHelper.writeBuyerDataIntoFile()) {
                        m_goodsInfoDialog.setMessage("添加成功！");
                    } else {
                        m_goodsInfoDialog.setMessage("抱歉，添加失败");
                    }
                    if (!isFinishing()) {
                        m_goodsInfoDialog.show();
                    }
                    break;

            }
        }
    };
}
