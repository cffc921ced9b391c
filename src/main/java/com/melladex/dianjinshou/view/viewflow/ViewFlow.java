package com.melladex.dianjinshou.view.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 横向翻页的View：一次显示adapter的一个View，左右滑动切换到下一个/上一个，切换时通知ViewSwitchListener
 * 和FlowIndicator。
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private View currentView;
	private int currentPosition = 0;
	private ViewSwitchListener switchListener;
	private FlowIndicator indicator;
	private float downX;
	private int touchSlop;

	private DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			showPosition(currentPosition);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		showPosition(0);
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	@Override
	public void setSelection(int position) {
		showPosition(position);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		this.switchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		this.indicator = flowIndicator;
		flowIndicator.setViewFlow(this);
	}

	/**
	 * Replaces the shown view with the adapter's view at position (kept inside 0..count-1) and
	 * tells the listeners.
	 */
	private void showPosition(int position) {
		View old = currentView;
		removeAllViewsInLayout();
		currentView = null;
		if (adapter != null && adapter.getCount() > 0) {
			int oldPosition = currentPosition;
			currentPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
			currentView = adapter.getView(currentPosition, old, this);
			addViewInLayout(currentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
			if (switchListener != null) {
				switchListener.onSwitched(currentView, currentPosition);
			}
			if (indicator != null) {
				indicator.onScrolled(currentPosition * getWidth(), 0, oldPosition * getWidth(), 0);
				indicator.onSwitched(currentView, currentPosition);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (currentView != null) {
			currentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (currentView != null) {
			currentView.layout(0, 0, right - left, bottom - top);
		}
	}

	/**
	 * Takes the touch from the child once the finger moves sideways, so clicks still reach it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	/**
	 * A swipe over a quarter of the width goes to the next (leftwards) or previous view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (dx < -getWidth() / 4 && adapter != null && currentPosition < adapter.getCount() - 1) {
				showPosition(currentPosition + 1);
			} else if (dx > getWidth() / 4 && currentPosition > 0) {
				showPosition(currentPosition - 1);
			}
			break;
		}
		return true;
	}

}
