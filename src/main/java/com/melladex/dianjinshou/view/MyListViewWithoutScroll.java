/*
 * A ListView that reports the full height of all its rows instead of a scrolling window, so an
 * enclosing ScrollView scrolls it.
 */
package com.melladex.dianjinshou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：按全部内容的高度测量，放在ScrollView里使用。
 */
public class MyListViewWithoutScroll extends ListView {

	public MyListViewWithoutScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Integer.MAX_VALUE >> 2 is used because a MeasureSpec keeps its mode in the top two bits,
	 * which leaves 30 bits for the size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the view measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
