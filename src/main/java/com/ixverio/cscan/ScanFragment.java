/*
 * Shows the barcode-scanning page and keeps the camera open only while the fragment is both
 * resumed and visible. onResume and unhiding open the camera; onPause and hiding close it.
 * openCamera and closeCamera check the camera field first, so overlapping lifecycle events open or
 * close it only once. A scanned code starts the goods list for that code.
 */
package com.ixverio.cscan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import barcode.BarcodeCamera;

import com.ixverio.R;
import com.ixverio.acommon.CategoryGoodsListActivity;

/**
 * 扫码选购：本页显示时打开摄像头，读到条码即打开该条码的商品列表。
 */
public class ScanFragment extends Fragment implements BarcodeCamera.OnScanListener {

	private BarcodeCamera camera;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_scan, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fragment hidden with hide() is still resumed with its activity, so this check stops
		// the camera from opening while the page is off screen.
		if (!isHidden()) {
			openCamera();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			closeCamera();
		} else if (isResumed()) {
			openCamera();
		}
	}

	private void openCamera() {
		if (camera == null) {
			camera = BarcodeCamera.open(this);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.close();
			// Clearing the field lets the next openCamera create a new camera.
			camera = null;
		}
	}

	/**
	 * 扫描结果只查条码，不显示按分类排序的排序栏。
	 */
	@Override
	public void onScanned(String barcode) {
		Intent intent = new Intent(getActivity(), CategoryGoodsListActivity.class);
		intent.putExtra("barcode", barcode);
		intent.putExtra("isShowSortBar", false);
		startActivity(intent);
	}
}
