/*
 * Binds OrderBean entries to order rows that show id, total price, receiver name and phone,
 * address, order time and a status label. The label is mapped from the numeric status through the
 * Common.TYPE_* constants. Child views are cached per row in a ViewHolder stored as the view tag.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.OrderBean;
import com.melladex.dianjinshou.util.Common;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private ArrayList<OrderBean> data;

	public MyOrderAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<OrderBean>();

	}

	/**
	 * A null list is ignored and the previous one is kept.
	 */
	public void setData(ArrayList<OrderBean> data) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.item_myorder, null);
			holder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_receivername = (TextView) convertView.findViewById(R.id.tv_receivername);
			holder.tv_receivermobile = (TextView) convertView.findViewById(R.id.tv_receivermobile);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_address.setText("收货地址：" + data.get(position).getShraddress());
		holder.tv_orderid.setText(data.get(position).getId());
		// Example: a total of 25.0 shows ￥25.0.
		holder.tv_price.setText("￥" + data.get(position).getTotalprice());
		holder.tv_receivermobile.setText(data.get(position).getShrphone());
		holder.tv_receivername.setText(data.get(position).getShr());
		holder.tv_time.setText(data.get(position).getXdsj());

		// Status must be an integer string; Integer.parseInt throws NumberFormatException on null
		// or non-numeric text. A code outside 1 to 5 clears the label.
		switch (Integer.parseInt(data.get(position).getStatus())) {
		// Each case label must be a compile-time constant in Common for this switch to compile.
		case Common.TYPE_DFK:
			holder.tv_status.setText("待付款");// 待付款
			break;
		case Common.TYPE_DFH:
			holder.tv_status.setText("待发货");// 待发货
			break;
		case Common.TYPE_DSH:
			holder.tv_status.setText("待收货");// 待收货
			break;
		case Common.TYPE_DPJ:
			holder.tv_status.setText("待评价");// 待评价
			break;
		case Common.TYPE_OVER:
			holder.tv_status.setText("结束");// 结束
			break;
		default:
			// Clearing the label stops a recycled row from keeping the previous order's status.
			holder.tv_status.setText("");
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_orderid;
		TextView tv_price;
		TextView tv_receivername;
		TextView tv_receivermobile;
		TextView tv_address;
		TextView tv_status;
		TextView tv_time;
	}
}
