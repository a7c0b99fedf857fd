/* Stand-in for the 99bill (快钱) "qmoney" payment SDK, which no registry serves: billing is not rebuilt; payments answer unpaid. */
package com.qmoney.third;

import android.app.Activity;
import android.view.View;

/** One payment request; the result goes back to srcPackage/srcClass. */
public class PayRequest {
	public final Activity activity;
	public final String srcPackage, srcClass;
	public final OrderInfo orderInfo;

	public PayRequest(Activity activity, Class<?> caller, View payButton, String srcPackage, String srcClass,
			String billMode, String merchantId, String partnerUserId, String bankId, String cardType,
			String reserved, String cardFullPan, String billOnlineUrl, OrderInfo orderInfo) {
		this.activity = activity;
		this.srcPackage = srcPackage;
		this.srcClass = srcClass;
		this.orderInfo = orderInfo;
	}
}
