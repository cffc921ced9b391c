/*
 * Composite view that pages through caller-added views in a ViewPager. It shows one caption per
 * page, a row of dot indicators and, in arrow style, left and right buttons. Callers add views
 * (addViewItem or setupLayoutByDrawable) and captions (addViewTxt), may set style, start index and
 * listeners, then call show(), which fixes totalCount, builds the dots and attaches the adapter. A
 * page change goes from PageChangeListener to a message on refreshHandler and then to
 * refreshIndicateView. That method updates caption, dots and arrows and reports to
 * OnItemChangeListener. The handler holds the view only weakly.
 */
package com.rendatia.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.library.common.view.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
 * 带文字的滚动指示View<br>
 * 
 * 
 */
public class ImageTxtIndicatorView extends RelativeLayout {

	/**
	 * Arrow style shows direction buttons by position; user-guide style always hides them and
	 * lifts the dot row.
	 */
	public static final int INDICATE_ARROW_ROUND_STYLE = 0;
	public static final int INDICATE_USERGUIDE_STYLE = 1;

	private ViewPager viewPager;// 滚动图层
	private LinearLayout indicateLayout;// 指示器图层
	private List<View> viewList = new ArrayList<View>();// 显示的View
	private List<String> txtList = new ArrayList<String>();// 指点显示的文字
	private OnItemClickListener onItemClickListener;// 主体的点击事件
	private OnItemChangeListener onItemChangeListener;// 改变索引的点击事件
	private Button leftButton, rightButton;// 向左向右的图片按钮
	private TextView indicatoer_tv;
	/**
	 * Stays 0 until show() copies the size of viewList into it.
	 */
	private int totalCount = 0;
	private int currentIndex = 0;
	private int indicatorStyle = INDICATE_ARROW_ROUND_STYLE;
	private Handler refreshHandler;// 刷新的handler
	/**
	 * Wall-clock milliseconds of the last refreshIndicateView call, 0 before the first.
	 */
	private long refreshTime = 0;

	/***
	 * 点击左右图标的监听器<br>
	 * 
	 * 
	 */
	private class ArrowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The left button advances to the next page and the right one goes back;
			// refreshIndicateView matches this, showing only the left arrow on the first page.
			if (v == leftButton) {
				if (currentIndex < totalCount - 1) {
					viewPager.setCurrentItem(currentIndex + 1, true);
				}
			} else {
				if (totalCount > 0)
					viewPager.setCurrentItem(currentIndex - 1, true);
			}
		}
	}

	/***
	 * 监听图片滚动改变事件<br>
	 * 
	 * 
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// 更新索引
			currentIndex = index;
			// The message code is the index, but the handler ignores it and reads currentIndex.
			refreshHandler.sendEmptyMessage(index);
		}

	}

	/***
	 * 图片视图适配器<br>
	 * 
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private List<View> pageViews = new ArrayList<View>();

		public MyPagerAdapter(List<View> pageViews) {
			// The adapter reads the same list object as viewList, so views added after show()
			// change what it reads without a notifyDataSetChanged call.
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page's key object is the view itself, as returned by instantiateItem.
			return view == obj;
		}

		@Override
		public int getItemPosition(Object object) {
			// Uses PagerAdapter's default, which reports every page as unchanged.
			return super.getItemPosition(object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * Removes the view stored for that position rather than the passed object; the two are the
		 * same view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so pages are rebuilt from viewList.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/***
	 * 点击监听器<br>
	 * 
	 * 
	 */
	private class ItemClickListener implements View.OnClickListener {

		/**
		 * Index the view had in viewList when it was added.
		 */
		private int position = 0;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (null != onItemClickListener) {
				onItemClickListener.onItemClick(v, position);
			}

		}

	}

	public ImageTxtIndicatorView(Context context) {
		super(context);
		init(context);
	}

	public ImageTxtIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.image_txt_indicator_layout,
				this);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indicateLayout = (LinearLayout) findViewById(R.id.indicater_layout);
		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);
		indicatoer_tv = (TextView) findViewById(R.id.indicatoer_tv);
		// Both arrows start hidden; refreshIndicateView decides their visibility later.
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);

		viewPager.setOnPageChangeListener(new PageChangeListener());

		ArrowClickListener listener = new ArrowClickListener();
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
		// The handler is bound to the thread that builds this view and keeps only a weak reference
		// to it.
		refreshHandler = new ScrollIndicateHandler(this);
	}

	/***
	 * 获取viewPager<br>
	 * 
	 * @return viewPager
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}

	/***
	 * 显示的索引位置<br>
	 * 
	 * @return 显示的索引位置
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/***
	 * 当前的总共数量<br>
	 * 
	 * @return 当前的总共数量
	 */
	public int getTotalCount() {
		return this.totalCount;
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	/***
	 * 添加自定义View<br>
	 * 
	 * @param vItem
	 */
	public void addViewItem(View vItem) {
		// The size before adding is the new item's position; for example, the third view added
		// gets 2.
		int index = viewList.size();
		vItem.setOnClickListener(new ItemClickListener(index));
		viewList.add(vItem);
	}

	/***
	 * 添加要显示的文字<br>
	 * 
	 * @param txt
	 */
	public void addViewTxt(String txt) {
		txtList.add(txt);
	}

	/***
	 * 通过drawable资源设置显示的View
	 * 
	 * @param idArray
	 */
	public void setupLayoutByDrawable(Integer[] idArray) {
		if (idArray == null) {
			throw new NullPointerException();
		} else {
			// Arrays.asList wraps the array as a list, so the List overload does the work.
			setupLayoutByDrawable(Arrays.asList(idArray));
		}
	}

	/***
	 * 通过drawable资源设置显示的View<br>
	 * 
	 * @param idList
	 */
	public void setupLayoutByDrawable(List<Integer> idList) {
		if (idList == null) {
			throw new NullPointerException();
		}
		int count = idList.size();
		if (count > 0) {
			for (int index = 0; index < count; index++) {
				ImageView viewer = new ImageView(getContext());
				// Each id becomes the background of a new ImageView appended after any views
				// already added.
				viewer.setBackgroundResource(idList.get(index));
				addViewItem(viewer);
			}
		}
	}

	/***
	 * 设置当前显示的位置<br>
	 * 
	 * @param index
	 */
	public void setCurrentItem(int index) {
		// Only stores the index; show() uses it for the first page, and after show() it does not
		// move the pager.
		this.currentIndex = index;
	}

	public void setIndicateStyle(int style) {
		this.indicatorStyle = style;
	}

	/***
	 * 设置切换的监听器<br>
	 * 
	 * @param listener
	 */
	public void setOnItemChangeListener(OnItemChangeListener listener) {
		// Null is rejected here, while setOnItemClickListener accepts null.
		if (listener == null) {
			throw new NullPointerException();
		}
		this.onItemChangeListener = listener;
	}

	/***
	 * 设置点击的监听器<br>
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(
			OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/***
	 * 显示布局<br>
	 */
	public void show() {
		// The page count is fixed here; views added later are not counted in the dots or arrows.
		this.totalCount = viewList.size();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicateLayout
				.getLayoutParams();
		if (INDICATE_USERGUIDE_STYLE == indicatorStyle) {
			// LayoutParams margins are in pixels, so this is 45 px whatever the screen density.
			layoutParams.bottomMargin = 45;
		}
		indicateLayout.setLayoutParams(layoutParams);
		// Each dot is a blank ImageView; its image is set in refreshIndicateView.
		for (int i = 0; i < totalCount; i++) {
			ImageView indicator = new ImageView(getContext());
			indicateLayout.addView(indicator, i);
		}

		// The message is handled on a later loop pass, after the adapter below is attached.
		refreshHandler.sendEmptyMessage(currentIndex);
		PagerAdapter pagerAdapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex, false);
		// There must be a caption at currentIndex, and refreshIndicateView needs one for every
		// page; fewer captions throw IndexOutOfBoundsException.
		indicatoer_tv.setText(txtList.get(currentIndex));
	}

	/***
	 * 控制指示器显示<br>
	 * 
	 */
	protected void refreshIndicateView() {
		refreshTime = System.currentTimeMillis();
		indicatoer_tv.setText(txtList.get(currentIndex));
		// Exactly one dot, the one at currentIndex, gets the focus image.
		for (int index = 0; index < totalCount; index++) {
			ImageView indicator = (ImageView) indicateLayout.getChildAt(index);
			if (currentIndex == index) {
				indicator.setBackgroundResource(R.drawable.image_indicator_focus);
			} else {
				indicator.setBackgroundResource(R.drawable.image_indicator);
			}
		}
		if (INDICATE_USERGUIDE_STYLE == indicatorStyle) {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		} else {
			// Example with 3 pages: index 0 shows only left, index 1 shows both, index 2 shows
			// only right; with 2 pages each end shows one arrow.
			if (totalCount <= 1) {
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
			} else if (totalCount == 2) {
				if (currentIndex == 0) {
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.GONE);
				} else {
					leftButton.setVisibility(View.GONE);
					rightButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (currentIndex == 0) {
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.GONE);
				} else if (currentIndex == totalCount - 1) {
					leftButton.setVisibility(View.GONE);
					rightButton.setVisibility(View.VISIBLE);
				} else {
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.VISIBLE);
				}
			}
		}

		if (null != onItemChangeListener) {
			// Listener exceptions are printed and swallowed, so the indicator update has already
			// completed.
			try {
				onItemChangeListener.onPosition(currentIndex, totalCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 刷新指示视图的handler<br>
	 * 
	 * 
	 */
	private static class ScrollIndicateHandler extends Handler {

		/**
		 * The weak reference lets the view be collected while messages are still queued; a cleared
		 * reference makes handleMessage do nothing.
		 */
		private final WeakReference<ImageTxtIndicatorView> scrollIndicateViewRef;

		public ScrollIndicateHandler(ImageTxtIndicatorView scrollIndicateView) {
			this.scrollIndicateViewRef = new WeakReference<ImageTxtIndicatorView>(
					scrollIndicateView);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ImageTxtIndicatorView scrollIndicateView = scrollIndicateViewRef
					.get();
			if (scrollIndicateView != null) {
				scrollIndicateView.refreshIndicateView();
			}
		}
	}

	/***
	 * 自定义操作后的监听器<br>
	 * 
	 * 
	 */
	public interface OnItemChangeListener {
		/**
		 * Receives the new index and the page count fixed by show().
		 */
		public void onPosition(int currentPosition, int totalCount);
	}

	/***
	 * 点击事件监听器<br>
	 * 
	 * 
	 */
	public interface OnItemClickListener {
		/**
		 * position is the index assigned when the view was added through addViewItem.
		 */
		public void onItemClick(View itemView, int position);
	}

}
