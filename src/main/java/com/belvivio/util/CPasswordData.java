/*
 * Models a fixed-size record of sixteen fields held in char and byte arrays, with shared type and
 * end markers. getString joins the fields in a fixed order, and getBytes turns each char into two
 * big-endian bytes, so a full record is 1064 chars or SIZE_TOTAL (2128) bytes. setDataByBytes
 * reverses this by decoding exactly 2128 bytes and cutting the string at the same offsets into the
 * same fields. The String and char[] setters copy into the front of a field, and the getters
 * expose the arrays themselves.
 */
package com.belvivio.util;

public class CPasswordData {
	/**
	 * Shared markers written at the start and end of every record by getString; setDataByBytes
	 * skips over these positions without comparing them.
	 */
	public static final char[] m_csTypeFlag = { 'y', 'e', 's', 'g', 'o', 'd',
			'd', 'o' };
	public static final char[] m_csEndFlag = { 'i', 's', 'g', 'o', 'd', 'm',
			'a', 'n' };
	/**
	 * Field buffers sized in chars; each SIZE_ constant below is twice its field's char length
	 * because every char encodes to two bytes. Setters fill from the front, so unused tail
	 * positions keep '\0' or earlier contents.
	 */
	private final char[] m_csCheckBit = new char[16];
	private final char[] m_csFilePath = new char[512];
	private final char[] m_csFileName = new char[128];
	/**
	 * The only byte field: 16 bytes, carried in the string form as 8 chars by pairing bytes
	 * big-endian.
	 */
	private final byte[] m_bsRealPassword = new byte[16];
	private final char[] m_csValidityLife = new char[8];
	private final char[] m_csMaxOpenTimes = new char[8];
	private final char[] m_csAlreadyOpenTimes = new char[8];
	private final char[] m_csLastModifyDate = new char[8];
	private final char[] m_csPhoneIdIMEI = new char[32];
	private final char[] m_csPhoneIdMac = new char[32];
	private final char[] m_csPhoneId3 = new char[32];
	private final char[] m_csBlankData = new char[256];
	public final static String CHECK_KEY = "PLACEHOLDER_KEY1";

	/**
	 * Byte length of an encoded record: the SIZE_ values below add up to 2128, and setDataByBytes
	 * rejects any other length.
	 */
	public static final int SIZE_TOTAL = 2128;
	public static final int SIZE_TYPE_FLAG = 16;
	public static final int SIZE_CHECK_BIT = 32;
	public static final int SIZE_FILE_PATH = 1024;
	public static final int SIZE_FILE_NAME = 256;
	public static final int SIZE_REAL_PASSWORD = 16;
	public static final int SIZE_VALIDITY_LIFE = 16;
	public static final int SIZE_MAX_OPEN_TIMES = 16;
	public static final int SIZE_ALREADY_OPEN_TIMES = 16;
	public static final int SIZE_LAST_MODIFY_DATE = 16;
	public static final int SIZE_PHONE_ID_IMEI = 64;
	public static final int SIZE_PHONE_ID_MAC = 64;
	public static final int SIZE_PHONE_ID_3 = 64;
	public static final int SIZE_BLANK_DATA = 512;
	public static final int SIZE_END_FLAG = 16;

	/**
	 * Every array has a fixed length, so the result is always 1064 chars, including any trailing
	 * '\0' padding, whatever values were set.
	 */
	public String getString() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(m_csTypeFlag);
		strBuilder.append(m_csCheckBit);
		strBuilder.append(m_csFilePath);
		strBuilder.append(m_csFileName);
		strBuilder.append(bytesToChars(m_bsRealPassword));
		strBuilder.append(m_csValidityLife);
		strBuilder.append(m_csMaxOpenTimes);
		strBuilder.append(m_csAlreadyOpenTimes);
		strBuilder.append(m_csLastModifyDate);
		strBuilder.append(m_csPhoneIdIMEI);
		strBuilder.append(m_csPhoneIdMac);
		strBuilder.append(m_csPhoneId3);
		strBuilder.append(m_csBlankData);
		strBuilder.append(m_csEndFlag);

		return strBuilder.toString();
	}

	public byte[] getBytes() {
		return charsToBytes(getString().toCharArray());
	}

	/**
	 * Returns false without touching any field when data is null or not exactly SIZE_TOTAL bytes;
	 * otherwise it overwrites every instance field from its slice.
	 */
	public boolean setDataByBytes(byte[] data) {
		// Lengths in chars, matching the array sizes; they add up to 1064, half of SIZE_TOTAL.
		int typeLen = 8;
		int checkBitLen = 16;
		int filePathLen = 512;
		int fileNameLen = 128;
		int realPwdLen = 8;
		int validityLifeLen = 8;
		int maxOpenTimesLen = 8;
		int aleadyOpenTimesLen = 8;
		int lastModifyDateLen = 8;
		int IMEILen = 32;
		int macLen = 32;
		int phoneId3Len = 32;
		int blankLen = 256;
		int endFlagLen = 8;
		int tempLen = 0;
		String tempStr = "";

		int stringLen = typeLen + checkBitLen + filePathLen + fileNameLen
				+ realPwdLen + validityLifeLen + maxOpenTimesLen
				+ aleadyOpenTimesLen + lastModifyDateLen + IMEILen + macLen
				+ phoneId3Len + blankLen + endFlagLen;

		boolean flag = false;

		if (data != null) {

			if (data.length != SIZE_TOTAL) {
				return false;
			} else {

				char[] carr = bytesToChars(data);

				if (carr != null) {
					tempStr = new String(carr);

				} else {
					return false;
				}

				// Always true once the byte count has matched, since 2128 bytes decode to 1064
				// chars.
				if (tempStr.length() == stringLen) {

					// Starts past the type flag. Example offsets: check bit is chars 8 to 24, file
					// path 24 to 536, and file name 536 to 664.
					tempLen = typeLen;
					setCheckBit(tempStr.substring(tempLen, tempLen
							+ checkBitLen));
					
					tempLen += checkBitLen;
					setFilePath(tempStr.substring(tempLen, tempLen
							+ filePathLen));
					tempLen += filePathLen;
					setFileName(tempStr.substring(tempLen, tempLen
							+ fileNameLen));
					tempLen += fileNameLen;
					// The password is stored as 8 chars; charsToBytes turns them back into the 16
					// bytes that setRealPassword requires exactly.
					char[] ca = tempStr.substring(tempLen, tempLen + realPwdLen)
							.toCharArray();
					
					setRealPassword(charsToBytes(ca));

					tempLen += realPwdLen;
					setValidityLife(tempStr.substring(tempLen, tempLen
							+ validityLifeLen));
					tempLen += validityLifeLen;

					setMaxOpenTimes(tempStr.substring(tempLen, tempLen
							+ maxOpenTimesLen));
					tempLen += maxOpenTimesLen;
					setAlreadyOpenTimes(tempStr.substring(tempLen, tempLen
							+ aleadyOpenTimesLen));
					tempLen += aleadyOpenTimesLen;
					setLastModifyDate(tempStr.substring(tempLen, tempLen
							+ lastModifyDateLen));
					tempLen += lastModifyDateLen;
					setPhoneId(tempStr.substring(tempLen, tempLen + IMEILen));
					tempLen += IMEILen;
					setPhoneIdMac(tempStr.substring(tempLen, tempLen + macLen));
					tempLen += macLen;
					setPhoneId3(tempStr.substring(tempLen, tempLen + phoneId3Len));
					tempLen += phoneId3Len;
					// Each slice has exactly its array's length, so each setter call here succeeds
					// and replaces the whole field. The final 8 chars, the end flag, are never
					// read.
					setBlankData(tempStr.substring(tempLen, tempLen + blankLen));

					flag = true;
				}
			}
		}
		return flag;
	}
	/**
	 * 功 能：字符数组转换成byte数组,大端模式; 输 入：被转换的字符数组; 返 回：转换后的byte数组; 说 明："高位在前，低位在后";
	 *
	 */
	public static byte[] charsToBytes(char[] b) {
		// Null input gives null output; each char yields its high byte and then its low byte, e.g.
		// 'A' (0x0041) becomes 0x00, 0x41.
		if (b == null) {
			return null;
		}
		byte[] bytes = new byte[b.length * 2];
		for (int i = 0, index = 0; i < b.length; i++) {
			bytes[index++] = (byte) (b[i] >>> 8);
			bytes[index++] = (byte) b[i];
		}
		return bytes;
	}

	/**
	 * 功 能：byte数组转换成字符数组,大端模式; 输 入：被转换的byte数组; 返 回：转换后的字符数组; 说 明："高位在前，低位在后";
	 *
	 */
	public static char[] bytesToChars(byte[] bytes) {
		// Odd lengths return null because the last byte would have no partner; & 0xFF stops sign
		// extension, so bytes 0x80, 0x01 give char 0x8001.
		if (bytes == null || bytes.length % 2 == 1) {
			return null;
		}

		char[] result = new char[bytes.length / 2];
		for (int i = 0, index = 0; i < result.length; i++) {
			result[i] = (char) ((((bytes[index] & 0xFF) << 8) | (bytes[index+1] & 0xFF)));
			index += 2;
		}
		return result;
	}

	/**
	 * Succeeds only for exactly 16 bytes; any other length leaves the stored password unchanged
	 * and returns false.
	 */
	public boolean setRealPassword(byte[] psw) {
		return byteArrToByteArr(psw, m_bsRealPassword);
	}

	/**
	 * Unlike the char copies, this requires equal lengths, not merely an input that fits.
	 */
	public boolean byteArrToByteArr(byte[] resBytes, byte[] toBytes) {
		if (resBytes == null || toBytes == null
				|| resBytes.length != toBytes.length) {
			return false;
		}
		System.arraycopy(resBytes, 0, toBytes, 0, toBytes.length);
		return true;
	}

	/**
	 * The char[] setters copy into the front of the field; an input longer than the field is
	 * refused, and nothing is changed.
	 */
	public boolean setCheckBit(char[] checkBit) {
		return setCharArrayToCharArray(checkBit, m_csCheckBit);
	}

	public boolean setFilePath(char[] filePath) {
		return setCharArrayToCharArray(filePath, m_csFilePath);
	}

	public boolean setFileName(char[] fileName) {
		return setCharArrayToCharArray(fileName, m_csFileName);
	}

	public boolean setValidityLife(char[] validityLife) {
		return setCharArrayToCharArray(validityLife, m_csValidityLife);
	}

	public boolean setMaxOpenTimes(char[] maxOpenTimes) {
		return setCharArrayToCharArray(maxOpenTimes, m_csMaxOpenTimes);
	}

	public boolean setAlreadyOpenTimes(char[] alreadyOpenTimes) {
		return setCharArrayToCharArray(alreadyOpenTimes, m_csAlreadyOpenTimes);
	}

	public boolean setLastModifyDate(char[] lastModifyDate) {
		return setCharArrayToCharArray(lastModifyDate, m_csLastModifyDate);
	}

	public boolean setPhoneId(char[] phoneId) {
		return setCharArrayToCharArray(phoneId, m_csPhoneIdIMEI);
	}

	public boolean setPhoneIdMac(char[] phoneIdMac) {
		return setCharArrayToCharArray(phoneIdMac, m_csPhoneIdMac);
	}

	public boolean setPhoneId3(char[] phoneId3) {
		return setCharArrayToCharArray(phoneId3, m_csPhoneId3);
	}

	public boolean setBlankData(char[] blankData) {
		return setCharArrayToCharArray(blankData, m_csBlankData);
	}

	private boolean setCharArrayToCharArray(char[] resCharArray,
			char[] toCharArray) {
		// Shorter input is allowed and only its length is copied, e.g. a 10-char value into
		// m_csCheckBit (16 chars) leaves positions 10 to 15 as they were.
		if (resCharArray == null || toCharArray == null
				|| toCharArray.length < resCharArray.length) {
			return false;
		}
		System.arraycopy(resCharArray, 0, toCharArray, 0, resCharArray.length);
		return true;
	}

	public boolean setCheckBit(String checkBit) {
		return setStringToCharArray(checkBit, m_csCheckBit);
	}

	public boolean setFilePath(String filePath) {
		return setStringToCharArray(filePath, m_csFilePath);
	}

	public boolean setFileName(String fileName) {
		return setStringToCharArray(fileName, m_csFileName);
	}

	public boolean setValidityLife(String validityLife) {
		return setStringToCharArray(validityLife, m_csValidityLife);
	}

	public boolean setMaxOpenTimes(String maxOpenTimes) {
		return setStringToCharArray(maxOpenTimes, m_csMaxOpenTimes);
	}

	public boolean setAlreadyOpenTimes(String alreadyOpenTimes) {
		return setStringToCharArray(alreadyOpenTimes, m_csAlreadyOpenTimes);
	}

	public boolean setLastModifyDate(String lastModifyDate) {
		return setStringToCharArray(lastModifyDate, m_csLastModifyDate);
	}

	public boolean setPhoneId(String phoneId) {
		return setStringToCharArray(phoneId, m_csPhoneIdIMEI);
	}

	public boolean setPhoneIdMac(String phoneIdMac) {
		return setStringToCharArray(phoneIdMac, m_csPhoneIdMac);
	}

	public boolean setPhoneId3(String phoneId3) {
		return setStringToCharArray(phoneId3, m_csPhoneId3);
	}

	public boolean setBlankData(String blankData) {
		return setStringToCharArray(blankData, m_csBlankData);
	}

	/**
	 * A null string returns false; otherwise the same fit rule applies as for char[] input.
	 */
	private boolean setStringToCharArray(String resString, char[] toCharArray) {
		boolean reBoolean = false;
		if (resString != null && toCharArray != null) {
			char[] resCharArray = resString.toCharArray();

			reBoolean = setCharArrayToCharArray(resCharArray, toCharArray);
		}
		return reBoolean;
	}

	/**
	 * Getters return the internal arrays themselves, so writes through them change this record
	 * directly.
	 */
	public char[] getM_csCheckBit() {
		return m_csCheckBit;
	}

	public char[] getM_csFilePath() {
		return m_csFilePath;
	}

	public char[] getM_csFileName() {
		return m_csFileName;
	}

	public byte[] getM_bsRealPassword() {
		return m_bsRealPassword;
	}

	public char[] getM_csValidityLife() {
		return m_csValidityLife;
	}

	public char[] getM_csLastModifyDate() {
		return m_csLastModifyDate;
	}

	public char[] getM_csPhoneIdIMEI() {
		return m_csPhoneIdIMEI;
	}

	public char[] getM_csPhoneIdMac() {
		return m_csPhoneIdMac;
	}

	public char[] getM_csPhoneId3() {
		return m_csPhoneId3;
	}

	public char[] getM_csBlankData() {
		return m_csBlankData;
	}
}
