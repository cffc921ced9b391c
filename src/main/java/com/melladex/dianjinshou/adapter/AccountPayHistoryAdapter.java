/*
 * Adapter for a purchase-history list: setData swaps in the list, and getView fills a recycled row
 * with the item's name, its ￥-prefixed total price and its payment time.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.PayHistoryBean;

import java.util.ArrayList;

/**
 * 购买记录适配器: what was paid, the amount and the payment time.
 */
public class AccountPayHistoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	/**
	 * Starts empty, so getCount is 0 before setData. setData does not notify the list, so the
	 * caller must call notifyDataSetChanged before the list redraws.
	 */
	private ArrayList<PayHistoryBean> data;

	public AccountPayHistoryAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<PayHistoryBean>();
	}

	/**
	 * A null list is ignored; a non-null list is kept by reference.
	 */
	public void setData(ArrayList<PayHistoryBean> data) {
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
		// The item id is the position, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the list has none to recycle. Its TextViews are cached in a
		// ViewHolder tag, so reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.item_account_payhistory, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(data.get(position).getName());
		// The price is concatenated as returned with no formatting, so 12.5 shows as ￥12.5.
		holder.tv_price.setText("￥" + data.get(position).getTotalprice());
		holder.tv_time.setText(data.get(position).getZfsj());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_price;
		TextView tv_time;
	}
}
