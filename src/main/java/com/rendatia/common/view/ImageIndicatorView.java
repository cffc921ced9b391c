/*
 * Pairs a ViewPager with a row of dot ImageViews. Callers add page views and then call show, which
 * builds one dot per page and a PagerAdapter over a snapshot of the views added so far. Selecting
 * a page stores its index and refreshes the dots, which also reports the index and the page count
 * to the change listener. Views added after show stay off screen until show is called again. A
 * click on an added view reports the index at which that view was added.
 */
package com.rendatia.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.library.common.view.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 滚动指示View：ViewPager显示添加的View，下面一排圆点指示当前页<br>
 * （ImageTxtIndicatorView去掉文字）
 */
public class ImageIndicatorView extends RelativeLayout {

	private ViewPager viewPager;// 滚动图层
	private LinearLayout indicateLayout;// 指示器图层
	private List<View> viewList = new ArrayList<View>();// 显示的View
	private OnItemClickListener onItemClickListener;
	private OnItemChangeListener onItemChangeListener;
	/**
	 * totalCount is the page count from the last show; currentIndex carries over into a new show
	 * unless it is out of range there.
	 */
	private int totalCount = 0;
	private int currentIndex = 0;

	public ImageIndicatorView(Context context) {
		super(context);
		init(context);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflating with this view as the root makes the layout's views its children, so the
		// lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.image_indicator_layout, this);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indicateLayout = (LinearLayout) findViewById(R.id.indicater_layout);
		// setOnPageChangeListener replaces any listener set before, so another call to it on this
		// pager would stop the dots following the pages.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				currentIndex = index;
				refreshIndicateView();
			}
		});
	}

	/***
	 * 添加自定义View，点击时以添加的顺序号(0, 1, 2...)回调OnItemClickListener<br>
	 */
	public void addViewItem(View vItem) {
		// The position is the list size before the add, so the first view gets 0; clearViewItems
		// restarts the numbering at 0.
		final int position = viewList.size();
		vItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position);
				}
			}
		});
		viewList.add(vItem);
	}

	/***
	 * 清空已添加的View（下次show()时生效）<br>
	 */
	protected void clearViewItems() {
		viewList.clear();
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.onItemChangeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/***
	 * 显示布局：一页一个添加的View，一页一个圆点<br>
	 */
	public void show() {
		// The adapter gets its own copy, so clearing viewList later does not disturb the pages
		// still shown.
		final List<View> pages = new ArrayList<View>(viewList);
		totalCount = pages.size();
		// For example, if page 4 of an old set was showing and the new set has 3 pages, the view
		// opens on page 0.
		if (currentIndex >= totalCount) {
			currentIndex = 0;
		}
		indicateLayout.removeAllViews();
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < totalCount; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			// Each dot is a blank ImageView; refreshIndicateView gives it its drawable as a
			// background.
			indicateLayout.addView(new ImageView(getContext()), lp);
		}
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page view itself serves as the key object, which isViewFromObject matches by
				// identity.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Runs after totalCount is set, so refreshIndicateView colours exactly the dots just
		// built; the page change is not animated.
		viewPager.setCurrentItem(currentIndex, false);
		refreshIndicateView();
	}

	/***
	 * 当前页的圆点高亮，并回调OnItemChangeListener<br>
	 */
	protected void refreshIndicateView() {
		// Relies on the number of dots being equal to totalCount, which show ensures by building
		// both from the same snapshot.
		for (int index = 0; index < totalCount; index++) {
			indicateLayout.getChildAt(index).setBackgroundResource(
					currentIndex == index ? R.drawable.image_indicator_focus : R.drawable.image_indicator);
		}
		if (onItemChangeListener != null) {
			onItemChangeListener.onPosition(currentIndex, totalCount);
		}
	}

	/***
	 * 自定义操作后的监听器<br>
	 */
	public interface OnItemChangeListener {
		public void onPosition(int currentItem, int totalCount);
	}

	/***
	 * 点击事件监听器<br>
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

}
