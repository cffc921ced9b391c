/*
 * Feeds a list with one row per bean in data. setData swaps in the caller's list by reference and
 * keeps the current one when given null, and the list view reads the count, items and rows through
 * the BaseAdapter calls.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melladex.dianjinshou.bean.BaseBean;

import java.util.ArrayList;

/**
 * Template adapter of the paged-list examples: one plain row per bean.
 */
public class ExampleAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private ArrayList<BaseBean> data;

	public ExampleAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<BaseBean>();
	}

	/**
	 * The list is kept, not copied. Nothing here calls notifyDataSetChanged, so the rows change
	 * only once the caller does.
	 */
	public void setData(ArrayList<BaseBean> data) {
		if (data != null) {
			this.data = data;
		}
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
		// The id is the row index, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// BaseBean has no fields, so the row stays as inflated.
		if (convertView == null) {
			convertView = li.inflate(android.R.layout.simple_list_item_1, null);
		}
		return convertView;
	}
}
