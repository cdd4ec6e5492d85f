/*
 * Runs the password screen in one of two modes chosen by the launching intent: creating a new
 * password (entered twice) or unlocking with an existing one. In create mode, the validated
 * password goes into a login record, which a worker thread writes to an external-storage file and
 * an app-private file. mHandler then receives the result on the main thread and opens
 * CMainActivity. In unlock mode, the password is checked against the stored record or through
 * CWZPwdHelper before the same launch. Both successful paths end with
 * CLoginActivitySelector.finishAll(), and onStart rescales the two logo images to the screen size.
 */
package com.belvivio.dogoodsoftjiami.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.CCheckSettedMiBao;
import com.belvivio.util.CClearEditText;
import com.belvivio.util.CGetFolder;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CIsFirstIn;
import com.belvivio.util.CIsShowedPWDAnounceDialog;
import com.belvivio.util.CLoginActivitySelector;
import com.belvivio.util.CLoginIniData;
import com.belvivio.util.CReadLoginData;
import com.belvivio.util.CSaveLoginData;
import com.belvivio.util.CSpinnerContents;
import com.belvivio.util.CWZPwdHelper;
import com.belvivio.util.CWrongInfoAboveBtn;
import com.belvivio.util.CZoomBitmap;
import com.belvivio.util.CustomDialogBuilder;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

@SuppressLint("HandlerLeak")
public class CNormalPwdActivity extends Activity {
	
	/**
	 * Sent by the writer thread when neither file write returned true.
	 */
	private final static int MSG_SOFTD_DIR_CREATE = 0;
	private final static int MSG_THREAD_DONE_SUCESS = 1;
	/**
	 * Not sent from this class; mHandler gives it the same failure text as MSG_SOFTD_DIR_CREATE.
	 */
	private static final int MSG_SOFTD_DIR_EXISTED = 995;
	public static String INTENTKEY_LOGIN_TYPE;

	public static String INTENTKEY = "password";
	private CClearEditText m_pwd_eText;
	private CClearEditText m_confirm_eText;
	private TextView m_announce_eText;
	private TextView m_forget_tv;
	private TextView mWrongInfoTv;
	private TextView m_tishi_tv;
	private Button m_pwd_ok_btn;
	/**
	 * True means create mode with a confirm field; false means unlock mode. It is read from the
	 * intent in initWidget and defaults to true.
	 */
	private boolean m_bNeedConfirm;
	/**
	 * Captured in pwdSubmitBtnCheck and read again by mHandler after the writer thread finishes,
	 * so it must not change while the dialog is up.
	 */
	private String m_str_pwd;
	private String m_str_confirm;
	public static final String FROM_NORMAL = "fromNormal";
	private ProgressDialog mProgressDialog;
	private AlertDialog mPWDExistsAlertDialog;
	private int mDeviceH;
	private int mDeviceW;
	/**
	 * Fills the record with login type "1", the password, one fixed answer string for all three
	 * answers, the first entry of each question list and the device identifiers. The bytes are
	 * built on the UI thread, then a thread writes them to both locations. Example: the SD write
	 * fails and the project write succeeds, so the result is MSG_THREAD_DONE_SUCESS.
	 */
	private void saveIniAndGoToMain(final String pwd) {
		CGetPhoneUniqueID uId = new CGetPhoneUniqueID();
		final String strIMEI = uId.getIMEI(CNormalPwdActivity.this);
		final String strWICARD = uId.getWICARD(CNormalPwdActivity.this);
		final String strPhoneID = uId.getPhoneID(CNormalPwdActivity.this);
		final String strQuestion1 = CSpinnerContents.getQues1Data().get(0);
		final String strQuestion2 = CSpinnerContents.getQues2Data().get(0);
		final String strQuestion3 = CSpinnerContents.getQues3Data().get(0);
		final String strAnswer1 = "dogoodjiamisofta";
		CLoginIniData loginIniData = new CLoginIniData("1", pwd, strAnswer1,
				strAnswer1, strAnswer1, strQuestion1, strQuestion2,
				strQuestion3, strIMEI, strWICARD, strPhoneID);
		final byte[] tempBytes = loginIniData.getBytes();
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The activity's handler is passed in, so createIniSaveFileOnSD can post to the
				// same handler that reports the thread's result.
				File saveFile = new CGetFolder().createIniSaveFileOnSD(mHandler);
				boolean writeIntoSDResult = writeDataIntoFile(saveFile,
						tempBytes);
				File saveFile2 = new CGetFolder()
						.createIniSaveFileInProject(CNormalPwdActivity.this);
				boolean writeIntoProjectResult = writeDataIntoFile(saveFile2,
						tempBytes);
				// One successful copy is enough to treat the save as done.
				if (writeIntoProjectResult || writeIntoSDResult) {
					mHandler.sendEmptyMessage(MSG_THREAD_DONE_SUCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_SOFTD_DIR_CREATE);
				}
			}

		}).start();
	}

	/**
	 * Kept in a field so mHandler and onDestroy can close it.
	 */
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIcon(android.R.drawable.ic_dialog_alert);
		mProgressDialog.setTitle("正在写入配置文件...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("请稍等...");
		mProgressDialog.show();
	}
	
	/**
	 * Writes only into a file that already exists; a missing file yields false without creating
	 * anything.
	 */
	private boolean writeDataIntoFile(File saveFile, byte[] tempBytes) {
		boolean writeIntoFile = false;
		if (saveFile.exists()) {
			writeIntoFile = CSaveLoginData.writeIntoFile(saveFile, tempBytes);
		}
		return writeIntoFile;
	}

	/**
	 * Reads the whole record from the file getIniFile picks and lets CLoginIniData compare the
	 * password; if no file is found the result is false.
	 */
	private boolean checkPWDLoginNormaly() {
		boolean bPWDCheck = false;
		File iniFile = getIniFile();
		if (iniFile != null) {
			CReadLoginData readLoginData = new CReadLoginData(iniFile);
			byte[] iniData = readLoginData.readAllLoginData();
			CLoginIniData loginIniData = new CLoginIniData(iniData);
			bPWDCheck = loginIniData.getPWDCheck(m_str_pwd);
		}
		return bPWDCheck;
	}
	
	private boolean checkLoginByWzPWD(){
		CWZPwdHelper wzHelper = new CWZPwdHelper(this);
		return wzHelper.isUsingWzPWD(m_str_pwd);
	}
	
	
	/**
	 * Prefers the SD copy when it is non-null and exists, falls back to the app-private copy if
	 * that exists, and otherwise returns null.
	 */
	private File getIniFile() {
		CGetFolder getFolder = new CGetFolder();
		File iniFileInSD = getFolder.getIniSaveFileOnSD();
		File iniFileInProject = getFolder
				.createIniSaveFileInProject(CNormalPwdActivity.this);
		if ((iniFileInSD == null) || (!iniFileInSD.exists())) {
			if (iniFileInProject.exists()) {
				return iniFileInProject;
			} else {
				return null;
			}
		} else {
			return iniFileInSD;
		}
	}
	
	/**
	 * One class serves three views by switching on the view id; initWidget gives each view its own
	 * instance.
	 */
	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.normal_pwd_ok_btn:
				pwdSubmitBtnCheck();
				break;
			case R.id.forget_pwd:
				// 密码恢复
				if (new CCheckSettedMiBao(CNormalPwdActivity.this).isAlreadySetMibao()) {
					CGetFolder getFolder = new CGetFolder();
					boolean bInitOnSDdir = getFolder.isIniExistOnSD();
					boolean bInitsProjectdir = getFolder
								.createIniSaveFileInProject(CNormalPwdActivity.this).exists();
					if (bInitOnSDdir || bInitsProjectdir) {
						Intent intent = new Intent(
								CNormalPwdActivity.this, CMiBaoCheckActivity.class);
						// FROM_NORMAL tells CMiBaoCheckActivity which screen opened it.
						intent.putExtra("fromWhere", FROM_NORMAL);
						startActivity(intent);
					} else {
						showWrongInfo("请创建新的密码");
					}
					
				} else {
					showMiBaoReminderDialog();
				}
				break;
			case R.id.normal_pwd_announce_tv:
				startActivity(new Intent(CNormalPwdActivity.this,
						CAnnounceActivity.class));
				break;
			}
		}
	}

	/**
	 * Lets the keyboard's action key run the same validation as the OK button. Returning false
	 * leaves the event unconsumed.
	 */
	private class IMEOKListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			pwdSubmitBtnCheck();
			return false;
		}

	}
	
	/**
	 * Created on the main thread with the activity, so results from the writer thread are handled
	 * there. Every message first closes the progress dialog.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			switch (msg.what) {
			case MSG_SOFTD_DIR_CREATE:
				showWrongInfo("配置文件创建失败");
				break;
			case MSG_SOFTD_DIR_EXISTED:
				showWrongInfo("配置文件创建失败");
				break;
			case MSG_THREAD_DONE_SUCESS:
				// Sets the not-first-in flag before launching; if the flag cannot be saved,
				// setNextTimeInFlag throws and nothing is launched.
				setNextTimeInFlag();
				sendPWDToMainActivity(m_str_pwd);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Registered before super.onCreate and removed in onDestroy.
	    CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_pwd);
		// Joining this list lets finishAll in the launch methods close this screen.
		CLoginActivitySelector.getInstance().addItem(this);
		initWidget();
	}

	private void initWidget() {
		m_bNeedConfirm = getIntent().getBooleanExtra(CQiDongActivity.NEED_SHOW_CONFORM, true);
		m_pwd_eText = (CClearEditText) findViewById(R.id.normal_pwd_et);
		// Runs the one-time notice check before the rest of the widgets are looked up.
		showPWDExistsAlertDialog();
		// In unlock mode the password field's action key submits. In create mode only the confirm
		// field does, and the top layout is hidden.
		if (!m_bNeedConfirm) {
			m_pwd_eText
					.setOnEditorActionListener(new IMEOKListener());
		} else {
			findViewById(R.id.normal_top_layout).setVisibility(View.GONE);
		}
		m_confirm_eText = (CClearEditText) findViewById(R.id.pwd_confirm_et);
		m_confirm_eText.setOnEditorActionListener(new IMEOKListener());
		m_forget_tv = (TextView) findViewById(R.id.forget_pwd);
		mWrongInfoTv = (TextView) findViewById(R.id.show_wrong_toast);
		
		m_tishi_tv = (TextView) findViewById(R.id.tishi_tv);

		m_announce_eText = (TextView) findViewById(R.id.normal_pwd_announce_tv);
		m_announce_eText.setText("隐私声明");
		
		if (!m_bNeedConfirm) {
			m_confirm_eText.setVisibility(View.GONE);
			m_tishi_tv.setText("");
			findViewById(R.id.normal_pwd_title_layout).setVisibility(View.GONE);
		} else {
			m_tishi_tv.setText("");
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.normal_center_layout);
			// Zero height with weight 0.5 gives the centre block half of the parent's spare
			// height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.5f);
			linearLayout.setLayoutParams(params);
			findViewById(R.id.normal_pwd_title_layout).setVisibility(View.VISIBLE);
		}
		m_pwd_ok_btn = (Button) findViewById(R.id.normal_pwd_ok_btn);
		m_pwd_ok_btn.setOnClickListener(new BtnClickListener());
		m_forget_tv.setOnClickListener(new BtnClickListener());
		m_announce_eText.setOnClickListener(new BtnClickListener());
		// The forget-password link is shown in unlock mode, or in create mode when this is not the
		// first run; otherwise it keeps the layout's visibility.
		if ((!m_bNeedConfirm)
				|| (!new CIsFirstIn(this).checkFirstIn())) {
			m_forget_tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks run in this order: empty, trimmed length outside 6 to 32, then mode-specific checks.
	 * Create mode shows the specific reason, while unlock mode shows a generic wrong-password
	 * text. Example: "abc" has length 3, which fails the range check; 33 characters fail too.
	 */
	private void pwdSubmitBtnCheck() {
		m_str_pwd = m_pwd_eText.getText().toString().trim();
		m_str_confirm = m_confirm_eText.getText().toString().trim();
		if (TextUtils.isEmpty(m_str_pwd)) {
			if (m_bNeedConfirm) {
				showWrongInfo("不能使用空的密码");
			} else {
				showWrongInfo("密码错误");
			}
		} else if ((m_str_pwd.length() < 6 || m_str_pwd.length() > 32)) {
			if (m_bNeedConfirm) {
				showWrongInfo("密码在6到32个字符之间");
			} else {
				showWrongInfo("密码错误");
			}
		} else {
			if (m_bNeedConfirm) {
				if (TextUtils.isEmpty(m_str_confirm)) {
					showWrongInfo("请输入确认密码");
				} else if (!(m_str_confirm.equals(m_str_pwd))) {
					showWrongInfo("两次输入的密码不一致");
				} else {
					closeSoftKeyBoard();
					saveIniAndGoToMain(m_str_pwd);
				}
			} else {
				// 通过检查密码启动
				if (checkPWDLoginNormaly() || checkLoginByWzPWD()) {// 密码正确
					closeSoftKeyBoard();
					sendPWDToLoginActivity(m_str_pwd);
				} else {// 密码错误
					showWrongInfo("密码错误，请重新输入");
				}
			}
		}
	}

	private void showWrongInfo(String message) {
		CWrongInfoAboveBtn.showInfo(mWrongInfoTv, m_pwd_ok_btn, message);
	}
	
	/**
	 * Starts CMainActivity with the password under "confirm_pwd", then finishes every activity
	 * registered in CLoginActivitySelector, this one included. A null password does nothing.
	 */
	private void sendPWDToLoginActivity(String m_strPwd) {
		if (m_strPwd != null) {
			// 密码正确，发送密码，启动mainActivity
			Intent intent = new Intent(CNormalPwdActivity.this,
					CMainActivity.class);
			intent.putExtra("confirm_pwd", m_strPwd);
			startActivity(intent);
			CLoginActivitySelector.getInstance().finishAll();
		}
	}

	/**
	 * Hides the keyboard using the window token of the currently focused view.
	 */
	private void closeSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Order matters because setLogo fills mDeviceH and mDeviceW, which setNameLogo reads.
		// Running in onStart repeats the scaling each time the screen becomes visible.
		setLogo();
		setNameLogo();
	}

	/**
	 * Width and height are each a fixed fraction of the screen; taller screens get a smaller width
	 * ratio and are squared. Example for 720x1280: width (int)(720*0.328125) = 236 and height 420,
	 * and since 1280 > 960 the height becomes 236. For 1080x1920: width 330 and height 330.
	 */
	private void setLogo() {
		mDeviceH = getDevicesH();
		mDeviceW = getDevicesW();
		
		
		double dRateW = 0.328125;
		double dRateH = 0.328125;
		if (mDeviceH >= 1800) {
			dRateW = 0.3055555555555556;
		}
		
		int widthScaled = (int) (mDeviceW * dRateW); 
		int heightScaled = (int) (mDeviceH * dRateH);
		
		// Above 960 px tall the logo is kept square, using the width.
		if(mDeviceH > 960) {
			heightScaled = widthScaled;
		}
		
		Bitmap bitmap = CZoomBitmap.getZoomedBitmap(this, R.drawable.logo,
				widthScaled, heightScaled);
		ImageView imageView = (ImageView) findViewById(R.id.logo_iv);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * The width ratio depends on height: below 854 it uses the first ratio, from 854 up to 1799
	 * the second, and at 1800 or more the third. Example widths: 720x1280 gives
	 * (int)(720*0.37333…) = 268, and 1080x1920 gives (int)(1080*0.15625) = 168.
	 */
	private void setNameLogo() {
		double dRateW = 0.3277777777777778;
		double dRateH = 0.0359375;
		if (mDeviceH >= 854) {
			dRateW = 0.37333333333333335;
		}
		
		if (mDeviceH >= 1800) {
			dRateW = 0.15625;
		}
		
		int widthScaled = (int) (mDeviceW * dRateW); 
		int heightScaled = (int) (mDeviceH * dRateH);
		Bitmap bitmap = CZoomBitmap.getZoomedBitmap2(this,
				R.drawable.logo_misuo, widthScaled, heightScaled);
		ImageView imageView = (ImageView) findViewById(R.id.logo_name);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Reads the default display's metrics; it is called once for the height and once for the
	 * width.
	 */
	private DisplayMetrics getMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	private int getDevicesH() {// 获取分辨率的高
		DisplayMetrics dm = getMetrics();
		return dm.heightPixels;
	}

	private int getDevicesW() { // 获取分辨率的宽
		DisplayMetrics dm = getMetrics();
		return dm.widthPixels;
	}
	/**
	 * Dismisses whichever dialogs were created so no dialog window outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CActivityCollector.getInstance().removeActivity(this);
		if (mPWDExistsAlertDialog != null) {
			mPWDExistsAlertDialog.dismiss();
		}
		
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * A failed flag write ends in a RuntimeException rather than a launch of the main screen.
	 */
	private void setNextTimeInFlag() {
		if (!new CIsFirstIn(this).setNotFirstIn()) {
			throw new RuntimeException("判断首次进入模块修改判断flag出现错误");
		}
	}
	
	/**
	 * Same launch as sendPWDToLoginActivity; reached from mHandler once the record has been
	 * written.
	 */
	private void sendPWDToMainActivity(String m_strPwd) {
		if (m_strPwd != null) {
			// 密码正确，发送密码，启动mainActivity
			Intent intent = new Intent(CNormalPwdActivity.this,
					CMainActivity.class);
			intent.putExtra("confirm_pwd", m_strPwd);
			startActivity(intent);
			CLoginActivitySelector.getInstance().finishAll();
		}
	}

	/**
	 * Tells the user recovery is unavailable without security questions. Touches outside do not
	 * close it, and the title line is restyled only after show().
	 */
	private void showMiBaoReminderDialog() {
		AlertDialog.Builder builder = CustomDialogBuilder.getCustomDialog(this);
		builder.setTitle("请注意");
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage("非常抱歉，因为您没有设置密保，所以无法使用密码恢复功能。");
		builder.setNegativeButton("好的",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		CustomDialogBuilder.dialogTitleLineColor(dialog, this);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Only builds the dialog; showPWDExistsAlertDialog decides whether to show it.
	 */
	private AlertDialog getPWDExistsAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("温馨提示：");
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage("您已设置过密码，请直接登陆");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * Shows the already-set notice only when the two record files are not both valid and it has
	 * not been shown before, then marks it shown so it appears at most once. Example: SD file
	 * missing and project file valid means isIniBothOK is false, so the notice shows on first
	 * check.
	 */
	private void showPWDExistsAlertDialog() {
		CIsShowedPWDAnounceDialog check = new CIsShowedPWDAnounceDialog(this);
		boolean dialogAlreadShowed = check.checkShowed();
		if (isIniBothOK()) {// 配置文件成功写入
			LogUtil.e("", "----isIniBothOK");
		} else {// 配置文件未成功写入
			if (dialogAlreadShowed) {
				LogUtil.e("", "----dialogAlreadShowed");
			} else {
				LogUtil.e("", "----!!!dialogAlreadShowed");
				mPWDExistsAlertDialog = getPWDExistsAlertDialog();
				mPWDExistsAlertDialog.show();
				CustomDialogBuilder.dialogTitleLineColor(mPWDExistsAlertDialog, this);
				check.setNotShowAgain();
			}
		}
	}
	
	/**
	 * Both copies must be non-empty. The project copy relies on File.length() returning 0 for a
	 * missing file instead of an exists() check.
	 */
	private boolean isIniBothOK() {
		CGetFolder getFolder = new CGetFolder();
		File iniFileInSD = getFolder.getIniSaveFileOnSD();
		File iniFileInProject = getFolder
				.createIniSaveFileInProject(CNormalPwdActivity.this);
		boolean iniSDok;
		if (iniFileInSD == null || !iniFileInSD.exists() || iniFileInSD.length() == 0) {
			iniSDok = false;
		} else {
			iniSDok = true;
		}
		LogUtil.e("", "--------iniSDok = " + iniSDok);
		boolean iniProjectok;
		if (iniFileInProject == null || iniFileInProject.length() == 0) {
			iniProjectok = false;
		} else {
			iniProjectok = true;
		}
		LogUtil.e("", "--------iniProjectok = " + iniProjectok);
		if (!iniSDok || !iniProjectok) {
			return false;
		}
		return true;
	}
	
	/**
	 * Back opens the home screen instead of returning to the previous activity; every other key
	 * gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// 返回键时回到桌面
			Intent home = new Intent(Intent.ACTION_MAIN);  
			home.addCategory(Intent.CATEGORY_HOME);  
	        startActivity(home);
		
		    return false;      
		 }else {
			 return super.onKeyDown(keyCode, event);
			 }
		 }
}
