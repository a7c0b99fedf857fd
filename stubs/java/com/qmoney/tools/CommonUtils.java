/* Stand-in for the 99bill (快钱) "qmoney" payment SDK, which no registry serves: billing is not rebuilt; payments answer unpaid. */
package com.qmoney.tools;

public class CommonUtils {
	/** The stand-in shows no dialog, so there is nothing to close. */
	public static void closeDialog() {
	}
}
