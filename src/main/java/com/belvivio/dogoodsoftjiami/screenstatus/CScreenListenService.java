/*
 * Bound service that watches screen state through CScreenListener once a client binds to it. On
 * screen-on it launches CLockScreenActivity unless the static IS_OPEN flag shows it is already
 * open. The unlock and screen-off callbacks only print. onDestroy unregisters the listener.
 */
package com.belvivio.dogoodsoftjiami.screenstatus;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 在这里实现监听
 * 
 */
public class CScreenListenService extends Service
{

	private CScreenListener listener = new CScreenListener(this);

	private MyBinder myBinder = new MyBinder();

	public class MyBinder extends Binder
	{
		public CScreenListenService getService()
		{
			// 返回当前的service
			return CScreenListenService.this;

		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{

		// Listening starts on each bind, not when the service is created.
		listener.begin(new CScreenListener.ScreenStateListener()
		{
			// 实现ScreenStateListener中的方法
			@Override
			public void onUserPresent()
			{

				System.out.println("----------Service中---->>>开锁了！");
			}

			@Override
			public void onScreenOn()
			{

				if (!CLockScreenActivity.IS_OPEN)
				{
					Intent it = new Intent(CScreenListenService.this,
							CLockScreenActivity.class);
					// This flag is needed to start an activity from a service context, which has
					// no task of its own.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}

			}

			@Override
			public void onScreenOff()
			{
				System.out.println("----------Service中---->>>关屏了！");
			}

		});
		return myBinder;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The listener is unregistered here so that screen events stop once the service is
		// destroyed.
		listener.unregisterListener();
	}
}
