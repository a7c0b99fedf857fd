/*
 * Builds one pager page per image URL. Each page inflates home_ad_image_item and loads its URL
 * into the image through the shared image loader, showing a spinner while the load runs. A tap on
 * the image posts that URL to the given handler. Pages are added to and removed from the pager's
 * container directly, and the inflated layout itself is the page key that isViewFromObject
 * compares.
 */
package com.ixverio.acommon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixverio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 详情页顶部的图片翻页；点一张图，把它的地址以消息 521125 交给页面弹出大图。
 */
public class DetailBannerViewPagerAdapter extends PagerAdapter {
	private String[] imageUrls;
	private Activity mActivity;
	private Handler handler;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public DetailBannerViewPagerAdapter(String[] imageUrls, Activity activity, Handler handler) {
		this.imageUrls = imageUrls;
		this.mActivity = activity;
		this.handler = handler;
		// An empty URI or a failed load shows ic_launcher; the view is cleared before each load,
		// and images are cached on disc, scaled exactly to the view and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Configures the shared loader singleton with defaults before any displayImage call from
		// this adapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageLayout = mActivity.getLayoutInflater().inflate(R.layout.home_ad_image_item, null);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.iv_image);
		// Final so the loading callbacks can reach it; they hide it on failure as well as on
		// completion.
		final ProgressBar pb = (ProgressBar) imageLayout.findViewById(R.id.pb_loading);
		final String url = imageUrls[position];
		imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				pb.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				pb.setVisibility(View.GONE);
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL travels as the message's obj, with 521125 as its what.
				handler.sendMessage(handler.obtainMessage(521125, url));
			}
		});
		container.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This cast holds because instantiateItem returns the same view it added.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
