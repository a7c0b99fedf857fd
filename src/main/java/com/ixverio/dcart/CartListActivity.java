/*
 * Plain activity whose only work is setting activity_shopping_cart as its content view on
 * creation.
 */
package com.ixverio.dcart;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixverio.R;

/**
 * 购物车
 */
public class CartListActivity extends FragmentActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
	}
}
