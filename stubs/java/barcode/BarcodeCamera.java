/*
 * Stand-in for the phone's camera and its barcode reader (a device: not rebuilt here). It takes
 * and decodes no picture: the code "held in front of the lens" with hold() is what an open
 * camera reads, once, and hands to its listener on the main thread. Nothing is read while no
 * camera is open or nothing is held.
 */
package barcode;

import android.os.Handler;
import android.os.Looper;

public class BarcodeCamera {

	public interface OnScanListener {
		void onScanned(String barcode);
	}

	private static String held;
	private static BarcodeCamera opened;

	private final OnScanListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BarcodeCamera(OnScanListener listener) {
		this.listener = listener;
	}

	/** Opens the camera; a code already held is read at once. */
	public static BarcodeCamera open(OnScanListener listener) {
		opened = new BarcodeCamera(listener);
		opened.read();
		return opened;
	}

	public void close() {
		if (opened == this) {
			opened = null;
		}
	}

	/** Puts a barcode in front of the lens. */
	public static void hold(String barcode) {
		held = barcode;
		if (opened != null) {
			opened.read();
		}
	}

	private void read() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String code = held;
				if (opened == BarcodeCamera.this && code != null) {
					held = null;
					listener.onScanned(code);
				}
			}
		});
	}
}
