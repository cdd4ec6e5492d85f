/*
 * One shared list of activities. Adding an activity that is already listed does nothing, and
 * finishAll finishes every listed activity that is not already finishing, then empties the list.
 */
package com.belvivio.util.crash;

import android.app.Activity;

import java.util.ArrayList;

/**
 * All live activities, so that the app can finish them all at once.
 */
public class CActivityCollector
{
	private static final CActivityCollector collector = new CActivityCollector();
	private ArrayList<Activity> mList = new ArrayList<Activity>();

	private CActivityCollector()
	{}

	public static synchronized CActivityCollector getInstance()
	{
		return collector;
	}

	public void addActivity(Activity activity)
	{
		if (!mList.contains(activity))
		{
			mList.add(activity);
		}
	}

	public void removeActivity(Activity activity)
	{
		mList.remove(activity);
	}

	public void finishAll()
	{
		// The loop runs over a copy, so the iteration is not disturbed if the list changes while
		// activities finish.
		for (Activity activity : new ArrayList<Activity>(mList))
		{
			if (!activity.isFinishing())
			{
				activity.finish();
			}
		}
		mList.clear();
	}
}
