/*
 * Wraps AES in CFB mode without padding around a 16-byte key built from a password string, and
 * reports failures through an error code and message instead of throwing. The constructor runs
 * SetPassword then initAES. After that, encrypt and decrypt each build a fresh Cipher with the
 * same IV and work only while the error code is still ERROR_CODE_OK. Any failure sets a nonzero
 * code that nothing in this class resets, so from then on every encrypt or decrypt call returns
 * null.
 */
package com.belvivio.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CAESTool2 {
	/**
	 * CFB without padding works like a stream mode, so the ciphertext has exactly the plaintext's
	 * length, including lengths that are not multiples of 16.
	 */
	private final String AESDealTypeString = "AES/CFB/NOPADDING";
	/**
	 * Encrypt and decrypt share this IV, so data can only be decrypted by an instance with the
	 * same key bytes.
	 */
	private final byte[] AESIvParameterBytes = new byte[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private final static String AESalgorithmString = "AES";

	/** 无错误 */
	public final static int ERROR_CODE_OK = 0;
	/** 登录密码为空值 */
	final int ERROR_CODE_PASSWORD_NULL = 1;
	/** 算法异常 */
	final int ERROR_CODE_NOSUCHALGORITHMEXCEPTION = 2;
	/** 密码byte[]不符合AES算法要求 */
	final int ERROR_CODE_PASSWORD_INIT = 3;
	/** AES加密解密异常 */
	final int ERROR_CODE_AES_EXCEPTION = 4;
	/** AES加密解密中密码Byte数组 */
	private final byte[] m_passwordBytes = new byte[16];
	/** AES加密解密 */
	private SecretKeySpec m_secretKeySpec;
	/**
	 * Starts at 0 (ERROR_CODE_OK). It becomes 1 for a null password, 3 for a rejected key and 4
	 * for a cipher failure, and no method here sets it back.
	 */
	private int m_iErrorCode;
	private String m_strErrorInfo;

	/**
	 * 密码为16个字节，不足16个字节，密码后用0补充，大于16个字节截留前16个字节
	 * 
	 * @param password
	 */
	public CAESTool2(String password) {
		// SetPassword returns null only for a null password. In that case initAES is skipped,
		// m_secretKeySpec stays null and the error code blocks encryption.
		if (null != SetPassword(password)) {
			initAES();
		}
	}

	public int getErrorCode() {
		return m_iErrorCode;
	}

	public String getErrorInfo() {
		return m_strErrorInfo;
	}

	/**
	 * Returns the same array SetPassword fills, not a copy.
	 */
	public byte[] getPaawordBytes() {
		return m_passwordBytes;
	}

	/**
	 * Copies at most 16 bytes of the password, in the platform default charset, into the buffer,
	 * which starts as zeros. For example "abc" gives 3 bytes followed by 13 zeros, and a 20-byte
	 * password keeps only its first 16.
	 */
	public byte[] SetPassword(String password) {
		byte[] ret = null;
		if (null == password) {
			m_iErrorCode = ERROR_CODE_PASSWORD_NULL;
			m_strErrorInfo = "AESTool中登录密码为空值！";
		} else {
			byte[] temp = password.getBytes();
			int len = temp.length;
			if (temp.length > 16) {
				len = 16;
			}
			System.arraycopy(temp, 0, m_passwordBytes, 0, len);
			ret = m_passwordBytes;
		}
		return ret;
	}

	private void initAES() {
		// Skipped when SetPassword has already recorded an error.
		if (m_iErrorCode == ERROR_CODE_OK) {
			try {
				m_secretKeySpec = new SecretKeySpec(m_passwordBytes,
						AESalgorithmString);
			} catch (IllegalArgumentException e) {
				m_iErrorCode = ERROR_CODE_PASSWORD_INIT;
				m_strErrorInfo = "密码Byte[]不符合AES算法要求";
			}
		}
	}

	public byte[] encrypt(byte[] encrypyData) {
		byte[] encrypted = null;
		if (m_iErrorCode == ERROR_CODE_OK) {
			try {
				Cipher cipher = Cipher.getInstance(AESDealTypeString);
				IvParameterSpec iv = new IvParameterSpec(AESIvParameterBytes);
				cipher.init(Cipher.ENCRYPT_MODE, m_secretKeySpec, iv);
				// Returns directly from the try. The null in encrypted is returned only when the
				// error code was already set or an exception was caught.
				return cipher.doFinal(encrypyData);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				// Every caught exception marks the instance as failed with code 4, which also
				// disables all later encrypt and decrypt calls.
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			} catch (BadPaddingException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			}
		}
		return encrypted;
	}

	public byte[] decrypt(byte[] decipherData) {
		byte[] deciphered = null;
		if (m_iErrorCode == ERROR_CODE_OK) {
			try {
				Cipher cipher = Cipher.getInstance(AESDealTypeString);
				IvParameterSpec iv = new IvParameterSpec(AESIvParameterBytes);
				cipher.init(javax.crypto.Cipher.DECRYPT_MODE, m_secretKeySpec,
						iv);
				// Same steps as encrypt but in DECRYPT_MODE. With no padding, a wrong key gives
				// wrong bytes rather than an exception.
				return cipher.doFinal(decipherData);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			} catch (BadPaddingException e) {
				e.printStackTrace();
				m_iErrorCode = ERROR_CODE_AES_EXCEPTION;
				m_strErrorInfo = e.getMessage();
			}
		}
		return deciphered;
	}
}
