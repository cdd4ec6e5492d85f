/*
 * Registers one receiver for screen on, screen off and user present broadcasts on the stored
 * Context and forwards each to the current ScreenStateListener. begin starts listening and may be
 * called again; unregisterListener stops it.
 */
package com.belvivio.dogoodsoftjiami.screenstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕亮、灭和解锁。SCREEN_ON/SCREEN_OFF只能用运行时注册的广播接收器收到
 */
public class CScreenListener
{

	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	/**
	 * 在Service的成员初始化中调用，此时Context还不能用，所以只保存引用
	 */
	public CScreenListener(Context context)
	{
		mContext = context;
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action))
			{
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action))
			{
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action))
			{
				mScreenStateListener.onUserPresent();
			}
		}
	}

	/**
	 * 开始监听，屏幕状态变化时回调listener
	 */
	public void begin(ScreenStateListener listener)
	{
		// A repeated begin only swaps the listener; the receiver is registered once.
		mScreenStateListener = listener;
		if (mScreenReceiver == null)
		{
			mScreenReceiver = new ScreenBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			mContext.registerReceiver(mScreenReceiver, filter);
		}
	}

	/**
	 * 停止监听；没有注册过时什么也不做
	 */
	public void unregisterListener()
	{
		if (mScreenReceiver != null)
		{
			mContext.unregisterReceiver(mScreenReceiver);
			// Cleared so a later begin registers again.
			mScreenReceiver = null;
		}
	}

	public interface ScreenStateListener
	{
		void onUserPresent();

		void onScreenOn();

		void onScreenOff();
	}
}
