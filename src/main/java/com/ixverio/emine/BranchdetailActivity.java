/*
 * Shows one store branch on a Baidu map with its name, address, distance and phone, all read from
 * the launching intent's extras. onCreate initializes the map manager, fills the text views, drops
 * a marker at the branch coordinates and wires the clicks, while onClick handles back, the phone
 * row and a call confirmation dialog. The phone text set in onCreate is what onClick later reads
 * to decide whether to offer dialing. onDestroy tears down the map view first and then its
 * manager.
 */
package com.ixverio.emine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixverio.R;
import com.ixverio.util.StoreSortListHandler;

public class BranchdetailActivity extends Activity implements View.OnClickListener{
	BMapManager mBMapMan = null;
	MapView mMapView = null;
	private StoreSortListHandler.StoreSortItem SortItem=null;
	private ImageView miImageTel;
	private TextView mTextTel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception during setup, such as missing extras leaving myBundle null, is only
		// logged; the steps after the failing one are skipped and the screen stays partly filled.
		try {
			
			// The manager is created and initialized before setContentView so it already exists
			// when the layout's MapView is inflated.
			mBMapMan = new BMapManager(getApplication());
			mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
			setContentView(R.layout.activity_branchdetail);

			mMapView = (MapView) findViewById(R.id.bmapsView);
			 mMapView.setBuiltInZoomControls(false);

			MapController mMapController = mMapView.getController(); 
			// 设置地图中心点
			GeoPoint point = new GeoPoint(39915000, 116404000);
			
			mMapController.setCenter(point);
			mMapController.setZoom(12);
			
			Bundle myBundle = this.getIntent().getExtras();
			// Bundle.getDouble yields 0.0 when a coordinate extra is absent, so the marker would
			// then sit at 0,0.
			final Double YAxis=myBundle.getDouble("YAxis");
			final Double XAxis=myBundle.getDouble("XAxis");
			final String name=myBundle.getString("name");
			String distance=myBundle.getString("distance");
			String adress=myBundle.getString("adress");
		String tel=myBundle.getString("tel");
		// A missing phone, or the literal text "null", becomes the placeholder text, which onClick
		// compares against to suppress dialing.
		if(tel==null||tel.equals("null")||tel=="null"){
			tel="暂无联系方式";
		}
			Log.v("bhg", tel);
			TextView mName=(TextView) findViewById(R.id.mName);
			mName.setText(name);
			TextView mAdress=(TextView) findViewById(R.id.madress);
			mAdress.setText(adress);
			TextView mdistance=(TextView) findViewById(R.id.mdistance);
			mdistance.setText(distance);
			mTextTel= (TextView) findViewById(R.id.mtel);
			mTextTel.setText(tel);
			
			Drawable mark = getResources().getDrawable(R.drawable.icon_hualianmap);
			GpsOverlay itemOverlay = new GpsOverlay(mark,mMapView);
			mMapView.getOverlays().add(itemOverlay);
			
			// Degrees are scaled to the integer micro-degree form GeoPoint takes, with YAxis as
			// latitude and XAxis as longitude; for example 31.2 becomes 31200000, and any digits
			// past the sixth decimal are truncated by the int cast.
			GeoPoint p1=new GeoPoint((int) (YAxis*1E6), (int) (XAxis*1E6));
			OverlayItem item1=new OverlayItem(p1,"item1","item1");
			itemOverlay.addItem(item1);
			mMapView.refresh();
			mMapView.getController().animateTo(p1);	
			final ImageView mImageView=(ImageView) findViewById(R.id.imageViewgo);
			// The go button hands the same coordinates and name to the navigation screen.
			mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setClass(BranchdetailActivity.this,
							BHGActivityNavigation.class);
					Bundle bundle = new Bundle();
					bundle.putDouble("YAxis", YAxis);
					bundle.putDouble("XAxis", XAxis);
					bundle.putString("name", name);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			miImageTel=(ImageView) findViewById(R.id.imageTeltrue);
			findViewById(R.id.log_top_dl).setOnClickListener(this);
			findViewById(R.id.tellativeLayout).setOnClickListener(this);
			findViewById(R.id.linearTelText).setOnClickListener(this);
			findViewById(R.id.back_button).setOnClickListener(this);
		}
		catch (Exception e) {
			Log.v("bhg", e.toString());
		}
	}

	
	
	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			finish();
			break;
		case R.id.log_top_dl:
			finish();
			break;
		// Tapping the phone row only reveals the phone image; dialing starts from the text row
		// below.
		case R.id.tellativeLayout:
			miImageTel.setVisibility(View.VISIBLE);
			break;
			
		case R.id.linearTelText:
			final String telString=mTextTel.getText().toString();
			// The call prompt appears only when the shown text is neither the placeholder nor
			// blank.
			if (!"暂无联系方式".equals(telString)&&telString.trim().length() != 0){
				
				new AlertDialog.Builder(this).setTitle("提示")//设置对话框标题
				.setMessage("确定拨打该电话?")//设置显示的内容
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
						// ACTION_CALL dials at once without showing the dialer, which requires the
						// CALL_PHONE permission.
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:"+ telString));
						startActivity(intent);
					}
					
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {//添加返回按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {//响应事件
					
					}
					
				}).show();
				
			}
			
			break;
		}
		
	}
}
