/*
 * Pairs a file with a progress number and a progress bar that is attached later and stays null
 * until then. There is no range check, so keeping progress within 0..100 is up to callers.
 */
package com.belvivio.util;

import android.widget.ProgressBar;

import java.io.File;

/**
 * 列表中一个文件的处理进度（0..100）及其进度条
 */
public class CProgressShow {
	private File mFile;
	private int mProgress;
	private ProgressBar mProgressBar;

	public CProgressShow(File file) {
		this(file, 0);
	}

	public CProgressShow(File file, int progress) {
		mFile = file;
		mProgress = progress;
	}

	public File getFile() {
		return mFile;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}
}
