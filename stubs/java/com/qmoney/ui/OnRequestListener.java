/* Stand-in for the 99bill (快钱) "qmoney" payment SDK, which no registry serves: billing is not rebuilt; payments answer unpaid. */
package com.qmoney.ui;

import java.util.HashMap;

public interface OnRequestListener {
	void onFinish(String[] bankIdArray, String[] bankNameArray);

	void onFinish(HashMap<String, String> bankNumDict, HashMap<String, String> bankNameDict);
}
