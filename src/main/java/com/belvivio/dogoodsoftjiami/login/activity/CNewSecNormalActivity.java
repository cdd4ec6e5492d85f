package com.belvivio.dogoodsoftjiami.login.activity;

import static com.belvivio.dogoodsoftjiami.login.activity.CNewFirstNormalActivity.PWD_IS_EMPTY;
import static com.belvivio.dogoodsoftjiami.login.activity.CNewFirstNormalActivity.PWD_OK;
import static com.belvivio.dogoodsoftjiami.login.activity.CNewFirstNormalActivity.PWD_TOO_LONG;
import static com.belvivio.dogoodsoftjiami.login.activity.CNewFirstNormalActivity.PWD_TOO_SHORT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.CGetFolder;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CIsFirstIn;
import com.belvivio.util.CLoginActivitySelector;
import com.belvivio.util.CLoginIniData;
import com.belvivio.util.CSaveLoginData;
import com.belvivio.util.CSpinnerContents;
import com.belvivio.util.CWrongInfoAboveBtn;
import com.belvivio.util.LineEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Second step: confirms the password, writes the config data on a background thread, then opens
 * CMainActivity.
 */
public class CNewSecNormalActivity extends Activity {

	/**
	 * Continues the result codes 0 to 3 of CNewFirstNormalActivity.
	 */
	private static final int PWD_NOT_SAME = 4;
	private LineEditText mEditText;
	private TextView mWrongTV;
	private TextView mBackTextView;
	private Button mSbumitBtn;
	private String firstPWD;
	private ProgressDialog mProgressDialog;
	private String confirmPWD;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_normal_sec);
		CLoginActivitySelector.getInstance().addItem(this);
		mEditText = (LineEditText) findViewById(R.id.new_normal2_et);
		mBackTextView = (TextView) findViewById(R.id.new_normal2_back);
		mSbumitBtn = (Button) findViewById(R.id.new_normal2_next_btn);
		mWrongTV = (TextView) findViewById(R.id.new_normal2_wrong_tv);

		mBackTextView.setOnClickListener(new MTOnclickListener());
		mSbumitBtn.setOnClickListener(new MTOnclickListener());

		Intent intentData = getIntent();
		// Null if started without the extra; saveIni then just closes the screen.
		firstPWD = intentData.getStringExtra(CNewFirstNormalActivity.INTENT_KEY);
	}

	// check the pwd
	private int checkPWD(String pwd) {
		// Same bounds as the first step, plus an exact match with firstPWD. Length is checked
		// first, so a short mismatch reports the length error.
		return TextUtils.isEmpty(pwd) ? PWD_IS_EMPTY : pwd.length() < 6 ? PWD_TOO_SHORT
				: pwd.length() > 32 ? PWD_TOO_LONG : !pwd.equals(firstPWD) ? PWD_NOT_SAME
						: PWD_OK;
	}

	// check the confirmed pwd and save the ini data
	public void saveIni() {
		// Without a first password there is nothing to confirm.
		if (TextUtils.isEmpty(firstPWD)) {
			finish();
		} else {
			confirmPWD = mEditText.getText().toString().trim();
			int result = checkPWD(confirmPWD);
			switch (result) {
			case PWD_IS_EMPTY:
				showWrongInfo("输入的密码不可以为空");
				break;
			case PWD_TOO_SHORT:
				showWrongInfo("输入的密码长度至少六位");
				break;
			case PWD_TOO_LONG:
				showWrongInfo("输入的密码长度过长");
				break;
			case PWD_NOT_SAME:
				showWrongInfo("输入的密码不一致");
				break;
			case PWD_OK:
				closeSoftKeyBoard();
				saveIniAndGoToMain(confirmPWD);
				break;
			default:
				break;
			}
		}
	}

	// close the SoftKeyBoard
	private void closeSoftKeyBoard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// write the ini data with the password, then go on to the main activity
	private void saveIniAndGoToMain(String pwd) {
		// get phone's all the unique information
		CGetPhoneUniqueID uniqueId = new CGetPhoneUniqueID();
		String strIMEI = uniqueId.getIMEI(this);
		String strWICARD = uniqueId.getWICARD(this);
		String strPhoneID = uniqueId.getPhoneID(this);

		// get the first question of each question list
		String strQuestion1 = CSpinnerContents.getQues1Data().get(0);
		// Like the line above, takes entry 0 of each list, so every list must be non-empty or
		// get(0) throws.
		String strQuestion2 = CSpinnerContents.getQues2Data().get(0);
		String strQuestion3 = CSpinnerContents.getQues3Data().get(0);

		// get NullUseData, because it's not important to normal password
		String strAnswer1 = "dogoodjiamisofta";
		// final data which is going to be written in file
		CLoginIniData loginIniData = new CLoginIniData("1", pwd,
				strAnswer1, strAnswer1, strAnswer1, strQuestion1, strQuestion2,
				strQuestion3, strIMEI, strWICARD, strPhoneID);
		// create a byte array
		final byte[] tempBytes = loginIniData.getBytes();

		// show the ProgressDialog
		showProgressDialog();

		// use a child thread to write data in file
		new Thread(new Runnable() {

			// Runs off the UI thread; results reach the UI only through mHandler messages.
			@Override
			public void run() {
				// create a ini file on the SD card
				File saveFile = new CGetFolder()
						.createIniSaveFileOnSD(mHandler);
				// write data
				boolean writeIntoSDResult = writeDataIntoFile(saveFile,
						tempBytes);

				// create a ini file inside the project
				File saveFile2 = new CGetFolder()
						.createIniSaveFileInProject(CNewSecNormalActivity.this);
				// write data
				boolean writeIntoProjectResult = writeDataIntoFile(saveFile2,
						tempBytes);

				// if both of them failed, then send a 0 message
				if (!(writeIntoProjectResult || writeIntoSDResult)) {
					// 0 only when both writes failed; one success is enough to send 1.
					mHandler.sendEmptyMessage(0);
				} else {
					// if one of them success, then send a 1 message
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * Created on the UI thread, so handleMessage runs there. 0 means both writes failed and 1
	 * means success. mHandler is also passed to createIniSaveFileOnSD.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// cancel the ProgressDialog
			if (mProgressDialog != null) {
				// Closed whatever the message is.
				mProgressDialog.cancel();
			}

			switch (msg.what) {
			case 0:
				showWrongInfo("配置文件创建失败");
				break;
			// The flag is stored before leaving; if storing fails, setNextTimeInFlag throws and
			// the main screen is not opened.
			case 1:
				// mark that the first start is over
				setNextTimeInFlag();
				// send the pwd to the MainActivity
				sendPWDToMainActivity(confirmPWD);
				break;
			// Not sent by this class itself; handled the same as 0.
			case 995:
				showWrongInfo("配置文件创建失败");
				break;
			default:
				break;
			}
		}

	};

	// show the progress dialog
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIcon(android.R.drawable.ic_dialog_alert);
		mProgressDialog.setTitle("正在写入配置文件...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("请稍等...");
		mProgressDialog.show();
	}

	// write the data into FILE
	private boolean writeDataIntoFile(File saveFile, byte[] tempBytes) {
		// A null or non-existent file counts as a failed write; no file is created here.
		if (saveFile != null && saveFile.exists()) {
			// write "tempBytes" data into "saveFile"
			return CSaveLoginData.writeIntoFile(saveFile, tempBytes);
		}
		return false;
	}
	
	// set the "not first in" flag
	private void setNextTimeInFlag() {
		CIsFirstIn firstInJudger = new CIsFirstIn(this);
		if (!firstInJudger.setNotFirstIn()) {
			// Failing to store the flag stops the app instead of continuing.
			throw new RuntimeException("判断首次进入模块修改判断flag出现错误");
		}
	}

	// send the confirm_pwd to the MainActivity
	private void sendPWDToMainActivity(String pwd) {
		// With a null password nothing happens; the dialog is already closed.
		if (pwd != null) {
			Intent intent = new Intent(this, CMainActivity.class);
			intent.putExtra("confirm_pwd", pwd);
			startActivity(intent);
			// Closes every registered login screen, this one and the first step, so Back does not
			// return to them.
			CLoginActivitySelector.getInstance().finishAll();
		}
	}

	// showing a wrong infomation 
	private void showWrongInfo(String info) {
		CWrongInfoAboveBtn.showInfo(mWrongTV, mSbumitBtn, info);
	}

	// custom click-event listener
	private class MTOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// if "back" is clicked, return the lasted activity
			case R.id.new_normal2_back:
				// Returns to the first step, which is still open.
				finish();
				break;
			// if "next" button is clicked, do the save data work
			case R.id.new_normal2_next_btn:
				saveIni();
				break;
			default:
				break;
			}
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
}
