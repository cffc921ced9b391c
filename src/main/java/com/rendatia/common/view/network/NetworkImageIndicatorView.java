/*
 * Fills the indicator with one center-cropped ImageView per URL, each handed to FinalBitmap to
 * display; the caller still has to call show to page them.
 */
package com.rendatia.common.view.network;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rendatia.common.view.ImageIndicatorView;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

/***
 * 显示网络图片的滚动指示View<br>
 */
public class NetworkImageIndicatorView extends ImageIndicatorView {

	public NetworkImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/***
	 * 每个图片地址一页，替换之前的页面；之后调用show()显示<br>
	 */
	public void setupLayoutByImageUrl(List<String> urlList) {
		// Clearing first drops the old pages and restarts the click positions at 0 for the new
		// URLs.
		clearViewItems();
		FinalBitmap fb = FinalBitmap.create(getContext());
		for (int i = 0; i < urlList.size(); i++) {
			ImageView viewer = new ImageView(getContext());
			viewer.setScaleType(ImageView.ScaleType.CENTER_CROP);
			fb.display(viewer, urlList.get(i));
			addViewItem(viewer);
		}
	}

}
