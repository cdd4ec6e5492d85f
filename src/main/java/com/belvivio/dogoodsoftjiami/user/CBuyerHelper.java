/*
 * The first constructor loads a record from the SD folder or, failing that, the app folder; the
 * second holds a new record for writeBuyerDataIntoFile, which writes it to both places. isBuyer
 * and isBuyerOverDate answer from the held fields, and readRecord and writeRecord share the same
 * three-line UTF-8 layout.
 */
package com.belvivio.dogoodsoftjiami.user;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.util.CGetFolder;
import com.belvivio.util.CMiSuoStaticParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The purchase record level.ini (order id, level, end time, one per line), kept on the SD card
 * and in the app's own folder; the SD copy is read first.
 */
public class CBuyerHelper {
	private Context mContext;
	private CGetFolder mGetFolder = new CGetFolder();
	private String mOrderID;
	private String mBuyLevel;
	private String mEndTime;

	/**
	 * Reads the saved purchase record.
	 */
	public CBuyerHelper(Context context) {
		mContext = context;
		// The app-folder copy is read only when the SD copy is missing, not a file, unreadable, or
		// has an empty order id or level.
		String[] record = readRecord(mGetFolder.getBuyerIniFile(mGetFolder.getSDEncryFolderFile()));
		if (record == null) {
			record = readRecord(mGetFolder.getBuyerIniFile(mGetFolder.getDirInProject(context)));
		}
		// With no usable record all three fields stay null, so isBuyer and isBuyerOverDate both
		// return false.
		if (record != null) {
			mOrderID = record[0];
			mBuyLevel = record[1];
			mEndTime = record[2];
		}
	}

	/**
	 * A purchase record to be written with writeBuyerDataIntoFile.
	 */
	public CBuyerHelper(Context context, String orderID, String buyLevel, String endTime) {
		mContext = context;
		mOrderID = orderID;
		mBuyLevel = buyLevel;
		mEndTime = endTime;
	}

	public boolean isBuyer() {
		return !TextUtils.isEmpty(mOrderID) && !TextUtils.isEmpty(mBuyLevel);
	}

	/**
	 * true while the purchase is still valid (now is before its end time)
	 */
	public boolean isBuyerOverDate() {
		if (TextUtils.isEmpty(mEndTime)) {
			return false;
		}
		try {
			// The end time must match BUYER_END_DATA_STYLE; an unparsable value counts as not
			// valid.
			Date end = new SimpleDateFormat(CMiSuoStaticParams.BUYER_END_DATA_STYLE, Locale.US).parse(mEndTime);
			return new Date().before(end);
		} catch (ParseException e) {
			return false;
		}
	}

	public String getBuyerLevel() {
		return mBuyLevel;
	}

	public String getOrderID() {
		return mOrderID;
	}

	public boolean writeBuyerDataIntoFile() {
		// Nothing is written unless order id, level and end time are all present.
		if (!isBuyer() || TextUtils.isEmpty(mEndTime)) {
			return false;
		}
		boolean onSD = writeRecord(mGetFolder.createBuyerIniOnSD(null));
		boolean inProject = writeRecord(mGetFolder.createBuyerIniInProject(mContext));
		// Both copies are always attempted; one success is enough to return true.
		return onSD || inProject;
	}

	private boolean writeRecord(File file) {
		if (file == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// false means an existing file is overwritten, not appended to.
			out = new FileOutputStream(file, false);
			out.write((mOrderID + "\n" + mBuyLevel + "\n" + mEndTime + "\n").getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static String[] readRecord(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			// A file with only two lines leaves the end time null, which isBuyerOverDate treats as
			// not valid.
			String[] record = { reader.readLine(), reader.readLine(), reader.readLine() };
			return TextUtils.isEmpty(record[0]) || TextUtils.isEmpty(record[1]) ? null : record;
		} catch (IOException e) {
			return null;
		} finally {
			close(reader);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
