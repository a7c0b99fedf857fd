/*
 * Parses a JSON reply holding a storeList array into a list of StoreSortItem objects.
 * parseResponse is the entry point and returns that list as an Object. Each item gets a prefixed
 * name, latitude, longitude, telephone and address; the parser leaves the other fields of
 * StoreSortItem unset.
 */
package com.ixverio.util;

import com.ixverio.util.parse.AbsHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreSortListHandler extends AbsHandler{
	/**
	 * Returns null, not an empty list, when the JSON is malformed or any item lacks a required
	 * key; an empty storeList array yields an empty list.
	 */
	public Object parseResponse(String jsonData) throws Exception{
		List<StoreSortItem> list =JSONParse(jsonData);
		return list;
	}
	
	private List<StoreSortItem> JSONParse(String jsonStr) {
		List<StoreSortItem> list = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray jsonObjs = jsonObj.getJSONArray("storeList");
			list = new ArrayList<StoreSortItem>();
			JSONObject item_obj;
			for (int i = 0; i < jsonObjs.length(); i++) {
				StoreSortItem getItem = new StoreSortItem(); 
				item_obj = (JSONObject) jsonObjs.opt(i);
				String NAME = item_obj.getString("NAME");
				// The stored name always carries a fixed prefix, so getNAME never returns the raw
				// NAME value.
				getItem.setNAME("示例商超"+NAME); 
				// YAxis holds latitude and XAxis longitude, as the field comments say; getDouble
				// also accepts numeric strings.
				Double YAxis = item_obj.getDouble("YAxis");
				getItem.setYAxis(YAxis);
				Double XAxis = item_obj.getDouble("XAxis");
				getItem.setXAxis(XAxis); 
				getItem.settelephone(item_obj.getString("telephone"));
				getItem.setAddress(item_obj.getString("address")); 
				list.add(getItem);
			}
		} catch (JSONException e) {
			// A single bad item throws away the items already parsed, so callers must handle null.
			list = null;
		}
		return list;
	}
	/**
	 * Plain data holder whose coordinates and distance are boxed Doubles, so a value that was
	 * never set reads as null rather than 0.
	 */
	public class StoreSortItem implements Serializable {

		private String ID;
		private String NAME;
		private String cityName;//门店城市名
		private String telephone;//联系电话
		private String address;//门店地址
		private String areaId;
		private String storeSort;//门店类别
		private Double YAxis;//纬度
		private Double XAxis;//经度
		private String axis;
		private Double distanceA;//距离
		
		public Double getYAxis() {
			return YAxis;
		}

		public void setYAxis(Double yAxis) {
			this.YAxis = yAxis;
		}

		public Double getXAxis() {
			return XAxis;
		}

		public void setXAxis(Double xAxis) {
			this.XAxis = xAxis;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getAreaId() {
			return areaId;
		}

		public void setAreaId(String areaId) {
			this.areaId = areaId;
		}

		public String getaxis() {
			return axis;
		}

		public void setaxis(String axis) {
			this.axis = axis;
		}

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String NAME) {
			this.NAME = NAME;
		}

		public String getcityName() {
			return cityName;
		}

		public void setcityName(String cityName) {
			this.cityName = cityName;
		}

		public String gettelephone() {
			return telephone;
		}

		public void settelephone(String telephone) {
			this.telephone = telephone;
		}
		
		public String getstoreSort() {
			return storeSort;
		}

		public void setstoreSort(String storeSort) {
			this.storeSort = storeSort;
		} 
		

		 /**
		  * The parser never sets this field; it stays null unless a caller sets it.
		  */
		 public Double getdistanceA() { 
		  return this.distanceA; 
		 } 
		 public void setdistanceA(Double distanceA) { 
		  this.distanceA = distanceA; 
		 }
		
	}
}
