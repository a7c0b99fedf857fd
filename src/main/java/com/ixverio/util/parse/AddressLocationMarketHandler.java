package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.io.Serializable;
import java.util.List;

/**按门店类别获得门店（带经纬度）
 * {"storeList":[{"ID","NAME","areaId","YAxis","XAxis",...}]}，YAxis 为纬度，XAxis 为经度
 */
public class AddressLocationMarketHandler extends AbsHandler {

	@Override
	public List<LocationMarketItem> parseResponse(String responseStr) throws Exception {
		LocationMarketResult result = MyUtil.gson().fromJson(responseStr, LocationMarketResult.class);
		return result.storeList;
	}

	public static class LocationMarketResult {
		private List<LocationMarketItem> storeList;
	}

	/**
	 * Coordinates are kept as strings (Gson also reads JSON numbers into them).
	 */
	public static class LocationMarketItem implements Serializable {
		private String ID;
		private String areaId;
		private String YAxis;
		private String XAxis;

		public String getID() {
			return ID;
		}
		public String getAreaId() {
			return areaId;
		}
		public String getYAxis() {
			return YAxis;
		}
		public String getXAxis() {
			return XAxis;
		}
	}
}
