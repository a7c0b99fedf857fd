/*
 * Tests HomeIndexGoodsListActivity, reached from home grid tiles 2 and 3 and from the empty cart
 * tab's recommend button. It checks each list's contents and order, that prices match the detail
 * screen, how recommendations load page by page, and the share intents for the page and for a
 * goods. follow asserts the expected activity class before building it, so a wrong screen fails
 * there. tile builds a fresh MainTabActivity for each call.
 */
package com.ixverio.ahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.acommon.GoodsDetailActivity;
import com.ixverio.model.GoodsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J14 special offers and the VIP zone, J15 recommended goods, J16 sharing a page and goods. */
@RunWith(RobolectricTestRunner.class)
public class HomeIndexGoodsListActivityTest extends ShopTestBase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Starts the screen the activity started last. */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		T started = Robolectric.buildActivity(screen, next).setup().get();
		waitForTasks();
		return started;
	}

	/** Opens the home tab's module tile at that position. */
	private static HomeIndexGoodsListActivity tile(int position) throws Exception {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		((GridView) tabs.findViewById(R.id.gv_index)).getChildAt(position).findViewById(R.id.layout_item).performClick();
		return follow(tabs, HomeIndexGoodsListActivity.class);
	}

	@Test
	public void listsTheSpecialOffersAndTheVipZoneAtMemberPrices() throws Exception {
		HomeIndexGoodsListActivity offers = tile(2);
		assertEquals("特价商品", text(offers.getWindow().getDecorView(), R.id.tv_title));
		GridView goods = (GridView) offers.findViewById(R.id.lv_content);
		// the goods sold below their market price, the largest saving first
		assertEquals(9, goods.getAdapter().getCount());
		// Tea saves 198.00 - 150.00 = 48.00, the largest saving, so it comes first.
		assertEquals("西湖龙井茶", text(goods.getChildAt(0), R.id.tv_title));
		assertEquals("￥150.00", text(goods.getChildAt(0), R.id.tv_sell_price));
		assertEquals("￥198.00", text(goods.getChildAt(0), R.id.tv_market_price));
		assertEquals("有机西兰花", text(goods.getChildAt(8), R.id.tv_title));
		// a goods shows the same price in the list and in its detail
		assertEquals("进口车厘子", text(goods.getChildAt(2), R.id.tv_title));
		assertEquals("￥79.00", text(goods.getChildAt(2), R.id.tv_sell_price));
		goods.getChildAt(2).findViewById(R.id.rl_goods_item).performClick();
		GoodsDetailActivity detail = follow(offers, GoodsDetailActivity.class);
		assertEquals("进口车厘子", text(detail.getWindow().getDecorView(), R.id.commodityName));
		assertEquals("79.00", text(detail.getWindow().getDecorView(), R.id.sellPrice));

		HomeIndexGoodsListActivity vip = tile(3);
		assertEquals("VIP专区", text(vip.getWindow().getDecorView(), R.id.tv_title));
		goods = (GridView) vip.findViewById(R.id.lv_content);
		// The VIP zone shows the same sell price as the offers list for the same goods, "￥79.00"
		// for the cherries.
		assertEquals(4, goods.getAdapter().getCount());
		assertEquals("进口车厘子", text(goods.getChildAt(0), R.id.tv_title));
		assertEquals("￥79.00", text(goods.getChildAt(0), R.id.tv_sell_price));
		assertEquals("西湖龙井茶", text(goods.getChildAt(3), R.id.tv_title));
	}

	@Test
	public void recommendsTheBestSellersFromTheEmptyCart() throws Exception {
		logIn("13800000001", "abc123");
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		((RadioButton) tabs.findViewById(R.id.tab_rb_d)).setChecked(true);
		waitForTasks();
		press(tabs, "看看推荐商品");
		HomeIndexGoodsListActivity recommended = follow(tabs, HomeIndexGoodsListActivity.class);
		assertEquals("商品推荐", text(recommended.getWindow().getDecorView(), R.id.tv_title));
		GridView goods = (GridView) recommended.findViewById(R.id.lv_content);
		// the first page of ten: with no favorites, cart or orders, the best sellers
		assertEquals(10, goods.getAdapter().getCount());
		assertEquals("伊利酸奶", text(goods.getChildAt(0), R.id.tv_title));
		assertEquals("蒙牛纯牛奶", text(goods.getChildAt(1), R.id.tv_title));
		assertEquals("￥59.00", text(goods.getChildAt(1), R.id.tv_sell_price));

		// scrolling stops at the last goods: the second page follows, then there is no more
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(goods, "mOnScrollListener");
		scroll.onScrollStateChanged(goods, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForTasks();
		// The second page adds two goods to the first ten, ending with tea at index 11.
		assertEquals(12, goods.getAdapter().getCount());
		assertEquals("西湖龙井茶", ((GoodsItem) goods.getAdapter().getItem(11)).getCommodityName());
		scroll.onScrollStateChanged(goods, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A third request finds nothing, so only the toast appears and the count stays at 12.
		assertEquals("没有更多数据啦!", toast());
		assertEquals(12, goods.getAdapter().getCount());
	}

	@Test
	public void sharesTheOffersPageAndAGoods() throws Exception {
		HomeIndexGoodsListActivity offers = tile(2);
		press(offers, "分享");
		// The started intent is a chooser. The share itself travels in its EXTRA_INTENT.
		Intent share = shadowOf(offers).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("特价商品", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在示例商城-Android手机客户端上发现了一个活动"));

		GridView goods = (GridView) offers.findViewById(R.id.lv_content);
		goods.getChildAt(4).findViewById(R.id.rl_goods_item).performClick();
		GoodsDetailActivity detail = follow(offers, GoodsDetailActivity.class);
		detail.findViewById(R.id.right_button).performClick();
		share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The goods share text is "name-￥price" followed by a link. The price here has one
		// decimal, unlike the list's "￥99.90" style.
		assertEquals("金龙鱼花生油-￥99.9 http://sharesdk.cn", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
