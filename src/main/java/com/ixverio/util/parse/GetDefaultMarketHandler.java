/*
 * Binds the response onto GetMarketResult through the gson() binder from MyUtil, giving a list of
 * store addresses and a list of attribute detail entries. The nested classes are static, so the
 * binder can build them without an outer handler instance.
 */
package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.util.List;

public class GetDefaultMarketHandler extends AbsHandler {

	@Override
	public Object parseResponse(String responseStr) throws Exception {
		GetMarketResult result = MyUtil.gson().fromJson(responseStr,GetMarketResult.class);
		return result;
	}

	public static class GetMarketResult {
		/**
		 * With field-based binding the JSON key is storeList, even though the accessors are named
		 * getResult and setResult.
		 */
		private List<MarketAddressItem> storeList;
		/**
		 * A field literally named List; its accessors are getAddreItemDetail and
		 * setAddreItemDetail, and under field-based binding its JSON key is List.
		 */
		private List<MarketAddressItemDetail> List;

		public List<MarketAddressItem> getResult() {
			return storeList;
		}

		public void setResult(List<MarketAddressItem> result) {
			this.storeList = result;
		}
		
		public List<MarketAddressItemDetail> getAddreItemDetail(){
			return List;
		}
		
		public void setAddreItemDetail(List<MarketAddressItemDetail> List){
			this.List = List;
		}
	}

	public static class MarketAddressItem {
		private String address;
		private String name;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static class MarketAddressItemDetail {
		private String status;
		/**
		 * Read and written through getSttributeValue and setSttributeValue, spelled as they stand.
		 */
		private String attributeValue;
		private String userId;
		private String ID;
		private String attributeType;

		public void setStatus(String status){
			this.status=status;
		}
		
		public String getStatus(){
			return status;
		}
		
		public void setSttributeValue(String attributeValue) {
			this.attributeValue = attributeValue;
		}

		public String getSttributeValue() {
			return attributeValue;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}
		
		public void setID(String ID){
			this.ID = ID;
		}
		
		public String getID() {
			return ID;
		}
		
		public void setAttributeType(String attributeType){
			this.attributeType = attributeType;
		}
		
		public String getAttributeType(){
			return attributeType;
		}
		
	}

}
