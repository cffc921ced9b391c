/* Stand-in for the Baidu map SDK's BaiduMap (a map renderer), written for this app: the state of a MapView. */
package com.baidu.mapapi.map;

import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/** Holds the map's centre and puts markers on its MapView. */
public class BaiduMap {

	private final MapView view;
	LatLng centre = new LatLng(0, 0);

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void addOverlay(MarkerOptions marker) {
		ImageView icon = new ImageView(view.getContext());
		icon.setImageResource(marker.icon.resourceId);
		icon.setTag(marker.position);
		view.addView(icon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public void setMapStatus(MapStatusUpdate update) {
		centre = update.target;
		view.requestLayout();
	}
}
