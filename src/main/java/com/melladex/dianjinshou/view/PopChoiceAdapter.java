/*
 * Adapter for a list of strings, one TextView per row, with the row at the selected index drawn in
 * highlight colours. Neither setData nor setSelected notifies the list, so the caller must call
 * notifyDataSetChanged for rows already drawn to change.
 */
package com.melladex.dianjinshou.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melladex.dianjinshou.R;

import java.util.ArrayList;

/**
 * pop选择框里的文字列表，选中的一行高亮；setSelected(-1)为没有选中。
 */
public class PopChoiceAdapter extends BaseAdapter {

	private LayoutInflater li;
	private ArrayList<String> data;
	/**
	 * -1 matches no position, so no row is highlighted.
	 */
	private int selected = -1;

	public PopChoiceAdapter(Context context) {
		super();
		this.li = LayoutInflater.from(context);
		data = new ArrayList<String>();
	}

	/**
	 * Null is ignored and the old list kept; the list is kept by reference.
	 */
	public void setData(ArrayList<String> data) {
		if (data != null) {
			this.data = data;
		}
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated layout's root must be a TextView, as the cast below assumes.
			convertView = li.inflate(R.layout.common_pop_item, parent, false);
		}
		TextView tv = (TextView) convertView;
		tv.setText(data.get(position));
		// Both branches set the text colour and the background, so a recycled row never keeps the
		// previous row's highlight.
		if (position == selected) {
			tv.setTextColor(Color.parseColor("#FF6600"));
			tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
		} else {
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

}
