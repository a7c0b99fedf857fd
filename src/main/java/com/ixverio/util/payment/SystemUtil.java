/*
 * Checks at runtime that the app's first signing certificate matches a stored encrypted value, and
 * ends the process when it does not. initDesKey strips a decoded, reversed marker from
 * Constants.TRIPLEDES_KEY. verifySign then Base64-decodes that key to decrypt RELEASE with
 * TripleDESWrapper, so initDesKey has to run first.
 */
package com.ixverio.util.payment;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixverio.util.Constants;

/**
 * 非常很简单的判断签名的工具类，没有什么技巧可言
 */
public class SystemUtil {

	// 发行版本签名的3DES加密值
	private static final String RELEASE = "p+LBNEsGtiGnSTCuG2r+ltxcZdzj00oS0NUmjkhVh7nXi7zhU/ucLpRSUlSPKb0AfHDAgTkKlPrhN9C4+mTLsJg5704W0iuDC5KPGL3TgZUN5xPzXv2tR8l5uR/yxS314m4sgX/L4cOrtITFWoQQzk4wZz9KS1bME4wycYU7uLxclWN3z/+lpyuqGlTa3ysCZK8L1V/xqOE62zQN1hNnkMNRwZCYiMcP9yH5CCJdo5QLko8YvdOBlQ3nE/Ne/a1HyXm5H/LFLfXibiyBf8vhw7pxCz1eewpevmq1mD78+lDCYpj3ssDf5O7UHbkr9UWFfIJinVPDI1jl8HUaRAZUTw13XGb4YDUQX+uvKZdM0JO0s/KaBAGh+fs9G4V9pzpB1r7Bssz+HshDMvtQ8pN6gxsbX6TuNARQKvajLJWxR+PwaT5plWS8vyifJjcWM+UEFwVKZUtw6IMwv8YOEZTHTlbl4AEL84JuJ66J6Oy5TDAbS8C8IFTn1IhHT23xtKLuZaPChl1BHCKSdWtEAeySrHn2WjOlA5OVjWy0pmueZdx53NZrTre63uQSH4HvfT40SMU+stx/M5Di4DQp1kE/OzVbbNyFZtZ2Rfr0myaYPi9BqgW/X16RWz56ldZmbe4Iuuwr16dvozn7RuEZuqXY3DI3sSn3whH+XufJn/cEoK5cWraYI919AcwXEMGr6Jx7rJI070PT21apyb9R240M6EK3nSKTmnHNn+CjkZChztoAmcshDLnyKJGpCH0xgmsVgR4phFeJ+dMxvxOYSlJC4UT1V8QH6nRcEjwyDjmjW4COFvNwwtAbbPeSW5iZ+yd9ZdH5Exn5al+YCFFInTScaGdx2nh/Hslw9T7QZNWP34gnI9HH5yYmOW9nZxbrPQKRNl7h2mN4s3XHWLL/WDRSCYU/X3COVh524Rk7hEgalGwazKlvjXzB2D3LerBBWqKIOp4D7hwuPvxM27YrKD0MIh9fzoOoal+/rlJhP9tjUv8+Ts541Z8O+5oAOBl5HN4oLP4CR4RS/9Z8BJgTIe4LR9xSczFls710VDTfa2cIIZZBkugYGsAiRc/pVlqgb32tYUXJMrNtHtQOzAkJwwIpJw==";

	/** 非调试模式下校验应用签名，不一致时结束进程 */
	public static void verifySign(Context context) {
		// The check is skipped entirely when SOFT_MODE equals SOFT_MODE_DEBUG.
		if (Constants.SOFT_MODE_DEBUG != Constants.SOFT_MODE) {
			try {
				// Only the first signature is compared, as a char string.
				String sign = context.getPackageManager().getPackageInfo(
						context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]
						.toCharsString();
				boolean flag = sign.equals(TripleDESWrapper.decrypt3DES(
						Base64.base64ToByteArray(Constants.TRIPLEDES_KEY),
						RELEASE));
				if (!flag) {
					// Kills its own pid, then also calls exit.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Any other failure, including a bad key or decode error, is only printed and the
				// process keeps running.
				e.printStackTrace();
			}
		}
	}

	public static void initDesKey() {
		final String xx = "YXJnb3JzZQ==";
		StringBuffer sb = new StringBuffer(new String(
				Base64.base64ToByteArray(xx)));
		// replace removes every occurrence of the reversed marker; if the marker is absent, the
		// key is left unchanged.
		Constants.TRIPLEDES_KEY = Constants.TRIPLEDES_KEY
				.replace(sb.reverse().toString(), "");

	}
}
