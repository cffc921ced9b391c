/*
 * Shows a user's coupons as list rows, each with a headline amount, the coupon name, its validity
 * and a used/unused label. The list arrives through setData. getView recycles rows through a
 * ViewHolder tag and fills them from the bean at that position.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.QuanBean;

import java.util.ArrayList;

/**
 * 优惠券适配器. quantype 0 shows 代金券 rows (money), 1 shows 折扣券 rows (zhekou).
 */
public class QuanAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private ArrayList<QuanBean> data;
	/**
	 * Fixed in the constructor: 0 gives money rows, and any other value gives discount rows.
	 */
	private int quantype;

	public QuanAdapter(Context context, int quantype) {
		this.context = context;
		this.quantype = quantype;
		li = LayoutInflater.from(context);
		data = new ArrayList<QuanBean>();
	}

	/**
	 * A null list is ignored; a non-null list is kept by reference.
	 */
	public void setData(ArrayList<QuanBean> data) {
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
		// A new row looks up its four TextViews once and stores them as its tag; a recycled row
		// gets them back from the tag, which works because the list only passes back rows this
		// adapter made.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.item_quan, null);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, money "50" shows 50元代金券 and zhekou "8.5" shows 8.5折; a null value prints as
		// "null" through the string concatenation.
		if (quantype == 0) {
			holder.tv_money.setText(data.get(position).getMoney() + "元代金券");
		} else {
			holder.tv_money.setText(data.get(position).getZhekou() + "折");
		}
		holder.tv_name.setText(data.get(position).getName());
		holder.tv_time.setText("有效期：" + data.get(position).getYxq());
		// status "1" is 已使用; anything else counts as 未使用.
		holder.tv_status.setText("1".equals(data.get(position).getStatus()) ? "已使用" : "未使用");
		return convertView;
	}

	class ViewHolder {
		TextView tv_money;
		TextView tv_name;
		TextView tv_time;
		TextView tv_status;
	}
}
