/*
 * Backs the hot-search list with one item_search_hot row per HotSearchBean. setData swaps in the
 * caller's list by reference and leaves the current one in place when given null.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.HotSearchBean;

import java.util.ArrayList;

/**
 * 热门搜索适配器. HotSearchBean has no fields, so each row is the plain inflated layout.
 */
public class HotSearchAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private ArrayList<HotSearchBean> data;

	public HotSearchAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<HotSearchBean>();
	}

	/**
	 * Nothing here calls notifyDataSetChanged, so the list shows the new data only after the
	 * caller does.
	 */
	public void setData(ArrayList<HotSearchBean> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled row is returned as it is, because no row carries
		// data of its bean.
		if (convertView == null) {
			convertView = li.inflate(R.layout.item_search_hot, null);
		}
		return convertView;
	}
}
