package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.io.Serializable;
import java.util.List;

/**获得城市列表
 */
public class AddressCityHandler extends AbsHandler {

	@Override
	public List<CityItem> parseResponse(String responseStr) throws Exception {
		CityResult result = MyUtil.gson().fromJson(responseStr, CityResult.class);
		return result.resultList;
	}

	public static class CityResult {
		private List<CityItem> resultList;
	}

	/**
	 * toString gives the name, which the city wheel shows.
	 */
	public static class CityItem implements Serializable {
		private String id;
		private String name;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		@Override
		public String toString() {
			return name;
		}
	}
}
