/*
 * Binds AddressBean entries to rows that show name, phone and a combined address line, plus an
 * optional checkbox that reflects each entry's isFirst flag. Rows reuse their child views through
 * a ViewHolder stored as the view tag. Checkbox clicks are not stored here. They go to the
 * CBClickListener registered with setOnContactCBClickListener, together with the row position.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.AddressBean;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private ArrayList<AddressBean> data;
	private boolean checkstatus = true;

	public AddressListAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<AddressBean>();
	}

	/**
	 * A null list is ignored and the previous one is kept. The list is held by reference, and the
	 * adapter never calls notifyDataSetChanged itself.
	 */
	public void setData(ArrayList<AddressBean> data) {
		if (data != null) {
			this.data = data;
		}
	}

	/**
	 * When false the checkbox is set INVISIBLE, so it still takes its space in the row.
	 */
	public void setCheckstatus(boolean checkstatus) {
		this.checkstatus = checkstatus;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.item_addresslist, null);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (checkstatus) {
			holder.cb.setVisibility(View.VISIBLE);
			// The checked state is read from isFirst on every bind, so a toggle that the listener
			// does not write back into the bean is lost when the row is bound again.
			holder.cb.setChecked(data.get(position).isFirst());
		} else {
			holder.cb.setVisibility(View.INVISIBLE);
		}

		holder.tv_name.setText("" + data.get(position).getName());
		holder.tv_mobile.setText(data.get(position).getPhone());

		// Example: province A, city B, county C and detail D produce 收获地址：A省 B C D.
		holder.tv_address.setText("收获地址：" + data.get(position).getProvince()
				+ "省 " + data.get(position).getCity() + " "
				+ data.get(position).getConty() + " "
				+ data.get(position).getDetail());

		// A fresh listener is attached on each bind, so a recycled checkbox reports the position
		// it currently shows.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performCBClick((CompoundButton) v, position);
			}
		});
		return convertView;
	}

	public void setOnContactCBClickListener(CBClickListener listener) {
		cblistener = listener;
	}

	/**
	 * Returns true only when a registered listener received the click.
	 */
	public boolean performCBClick(CompoundButton view, int position) {
		if (cblistener != null) {
			cblistener.onCBClick(view, position);
			return true;
		}
		return false;
	}

	private CBClickListener cblistener;

	public interface CBClickListener {
		public void onCBClick(CompoundButton button, int position);
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_mobile;
		TextView tv_address;
		CheckBox cb;
	}
}
