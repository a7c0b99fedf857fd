/* Stand-in for the 99bill (快钱) "qmoney" payment SDK, which no registry serves: billing is not rebuilt; payments answer unpaid. */
package com.qmoney.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs with the merchant's private key (PEM, PKCS#8): SHA1withRSA, Base64. Without a usable key
 * sign() gives null.
 */
public class RSATool {
	private static PrivateKey key;

	public static void init(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			String pem = out.toString("US-ASCII").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(pem)));
		} catch (Exception e) {
			key = null;
		}
	}

	public static String sign(String src) {
		if (key == null) {
			return null;
		}
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(key);
			s.update(src.getBytes("UTF-8"));
			return java.util.Base64.getEncoder().encodeToString(s.sign());
		} catch (Exception e) {
			return null;
		}
	}
}
