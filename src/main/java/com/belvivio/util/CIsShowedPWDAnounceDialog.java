/*
 * Keeps a one-way "already shown" flag in its own private preferences file: checkShowed reads it
 * and setNotShowAgain sets it.
 */
package com.belvivio.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CIsShowedPWDAnounceDialog
{
	private static final String SHAREDPREFERENCES_NAME = "show_pwd_announce_dialog";
	private Context mContext;
	
	public CIsShowedPWDAnounceDialog(Context context)
	{
		mContext = context;
	}
	
	public boolean checkShowed()
	{
		SharedPreferences preferences = mContext.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// A key that was never written reads as false, meaning not shown yet.
		return preferences.getBoolean("showed_pwd_announce_dialog", false);
	}
	
	public boolean setNotShowAgain()
	{
		SharedPreferences preferences = mContext.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("showed_pwd_announce_dialog", true);
		
		// Synchronous commit; returns false if the write fails and the flag stays unset.
		return editor.commit();
	}
}
