/*
 * onCreate parses the lat and lon extras, places one pin marker and centres the Baidu map there.
 * The activity forwards resume, pause and destroy to the MapView, as the Baidu map SDK requires.
 */
package com.melladex.dianjinshou.ui.shop;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

/**
 * 商家地图: marks the shop's point from the extras "lat" and "lon" and centres the map there.
 */
public class ShopMapActivity extends MyBaseActivity {

	private MapView mapview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmap);
		initTitle();
		mapview = (MapView) findViewById(R.id.mapview);
		BaiduMap map = mapview.getMap();
		// Both extras are strings; a missing or non-numeric value makes Double.parseDouble throw.
		LatLng point = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
				Double.parseDouble(getIntent().getStringExtra("lon")));
		map.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_map_pin)));
		// Only the centre is set; the zoom stays at the map's default.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the activity's own teardown.
		mapview.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onLeftClick(View v) {
		finish();
	}

	@Override
	protected void onRightClick(View v) {
	}

	@Override
	protected void handleMsg(Message msg) {
	}
}
