/*
 * Validates the first entry of a new password and hands it to the confirmation screen. A click on
 * the next button trims the typed text and classifies it with checkPWD. It then either shows a
 * message above the button or starts CNewSecNormalActivity with the password as an extra. Page
 * views are reported to Umeng analytics while the screen is in front.
 */
package com.belvivio.dogoodsoftjiami.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.CLoginActivitySelector;
import com.belvivio.util.CWrongInfoAboveBtn;
import com.belvivio.util.LineEditText;
import com.umeng.analytics.MobclickAgent;

public class CNewFirstNormalActivity extends Activity {

	/**
	 * These codes are returned by checkPWD, and CNewSecNormalActivity imports them statically and
	 * adds code 4, so the values must stay distinct.
	 */
	public static final int PWD_IS_EMPTY = 0;
	public static final int PWD_TOO_SHORT = 1;
	public static final int PWD_TOO_LONG = 2;
	public static final int PWD_OK = 3;
	/**
	 * Extra key for the password; CNewSecNormalActivity reads it back with this same constant.
	 */
	public static final String INTENT_KEY = "pwd";
	
	private LineEditText mEditText;
	private TextView mWrongTV;
	private Button mNextBtn;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_normal_first);
		// Registers this screen with the shared selector so the confirmation screen can finish the
		// whole login stack at once after setup.
		CLoginActivitySelector.getInstance().addItem(this);
		mEditText = (LineEditText) findViewById(R.id.new_normal1_et);
		mWrongTV = (TextView) findViewById(R.id.new_normal1_wrong_tv);
		mNextBtn = (Button) findViewById(R.id.new_normal1_next_btn);

		mNextBtn.setOnClickListener(new MTOnclickListener());
	}

	// check the pwd
	private int checkPWD(String pwd) {
		// Checks run in order: empty, then under 6, then over 32 characters. For example "abc"
		// gives PWD_TOO_SHORT, and any 6 to 32 character string gives PWD_OK.
		return TextUtils.isEmpty(pwd) ? PWD_IS_EMPTY : pwd.length() < 6 ? PWD_TOO_SHORT
				: pwd.length() > 32 ? PWD_TOO_LONG : PWD_OK;
	}

	// intent to the next activity and send the pwd data
	public void sendDataToNext(String pWDString) {
		Intent intent = new Intent(this, CNewSecNormalActivity.class);
		intent.putExtra(INTENT_KEY, pWDString);
		startActivity(intent);
	}

	// show the wrong info above the button
	private void showWrongInfo(String info) {
		CWrongInfoAboveBtn.showInfo(mWrongTV, mNextBtn, info);
	}
	
	private class MTOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.new_normal1_next_btn:
				// Trimming first means surrounding spaces neither count toward length nor get
				// passed on.
				String PWDString = mEditText.getText().toString().trim();
				int result = checkPWD(PWDString);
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
				case PWD_OK:
					// send the PWD data to next activity
					sendDataToNext(PWDString);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause, both keyed by the class name.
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
