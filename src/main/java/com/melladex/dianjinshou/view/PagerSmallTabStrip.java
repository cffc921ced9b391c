/*
 * Draws a row of equal-width text tabs above a ViewPager, with an underline that slides as pages
 * scroll. setTabText builds the tabs and setViewPager attaches a page listener. onPageScrolled
 * feeds the page index and fraction that dispatchDraw uses to place the underline, while
 * onPageSelected recolours the tabs. The two setters can be called in either order, because both
 * end in refreshTabs, which reads the pager's current item, or 0 when there is no pager.
 */
package com.melladex.dianjinshou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的小标签栏：每个标题一个等宽的标签，点标签翻到对应页；翻页时当前标签变色，下面的指示条跟着移动。
 */
public class PagerSmallTabStrip extends LinearLayout {

	private static final int COLOR_SELECTED = Color.parseColor("#FF6600");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	/**
	 * Null until setViewPager is called, so tab clicks do nothing before then.
	 */
	private ViewPager pager;
	/**
	 * The left page index and the swipe fraction (0 to 1) last reported by the pager; the
	 * underline's left edge is (currentPosition + currentOffset) tab widths from the start.
	 */
	private int currentPosition = 0;
	private float currentOffset = 0f;
	private Paint indicatorPaint = new Paint();
	private int indicatorHeight;

	public PagerSmallTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		indicatorPaint.setColor(COLOR_SELECTED);
		// Three density-independent pixels, for example 9 px at density 3.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Builds one tab per title, replacing any earlier tabs.
	 */
	public void setTabText(String[] titles) {
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setTextSize(14);
			tab.setGravity(Gravity.CENTER);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pager != null) {
						pager.setCurrentItem(position);
					}
				}
			});
			// A width of 0 with weight 1 splits the strip evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		refreshTabs();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		currentPosition = pager.getCurrentItem();
		currentOffset = 0f;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				// Only the underline moves during a swipe; the tab colours change only when a page
				// is selected.
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				currentOffset = 0f;
				refreshTabs();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		refreshTabs();
	}

	private void refreshTabs() {
		int selected = pager != null ? pager.getCurrentItem() : 0;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		// The underline sits under the current tab and slides towards the next while paging.
		float tabWidth = (float) getWidth() / getChildCount();
		// With a 300 px strip and 3 tabs, each tab is 100 px wide; halfway from page 0 to page 1
		// (offset 0.5) the bar spans 50 to 150.
		float left = (currentPosition + currentOffset) * tabWidth;
		canvas.drawRect(left, getHeight() - indicatorHeight, left + tabWidth, getHeight(), indicatorPaint);
	}

}
