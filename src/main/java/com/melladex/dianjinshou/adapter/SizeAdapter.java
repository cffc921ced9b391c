/*
 * Shows the option strings of one attribute as selectable rows, with at most one row highlighted.
 * setData picks the attribute at the given index and splits its temp1 into options. setSelected
 * and getSelected track the highlighted row, and getSelectedStr returns that row's text.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.AttrBean;
import com.melladex.dianjinshou.util.Logger;

import java.util.ArrayList;

public class SizeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private String[] data_str;
	private ArrayList<AttrBean> data;

	private int parentselected = 0;
	/**
	 * -1 means no row is highlighted. setData does not reset this value, so an old index can
	 * outlive a new option list.
	 */
	private int selected = -1;

	class ViewHolder {
		TextView tv_content;
	}

	public SizeAdapter(Context context) {
		super();
		this.context = context;
		this.li = LayoutInflater.from(context);
		data = new ArrayList<AttrBean>();
		data_str = new String[]{};
	}

	public void setData(ArrayList<AttrBean> data, int parentselected) {
		if (data != null) {
			this.data = data;
			// split takes a regex, so the bar is escaped. "S|M|L" gives three options, and
			// trailing empty pieces are dropped, so "S|M|" gives two. parentselected must index
			// into data, so an empty list throws here.
			data_str = data.get(parentselected).getTemp1().split("\\|");
			Logger.e("","--------------------");
			Logger.e("","--------------------");
			Logger.e("",data.get(parentselected).getTemp1()+"======="+data_str.length);
			Logger.e("","--------------------");
			Logger.e("","--------------------");
			this.parentselected = parentselected;
		}
	}

	public void setSelected(int position) {
		this.selected = position;
	}
	
	/**
	 * Call this only after setSelected with an index inside the current options; with the initial
	 * -1 the array access throws.
	 */
	public String getSelectedStr(){
		return data_str[selected];
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		return data_str.length;
	}

	@Override
	public Object getItem(int position) {
		return data_str[position];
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
			convertView = li.inflate(R.layout.item_guigesize, null);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both styles are set explicitly so a recycled row does not keep the highlighted look.
		if (selected == position) {
			holder.tv_content.setBackgroundResource(R.drawable.bg_guige_selected);
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.tv_content.setBackgroundResource(R.drawable.bg_guige_unselected);
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.TextColorBlackLight));
		}
		holder.tv_content.setText(data_str[position]);

		return convertView;
	}
}
