/*
 * Packs a login record into a fixed 2120-byte block and reads it back. The record holds a login
 * type, a password encrypted with the three security answers joined as the key, each of three
 * questions encrypted once per device ID (nine copies), and check blocks made by encrypting one
 * constant string under the password, each answer and a pseudo-password. The constructor with
 * plain values encrypts everything through getEncryedIniBytes, while the byte-array constructor
 * only splits a saved block, so getBytes and setIniFileBytes must keep the same field order.
 * Verification decrypts a check block with the typed value and compares it to the constant, and
 * getPWD runs all three answer checks before decrypting the password.
 */
package com.belvivio.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 用于操作登录框需要的数据，提供实例化，解析数据，读取数据的相关功能
 * 各个原始数据均以AES加密后保存
 */
public class CLoginIniData {

	/**
	 * getPWD returns this in place of a password when any answer check fails, so callers must
	 * compare the result to this value before treating it as a password.
	 */
	public static final String WRONGANSWER = "输入的密码答案有误";
	//用于格式化数据
	private CTypeTransform mTypeTransform;
	
	/**
	 * 用于存储登陆的类型
	 */
	private final byte[] m_iLoginType = new byte[8];
	
	/**
	 * 用于存储加密过的密码，用答案作为密钥
	 * 用于密码加密的方式。答案均合起来作为密匙，密码作为原始数据
	 */
	private final byte[] m_csPWD = new byte[32];
	
	/**
	 * 用于存储问题的加密数据，用唯一的机器ID作为密钥
	 * 用于机器ID1、问题1加密
	 */
	private final byte[] m_csQuestion1_1 = new byte[64];
	

	/**
	 * 用于存储问题的加密数据，用唯一的机器ID作为密钥
	 * 用于机器ID1、问题2加密
	 */
	private final byte[] m_csQuestion1_2 = new byte[64];
	

	/**
	 * 用于存储问题的加密数据，用唯一的机器ID作为密钥
	 * 用于机器ID1、问题3加密
	 */
	private final byte[] m_csQuestion1_3 = new byte[64];
	

	/**
	 * 用于存储问题的加密数据，用唯一的机器ID作为密钥
	 * 用于机器ID2、问题1加密
	 */
	private final byte[] m_csQuestion2_1 = new byte[64];
	

	/**
	 * 用于存储问题的加密数据，用唯一的机器ID作为密钥
	 * 用于机器ID2、问题2加密
	 */
	private final byte[] m_csQuestion2_2 = new byte[64];
	

	/**
	 * 用于存储问题的加密数据，用唯一的机器ID作为密钥
	 * 用于机器ID2、问题3加密
	 */
	private final byte[] m_csQuestion2_3 = new byte[64];
	

	/**
	 * 用于存储问题的加密数据，用唯一的机器ID作为密钥
	 * 用于机器ID3、问题1加密
	 */
	private final byte[] m_csQuestion3_1 = new byte[64];
	

	/**
	 * 用于存储问题的加密数据，用唯一的机器ID作为密钥
	 * 用于机器ID3、问题2加密
	 */
	private final byte[] m_csQuestion3_2 = new byte[64];
	

	/**
	 * 用于存储问题的加密数据，用唯一的机器ID作为密钥
	 * 用于机器ID3、问题3加密
	 */
	private final byte[] m_csQuestion3_3 = new byte[64];
	

	/**
	 * 用于存储密码校验加密数据（用密码作为密钥，常量作为原始数据）
	 * 用于判断密码是否输入正确
	 */
	private final byte[] m_csPWDCheck = new byte[32];
	

	/**
	 * 用于存储检查答案1是否正确（用答案作为密钥，常量作为原始数据）
	 */
	private final byte[] m_csAnswer1Check = new byte[32];
	

	/**
	 * 用于存储检查答案2是否正确（用答案作为密钥，常量作为原始数据）
	 */
	private final byte[] m_csAnswer2Check = new byte[32];
	

	/**
	 * 用于存储检查答案3是否正确（用答案作为密钥，常量作为原始数据）
	 */
	private final byte[] m_csAnswer3Check = new byte[32];
	

	/**
	 * 用于存储修改伪装密码界面输入密码校验（用伪装密码作为密钥，常量作为原始数据）
	 * 用于判断伪装密码是否输入正确
	 */
	private final byte[] m_csWZPwdCheck = new byte[32];
	
	/**
	 * 报错信息
	 */
	private String m_strErrorInfo;
	
	/**
	 * The fields take 8 + 32 + 9×64 + 5×32 = 776 bytes at the front, and the rest of the block
	 * stays zero in getBytes. The file methods use this size to place the pseudo-password check at
	 * offset 2120 − 32 = 2088.
	 */
	public final static int LOGIN_SIZE_TOTAL = 2120;
	
	/**
	 * Every value except the login type is encrypted here. The pseudo-password check block is not
	 * set here, so it keeps its zero fill. Each question is encrypted under all three device IDs,
	 * for example question1 under phoneUniqueID1, 2 and 3.
	 */
	public CLoginIniData(String loginType, String pwd,
						 String answer1, String answer2, String answer3, 
						 String question1, String question2, String question3,
						 String phoneUniqueID1, String phoneUniqueID2, String phoneUniqueID3)
	{
		// All setters copy through mTypeTransform, so it must exist before any of them runs.
		mTypeTransform = new CTypeTransform();
		
		setLoginType(loginType);
		
		// The answers are joined in the order 1, 2, 3 to form the key, and getPWD must join them
		// in the same order to decrypt.
		setPWD(pwd, answer1, answer2, answer3);

		setQuestion1_1(question1, phoneUniqueID1);
		setQuestion1_2(question2, phoneUniqueID1);
		setQuestion1_3(question3, phoneUniqueID1);

		setQuestion2_1(question1, phoneUniqueID2);
		setQuestion2_2(question2, phoneUniqueID2);
		setQuestion2_3(question3, phoneUniqueID2);
		
		setQuestion3_1(question1, phoneUniqueID3);
		setQuestion3_2(question2, phoneUniqueID3);
		setQuestion3_3(question3, phoneUniqueID3);
		
		// Each check encrypts the same constant under a secret, so later verification needs only
		// the typed value and never the stored secret.
		setPWDCheck(pwd);
		setAnswer1Check(answer1);
		setAnswer2Check(answer2);
		setAnswer3Check(answer3);
	}
	
	/**
	 * Restores a record from bytes laid out as getBytes writes them; nothing is decrypted until a
	 * getter is called with the matching secret.
	 */
	public CLoginIniData(byte[] iniData)
	{
		mTypeTransform = new CTypeTransform();
		
		setIniFileBytes(iniData);
	}

	/**
	 * Writes each field back to back in declaration order into a 2120-byte array; the last field
	 * ends at offset 776 and the remaining bytes are zero. setIniFileBytes reads in exactly this
	 * order, so any new field or size change must be made in both methods.
	 */
	public byte[] getBytes()
	{
		final byte[] allBytes = new byte[LOGIN_SIZE_TOTAL];
		int index = 0;
		
		System.arraycopy(this.m_iLoginType, 0, allBytes, index, this.m_iLoginType.length);
		index += this.m_iLoginType.length;
		
		System.arraycopy(this.m_csPWD, 0, allBytes, index, this.m_csPWD.length);
		index += this.m_csPWD.length;
		
		System.arraycopy(this.m_csQuestion1_1, 0, allBytes, index, this.m_csQuestion1_1.length);
		index += this.m_csQuestion1_1.length;
		System.arraycopy(this.m_csQuestion1_2, 0, allBytes, index, this.m_csQuestion1_2.length);
		index += this.m_csQuestion1_2.length;
		System.arraycopy(this.m_csQuestion1_3, 0, allBytes, index, this.m_csQuestion1_3.length);
		index += this.m_csQuestion1_3.length;
		
		System.arraycopy(this.m_csQuestion2_1, 0, allBytes, index, this.m_csQuestion2_1.length);
		index += this.m_csQuestion2_1.length;
		System.arraycopy(this.m_csQuestion2_2, 0, allBytes, index, this.m_csQuestion2_2.length);
		index += this.m_csQuestion2_2.length;
		System.arraycopy(this.m_csQuestion2_3, 0, allBytes, index, this.m_csQuestion2_3.length);
		index += this.m_csQuestion2_3.length;
		
		System.arraycopy(this.m_csQuestion3_1, 0, allBytes, index, this.m_csQuestion3_1.length);
		index += this.m_csQuestion3_1.length;
		System.arraycopy(this.m_csQuestion3_2, 0, allBytes, index, this.m_csQuestion3_2.length);
		index += this.m_csQuestion3_2.length;
		System.arraycopy(this.m_csQuestion3_3, 0, allBytes, index, this.m_csQuestion3_3.length);
		index += this.m_csQuestion3_3.length;
		
		System.arraycopy(this.m_csPWDCheck, 0, allBytes, index, this.m_csPWDCheck.length);
		index += this.m_csPWDCheck.length;
		
		System.arraycopy(this.m_csAnswer1Check, 0, allBytes, index, this.m_csAnswer1Check.length);
		index += this.m_csAnswer1Check.length;
		
		System.arraycopy(this.m_csAnswer2Check, 0, allBytes, index, this.m_csAnswer2Check.length);
		index += this.m_csAnswer2Check.length;
		
		System.arraycopy(this.m_csAnswer3Check, 0, allBytes, index, this.m_csAnswer3Check.length);
		index += this.m_csAnswer3Check.length;
		
		// index is not advanced after this copy because no field follows it.
		System.arraycopy(this.m_csWZPwdCheck, 0, allBytes, index, this.m_csWZPwdCheck.length);
		
		return allBytes;
	}
	
	private boolean setLoginType(String loginType)
	{
		// The login type is stored as raw bytes, not encrypted, so getLoginType reads it without
		// any key.
		return mTypeTransform.byteArrCopyToByteArr(mTypeTransform.charsToBytes(loginType.toCharArray()), m_iLoginType);
	}
	
	
	private boolean setPWD(String pwd, String answer1, String answer2, String answer3)
	{
		// The key is the joined answers and the plaintext is the password, placed in a 32-byte
		// buffer before encryption.
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(answer1+answer2+answer3, pwd, true, this.m_csPWD.length), this.m_csPWD);
	}
	

	private boolean setQuestion1_1(String question1, String phoneUniqueID1)
	{
		// The key is the device ID and the plaintext is the question, so reading it back needs
		// that same ID. The other eight question setters follow this pattern.
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(phoneUniqueID1, question1, false, this.m_csQuestion1_1.length), this.m_csQuestion1_1);
	}
	

	private boolean setQuestion1_2(String question2, String phoneUniqueID1)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(phoneUniqueID1, question2, false, this.m_csQuestion1_2.length), this.m_csQuestion1_2);
	}
	

	private boolean setQuestion1_3(String question3, String phoneUniqueID1)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(phoneUniqueID1, question3, false, this.m_csQuestion1_3.length), this.m_csQuestion1_3);
	}
	

	private boolean setQuestion2_1(String question1, String phoneUniqueID2)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(phoneUniqueID2, question1, false, this.m_csQuestion2_1.length), this.m_csQuestion2_1);
	}


	private boolean setQuestion2_2(String question2, String phoneUniqueID2)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(phoneUniqueID2, question2, false, this.m_csQuestion2_2.length), this.m_csQuestion2_2);
	}
	

	private boolean setQuestion2_3(String question3, String phoneUniqueID2)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(phoneUniqueID2, question3, false, this.m_csQuestion2_3.length), this.m_csQuestion2_3);
	}
	

	private boolean setQuestion3_1(String question1, String phoneUniqueID3)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(phoneUniqueID3, question1, false, this.m_csQuestion3_1.length), this.m_csQuestion3_1);
	}


	private boolean setQuestion3_2(String question2, String phoneUniqueID3)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(phoneUniqueID3, question2, false, this.m_csQuestion3_2.length), this.m_csQuestion3_2);
	}
	

	private boolean setQuestion3_3(String question3, String phoneUniqueID3)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(phoneUniqueID3, question3, false, this.m_csQuestion3_3.length), this.m_csQuestion3_3);
	}
	

	private boolean setPWDCheck(String pwd)
	{
		// The constant is the plaintext and the password is the key. checkFinalString decrypts
		// with a typed password and compares the result against the same literal, so both literals
		// must stay identical.
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(pwd, "dogoodjiamisofta", false, this.m_csPWDCheck.length), this.m_csPWDCheck);

	}
	

	private boolean setAnswer1Check(String answer1)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(answer1, "dogoodjiamisofta", false, this.m_csAnswer1Check.length), this.m_csAnswer1Check);
	}
	
	
	private boolean setAnswer2Check(String answer2)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(answer2, "dogoodjiamisofta", false, this.m_csAnswer2Check.length), this.m_csAnswer2Check);
	}
	
	
	private boolean setAnswer3Check(String answer3)
	{
		return mTypeTransform.byteArrCopyToByteArr(getEncryedIniBytes(answer3, "dogoodjiamisofta", false, this.m_csAnswer3Check.length), this.m_csAnswer3Check);
	}
	
	/**
	 * Copies the plaintext into a zeroed buffer of needLength bytes and encrypts that buffer with
	 * a CAESTool2 keyed by key. On failure it returns null and keeps the tool's message for
	 * getError; a later success does not clear that message.
	 */
	private byte[] getEncryedIniBytes(String key, String toEncry, Boolean isPass, int needLength)
	{
		final byte[] tempBytes = new byte[needLength];
		byte[] encrypted;
		
		CAESTool2 aesTool = new CAESTool2(key);

		// Each plaintext is encrypted as a needLength-byte buffer rather than at its own string
		// length.
		mTypeTransform.StringCopyToBytes(toEncry, tempBytes);

		encrypted = aesTool.encrypt(tempBytes);
		
		if (null == encrypted)
		{
			m_strErrorInfo = aesTool.getErrorInfo();
		}
		
		return encrypted;
	}
	
	
	/**
	 * Holds the message from the most recent failed encryption on this instance, or null if none
	 * has failed.
	 */
	public String getError()
	{
		return m_strErrorInfo;
	}
	
	/**
	 * Splits a block into fields in the same order and sizes as getBytes, reading only the first
	 * 776 bytes. A null array throws; an array shorter than 776 bytes makes System.arraycopy throw
	 * an index exception.
	 */
	private void setIniFileBytes(byte[] allBytes)
	{
		if (null == allBytes)
		{
			throw new RuntimeException("CLoginIniData中setIniFileBytes方法接收到的参数为空");
		}
		
		int index = 0;
		
		System.arraycopy(allBytes, index, this.m_iLoginType, 0, this.m_iLoginType.length);
		index += this.m_iLoginType.length;
		
		System.arraycopy(allBytes, index, this.m_csPWD, 0, this.m_csPWD.length);
		index += this.m_csPWD.length;
		
		System.arraycopy(allBytes, index, this.m_csQuestion1_1, 0, this.m_csQuestion1_1.length);
		index += this.m_csQuestion1_1.length;
		System.arraycopy(allBytes, index, this.m_csQuestion1_2, 0, this.m_csQuestion1_2.length);
		index += this.m_csQuestion1_2.length;
		System.arraycopy(allBytes, index, this.m_csQuestion1_3, 0, this.m_csQuestion1_3.length);
		index += this.m_csQuestion1_3.length;
		
		System.arraycopy(allBytes, index, this.m_csQuestion2_1, 0, this.m_csQuestion2_1.length);
		index += this.m_csQuestion2_1.length;
		System.arraycopy(allBytes, index, this.m_csQuestion2_2, 0, this.m_csQuestion2_2.length);
		index += this.m_csQuestion2_2.length;
		System.arraycopy(allBytes, index, this.m_csQuestion2_3, 0, this.m_csQuestion2_3.length);
		index += this.m_csQuestion2_3.length;
		
		System.arraycopy(allBytes, index, this.m_csQuestion3_1, 0, this.m_csQuestion3_1.length);
		index += this.m_csQuestion3_1.length;
		System.arraycopy(allBytes, index, this.m_csQuestion3_2, 0, this.m_csQuestion3_2.length);
		index += this.m_csQuestion3_2.length;
		System.arraycopy(allBytes, index, this.m_csQuestion3_3, 0, this.m_csQuestion3_3.length);
		index += this.m_csQuestion3_3.length;
		
		System.arraycopy(allBytes, index, this.m_csPWDCheck, 0, this.m_csPWDCheck.length);
		index += this.m_csPWDCheck.length;
		
		System.arraycopy(allBytes, index, this.m_csAnswer1Check, 0, this.m_csAnswer1Check.length);
		index += this.m_csAnswer1Check.length;
		
		System.arraycopy(allBytes, index, this.m_csAnswer2Check, 0, this.m_csAnswer2Check.length);
		index += this.m_csAnswer2Check.length;
		
		System.arraycopy(allBytes, index, this.m_csAnswer3Check, 0, this.m_csAnswer3Check.length);
		index += this.m_csAnswer3Check.length;
		
		// The pseudo-password check is taken from offset 744, the position getBytes writes it to.
		System.arraycopy(allBytes, index, this.m_csWZPwdCheck, 0, this.m_csWZPwdCheck.length);
	}
	
	/**
	 * 获取登录类型
	 */
	public String getLoginType()
	{
		// The login type bytes are decoded directly, with no key.
		return mTypeTransform.BytesToString(m_iLoginType);
	}
	
	/**
	 * Each answer is verified against its own check block before the joined key is tried, and a
	 * mismatch returns WRONGANSWER rather than null or an exception. Separate checks matter
	 * because joined keys can coincide: answers "ab","c" and "a","bc" both give the key "abc".
	 */
	public String getPWD(String strAnswer1_current, String strAnswer2_current, String strAnswer3_current)
	{
		//先检测，再正式解密
		if (true != getAnswerCheck(strAnswer1_current, 1))
		{
			return WRONGANSWER;
		}
		
		if (true != getAnswerCheck(strAnswer2_current, 2))
		{
			return WRONGANSWER;
		}
		
		if (true != getAnswerCheck(strAnswer3_current, 3))
		{
			return WRONGANSWER;
		}
		
		// Decrypts m_csPWD with the answers joined in the same order setPWD used.
		return getDecryString(strAnswer1_current+strAnswer2_current +strAnswer3_current, this.m_csPWD, true);
	}
	
	/**
	 * iPID picks the device-ID slot and iQID picks the question. phoneID must be the ID that slot
	 * was encrypted with at construction to recover the question.
	 */
	public String getQuestion(String phoneID, int iPID, int iQID)
	{
		
		return descryQuestion(phoneID, chooseWhichEncryedQuestion(iPID, iQID));
	}

	/**
	 * Any value other than 1 or 2 falls to 3 at both levels, so out-of-range input never fails.
	 * For example, iPID 0 with iQID 7 returns m_csQuestion3_3, and iPID 2 with iQID 9 returns
	 * m_csQuestion2_3.
	 */
	private byte[] chooseWhichEncryedQuestion(int iPID, int iQID)
	{
		byte[] bQ;
		switch(iPID)
		{
			case 1:
			{
				switch (iQID)
				{
					case 1:
					{
						bQ = this.m_csQuestion1_1;
						break;
					}
					case 2:
					{
						bQ = this.m_csQuestion1_2;
						break;
					}
					case 3:
					default:
					{
						bQ = this.m_csQuestion1_3;
						break;
					}
				}
				break;
			}
			case 2:
			{
				switch (iQID)
				{
					case 1:
					{
						bQ = this.m_csQuestion2_1;
						break;
					}
					case 2:
					{
						bQ = this.m_csQuestion2_2;
						break;
					}
					case 3:
					default:
					{
						bQ = this.m_csQuestion2_3;
						break;
					}
				}
				break;
			}
			case 3:
			default:
			{
				switch (iQID)
				{
					case 1:
					{
						bQ = this.m_csQuestion3_1;
						break;
					}
					case 2:
					{
						bQ = this.m_csQuestion3_2;
						break;
					}
					case 3:
					default:
					{
						bQ = this.m_csQuestion3_3;
						break;
					}
				}
				break;
			}
		}
		
		return bQ;
	}
	
	/**
	 * Returns true only when decrypting m_csPWDCheck with the typed password yields the constant
	 * string.
	 */
	public boolean getPWDCheck(String strPWD_current)
	{
		return checkFinalString(strPWD_current, this.m_csPWDCheck);
	}
	
	/**
	 * 判断答案是否是正确的
	 * @param strAnswer 用户输入的答案
	 * @param iAnswerID 答案序号
	 * @return 答案正确返回true,否则返回false
	 */
	public boolean getAnswerCheck(String strAnswer, int iAnswerID)
	{
		byte[] tempBytes;
		// Any ID other than 1 or 2, such as 0 or 4, is checked against answer 3.
		switch (iAnswerID)
		{
			case 1:
			{
				tempBytes = this.m_csAnswer1Check;
				break;
			}
			case 2:
			{
				tempBytes = this.m_csAnswer2Check;
				break;
			}
			case 3:
			default:
			{
				tempBytes = this.m_csAnswer3Check; 
				break;
			}
		}
		
		return checkFinalString(strAnswer, tempBytes);
	}
	
	/**
	 * The typed value serves only as a decryption key; the check passes when the stored block
	 * decrypts to exactly the constant string.
	 */
	private boolean checkFinalString(String str_current, byte[] savedInFile)
	{
		final String finalString = getDecryString(str_current, savedInFile, false);
		return "dogoodjiamisofta".equals(finalString);
	}
	
	private String descryQuestion(String strPhoneUniqueID, byte[] encryedQuestionBytes)
	{
		// The placeholder "unknow" or an empty ID returns "unknow" without decrypting, so callers
		// see the same marker for both cases.
		if (strPhoneUniqueID.equals("unknow") || strPhoneUniqueID.equals(""))
		{
			return "unknow";
		}
		else
		{
			return this.getDecryString(strPhoneUniqueID, encryedQuestionBytes, false);
		}
	}
	
	/**
	 * A new CAESTool2 is built on each call with strPassword as the key, and mTypeTransform turns
	 * the decrypted bytes into a String.
	 */
	private String getDecryString(String strPassword, byte[] targetBytes, boolean isPWD)
	{
		CAESTool2 aesTool = new CAESTool2(strPassword);
		byte[] tempBytes = aesTool.decrypt(targetBytes);
		
		final String result;
		result = mTypeTransform.BytesToString(tempBytes);
		return result;
	}
	
	/**
	 * 判断伪装密码是否正确
	 * @param inifile 配置文件
	 * @param strWZPwd_current 用户输入的伪装密码
	 * @return 输入的伪装密码跟文件保存的伪装密码一致返回true,否则返回false
	 */
	public boolean getWZPwdCheck(File inifile, String strWZPwd_current)
	{
		// Empty input, a null file or a missing file each return false after logging, before the
		// file is opened.
		if(TextUtils.isEmpty(strWZPwd_current))
		{
			Log.e("", "修改伪装密码输入的密码为空");
			return false;
		}
		if(inifile == null)
		{
			Log.e("", "修改伪装密码输入的文件为空");
			return false;
		}
		if(!inifile.exists())
		{
			Log.e("", "修改伪装密码输入的文件不存在");
			return false;
		}
		RandomAccessFile randomFile = null;
		// The 32-byte buffer starts zeroed. If opening or reading fails, the exception is only
		// printed and the check still runs on whatever the buffer holds.
		byte[] bytes = new byte[m_csWZPwdCheck.length];
		try 
		{
			randomFile = new RandomAccessFile(inifile, "rw");
			// 2120 − 32 = 2088. The bytes come from the file, not from m_csWZPwdCheck, so the
			// result depends on the file and not on how this instance was built.
			randomFile.seek(LOGIN_SIZE_TOTAL - m_csWZPwdCheck.length);//偏移到数据块末尾m_csWZPwdCheck.length个字节处,读取这部分内容
			// read(byte[]) may return fewer than 32 bytes, for example when the file is shorter
			// than 2120 bytes; unread positions stay zero.
			randomFile.read(bytes);//一次读取bytes.length个字节
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the file handle whether or not the read succeeded.
			if(randomFile != null)
			{
				try 
				{
					randomFile.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		return checkFinalString(strWZPwd_current, bytes);
	}
	
	
	/**
	 * Writes a new pseudo-password check block into the file and returns true only if the write
	 * finishes without an IOException. The in-memory m_csWZPwdCheck is not updated, so getBytes on
	 * this instance still returns the old block.
	 */
	public boolean modifyWzPwd(File inifile, String strWZPwd)
	{
		boolean modifyResult = false;
		if(TextUtils.isEmpty(strWZPwd))
		{
			Log.e("", "修改伪装密码输入的密码为空");
			return modifyResult;
		}
		if(inifile == null)
		{
			Log.e("", "修改伪装密码输入的文件为空");
			return modifyResult;
		}
		if(!inifile.exists())
		{
			Log.e("", "修改伪装密码输入的文件不存在");
			return modifyResult;
		}
		
		RandomAccessFile randomFile = null;
		try
		{
			byte[] WZPwdCheck = new byte[m_csWZPwdCheck.length]; 
			// Built like the other checks, with the constant encrypted under the new
			// pseudo-password, so getWZPwdCheck can verify it. m_csPWDCheck.length and
			// m_csWZPwdCheck.length are both 32.
			byte[] encryptedCheck = getEncryedIniBytes(strWZPwd, "dogoodjiamisofta", false, m_csPWDCheck.length);
			mTypeTransform.byteArrCopyToByteArr(encryptedCheck, WZPwdCheck);
			// Mode rw writes in place; bytes outside the 32 written here are left as they are.
			randomFile = new RandomAccessFile(inifile, "rw");
			// If the file is shorter than 2088 bytes, writing after this seek extends the file.
			randomFile.seek(LOGIN_SIZE_TOTAL - WZPwdCheck.length);//偏移到数据块末尾m_csWZPwdCheck.length个字节处,写入这部分内容
			randomFile.write(WZPwdCheck);//一次写WZPwdCheck.length个字节
			// Set only after write returns, so any exception above leaves the result false.
			modifyResult = true;
		}
		catch (FileNotFoundException e)
		{
			Log.e("", "修改伪装密码出现FileNotFoundException:" + e);
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			Log.e("", "修改伪装密码出现IOException:" + e);
			e.printStackTrace();
		}
		finally
		{
			if(randomFile != null)
			{
				try 
				{
					randomFile.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		return modifyResult;
	}
}
