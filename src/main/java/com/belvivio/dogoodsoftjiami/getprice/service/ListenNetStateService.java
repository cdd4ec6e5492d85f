/*
 * Started service that runs CBuyUtil.checkPrice once on a background thread and then stops itself.
 * When offline it waits for a connectivity broadcast that finds a connected network, unregisters
 * that receiver, and then fetches.
 */
package com.belvivio.dogoodsoftjiami.getprice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.belvivio.dogoodsoftjiami.user.CBuyUtil;
import com.belvivio.util.CCheckNetworkUtil;

/**
 * 网络可用时从服务器获取最新的会员价格(CBuyUtil.checkPrice)，然后结束自己；
 * 网络不可用时等到网络连上再获取
 */
public class ListenNetStateService extends Service {

	private CCheckNetworkUtil mCheckNetwork;
	private BroadcastReceiver mNetReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mCheckNetwork = new CCheckNetworkUtil(this);
		if (mCheckNetwork.CheckNetworkState()) {
			getPrice();
		} else if (mNetReceiver == null) {
			mNetReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (mCheckNetwork.CheckNetworkState()) {
						// Unregistered before fetching so later network changes don't start
						// another fetch.
						unregisterReceiver(mNetReceiver);
						mNetReceiver = null;
						getPrice();
					}
				}
			};
			registerReceiver(mNetReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
		// If the system kills the service it is not restarted.
		return START_NOT_STICKY;
	}

	/**
	 * 联网操作不能在主线程，获取完后结束服务
	 */
	private void getPrice() {
		new Thread() {
			@Override
			public void run() {
				CBuyUtil.checkPrice();
				stopSelf();
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying the service while still offline releases the waiting receiver.
		if (mNetReceiver != null) {
			unregisterReceiver(mNetReceiver);
			mNetReceiver = null;
		}
	}
}
