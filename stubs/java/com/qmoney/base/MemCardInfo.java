/* Stand-in for the 99bill (快钱) "qmoney" payment SDK, which no registry serves: billing is not rebuilt; payments answer unpaid. */
package com.qmoney.base;

public class MemCardInfo {
	private String cardName;

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
}
