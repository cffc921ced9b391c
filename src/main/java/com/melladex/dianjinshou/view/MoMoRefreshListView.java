/*
 * The touch handler drives a four-state header machine, and setState maps each state to the
 * header's arrow, spinner, cancel icon, title and top padding. The header is hidden by a negative
 * top padding equal to its measured height and revealed by reducing it. Callers must call
 * onRefreshComplete when a refresh ends and onMoreloadComplete when more loading ends; until then,
 * the header stays open or the footer ignores taps.
 */
package com.melladex.dianjinshou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melladex.dianjinshou.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、点击加载更多的ListView。它只有一个header（下拉刷新头），getHeaderViewsCount()为1；
 * 设置了OnMoreListener时列表底部显示“点击加载更多”。header和footer都不可选，不会触发OnItemClickListener。
 */
public class MoMoRefreshListView extends ListView {

	/** Pulled distance is divided by this, so the header follows the finger at half speed. */
	private static final int RATIO = 2;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/**
	 * The footer row is inside footerContainer, so hiding that container hides the "more" row
	 * while the footer view stays in the list.
	 */
	private View header, footer, footerContainer, footerLoading;
	private ImageView iv_arrow;
	private View iv_loading, iv_cancel;
	private TextView tv_title, tv_time, tv_footer;
	/**
	 * Measured once in the constructor; it is both the hiding offset and the pull distance that
	 * arms a refresh.
	 */
	private int headerHeight;
	private int state = DONE;
	/**
	 * -1 means no pull is being tracked; a value is set only while the list is at its top.
	 */
	private float startY = -1;
	/**
	 * Set on a footer tap and cleared only by onMoreloadComplete, so repeat taps during a load do
	 * nothing.
	 */
	private boolean moreLoading = false;

	private OnRefreshListener onRefreshListener;
	private OnMoreListener onMoreListener;
	private OnCancelListener onCancelListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnMoreListener {
		void onMore();
	}

	public interface OnCancelListener {
		void onCancel();
	}

	public MoMoRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.include_pull_to_refreshing_header, null);
		iv_arrow = (ImageView) header.findViewById(R.id.refreshing_header_iv_arrow);
		iv_loading = header.findViewById(R.id.refreshing_header_iv_loading);
		iv_cancel = header.findViewById(R.id.refreshing_header_iv_cancel);
		tv_title = (TextView) header.findViewById(R.id.refreshing_header_htv_title);
		tv_time = (TextView) header.findViewById(R.id.refreshing_header_htv_time);
		// Unspecified specs give the header's natural height before any layout pass.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		iv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The refresh is ended first, then the cancel listener is told, so it sees the
				// header already closed.
				onRefreshComplete();
				if (onCancelListener != null) {
					onCancelListener.onCancel();
				}
			}
		});
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.include_pull_to_refresh_footer, null);
		footerContainer = footer.findViewById(R.id.refreshing_footer_layout_container);
		footerLoading = footer.findViewById(R.id.refreshing_footer_iv_loading);
		tv_footer = (TextView) footer.findViewById(R.id.refreshing_footer_htv_title);
		footerContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!moreLoading && onMoreListener != null) {
					moreLoading = true;
					tv_footer.setText("加载中...");
					footerLoading.setVisibility(View.VISIBLE);
					onMoreListener.onMore();
				}
			}
		});
		footerContainer.setVisibility(View.GONE);
		// Added as non-selectable, like the header.
		addFooterView(footer, null, false);
		// DONE hides the header by setting its padding to -headerHeight.
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Setting a listener shows the "more" row; without one it stays hidden.
	 */
	public void setOnMoreListener(OnMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
		footerContainer.setVisibility(onMoreListener != null ? View.VISIBLE : View.GONE);
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	/**
	 * Shows the refreshing header and calls OnRefreshListener.onRefresh(), as a released pull does.
	 */
	public void onManualRefresh() {
		onRefreshBegin();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * Shows the refreshing header without calling the listener. A refresh starts paging again,
	 * so the "more" row comes back when someone listens for it (hideMoreload hides it again).
	 */
	public void onRefreshBegin() {
		setState(REFRESHING);
		if (onMoreListener != null) {
			footerContainer.setVisibility(View.VISIBLE);
		}
	}

	public void onRefreshComplete() {
		if (state == REFRESHING) {
			// The time is stamped only when a real refresh ends, not when a pull is abandoned; the
			// format is month-day hour:minute.
			tv_time.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}
		setState(DONE);
	}

	public void onMoreloadComplete() {
		moreLoading = false;
		tv_footer.setText("点击加载更多");
		footerLoading.setVisibility(View.GONE);
	}

	/**
	 * Hides the "more" row (last page, or a list without paging) until the next refresh begins.
	 */
	public void hideMoreload() {
		footerContainer.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when position 0, the header, is the first visible item.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing, moves do not change the header; the list still scrolls through
			// super.
			if (state == REFRESHING) {
				break;
			}
			// Starts tracking mid-gesture if the list has just scrolled to its top.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// Example: a finger 300px down gives pulled 150; with headerHeight 100 that is
				// RELEASE_TO_REFRESH with padding 50, while pulled 60 gives PULL_TO_REFRESH with
				// 60px of header showing.
				int pulled = (int) (ev.getY() - startY) / RATIO;
				if (pulled > 0) {
					setState(pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					header.setPadding(0, pulled - headerHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// A release past the threshold refreshes and calls the listener; a shorter pull snaps
			// back.
			if (state == RELEASE_TO_REFRESH) {
				onManualRefresh();
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		// super always runs, so normal scrolling and clicks keep working alongside the pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * The pull states leave the padding to onTouchEvent; only REFRESHING (fully shown) and DONE
	 * (hidden) set it here.
	 */
	private void setState(int newState) {
		state = newState;
		iv_arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		iv_loading.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		iv_cancel.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL_TO_REFRESH:
			iv_arrow.setImageResource(android.R.drawable.arrow_down_float);
			tv_title.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			iv_arrow.setImageResource(android.R.drawable.arrow_up_float);
			tv_title.setText("松开刷新");
			break;
		case REFRESHING:
			tv_title.setText("正在刷新...");
			header.setPadding(0, 0, 0, 0);
			break;
		default:
			tv_title.setText("下拉刷新");
			header.setPadding(0, -headerHeight, 0, 0);
			break;
		}
	}

}
