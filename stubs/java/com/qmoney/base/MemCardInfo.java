/* Stand-in for the 99bill (快钱) "qmoney" payment SDK, which no registry serves: billing is not rebuilt; payments answer unpaid. */
package com.qmoney.base;

public class MemCardInfo {

	/** The stand-in keeps no card. */
	public void setCardName(String cardName) {
	}
}
