package com.belvivio.dogoodsoftjiami.user;

import android.content.Context;

import com.belvivio.util.CWZPwdHelper;

import java.util.Date;

/**
 * 
* @ClassName: CAuthorityCheckor 
* @Description: CAuthorityCheckor to check the Authority definiation
* @UseAndNotice: when user wants to use some functions of this App,the class need be called,the result check from the class is just for the user
* 
 */
public class CAuthorityCheckor implements IAuthoryCheckor{

   
	//---------------------------------type define-------------------------------------------------------
	private static final int MINI_AUTHORITY = 0;				//user minimum authority
	/**
	 * Levels are numbered upward from MINI_AUTHORITY, so a higher value means more rights.
	 */
	private static final int FREE_AUTHORITY = MINI_AUTHORITY+1;				//free user
	private static final int PROFESSIONAL_AUTHORITY = MINI_AUTHORITY+2;	//professional user
	private static final int ADVANCED_AUTHORITY = MINI_AUTHORITY+3;		//advanced user
	/**
	 * 5 MiB = 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	public static long SIZE_FILE_5 = 5*1024*1024;
	
	private int m_iUserAuthority = FREE_AUTHORITY;	//user authority define, default is free
	private boolean m_isBuyer;	//whether is a buyer
	private boolean m_isUseful; //whether the buyer is useful
	private String m_buyerLevel;
	private String m_orderID;
	private Context mContext;
	//---------------------------------function implement---------------------------------------------------------
	public CAuthorityCheckor(Context context){
		CBuyerHelper cBuyerHelper = new CBuyerHelper(context);
		m_isBuyer = cBuyerHelper.isBuyer();
		// Buyer state is read once here; later changes are not seen until a new checker is built.
		// Paid checks need both m_isBuyer and m_isUseful.
		m_isUseful = cBuyerHelper.isBuyerOverDate();
		//获取用户购买级别、订单号
		m_buyerLevel = cBuyerHelper.getBuyerLevel();
		m_orderID = cBuyerHelper.getOrderID();
		this.mContext = context;
	}

	public boolean isBuyer(){
		return m_isBuyer && m_isUseful;
	}
	
	/**
	 * 验证密码是否进入微资料
	 */
	public boolean isWzPwdComeIn(String pwd) {
		CWZPwdHelper pwdHelper = new CWZPwdHelper(mContext);
		return pwdHelper.isUsingWzPWD(pwd);
	}
	
	// only a valid buyer passes this check
	@Override
	public boolean checkOnlyOpenOnThisPhone() {
		
		return m_isBuyer&&m_isUseful;
	}
	
	// no limit on open counts
	@Override
	public boolean checkOpenCounts(int openCounts) {
		return true;
	}

	// no limit on the last open time
	@Override
	public boolean checkOpenLastTime(Date date) {
		
		return true;
	}
	
	// user just can encrypt the file less than SIZE_FILE_5 if he is not a buyer
	@Override
	public boolean checkToEncryFileLength(long fileLength) {
		// The limit is strict: for a non-buyer, a file of exactly 5,242,880 bytes is refused.
		return (m_isBuyer&&m_isUseful)||fileLength < SIZE_FILE_5;
	}
	
	// user just can define file classify on allowing
	@Override
	public boolean checkAllowDefineFileClassify() {
		return m_isBuyer&&m_isUseful;
	}
	@Override
	public boolean checkAllowSelectAll() {
		return m_isBuyer&&m_isUseful;
	}
	
	@Override
	public boolean checkEndTime() {
		
		boolean result = false;
		// Same result as isBuyer(): true only when both flags are true.
		if(m_isBuyer) {
			result = m_isUseful;
		} else {
			result = false;
		}
		return result;
	}
	@Override
	public String getBuyerLv() {
		return m_buyerLevel;
	}
	@Override
	public String getOrderID() {
		return m_orderID;
	}
}
