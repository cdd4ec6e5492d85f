/*
 * A singleton that handles uncaught exceptions. init stores the application context and installs
 * this object as the default handler, keeping the previous handler. On a crash it writes a report
 * (app id, version, channel, device, OS, time and stack trace) under files/crash, finishes the
 * tracked activities, and then passes the exception to the previous handler.
 */
package com.belvivio.util.crash;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions, saves a crash report in the app's files directory and hands the
 * exception on to the previous handler.
 */
public class CCrashHandler implements Thread.UncaughtExceptionHandler
{
	private static CCrashHandler sInstance;
	private final String mAppId;
	private final int mAppVersion;
	private final int mChannel;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CCrashHandler(String appId, int appVersion, int channel)
	{
		mAppId = appId;
		mAppVersion = appVersion;
		mChannel = channel;
	}

	public static synchronized CCrashHandler getInstance(String appId, int appVersion, int channel)
	{
		// The arguments are used only on the first call; later calls return the first instance
		// unchanged.
		if (sInstance == null)
		{
			sInstance = new CCrashHandler(appId, appVersion, channel);
		}
		return sInstance;
	}

	public void init(Context context)
	{
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This check stops a repeated init from storing this object as its own previous handler,
		// which would make it call itself.
		if (current != this)
		{
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		saveReport(ex);
		CActivityCollector.getInstance().finishAll();
		// With no previous handler, the method just returns here.
		if (mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveReport(Throwable ex)
	{
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// The timestamp is precise to the second, so two reports in the same second share a file
		// name and the later one overwrites the earlier.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
		String report = "appId=" + mAppId + "\nversion=" + mAppVersion + "\nchannel=" + mChannel
				+ "\ndevice=" + Build.MANUFACTURER + " " + Build.MODEL + "\nandroid=" + Build.VERSION.RELEASE
				+ "\ntime=" + time + "\n" + trace;
		FileOutputStream out = null;
		try
		{
			// If init was never called, mContext is null. The failure is then caught here, so only
			// the report is lost.
			File dir = new File(mContext.getFilesDir(), "crash");
			// The result of mkdirs is ignored; if the folder cannot be made, opening the stream
			// below fails and is caught.
			dir.mkdirs();
			out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			out.write(report.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
