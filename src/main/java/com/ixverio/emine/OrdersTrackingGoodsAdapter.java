/*
 * Plugs order goods into the shared goods grid by telling it where each item's picture URL and
 * name come from.
 */
package com.ixverio.emine;

import android.app.Activity;

import com.ixverio.acommon.GoodsGridAdapter;
import com.ixverio.util.parse.OrdersDetailHandler;

import java.util.List;

/**
 * 物流跟踪页的订单商品格子：图片和名称；getItem 返回该商品。
 */
public class OrdersTrackingGoodsAdapter extends GoodsGridAdapter<OrdersDetailHandler.OrderGoodsItem> {

	public OrdersTrackingGoodsAdapter(List<OrdersDetailHandler.OrderGoodsItem> contentList, Activity ctx) {
		super(contentList, ctx);
	}

	/**
	 * The picture URL is taken from the item's attrValue.
	 */
	@Override
	protected String getImageUrl(OrdersDetailHandler.OrderGoodsItem item) {
		return item.getAttrValue();
	}

	@Override
	protected String getName(OrdersDetailHandler.OrderGoodsItem item) {
		return item.getCommodityName();
	}
}
