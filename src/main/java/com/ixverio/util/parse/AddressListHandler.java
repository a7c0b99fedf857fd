package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.io.Serializable;
import java.util.List;

/**获得收货地址列表
 * {"status","msg","result":[{ID,name,areaId,consignee,contact,address,isDefault,boutique,boutiqueAdd,stores,storesAdd}]}
 */
public class AddressListHandler extends AbsHandler {

	@Override
	public AddressResult parseResponse(String responseStr) throws Exception {
		// Gson fills fields by name; a missing result leaves the list null (no address).
		return MyUtil.gson().fromJson(responseStr, AddressResult.class);
	}

	public static class AddressResult {
		private List<AddressItem> result;

		public List<AddressItem> getResult() {
			return result;
		}
	}

	/**
	 * Serializable, so an address can be put in Intent extras ("address"). name is the area's
	 * name; boutique/stores are the ids of the chosen 精品 and 综合 markets, *Add their names.
	 */
	public static class AddressItem implements Serializable {
		private String ID;
		private String name;
		private String areaId;
		private String consignee;
		private String contact;
		private String address;
		private int isDefault;
		private String boutique;
		private String boutiqueAdd;
		private String stores;
		private String storesAdd;

		public String getID() {
			return ID;
		}
		public String getName() {
			return name;
		}
		public String getAreaId() {
			return areaId;
		}
		public String getConsignee() {
			return consignee;
		}
		public String getContact() {
			return contact;
		}
		public String getAddress() {
			return address;
		}
		/** 1 = the default address. */
		public int getIsDefault() {
			return isDefault;
		}
		public String getBoutique() {
			return boutique;
		}
		public String getBoutiqueAdd() {
			return boutiqueAdd;
		}
		public String getStores() {
			return stores;
		}
		public String getStoresAdd() {
			return storesAdd;
		}
	}
}
