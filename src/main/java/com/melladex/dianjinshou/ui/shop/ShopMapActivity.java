package com.melladex.dianjinshou.ui.shop;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

/**
 * 商家地图: marks the shop's point from the extras "lat" and "lon". The map renderer is a
 * stand-in here: the mapview block shows the point's coordinates.
 */
public class ShopMapActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmap);
		initTitle();
		TextView mapview = (TextView) findViewById(R.id.mapview);
		mapview.setText("● 商家位置\n纬度：" + getIntent().getStringExtra("lat") + "\n经度："
				+ getIntent().getStringExtra("lon"));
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
