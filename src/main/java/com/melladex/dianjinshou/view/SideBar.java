/*
 * Draws the letters A to Z in equal horizontal bands and turns touches into a chosen letter. Each
 * down or move event maps the y position to a band and shows that letter in the optional TextView.
 * When the ListView's adapter, directly or wrapped for headers, is a SectionIndexer, the list
 * jumps to that letter's section. Lifting or cancelling the touch hides the letter and clears the
 * tint.
 */
package com.melladex.dianjinshou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A-Z字母索引条：按住或滑过一个字母时，在setTextView给的TextView里显示该字母，并把setListView给的列表
 * 滚到第一条以该字母开头的行（列表的adapter实现SectionIndexer时，getPositionForSection(字母)）。
 */
public class SideBar extends View {

	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView listView;
	private TextView textView;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(Color.parseColor("#40000000"));
		// The band is found from y: on a 520 px bar each band is 20 px, so y = 45 gives 45 / 520 *
		// 26 = 2.25, which is index 2, the letter C.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// A touch dragged above or below the view gives an index outside 0..25, which is clamped
		// to the first or last letter.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		char letter = LETTERS[index];
		if (textView != null) {
			textView.setText(String.valueOf(letter));
			textView.setVisibility(View.VISIBLE);
		}
		if (listView != null && listView.getAdapter() != null) {
			ListAdapter adapter = listView.getAdapter();
			int offset = 0;
			// A list with header or footer views wraps its adapter; positions then shift by the
			// header count.
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				offset = listView.getHeaderViewsCount();
			}
			if (adapter instanceof SectionIndexer) {
				// The char widens to int, so the indexer receives the letter's character code, 65
				// for A, not a 0-based section index.
				int position = ((SectionIndexer) adapter).getPositionForSection(letter);
				// A negative position from the indexer is skipped, and the list stays where it is.
				if (position >= 0) {
					listView.setSelection(position + offset);
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The text size is 0.8 of a band, capped at 14 sp, and each baseline sits 0.8 of a band
		// down.
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(itemHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

}
