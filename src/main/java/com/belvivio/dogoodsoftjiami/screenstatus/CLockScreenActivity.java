/*
 * Shows a password screen and removes itself only when the typed password matches the one read
 * from the ini configuration file. onCreate registers the activity, sets the static IS_OPEN flag
 * and wires the fields and buttons. onStart then sizes the two logos from the display metrics.
 * Both the keyboard's editor action and the OK button go through pwdSubmitBtnCheck, which either
 * rejects the input with a message above the button or calls finish(). The Back key opens the home
 * screen instead of closing this screen, and onDestroy clears IS_OPEN again.
 */
package com.belvivio.dogoodsoftjiami.screenstatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.login.activity.CAnnounceActivity;
import com.belvivio.dogoodsoftjiami.login.activity.CMiBaoActivity;
import com.belvivio.util.CClearEditText;
import com.belvivio.util.CGetFolder;
import com.belvivio.util.CLoginActivitySelector;
import com.belvivio.util.CLoginIniData;
import com.belvivio.util.CReadLoginData;
import com.belvivio.util.CWrongInfoAboveBtn;
import com.belvivio.util.CZoomBitmap;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 锁屏页面
 * 
 */
@SuppressLint("HandlerLeak")
public class CLockScreenActivity extends Activity
{
	private CClearEditText m_pwd_eText;

	private CClearEditText m_confirm_eText;

	private Button m_pwd_ok_btn;

	private TextView m_announce_tv;

	private TextView mWrongInfoTv;// 错误提示显示在按钮上边

	private boolean m_bNeedConfirm;

	private String m_str_pwd;

	private String m_str_confirm;

	private TextView m_forget_tv;

	private TextView m_tishi_tv;

	private int mDeviceH;

	private int mDeviceW;

	/**
	 * Shared with CScreenListenService, which reads it to avoid launching a second lock screen; it
	 * is true from onCreate until onDestroy.
	 */
	public static boolean IS_OPEN = false;


	/**
	 * Only CGetFolder.CREATE_INI_FILE_FAILED is handled, shown as an error above the OK button;
	 * any other message is ignored.
	 */
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
				case CGetFolder.CREATE_INI_FILE_FAILED:

					showWrongInfo("配置文件创建失败");

					break;

			}

		}
	};

	public static String INTENTKEY = "password";

	public static String INTENTKEY_LOGIN_TYPE;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		CActivityCollector.getInstance().addActivity(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_normal_pwd);
		IS_OPEN = true;
		CLoginActivitySelector.getInstance().addItem(this);

		initWidget();

	}

	private void initWidget()
	{

		// Fixed to false here, so the screen always runs in check mode: the confirm field is
		// hidden below and submission goes through checkPWD rather than the confirm-and-forward
		// path.
		m_bNeedConfirm = false;

		m_pwd_eText = (CClearEditText) findViewById(R.id.normal_pwd_et);

		if (!m_bNeedConfirm)
		{
			m_pwd_eText.setOnEditorActionListener(new IMEOKListener());

		}

		m_confirm_eText = (CClearEditText) findViewById(R.id.pwd_confirm_et);
		// The confirm field gets its own editor listener, so the keyboard action submits from
		// either field.
		m_confirm_eText.setOnEditorActionListener(new IMEOKListener());

		m_forget_tv = (TextView) findViewById(R.id.forget_pwd);
		m_forget_tv.setVisibility(View.GONE);

		mWrongInfoTv = (TextView) findViewById(R.id.show_wrong_toast);

		m_tishi_tv = (TextView) findViewById(R.id.tishi_tv);

		m_announce_tv = (TextView) findViewById(R.id.normal_pwd_announce_tv);
		m_announce_tv.setText("隐私声明");
		if (!m_bNeedConfirm)
		{
			m_confirm_eText.setVisibility(View.GONE);
			m_tishi_tv.setText("请输入登陆密码");

		}

		m_pwd_ok_btn = (Button) findViewById(R.id.normal_pwd_ok_btn);
		m_pwd_ok_btn.setOnClickListener(new BtnClickListener());

		m_announce_tv.setOnClickListener(new BtnClickListener());

	}

	/**
	 * The checks run in a fixed order: empty, then length, then confirm or stored-password check.
	 * In check mode each failure shows a generic wrong-password message, so length rules are not
	 * revealed; for example "abc" shows the same text as a mismatch would.
	 */
	private void pwdSubmitBtnCheck()
	{

		// 首先检查密码是否符合规范，不符合则做出提示。

		m_str_pwd = m_pwd_eText.getText().toString().trim();
		m_str_confirm = m_confirm_eText.getText().toString().trim();

		if (TextUtils.isEmpty(m_str_pwd))
		{

			if (m_bNeedConfirm)
			{
				showWrongInfo("不能使用空的密码");
			} else
			{
				showWrongInfo("密码错误");
			}

		} else
		{

			// Both bounds are inclusive: 6 and 32 characters pass, while 5 and 33 are rejected.
			if (m_str_pwd.length() < 6 || m_str_pwd.length() > 32)
			{
				if (m_bNeedConfirm)
				{
					showWrongInfo("密码在6到32个字符之间");
				} else
				{
					showWrongInfo("密码错误");
				}

			} else
			{

				if (m_bNeedConfirm)
				{

					if (TextUtils.isEmpty(m_str_confirm))
					{
						showWrongInfo("请输入确认密码");

					} else
					{

						if (!m_str_confirm.equals(m_str_pwd))
						{
							showWrongInfo("两次输入的密码不一致");
						} else
						{

							closeSoftKeyBoard();

							goToMibaoActivityWithPWD();

						}
					}
				} else
				{

					if (checkPWD())
					{
						closeSoftKeyBoard();

						// Finishing removes the lock screen, and onDestroy then resets IS_OPEN so
						// the next screen-on can launch it again.
						finish();

					} else
					{
						showWrongInfo("密码错误，请重新输入");
					}
				}
			}
		}
	}

	private void showWrongInfo(String string)
	{
		CWrongInfoAboveBtn.showInfo(mWrongInfoTv, m_pwd_ok_btn, string);
	}

	/**
	 * 回到登录页面并将密码传送到LoginActivity
	 * 
	 * @param strPwd
	 */
	private void sendPWDToLoginActivity(String strPwd)
	{

	}

	/**
	 * 关闭软键盘
	 */
	private void closeSoftKeyBoard()
	{

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void goToMibaoActivityWithPWD()
	{

		// In confirm mode the entered password is forwarded to CMiBaoActivity under the INTENTKEY
		// extra.
		Intent intent = new Intent(this, CMiBaoActivity.class);

		if (m_str_pwd != null)
		{
			intent.putExtra(INTENTKEY, m_str_pwd);

		} else
		{
			throw new RuntimeException(
					"CNormalPwdActivity类中点击对话框确认btn前往密保页面所携带密码参数为空");
		}

		intent.putExtra(INTENTKEY_LOGIN_TYPE, "1");

		startActivity(intent);

	}

	private void goToActivity(Class activityClass)
	{
		startActivity(new Intent(this, activityClass));
	}

	/**
	 * ini配置文件中存储有密码和密保邮箱，从ini文件中读取密码并和用户所输入的密码进行对比
	 * 
	 * @see getIniFile
	 * 
	 * @return 是否正确
	 */
	private boolean checkPWD()
	{

		// Stays false when no ini file is found, so with no configuration every password is
		// rejected.
		boolean flag = false;

		File iniFile = getIniFile();

		if (iniFile != null)
		{
			CReadLoginData readLoginData = new CReadLoginData(iniFile);

			byte[] byteIniData = readLoginData.readAllLoginData();

			CLoginIniData loginIniData = new CLoginIniData(byteIniData);

			flag = loginIniData.getPWDCheck(m_str_pwd);
		}

		return flag;
	}

	/**
	 * 优先寻找SD卡下的配置文件，如果找不到，寻找工程配置文件。
	 * 
	 * @return 有配置文件返回file，否则null
	 */
	private File getIniFile()
	{

		File iniFile;// ini文件首选保存在sd卡上。
		File projectIniFile;

		// The SD-card copy is preferred; the project copy is used only if the SD file is missing,
		// and null is returned when neither exists.
		iniFile = new CGetFolder().getIniSaveFileOnSD();
		projectIniFile = new CGetFolder().createIniSaveFileInProject(this);

		if (!iniFile.exists())
		{// 如果SD目录下没有这个文件

			if (projectIniFile.exists())
			{// 如果工程目录下有这个文件

				iniFile = projectIniFile;

			} else
			{

				iniFile = null;
			}
		}

		return iniFile;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// setLogo must run first, because it stores mDeviceH and mDeviceW, which setNameLogo
		// reads.
		setLogo();
		setNameLogo();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		IS_OPEN = false;

		CActivityCollector.getInstance().removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{// 返回键回到桌面，不关闭锁屏页面
			// Sending the user home keeps this activity alive in its task, so the lock screen is
			// still there when the app comes back.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据屏幕分辨率加载不同尺寸的logo
	 */
	private void setLogo()
	{

		mDeviceH = getDevicesH();
		mDeviceW = getDevicesW();

		// On a 720x1280 display, x = 236 and y = 420, but because the height is above 960, y
		// becomes 236 and the logo is square. On a 1080x1920 display the smaller width ratio gives
		// x = 330, so the logo is 330x330.
		double ratioW = 0.328125, ratioH = 0.328125;

		// 1920分辨率
		if (mDeviceH >= 1800)
		{

			ratioW = 0.3055555555555556;

		}

		int x = (int) (mDeviceW * ratioW);
		int y = (int) (mDeviceH * ratioH);

		// Only displays of 960 pixels or less in height keep a height that comes from the height
		// ratio; taller ones get a square logo.
		if (mDeviceH > 960)
		{

			y = x;

		}

		Bitmap bitmap = CZoomBitmap.getZoomedBitmap(this,
				R.drawable.logo, x, y);
		ImageView img = (ImageView) findViewById(R.id.logo_iv);
		img.setImageBitmap(bitmap);
	}

	private void setNameLogo()
	{
		// The 1800 test comes after the 854 test, so it wins on tall displays. For example,
		// 480x854 gives 179x30, and 1080x1920 gives 168x69.
		double ratioW = 0.3277777777777778, ratioH = 0.0359375;

		if (mDeviceH >= 854)
		{
			ratioW = 0.37333333333333335;
		}

		// 1920分辨率
		if (mDeviceH >= 1800)
		{
			ratioW = 0.15625;
		}

		int x = (int) (mDeviceW * ratioW);
		int y = (int) (mDeviceH * ratioH);

		Bitmap bitmap = CZoomBitmap.getZoomedBitmap2(this,
				R.drawable.logo_misuo, x, y);

		ImageView img = (ImageView) findViewById(R.id.logo_name);

		img.setImageBitmap(bitmap);

	}

	/**
	 * 返回设备分辨率的metrics
	 * 
	 * @return
	 */
	private DisplayMetrics getMetrics()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 返回设备分辨率的高度
	 * 
	 * @return
	 */
	private int getDevicesH()
	{
		return getMetrics().heightPixels;

	}

	/**
	 * 返回设备分辨率的宽度
	 * 
	 * @return
	 */
	private int getDevicesW()
	{
		return getMetrics().widthPixels;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is recorded as one
		// page view.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 输入法完成键监听的内部类
	 * 
	 * 
	 */
	private class IMEOKListener implements TextView.OnEditorActionListener
	{

		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event)
		{

			// Every editor action, whatever its actionId, triggers a check; returning false leaves
			// the default handling of the action in place.
			pwdSubmitBtnCheck();
			return false;
		}
	}

	private class BtnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Both the OK button and the announcement text share this listener, so the view id
			// picks the action.
			switch (v.getId())
			{
				case R.id.normal_pwd_ok_btn:

					pwdSubmitBtnCheck();

					break;

				case R.id.normal_pwd_announce_tv:

					Intent intent = new Intent(CLockScreenActivity.this,
							CAnnounceActivity.class);
					startActivity(intent);

					break;

			}

		}

	}
}
