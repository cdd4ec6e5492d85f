/*
 * Stores a first-launch flag in a private preferences file: checkFirstIn reads it and
 * setNotFirstIn clears it.
 */
package com.belvivio.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CIsFirstIn
{
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private Context mContext;
	
	public CIsFirstIn(Context context)
	{
		mContext = context;
	}
	
	public boolean checkFirstIn()
	{
		SharedPreferences preferences = mContext.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to true when the key was never written, so a fresh install reports a first
		// launch.
		return preferences.getBoolean("isFirstIn", true);
	}
	
	public boolean setNotFirstIn()
	{
		SharedPreferences preferences = mContext.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}
}
