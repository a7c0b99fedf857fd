/* Stand-in for the 99bill (快钱) "qmoney" payment SDK, which no registry serves: billing is not rebuilt; payments answer unpaid. */
package com.qmoney.tools;

import com.qmoney.base.MemCardInfo;
import com.qmoney.third.OrderInfo;

/** The current payment, kept statically as the caller hands it over. */
public class FusionField {
	public static OrderInfo orderInfo;
	public static MemCardInfo memCardInfo;
}
