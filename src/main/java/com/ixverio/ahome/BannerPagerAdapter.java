/*
 * Shows up to five banner items in a ViewPager, one ImageView built in code per page. Each image
 * loads through the shared image loader over a default banner background, and a tap routes by the
 * item's page id. The constructor sets the display options and initializes the loader.
 * instantiateItem adds the view to the container and returns it as the key, which isViewFromObject
 * matches by identity and destroyItem removes. The page callbacks use the View-typed container
 * overloads.
 */
package com.ixverio.ahome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixverio.R;
import com.ixverio.acommon.BrowserActivity;
import com.ixverio.acommon.GiftPacksActivity;
import com.ixverio.acommon.GiftPacksDetailActivity;
import com.ixverio.acommon.GoodsDetailActivity;
import com.ixverio.model.BannerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
	private List<BannerItem> mBanners;
	private Context mContext;
	DisplayImageOptions options;

	public BannerPagerAdapter(Context context, List<BannerItem> banners) {
		mBanners = banners;
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// The imageLoader field is declared further down, but field initializers run before the
		// constructor body. The singleton is therefore already assigned when init is called here.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public int getCount() {
		System.out.println("适配器mBanners.size()==="+mBanners.size());
		// Caps the pager at five pages. Eight banners give 5 pages and three give 3, so positions
		// stay within 0..4 and within the list's bounds.
		return mBanners.size()<=5?mBanners.size():5;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every page gets an empty title.
		return "";
	}

	@Override
	public Object instantiateItem(View container, int location) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		final BannerItem bannerItem = mBanners.get(location);
		// The background shows behind the image until the bitmap arrives, and it stays visible
		// wherever the image is missing.
		imageView.setBackgroundResource(R.drawable.banner_default);
		// No listener is passed, so there is no progress indicator; the placeholder background
		// stands in for one.
		imageLoader.displayImage(bannerItem.getImgURL(), imageView,
				options, null);
		imageView.setOnClickListener(new View.OnClickListener() {
			// 点击图片按 pageID 跳转到对应页面
			@Override
			public void onClick(View v) {
				System.out.println("点击的bannerItem.getPageID()===="+bannerItem.getPageID());
				// "0" opens the browser with resultID as "url" plus the share text. "1" opens
				// goods detail with "id". "2" opens HomeIndexGoodsListActivity with pageURL and
				// passes the share text as "type". "3" opens gift pack detail with "boxid". "4"
				// opens gift packs. Any other id does nothing.
				if (bannerItem.getPageID().equals("0")) {
					Intent intent = new Intent(mContext,
							BrowserActivity.class);
					intent.putExtra("url", bannerItem.getResultID());
					intent.putExtra("sharetext", bannerItem.getShareText());
					mContext.startActivity(intent);
				} else if (bannerItem.getPageID().equals("1")) {
					Intent intent = new Intent(mContext,
							GoodsDetailActivity.class);
					intent.putExtra("id", bannerItem.getResultID());
					mContext.startActivity(intent);
				} else if (bannerItem.getPageID().equals("2")) {
					Intent intent = new Intent(mContext,
							HomeIndexGoodsListActivity.class);
					System.out.println("bannerItem==getPageURL="+bannerItem.getPageURL());
					intent.putExtra("pageURL", bannerItem.getPageURL());
					intent.putExtra("type", bannerItem.getShareText());
					mContext.startActivity(intent);
				} else if (bannerItem.getPageID().equals("3")) {
					Intent intent = new Intent(mContext,
							GiftPacksDetailActivity.class);
					intent.putExtra("boxid", bannerItem.getResultID());
					mContext.startActivity(intent);
				} else if (bannerItem.getPageID().equals("4")) {
					Intent intent = new Intent(mContext,
							GiftPacksActivity.class);
					mContext.startActivity(intent);
				}

			}
		});
		((ViewPager) container).addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Reference identity works here because instantiateItem returns the ImageView itself as
		// the key.
		return view == object;
	}
}
