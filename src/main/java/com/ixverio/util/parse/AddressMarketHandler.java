/*
 * Maps the address-list response into MarketResult with Gson and returns only its resultList, so
 * status and msg are read but dropped. MarketItem holds the fields of one entry as strings.
 */
package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.io.Serializable;
import java.util.List;

/**获得地址列表
 */
public class AddressMarketHandler extends AbsHandler {

	@Override
	public List<MarketItem> parseResponse(String responseStr) throws Exception {
		MarketResult result = MyUtil.gson().fromJson(responseStr, MarketResult.class);
		// Gson returns null for empty input, so this yields null rather than an empty list; a body
		// without resultList also gives null.
		return result == null ? null : result.getResultList();
	}
	
	public static class MarketResult{
		private List<MarketItem> resultList;
		private String status;
		private String msg;
		public List<MarketItem> getResultList() {
			return resultList;
		}
		public void setResultList(List<MarketItem> resultList) {
			this.resultList = resultList;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
	
	/**
	 * Serializable, so entries can be put in a Bundle or an Intent extra.
	 */
	public static class MarketItem implements Serializable{
	    /**
	     * Gson fills these fields reflectively, so renaming a field can change which JSON key
	     * fills it.
	     */
	    private String YAxis;
	    private String address;
	    private String id;
	    private String name;
	    private String XAxis;
	    private String storeSort;
	    private String quyu;
	    
	    public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getYAxis() {
			return YAxis;
		}
		public void setYAxis(String yAxis) {
			YAxis = yAxis;
		}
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
		public String getXAxis() {
			return XAxis;
		}
		public void setXAxis(String xAxis) {
			XAxis = xAxis;
		}
		public String getStoreSort() {
			return storeSort;
		}
		public void setStoreSort(String storeSort) {
			this.storeSort = storeSort;
		}
		public String getQuyu() {
			return quyu;
		}
		public void setQuyu(String quyu) {
			this.quyu = quyu;
		}
	}
	
}
