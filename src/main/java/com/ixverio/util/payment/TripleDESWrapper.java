package com.ixverio.util.payment;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wrapper of 3DES API.
 */
public class TripleDESWrapper {

	/** 加密解密时字符串所采用的编码格式 */
	private static final String ENCODING = "utf-8";

	/** 3DES密钥生成类型 */
	private static final String DES_INSTANCE_DESEDE = "DESede";

	/** 3DES密钥处理类型 */
	private static final String DES_CIPHER_DESEDE_ECB = "DESede/ECB/PKCS5Padding";

	/** * 以Byte数组格式生成3DES密钥 */
	public static byte[] generate3DESKey() throws Exception {
		// Returns the raw encoded bytes of a new DESede key, usable as desKeyBytes below.
		SecretKey key = KeyGenerator.getInstance(DES_INSTANCE_DESEDE)
				.generateKey();
		return key.getEncoded();
	}

	/**
	 * * Encrypt a clear text string to encrypted byte sequence.
	 * 
	 * @param desKeyBytes
	 *            Generated 3DES key bytes
	 * 
	 * @param clearTextString
	 * 
	 *            Clear text String
	 * 
	 * @return The encrypted String passed through Base64
	 * 
	 */

	public static String encrypt3DES(byte[] desKeyBytes, String clearTextString)
			throws Exception {
		String rtn = null;
		byte[] desEncTextBytes = null;
		// A null key or null text returns null instead of throwing.
		if ((desKeyBytes != null) && (clearTextString != null)) {
			Cipher cipher = Cipher.getInstance(DES_CIPHER_DESEDE_ECB);
			SecretKey desKey = new SecretKeySpec(desKeyBytes,
					DES_INSTANCE_DESEDE);
			cipher.init(Cipher.ENCRYPT_MODE, desKey);
			// UTF-8 is used on both sides. Decrypting with another charset would change non-ASCII
			// text.
			byte[] desClearTextBytes = clearTextString.getBytes(ENCODING);
			// PKCS5 padding always adds 1 to 8 bytes, so 5 bytes give 8 and 8 bytes give 16.
			desEncTextBytes = cipher.doFinal(desClearTextBytes);
			rtn = Base64.byteArrayToBase64(desEncTextBytes);
		}
		return rtn;
	}

	/**
     * * Decrypt an encrypted 3DES text string to clear text string.
     * 
     * @param desKeyBytes generated 3DES key bytes
     * 
     * @param desEncTextString encrypted text String passed through
     * Base64
     * 
     * @return The decrypted text String. @Throws Exception
     */
	public static String decrypt3DES(byte[] desKeyBytes, String desEncTextString) throws Exception {

		String rtn = null;
		// A null key or null input returns null.
		if ((desKeyBytes != null) && (desEncTextString != null)) {
			StringBuffer strBuf = new StringBuffer();
			SecretKey keyDes = new SecretKeySpec(desKeyBytes, DES_INSTANCE_DESEDE);
			byte[] desEncTextBytes = Base64.base64ToByteArray(desEncTextString);
			Cipher cipher = Cipher.getInstance(DES_CIPHER_DESEDE_ECB);
			cipher.init(Cipher.DECRYPT_MODE, keyDes);

			// This throws when the padding is invalid, which is the usual result of a wrong key or
			// damaged input.
			byte[] desDecTextBytes = cipher.doFinal(desEncTextBytes);
			strBuf.append(new String(desDecTextBytes, ENCODING));
			rtn = strBuf.toString();
		}
		return rtn;
	}

}
