/*
 * Lets the user change the login password: it checks the old password against the stored login
 * data file, validates the new one, then rewrites that file and re-keys the already encrypted
 * files. Submission comes from the submit button or the keyboard action key, both through
 * submitChangePWD. checkImputValidity and checkOldPwdFromIni run on the UI thread. modifyPWD does
 * the file work on a background thread and sends one message code to mHandler. The handler
 * dismisses the progress dialog and shows either an error line or the result dialog. The question
 * and answer fields come from the launching Intent and are written back unchanged with the new
 * password.
 */
package com.belvivio.dogoodsoftjiami.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.decrypt.CFileChangePassword;
import com.belvivio.util.CClearEditText;
import com.belvivio.util.CDeciveHWUtil;
import com.belvivio.util.CGetFolder;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CLoginIniData;
import com.belvivio.util.CReadLoginData;
import com.belvivio.util.CSaveLoginData;
import com.belvivio.util.CSetLayoutWH;
import com.belvivio.util.CWrongInfoAboveBtn;
import com.belvivio.util.CustomDialogBuilder;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Message codes shared by the worker thread and mHandler are 0 (both data file writes failed), 1
 * (success, new password in obj) and CHANGE_ENCRYED_FILES_TITLE_FAILED (333, a file was written
 * but re-keying failed). checkOldPwdFromIni returns CHECK_OK, CHECK_FAIL or INI_NOT_EXIST.
 */
@SuppressLint("HandlerLeak")
public class CModifyPWDActivity extends Activity {
	// 顶部返回的按钮 和提交的按钮
	private ImageView mBackButton;
	/**
	 * Also the anchor under which CWrongInfoAboveBtn places every error message.
	 */
	private Button mSubMitButton;

	// oldpwd, newpwd, confirmpwd
	private CClearEditText oldPWDet, newPWDet, confirmPWDet;

	// 传递过来的密码 和确认密码的值
	private String m_strOldPWD, m_strNewPWD, m_strConfirmPWD;

	// 存在参数文件里的密码确认问题
	private String m_strQuestion1, m_strQuestion2, m_strQuestion3, m_strAnswer1,
			m_strAnswer2, m_strAnswer3;

	// 密码不正确的提示信息
	private TextView mWrongInfoTV1, mWrongInfoTV2_1, mWrongInfoTV2_2;

	// 修改密码时，密码文件和已加密文件
	private static final int INI_NOT_EXIST = -1, CHECK_FAIL = 1, CHECK_OK = 0,
			CHANGE_ENCRYED_FILES_TITLE_FAILED = 333;

	// 修改已加密文件进度对话框
	private ProgressDialog m_modifyFileDialog;

	// 控件布局尺寸和背景图片尺寸
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3,
			relativeLayout4, relativeLayout5, relativeLayout6, relativeLayout7,
			relativeLayout8, relativeLayout9, relativeLayout10,
			relativeLayout11, relativeLayout12, relativeLayout13,
			relativeLayout14;
	// layout1-->layout14
	private static final double RLAYOUT_H1 = 8.0, RLAYOUT_H2 = 4.6,
			RLAYOUT_H3 = 5.1, RLAYOUT_H4 = 2.3, RLAYOUT_H5 = 7.7,
			RLAYOUT_H6 = 5.8, RLAYOUT_H7 = 5.1, RLAYOUT_H8 = 2.3,
			RLAYOUT_H9 = 7.7, RLAYOUT_H10 = 6.0, RLAYOUT_H11 = 7.7,
			RLAYOUT_H12 = 7.0, RLAYOUT_H13 = 9.2, RLAYOUT_H14 = 18.3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before any other setup, and removed again in onDestroy.
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		initWidget();
	}

	private void initWidget() {
		mBackButton = (ImageView) findViewById(R.id.modify_back_button);
		mSubMitButton = (Button) findViewById(R.id.pwd_modify_submit);
		mBackButton.setOnClickListener(new ClickListener());
		mSubMitButton.setOnClickListener(new ClickListener());

		oldPWDet = (CClearEditText) findViewById(R.id.old_pwd_et);
		newPWDet = (CClearEditText) findViewById(R.id.new_pwd_et);
		confirmPWDet = (CClearEditText) findViewById(R.id.confirm_pwd_et);
		confirmPWDet.setOnEditorActionListener(new EditActionListener());

		// 获取布局控件,设置尺寸
		relativeLayout1 = (RelativeLayout) findViewById(R.id.modify_layout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.modify_layout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.modify_layout3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.modify_layout4);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.modify_layout5);
		relativeLayout6 = (RelativeLayout) findViewById(R.id.modify_layout6);
		relativeLayout7 = (RelativeLayout) findViewById(R.id.modify_layout7);
		relativeLayout8 = (RelativeLayout) findViewById(R.id.modify_layout8);
		relativeLayout9 = (RelativeLayout) findViewById(R.id.modify_layout9);
		relativeLayout10 = (RelativeLayout) findViewById(R.id.modify_layout10);
		relativeLayout11 = (RelativeLayout) findViewById(R.id.modify_layout11);
		relativeLayout12 = (RelativeLayout) findViewById(R.id.modify_layout12);
		relativeLayout13 = (RelativeLayout) findViewById(R.id.modify_layout13);
		relativeLayout14 = (RelativeLayout) findViewById(R.id.modify_layout14);

		// Each section's height is a percentage of the device height, truncated by the int cast.
		// For example, a device height of 1920 gives section 1 1920 * 8.0 / 100 = 153.6, stored as
		// 153.
		int deviceH = getDevicesH();

		CSetLayoutWH.setTopLayoutWH(relativeLayout1, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H1 / 100));

		CSetLayoutWH.setRelativeLayoutWH(relativeLayout2, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H2 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout3, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H3 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout4, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H4 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout5, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H5 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout6, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H6 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout7, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H7 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout8, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H8 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout9, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H9 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout10, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H10 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout11, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H11 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout12, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H12 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout13, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H13 / 100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout14, LayoutParams.MATCH_PARENT,
				(int) (deviceH * RLAYOUT_H14 / 100));

		// 背景图片的尺寸
		CImageScaleDeal topScaleDeal = new CImageScaleDeal(this,
				CMainActivity.SCREEN_HEIGHT * 50 / 1000,
				CMainActivity.SCREEN_HEIGHT * 50 / 1000);
		// 为顶部图片背景 缩放大小
		topScaleDeal.scaleImageView(mBackButton, R.drawable.back);

		mWrongInfoTV1 = (TextView) findViewById(R.id.modify_old_pwd_show_wrong);
		mWrongInfoTV2_1 = (TextView) findViewById(R.id.modify_new_pwd_show_wrong_2_1);
		mWrongInfoTV2_2 = (TextView) findViewById(R.id.modify_new_pwd_show_wrong);

		// 显示修改已加密文件的进度条消息
		m_modifyFileDialog = new ProgressDialog(this);
		// Outside touches cannot dismiss the dialog. mHandler dismisses it when the worker reports
		// back.
		m_modifyFileDialog.setTitle("正在修改已加密文件,请不要终止...");
		m_modifyFileDialog.setCanceledOnTouchOutside(false);
		// Must run after oldPWDet is found, because it writes the passed old password into that
		// field.
		getDataFromIntent();
	}

	private void getDataFromIntent() {
		// 取出传递过来的1旧密码 2.密码确认问题
		Intent intent = getIntent();
		// If the extra is absent, this is null and the field starts empty.
		m_strOldPWD = intent.getStringExtra("oldPWD");
		// 设置编辑文本初始值
		oldPWDet.setText(m_strOldPWD);
		// These six values are not shown or edited here. They are carried into the new login data
		// in modifyPWD.
		m_strQuestion1 = intent.getStringExtra("strQuestion1");
		m_strQuestion2 = intent.getStringExtra("strQuestion2");
		m_strQuestion3 = intent.getStringExtra("strQuestion3");
		m_strAnswer1 = intent.getStringExtra("strAnswer1");
		m_strAnswer2 = intent.getStringExtra("strAnswer2");
		m_strAnswer3 = intent.getStringExtra("strAnswer3");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returning false passes the key on for default handling after finish() has been called.
		return false;
	}

	// 获取手机的高度
	private int getDevicesH() {
		return CDeciveHWUtil.getDeviceH(this);
	}

	public void submitChangePWD() {
		// Inputs are trimmed, so leading or trailing spaces never count toward the length limits
		// or comparisons.
		m_strOldPWD = oldPWDet.getText().toString().trim();
		m_strNewPWD = newPWDet.getText().toString().trim();
		m_strConfirmPWD = confirmPWDet.getText().toString().trim();
		if (checkImputValidity(m_strOldPWD, m_strNewPWD, m_strConfirmPWD)) {
			// The keyboard is hidden right after the background save starts, without waiting for
			// its result.
			modifyPWD(m_strNewPWD);
			closeSoftKeyBoard();
		}
	}

	// 修改密码
	public boolean modifyPWD(final String newPwd) {
		// An empty new password only logs and starts no work. submitChangePWD never reaches this
		// because validation rejects empty input first.
		if (!TextUtils.isEmpty(newPwd)) {
			m_modifyFileDialog.show();
			// Both old copies of the data file are deleted before the worker runs. The new
			// contents exist only after the worker's writes succeed.
			File iniFilePath_SD = (new CGetFolder()).getIniSaveFileOnSD();
			File iniFilePath_Local = (new CGetFolder())
					.createIniSaveFileInProject(this);
			// 若目录下存在以前的ini文件，则删除掉
			if (iniFilePath_SD != null && iniFilePath_SD.exists())
				iniFilePath_SD.delete();
			if (iniFilePath_Local.exists())
				iniFilePath_Local.delete();

			// 获取手机的IEMI，WICARD,PhoneID
			CGetPhoneUniqueID uID = new CGetPhoneUniqueID();
			// The device identifiers are read here on the UI thread and captured as finals for the
			// worker's new data record.
			final String strIMEI = uID.getIMEI(this);
			final String strWICARD = uID.getWICARD(this);
			final String strPhoneID = uID.getPhoneID(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 重新对Login.ini 赋值
					CLoginIniData loginIniData = new CLoginIniData("1", newPwd,
							m_strAnswer1, m_strAnswer2, m_strAnswer3,
							m_strQuestion1, m_strQuestion2, m_strQuestion3,
							strIMEI, strWICARD, strPhoneID);
					// The same byte array is written to both locations, so the two copies hold
					// identical data.
					byte[] tempBytes = loginIniData.getBytes();

					// 保存ini文件到sd中
					File saveFilePath_sd = (new CGetFolder())
							.createIniSaveFileOnSD(mHandler);
					// writeDataIntoFile returns false if the create call gives null or a file that
					// does not exist.
					boolean writeIntoSDResult = writeDataIntoFile(saveFilePath_sd,
							tempBytes);

					// ini文件保存到本工程目录下
					File saveFilePath_local = (new CGetFolder())
							.createIniSaveFileInProject(CModifyPWDActivity.this);
					boolean writeIntoProjectResult = writeDataIntoFile(
							saveFilePath_local, tempBytes);

					// 用新密码更新已加密文件(没有ini文件存下新密码时不更新)
					CFileChangePassword changePassword;
					changePassword = new CFileChangePassword(
							CModifyPWDActivity.this);
					// Because of short-circuit evaluation, the encrypted files are re-keyed only
					// when at least one write succeeded. For example, if the SD write fails but
					// the local write succeeds and changePassord returns true, message 1 is sent.
					// If both writes fail, changePassord is never called and message 0 is sent.
					boolean changeEncryedFilesTitleData = (writeIntoProjectResult || writeIntoSDResult)
							&& changePassword.changePassord(m_strOldPWD, newPwd);

					if (changeEncryedFilesTitleData) {// 至少写入一个文件夹成功且修改了已加密文件，即创建修改成功了
						Message message = mHandler.obtainMessage();
						message.obj = newPwd;
						message.what = 1;
						mHandler.sendMessage(message);
					} else if (!writeIntoProjectResult && !writeIntoSDResult) {// 写入两个文件夹失败，即创建修改失败了
						mHandler.sendEmptyMessage(0);
					} else {// 写入文件夹成功,但是修改已加密文件内容失败了
						// This is reached only when a write succeeded but changePassord returned
						// false.
						mHandler.sendEmptyMessage(CHANGE_ENCRYED_FILES_TITLE_FAILED);
					}
				}
			}).start();

		} else {
			LogUtil.e("", "修改密码时传入的新密码为空");
		}
		// The caller learns the outcome only through mHandler. The value returned here is false on
		// every path.
		return false;
	}

	// 显示错误的信息
	private void showWrongInfo(TextView textView, String info) {

		CWrongInfoAboveBtn.showInfo(textView, mSubMitButton, info);
	}

	private boolean checkImputValidity(String m_strOldPWD, String m_strNewPWD,
			String m_strConfirmPWD) {
		boolean result = false;
		// checks run in order and stop at the first failure, showing one message. A missing data
		// file (INI_NOT_EXIST) counts as a wrong old password.
		if (TextUtils.isEmpty(m_strOldPWD)
				|| checkOldPwdFromIni(m_strOldPWD) != CHECK_OK) {
			showWrongInfo(mWrongInfoTV1, "旧密码不正确");
		} else if (TextUtils.isEmpty(m_strNewPWD)) {
			showWrongInfo(mWrongInfoTV2_2, "新密码不能为空");
		} else if (TextUtils.isEmpty(m_strConfirmPWD)) {
			showWrongInfo(mWrongInfoTV2_1, "确认密码不能为空");
			showWrongInfo(mWrongInfoTV2_2, "确认密码不能为空");
		} else if (!m_strNewPWD.equals(m_strConfirmPWD)) {
			showWrongInfo(mWrongInfoTV2_1, "新密码与确认密码不一致");
			showWrongInfo(mWrongInfoTV2_2, "新密码与确认密码不一致");
		} else if (m_strNewPWD.length() < 6) {
			// A new password is accepted only if, after trimming, it is 6 to 32 characters long.
			// "abc12" (5) stops here, and a 33-character one is caught two branches below.
			showWrongInfo(mWrongInfoTV2_1, "密码长度至少六位");
			showWrongInfo(mWrongInfoTV2_2, "密码长度至少六位");
		} else if (!TextUtils.isEmpty(m_strConfirmPWD)
				&& !TextUtils.isEmpty(m_strNewPWD)
				&& m_strNewPWD.equals(m_strOldPWD)
				&& m_strNewPWD.equals(m_strConfirmPWD)) {
			// 判断新旧密码是否一致
			showWrongInfo(mWrongInfoTV2_1, "新密码不可以与旧密码一致");
			// The confirm and non-empty conditions are already guaranteed by the earlier branches.
			// In effect, only equality with the old password is tested here.
			showWrongInfo(mWrongInfoTV2_2, "新密码不可以与旧密码一致");
		} else if (!TextUtils.isEmpty(m_strNewPWD) && m_strNewPWD.length() > 32) {
			// Parameters shadow the fields of the same names, so the checks use the trimmed values
			// passed by submitChangePWD.
			showWrongInfo(mWrongInfoTV2_1, "新密码长度过长");
			showWrongInfo(mWrongInfoTV2_2, "新密码长度过长");
		} else
			result = true;
		return result;
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.modify_back_button:
				finish();
				break;
			case R.id.pwd_modify_submit:
				submitChangePWD();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Created on the UI thread with the activity, so handleMessage runs there. The progress dialog
	 * is dismissed for any message code before the result is shown.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_modifyFileDialog != null && m_modifyFileDialog.isShowing())
				m_modifyFileDialog.dismiss();
			switch (msg.what) {
			case 0:
				showWrongInfo(mWrongInfoTV2_1, "新密码创建失败");
				showWrongInfo(mWrongInfoTV2_2, "新密码创建失败");
				break;
			case 1:
				String newPWD = (String) msg.obj;
				// obj carries the new password set by the worker thread.
				showResultDialog(newPWD);
				break;
			case CHANGE_ENCRYED_FILES_TITLE_FAILED:
				showWrongInfo(mWrongInfoTV2_1, "修改已加密文件失败");
				showWrongInfo(mWrongInfoTV2_2, "修改已加密文件失败");
				break;
			default:
				break;
			}
		}

	};

	// 校验密码的正确性
	private int checkOldPwdFromIni(String m_strOldPwd) {
		// Reads the SD copy if present, otherwise the local copy. It does not merge the two.
		File iniPath = getIniFile();
		int result = INI_NOT_EXIST;
		byte[] tempBytes;
		if (iniPath != null) {// 当SD卡目录或者本工程下，存在Ini文件时
			CReadLoginData readLoginData = new CReadLoginData(iniPath);
			tempBytes = readLoginData.readAllLoginData();
			// ini文件数据，用于解析
			CLoginIniData loginIniData = new CLoginIniData(tempBytes);
			boolean bResult1 = loginIniData.getPWDCheck(m_strOldPwd);// 校验密码正确性
			if (bResult1) {
				result = CHECK_OK;
			} else
				result = CHECK_FAIL;
		}
		return result;
	}

	// 获取iniFile文件
	private File getIniFile() {
		// The SD location takes priority. null means neither file exists, and the SD lookup itself
		// may return null.
		File iniPath = null;
		File iniFilePath_SD = (new CGetFolder()).getIniSaveFileOnSD();
		File iniFilePath_Local = (new CGetFolder())
				.createIniSaveFileInProject(this);
		if (iniFilePath_SD != null && iniFilePath_SD.exists())// 若SD目录存在Login.ini文件，直接获取
			iniPath = iniFilePath_SD;
		else { // 若SD目录不存在Login.ini文件，则判断本工程下是否存在Login.ini文件
			if (iniFilePath_Local.exists())// 存在
				iniPath = iniFilePath_Local;
		}
		return iniPath;
	}

	// 数据写入到已存在的File文件中
	private boolean writeDataIntoFile(File saveFilePath, byte[] data) {
		// Never creates the file itself. It writes only when the File object is non-null and
		// already exists on disk.
		boolean result = false;
		if (saveFilePath != null && saveFilePath.exists()) {// 文件已存在时才写入
			result = CSaveLoginData.writeIntoFile(saveFilePath, data);
		}
		return result;
	}

	// 显示修改密码结果对话框
	private void showResultDialog(final String result) {
		AlertDialog.Builder builder = CustomDialogBuilder
				.getCustomDialog(CModifyPWDActivity.this);
		// The new password is stored in the shared static field before the dialog is built, so it
		// is updated even if the dialog is not shown.
		CMainActivity.PASSWORD = result;// 更换新密码
		builder.setTitle("温馨提示：");
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage("您的新密码为:" + result + " 请务必牢记");
		// 确定按钮
		builder.setPositiveButton("好的",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Pressing the confirm button both closes the dialog and ends this screen.
						finish();
					}
				});
		// 创建并显示创建后的对话框(界面已关闭时不显示)
		AlertDialog dialog = builder.create();
		// The worker can finish after the user has left. Showing a dialog on a finishing activity
		// is skipped.
		if (!isFinishing()) {
			dialog.show();
			// 自定义Dialog，改变提示对话框的标题下边线的颜色
			CustomDialogBuilder.dialogTitleLineColor(dialog, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog is dismissed here so a running save does not leave it attached to a
		// destroyed window.
		if (m_modifyFileDialog != null && m_modifyFileDialog.isShowing()) {
			m_modifyFileDialog.dismiss();
		}
		CActivityCollector.getInstance().removeActivity(this);
	}

	/**
	 * 输入法动作键触发时提交修改密码
	 */
	private class EditActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action on the confirm field triggers a submit, whatever the actionId.
			// Returning false leaves the event to default handling.
			submitChangePWD();
			return false;
		}

	}
	
	// 关闭软键盘
	private void closeSoftKeyBoard() {
		// Uses the window token of the currently focused view.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The start calls here pair with the end calls in onPause, so each visible period is
		// recorded once.
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These run in reverse order to onResume, ending the page record before pausing the
		// session.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

}
