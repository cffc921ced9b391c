/*
 * Adapter for an income-history list: setData swaps in the list, and getView binds each recycled
 * row to its ￥-prefixed income and its time from getTjsj.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ShouyiHistoryBean;
import com.melladex.dianjinshou.util.StringUtil;

import java.util.ArrayList;

/**
 * 历史收益适配器: the income and the time it was earned.
 */
public class AccountShouyiHistoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	/**
	 * Starts empty, so getCount is 0 before setData. setData does not notify the list, so the
	 * caller must call notifyDataSetChanged before the list redraws.
	 */
	private ArrayList<ShouyiHistoryBean> data;

	public AccountShouyiHistoryAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<ShouyiHistoryBean>();
	}

	/**
	 * A null list is ignored; a non-null list is kept by reference.
	 */
	public void setData(ArrayList<ShouyiHistoryBean> data) {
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
		ViewHolder holder = null;
		// A row is inflated only when the list has none to recycle, and its views are kept in a
		// ViewHolder tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.item_account_shouyihistory, null);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getIncome8 is turned into a string and passed through StringUtil.getNoSSWR before the ￥
		// sign is added, so that method decides which digits are shown.
		holder.tv_money.setText("￥" + StringUtil.getNoSSWR(data.get(position).getIncome8() + ""));
		holder.tv_time.setText(data.get(position).getTjsj());
		return convertView;
	}

	class ViewHolder {
		TextView tv_money;
		TextView tv_time;
	}
}
