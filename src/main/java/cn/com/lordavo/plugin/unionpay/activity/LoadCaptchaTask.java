/*
 * Background task that fetches a captcha image and passes the outcome to the activity's handler.
 * It builds a card-image request, posts it and decodes the reply, and on response code 0000
 * downloads the image at the returned URL. The buttons and progress bar it was given travel in a
 * PayTypeSwitchHolder as msg.obj. The handler's case 3 then puts the image on the first button,
 * and case 4 shows the second button instead.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.com.lordavo.plugin.unionpay.decoder.ValidateCodeUrlDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CardImageResponse;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;
import cn.com.lordavo.plugin.unionpay.xml.CardImageRequestBuilder;

/**
 * 加载验证码图片
 *
 *
 */
final class LoadCaptchaTask implements Runnable {
	
	private final Button confirmButton;
	
	private final Button cancelButton;
	
	private final ProgressBar progressBar;
	
	final PayTypeSwitchActivity activity;
	
	/**
	 * @param payTypeSwitchActivity
	 * @param confirmButton
	 * @param cancelButton
	 * @param progressBar
	 */
	LoadCaptchaTask(PayTypeSwitchActivity payTypeSwitchActivity,
			Button confirmButton, Button cancelButton, ProgressBar progressBar) {
		activity = payTypeSwitchActivity;
		this.confirmButton = confirmButton;
		this.cancelButton = cancelButton;
		this.progressBar = progressBar;
	}

	@Override
	public final void run() {
		// The holder is filled before any network work, so every outcome, success or failure,
		// carries the same views to the handler.
		PayTypeSwitchHolder holder = new PayTypeSwitchHolder(activity);
		holder.firstButton = confirmButton;
		holder.secondButton = cancelButton;
		holder.progressBar = progressBar;
		
		Message msg = new Message();
		String xml = CardImageRequestBuilder.build();
		if (xml.equals("creatxml_false")) {
			msg.what = 4;
		} else {
			String httpResult = "";
			// 发送http请求
			try {
				httpResult = HttpClientUtil.post(xml);
			} catch (Exception e) {
				msg.what = 4;
			}
			if ("http_resp_error".equals(httpResult)) {
				msg.what = 4;
			} else if ("http_resp_nonet".equals(httpResult)) {
				msg.what = 4;
			} else if ("http_resp_timeout".equals(httpResult)) {
				msg.what = 4;
			} else {
				ValidateCodeUrlDecoder decoder = new ValidateCodeUrlDecoder();
				CardImageResponse cardImageResponse = decoder.parse(httpResult);
				String respCode = cardImageResponse.getRespCode();
				if ("0000".equals(respCode)) {
					// 获取验证码图片
					Bitmap validateImage = HttpClientUtil.loadBitmap(cardImageResponse.getValidateCodeUrl());
					if (validateImage != null) {
						holder.background = new BitmapDrawable(validateImage);
						msg.what = 3;
					} else {
						msg.what = 4;
					}
				} else if ("3022".equals(respCode)) {
					// On 3022 the handler first gets a separate message 13, which shows the
					// timeout dialog, and the buttons still fall back to the failure state.
					activity.handler.sendEmptyMessage(13);
					msg.what = 4;
				} else {
					msg.what = 4;
				}
			}
		}
		// 将结果交给处理器更新界面
		msg.obj = holder;
		activity.handler.sendMessage(msg);
	}
}
