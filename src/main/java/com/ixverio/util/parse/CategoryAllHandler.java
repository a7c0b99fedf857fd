/*
 * Builds a two-level category tree. Each class_list entry becomes a level "1" CategoryItem, and
 * its classinfo array, when not empty, is parsed by setChildCategoryItem into level "2" children
 * attached with setList_child. A missing class_list gives an empty list, but a missing classinfo
 * key throws and fails the whole parse.
 */
package com.ixverio.util.parse;

import com.ixverio.model.CategoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**获取商品分类以及商品接口
 */
public class CategoryAllHandler extends AbsHandler {

    @Override
    public ArrayList<CategoryItem> parseResponse(String responseStr) throws Exception {
    	System.out.println("CategoryAllHandler获取商品分类以及列表接口返回===="+responseStr);
	    JSONObject json_object = new JSONObject(responseStr);
	    JSONArray json_array_parent = json_object.optJSONArray("class_list");
	    if (json_array_parent == null) {
	        json_array_parent = new JSONArray();
	    }
	    System.out.println("optJSONArray长度为===="+json_array_parent.length());
	    ArrayList<CategoryItem> resultList = new ArrayList<CategoryItem>();
	    //遍历一级
	    for (int i = 0; i < json_array_parent.length(); i++) {
	        JSONObject jo = json_array_parent.optJSONObject(i);
	        CategoryItem mCategoryItem_parent = new CategoryItem();
	        mCategoryItem_parent.setPicUrl(jo.optString("pic_url"));
	        mCategoryItem_parent.setTitle(jo.optString("title"));
	        mCategoryItem_parent.setTypeAttr(jo.optString("typeAttr"));
	        mCategoryItem_parent.setValue(jo.optString("value"));
	        mCategoryItem_parent.setId(jo.optString("ID"));
	        mCategoryItem_parent.setLevel("1");
	        //设置二级分类
	        //这里要将二级分类的数据设置进去
	        if(!jo.getString("classinfo").equals("[]")){
	        	setChildCategoryItem(mCategoryItem_parent,jo.getString("classinfo"));
	        }
	        resultList.add(mCategoryItem_parent);
	    }
	    return resultList;
    }
    
   /**
    * Re-parses the classinfo text as a JSONArray and attaches the children it builds to the
    * parent. For example, [{"title":"A","ID":"7"}] gives one child titled A with id 7 and level 2.
    * If the text is not a valid array, the JSONException is caught and printed, so the parent gets
    * no children instead of failing the parse.
    */
   private void setChildCategoryItem(CategoryItem parent,String str_child){
	  try {
		JSONArray optJSONArray_child = new JSONArray(str_child);
		System.out.println("子项optJSONArray_child的长度为==="+optJSONArray_child.length());
		ArrayList<CategoryItem> resultList_child = new ArrayList<CategoryItem>();
        int length_child = optJSONArray_child.length();
        for (int aa = 0; aa < length_child; aa++) {
	        JSONObject jo_child = optJSONArray_child.optJSONObject(aa);
	        CategoryItem mCategoryItem_child = new CategoryItem();
	        mCategoryItem_child.setTitle(jo_child.optString("title"));
	        mCategoryItem_child.setPicUrl(jo_child.optString("pic_url"));
	        mCategoryItem_child.setTypeAttr(jo_child.optString("typeAttr"));
	        mCategoryItem_child.setValue(jo_child.optString("value"));
	        mCategoryItem_child.setId(jo_child.optString("ID"));
	        mCategoryItem_child.setLevel("2");
	        resultList_child.add(mCategoryItem_child);
	        System.out.println("得到的长度为==="+resultList_child.size());
        }
        parent.setList_child(resultList_child);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	   
   }
    
}
