package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melladex.dianjinshou.R;

/**
 * One row per string of a popup choice list; the clicked position indexes the same array.
 */
public class PopAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private String[] data;

	public PopAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new String[] {};
	}

	/**
	 * A null array is ignored; a non-null array is kept by reference.
	 */
	public void setData(String[] data) {
		if (data != null) {
			this.data = data;
		}
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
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
			convertView = li.inflate(R.layout.item_home_popitem, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(data[position]);
		return convertView;
	}

	class ViewHolder {
		TextView tv;
	}
}
