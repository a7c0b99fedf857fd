package com.ixverio.util.payment;

/**
 * Standard Base64 (no line breaks) for the payment helpers.
 */
public class Base64 {

	public static String byteArrayToBase64(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] base64ToByteArray(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
