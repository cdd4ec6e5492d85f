package com.belvivio.dogoodsoftjiami.user;

import java.util.Date;

/**
 * The rights of the current user (free or professional).
 */
public interface IAuthoryCheckor {
	boolean checkOnlyOpenOnThisPhone();

	boolean checkOpenCounts(int openCounts);

	boolean checkOpenLastTime(Date date);

	boolean checkToEncryFileLength(long fileLength);

	boolean checkAllowDefineFileClassify();

	boolean checkAllowSelectAll();

	boolean checkEndTime();

	String getBuyerLv();

	String getOrderID();
}
