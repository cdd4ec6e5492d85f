/*
 * Builds an upgrade prompt that shows the given message, where the positive button opens the buy
 * screen and the negative button dismisses the dialog. The dialog is returned without being shown.
 * The remainder variant first appends either the count of files still allowed or the zero-count
 * text.
 */
package com.belvivio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belvivio.dogoodsoftjiami.sideslip.activity.CBuyActivity;

/**
 * 专业版功能提示对话框：只创建不显示，由调用者show()
 */
public class CShowDialogUtil {

	public AlertDialog getDialog(final Activity activity, String msg) {
		AlertDialog.Builder builder = CustomDialogBuilder.getCustomDialog(activity);
		builder.setTitle("升级专业版");
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage(msg);
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The buy screen is started from the activity that was passed in, which is why
				// that parameter is final.
				activity.startActivity(new Intent(activity, CBuyActivity.class));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/** 在提示信息后加上还可加密的文件个数 */
	public AlertDialog getDialogWithRemainder(Activity activity, String msg, int remainder) {
		// Example: remainder 3 appends the reminder text followed by "3"; zero or a negative
		// number appends the zero-count text instead.
		if (remainder > 0) {
			msg = msg + CMiSuoStaticParams.FILE_ENCRYED_REMINDER + remainder;
		} else {
			msg = msg + CMiSuoStaticParams.FILE_ENCRYED_ZERO;
		}
		return getDialog(activity, msg);
	}
}
