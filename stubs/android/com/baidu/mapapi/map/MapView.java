/* Stand-in for the Baidu map SDK's MapView (a map renderer), written for this app: fetches and draws no map. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain map area: each marker put on its map is shown as its icon, its tip at the marker's point,
 * placed from the map's centre at a fixed scale. Each icon carries its point as its tag.
 */
public class MapView extends FrameLayout {

	/** About a metre a pixel. */
	private static final double PIXELS_PER_DEGREE = 100000;

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE6EEF2);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		LatLng centre = map.centre;
		for (int i = 0; i < getChildCount(); i++) {
			View icon = getChildAt(i);
			LatLng point = (LatLng) icon.getTag();
			int x = getWidth() / 2 + (int) Math.round((point.longitude - centre.longitude) * PIXELS_PER_DEGREE);
			int y = getHeight() / 2 - (int) Math.round((point.latitude - centre.latitude) * PIXELS_PER_DEGREE);
			int w = icon.getMeasuredWidth();
			icon.layout(x - w / 2, y - icon.getMeasuredHeight(), x - w / 2 + w, y);
		}
	}

	/** Nothing is fetched or drawn in the background, so there is nothing to resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		removeAllViews();
	}
}
