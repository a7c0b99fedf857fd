/*
 * Binds SuggestItem objects to the goods grid: pic_url gives each cell's image and title its name,
 * while layout, recycling and loading come from GoodsGridAdapter.
 */
package com.ixverio.acommon;

import android.app.Activity;

import com.ixverio.util.parse.SuggestItemHandler;

import java.util.List;

/**
 * “猜你喜欢”的推荐商品格子：图片和名称；getItem 返回该商品。
 */
public class SuggestAdapter extends GoodsGridAdapter<SuggestItemHandler.SuggestItem> {

	public SuggestAdapter(List<SuggestItemHandler.SuggestItem> contentList, Activity ctx) {
		super(contentList, ctx);
	}

	@Override
	protected String getImageUrl(SuggestItemHandler.SuggestItem item) {
		return item.getPic_url();
	}

	@Override
	protected String getName(SuggestItemHandler.SuggestItem item) {
		return item.getTitle();
	}
}
