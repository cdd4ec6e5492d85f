/*
 * Process-wide singleton that collects activities so they can be closed together.
 */
package com.belvivio.util;

import android.app.Activity;

import java.util.ArrayList;

public class CLoginActivitySelector
{
	private static final CLoginActivitySelector selector = new CLoginActivitySelector();
	/**
	 * Holds each added activity in insertion order until finishAll clears the list.
	 */
	private ArrayList<Activity> mList = new ArrayList<Activity>();
	
	private CLoginActivitySelector()
	{}
	
	public static synchronized CLoginActivitySelector getInstance()
	{
		return selector;
	}
	
	public void addItem(Activity activity)
	{
		mList.add(activity);
	}
	
	public void finishAll()
	{
		for (Activity activity : mList)
		{
			if (null != activity)
			{
				activity.finish();
			}
		}
		
		// Clearing drops every reference, so a second finishAll does nothing.
		mList.clear();
	}
}
