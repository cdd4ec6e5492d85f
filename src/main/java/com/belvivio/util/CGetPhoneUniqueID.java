/*
 * Reads three device identifiers from Android system services: the telephony device ID, the Wi-Fi
 * MAC address and the secure-settings Android ID. Each getter returns UNKNOW instead of null. Only
 * a thrown exception records an error code and message in the shared error fields.
 */
package com.belvivio.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class CGetPhoneUniqueID
{
	/**
	 * Sentinel that every getter below returns in place of null.
	 */
	public static final String UNKNOW = "unknow";
	
	private final int ERROR_CODE_IMIE_NULL = 1;
	private final int ERROR_CODE_WICARD_NULL = 2;
	private final int ERROR_CODE_PHONEID_NULL = 3;
	
	/**
	 * Last error from any getter; a later successful call never resets these, so they may describe
	 * an earlier failure, and the code stays 0 until one occurs.
	 */
	private String m_strErrorInfo;
	private int m_iErrorCode;
	
	public int getErrorCode()
	{
		return m_iErrorCode;
	}
	
	public String getErrorInfo()
	{
		return m_strErrorInfo;
	}
	
	public String getIMEI(Context context)
	{
		String strResult = null;
		
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			strResult = tm.getDeviceId();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strResult = null;
			m_iErrorCode = ERROR_CODE_IMIE_NULL;
			m_strErrorInfo = e.getMessage();
		}
		
		// A null from the service without an exception also becomes UNKNOW but leaves the error
		// fields untouched.
		if (null == strResult)
		{
			strResult = UNKNOW;
		}
		
		return strResult;
	}
	
	public String getWICARD(Context context)
	{
		String strResult = null;
		
		try
		{
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			strResult = info.getMacAddress();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strResult = null;
			m_iErrorCode = ERROR_CODE_WICARD_NULL;
			m_strErrorInfo = e.getMessage();
		}
		
		if (null == strResult)
		{
			strResult = UNKNOW;
		}
		
		return strResult;
	}
	
	public String getPhoneID(Context context)
	{
		String strResult = null;
		
		try
		{
			strResult = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strResult = null;
			m_iErrorCode = ERROR_CODE_PHONEID_NULL;
			m_strErrorInfo = e.getMessage();
		}
		
		if (null == strResult)
		{
			strResult = UNKNOW;
		}
		
		return strResult;
	}
}
