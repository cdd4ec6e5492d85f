/*
 * Checks connectivity through ConnectivityManager and can show a dialog that sends the user to the
 * system wireless settings.
 */
package com.belvivio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 检查网络是否可用，不可用时提示打开网络设置
 */
public class CCheckNetworkUtil {

	private Context m_context;

	public CCheckNetworkUtil(Context context) {
		m_context = context;
	}

	/** 有已连接的活动网络时返回true */
	public boolean CheckNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) m_context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as unavailable.
		return info != null && info.isConnected();
	}

	/** 提示网络未连接，可前往系统网络设置 */
	public void openInternetDialog() {
		// The context is cast to Activity here, so this dialog needs an Activity context.
		AlertDialog.Builder builder = CustomDialogBuilder.getCustomDialog((Activity) m_context);
		builder.setTitle("网络未连接");
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage("当前网络不可用，是否进行网络设置？");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system wireless settings screen on top of the app.
				m_context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		CustomDialogBuilder.dialogTitleLineColor(dialog, m_context);
	}
}
