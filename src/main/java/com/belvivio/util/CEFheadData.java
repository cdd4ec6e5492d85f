/*
 * Holds a fixed-size binary file header of SIZE_TOTAL (2144) bytes, split into fixed-length
 * regions that always sit in the same order. getBytes joins the per-instance region arrays into a
 * new buffer, and setDataByBytes splits a buffer of exactly that length back into them, so the two
 * methods must list the regions in the same order. The String setters and getters go through the
 * shared m_transform helper and return its results. The password region is the exception: both its
 * setters copy raw bytes and its getter decodes all 16 bytes directly.
 */
package com.belvivio.util;

public class CEFheadData {
	//----------------------------------------------------------------------------头部数据不同的字节数
	/**
	 * 类型区 长度 
	 */
	public final static int SIZE_TYPE_FLAG = 16;
	/**
	 * 校验区 长度 
	 */
	public final static int SIZE_CHECK_BIT = 32;
	/**
	 * 文件路径
	 */
	public final static int SIZE_FILE_PATH = 1024;
	/**
	 * 文件名称
	 */
	public final static int SIZE_FILE_NAME = 256;
	/**
	 * 文件密码
	 */
	public final static int SIZE_FILE_PASSWORD = 16;
	/**
	 * 使用期限
	 */
	public final static int SIZE_VALIDITY_LIFE = 16;
	/**
	 * 最多打开次数
	 */
	public final static int SIZE_MAX_OPEN_TIMES = 16;
	/**
	 * 已经打开次数
	 */
	public final static int SIZE_ALREADY_OPEN_TIMES = 16;
	/**
	 * 最后修改日期
	 */
	public final static int SIZE_LAST_MODIFY_DATE = 16; 
	/**
	 * 本机标志1  IMEI码 
	 */
	public final static int SIZE_PHONE_ID_IMEI = 64;
	/**
	 * 本机标志2  MAC码
	 */
	public final static int SIZE_PHONE_ID_MAC = 64; 
	/**
	 * 本机标志3   唯一身份标志
	 */
	public final static int SIZE_PHONE_ID_3 = 64; 
	/**
	 * 空区 长度 
	 */
	public final static int SIZE_BLANK_DATA = 512;
	/**
	 * 结尾区 长度 
	 */
	public final static int SIZE_END_FLAG = 16;
	/**
	 * 头部数据总长度（比各区域之和多出16字节，末尾补零）
	 */
	public final static int SIZE_TOTAL = 2144;
	//----------------------------------------------------------------------------内容数据不同的字节数
	public final static byte[] TYPE_FLAG = new byte[SIZE_TYPE_FLAG];
	/**
	 * Because this array is static, every instance shares it; final fixes only the reference, so a
	 * write into its elements is seen everywhere.
	 */
	public final static byte[] CHECK_KEY = new byte[SIZE_CHECK_BIT];
	/**
	 * Per instance: setDataByBytes and setEndFlag write into this header's own array.
	 */
	public final byte[] m_bsEndFlag = new byte[SIZE_END_FLAG];
	//----------------------------------------------------------------------------
	
	public CTypeTransform m_transform = new CTypeTransform();
	
	/**
	 * Each buffer's length must equal its SIZE_ constant: getBytes copies by the constants while
	 * setDataByBytes copies by the array lengths, and a mismatch would shift every later region.
	 */
	private final byte[] m_bsTypeFlag        = new byte[SIZE_TYPE_FLAG];
	private final byte[] m_bsCheckBit        = new byte[SIZE_CHECK_BIT];
	private final byte[] m_bsFilePath        = new byte[SIZE_FILE_PATH];
	private final byte[] m_bsFileName        = new byte[SIZE_FILE_NAME];
	private final byte[] m_bsFilePassword    = new byte[SIZE_FILE_PASSWORD];
	private final byte[] m_bsValidityLife    = new byte[SIZE_VALIDITY_LIFE];
	private final byte[] m_bsMaxOpenTimes    = new byte[SIZE_MAX_OPEN_TIMES];
	private final byte[] m_bsAlreadyOpenTimes= new byte[SIZE_ALREADY_OPEN_TIMES];
	private final byte[] m_bsLastModifyDate  = new byte[SIZE_LAST_MODIFY_DATE];
	private final byte[] m_bsPhoneIdIMEI     = new byte[SIZE_PHONE_ID_IMEI];
	private final byte[] m_bsPhoneIdMac      = new byte[SIZE_PHONE_ID_MAC];
	private final byte[] m_bsPhoneId3        = new byte[SIZE_PHONE_ID_3];
	private final byte[] m_bsBlankData       = new byte[SIZE_BLANK_DATA];
	//-------------------------------------------------------------------------------------
	
	public byte[] getBytes()
	{
		// A new Java array is zero-filled, so the 16 bytes after the end flag (offsets 2128 to
		// 2143) stay zero.
		byte[] data = new byte[SIZE_TOTAL];
		int index = 0;
		// The copy order sets the byte offsets: type flag at 0, check bits at 16, file path at 48,
		// file name at 1072, password at 1328, then the 16-byte fields up to 1408, the three phone
		// ids at 1408, 1472 and 1536, blank data at 1600 and the end flag at 2112.
		System.arraycopy(m_bsTypeFlag, 0, data, index, SIZE_TYPE_FLAG);
		index += SIZE_TYPE_FLAG;
		System.arraycopy(m_bsCheckBit, 0, data, index, SIZE_CHECK_BIT);
		index += SIZE_CHECK_BIT;
		System.arraycopy(m_bsFilePath, 0, data, index, SIZE_FILE_PATH);
		index += SIZE_FILE_PATH;
		System.arraycopy(m_bsFileName, 0, data, index, SIZE_FILE_NAME);
		index += SIZE_FILE_NAME;
		System.arraycopy(m_bsFilePassword, 0, data, index, SIZE_FILE_PASSWORD);
		index += SIZE_FILE_PASSWORD;
		System.arraycopy(m_bsValidityLife, 0, data, index, SIZE_VALIDITY_LIFE);
		index += SIZE_VALIDITY_LIFE;
		System.arraycopy(m_bsMaxOpenTimes, 0, data, index, SIZE_MAX_OPEN_TIMES);
		index += SIZE_MAX_OPEN_TIMES;
		System.arraycopy(m_bsAlreadyOpenTimes, 0, data, index, SIZE_ALREADY_OPEN_TIMES);
		index += SIZE_ALREADY_OPEN_TIMES;
		System.arraycopy(m_bsLastModifyDate, 0, data, index, SIZE_LAST_MODIFY_DATE);
		index += SIZE_LAST_MODIFY_DATE;
		System.arraycopy(m_bsPhoneIdIMEI, 0, data, index, SIZE_PHONE_ID_IMEI);
		index += SIZE_PHONE_ID_IMEI;
		System.arraycopy(m_bsPhoneIdMac, 0, data, index, SIZE_PHONE_ID_MAC);
		index += SIZE_PHONE_ID_MAC;
		System.arraycopy(m_bsPhoneId3, 0, data, index, SIZE_PHONE_ID_3);
		index += SIZE_PHONE_ID_3;
		System.arraycopy(m_bsBlankData, 0, data, index, SIZE_BLANK_DATA);
		index += SIZE_BLANK_DATA;
		System.arraycopy(m_bsEndFlag, 0, data, index, SIZE_END_FLAG);
		index += SIZE_END_FLAG;
		
		// Prints 2128, the sum of the regions, not the 2144-byte length of the buffer.
		System.out.println("----->>得到长度："+index);
		
		return data;
	}
	
	public boolean setDataByBytes(byte[] data)
	{
		boolean transOK = false;
		// A null array or any other length, such as a 2128-byte buffer holding only the regions,
		// returns false and leaves every field unchanged.
		if (data!=null && data.length == SIZE_TOTAL)
		{
			int index = 0;
			// Bytes are copied into the existing field arrays, so a buffer returned earlier by
			// getBytes is not affected.
			System.arraycopy(data, index, m_bsTypeFlag, 0, m_bsTypeFlag.length);
			index += m_bsTypeFlag.length;
			System.arraycopy(data, index, m_bsCheckBit, 0, m_bsCheckBit.length);
			index += m_bsCheckBit.length;
			System.arraycopy(data, index, m_bsFilePath, 0, m_bsFilePath.length);
			index += m_bsFilePath.length;
			System.arraycopy(data, index, m_bsFileName, 0, m_bsFileName.length);
			index += m_bsFileName.length;
			System.arraycopy(data, index, m_bsFilePassword, 0, m_bsFilePassword.length);
			index += m_bsFilePassword.length;
			System.arraycopy(data, index, m_bsValidityLife, 0, m_bsValidityLife.length);
			index += m_bsValidityLife.length;
			System.arraycopy(data, index, m_bsMaxOpenTimes, 0, m_bsMaxOpenTimes.length);
			index += m_bsMaxOpenTimes.length;
			System.arraycopy(data, index, m_bsAlreadyOpenTimes, 0, m_bsAlreadyOpenTimes.length);
			index += m_bsAlreadyOpenTimes.length;
			System.arraycopy(data, index, m_bsLastModifyDate, 0, m_bsLastModifyDate.length);
			index += m_bsLastModifyDate.length;
			System.arraycopy(data, index, m_bsPhoneIdIMEI, 0, m_bsPhoneIdIMEI.length);
			index += m_bsPhoneIdIMEI.length;
			System.arraycopy(data, index, m_bsPhoneIdMac, 0, m_bsPhoneIdMac.length);
			index += m_bsPhoneIdMac.length;
			System.arraycopy(data, index, m_bsPhoneId3, 0, m_bsPhoneId3.length);
			index += m_bsPhoneId3.length;
			System.arraycopy(data, index, m_bsBlankData, 0, m_bsBlankData.length);
			index += m_bsBlankData.length;
			System.arraycopy(data, index, m_bsEndFlag, 0, m_bsEndFlag.length);
			index += m_bsEndFlag.length;
			transOK = true;
			// Reading stops at offset 2128, so the trailing 16 bytes of the input are never read
			// or checked.
			System.out.println("-------->长度："+index);
		}
		return transOK;
	}
	//------------------------------------------------------------------- 设置 头部 各个 区域内容
	public boolean setTypeFlag(String typeData)
	{
		// Each String setter returns whatever StringCopyToBytes reports for this region.
		return m_transform.StringCopyToBytes(typeData, m_bsTypeFlag);
	}
	public boolean setCheckBit(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsCheckBit);
	}
	public boolean setFilePath(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsFilePath);
	}
	public boolean setFileName(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsFileName);
	}
	public boolean setFilePassword(String data)
	{
		boolean ok = false;
		if (data != null)
		{
			// Unlike the other setters, this one encodes with the platform default charset through
			// String.getBytes and does not check the length here; a null password returns false
			// and changes nothing.
			ok = m_transform.byteArrCopyToByteArr(data.getBytes(), m_bsFilePassword);//字符串  转换为  字节数组   
		}
		return ok;
	}
	public boolean setValidityLife(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsValidityLife);
	}
	public boolean setMaxOpenTimes(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsMaxOpenTimes);
	}
	public boolean setAlreadyOpenTimes(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsAlreadyOpenTimes);
	}
	public boolean setLastModifyDate(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsLastModifyDate);
	}
	public boolean setPhoneIdIMEI(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsPhoneIdIMEI);
	}
	public boolean setPhoneIdMac(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsPhoneIdMac);
	}
	public boolean setPhoneId3(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsPhoneId3);
	}
	public boolean setBlankData(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsBlankData);
	}
	public boolean setEndFlag(String data)
	{
		return m_transform.StringCopyToBytes(data, m_bsEndFlag);
	}
	//-----------------------------------------------------------------------------
	public boolean setFilePassword(byte[] data)
	{
		boolean ok = false;
		// This overload accepts only exactly 16 bytes; for example, a 15- or 17-byte key returns
		// false and the stored password stays as it was.
		if (data != null && data.length == m_bsFilePassword.length)
		{
			ok = m_transform.byteArrCopyToByteArr(data, m_bsFilePassword);//字节数组  复制到  密码区
		}
		return ok;
	}
	
	//----------------------------------------------------------------------------获得 头部各区域 数据
	public String getTypeFlag()
	{
		return m_transform.BytesToString(m_bsTypeFlag);
	}
	public String getCheckBit()
	{
		return m_transform.BytesToString(m_bsCheckBit);
	}
	public String getFilePath()
	{
		return m_transform.BytesToString(m_bsFilePath);
	}
	public String getFileName()
	{
		return m_transform.BytesToString(m_bsFileName);
	}
	public String getFilePassword()
	{
		return new String(m_bsFilePassword);
	}
	public String getValidityLife()
	{
		return m_transform.BytesToString(m_bsValidityLife);
	}
	public String getMaxOpenTimes()
	{
		return m_transform.BytesToString(m_bsMaxOpenTimes);
	}
	public String getAlreadyOpenTimes()
	{
		return m_transform.BytesToString(m_bsAlreadyOpenTimes);
	}
	public String getLastModifyDate()
	{
		return m_transform.BytesToString(m_bsLastModifyDate);
	}
	public String getPhoneIdIMEI()
	{
		return m_transform.BytesToString(m_bsPhoneIdIMEI);
	}
	public String getPhoneIdMac()
	{
		return m_transform.BytesToString(m_bsPhoneIdMac);
	}
	public String getPhoneId3()
	{
		return m_transform.BytesToString(m_bsPhoneId3);
	}
	public String getBlankData()
	{
		return m_transform.BytesToString(m_bsBlankData);
	}
	public String getEndFlag()
	{
		return m_transform.BytesToString(m_bsEndFlag);
	}
}
