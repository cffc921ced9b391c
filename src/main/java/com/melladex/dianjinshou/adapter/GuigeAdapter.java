package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.AttrBean;

import java.util.ArrayList;

/**
 * 规格适配器: one cell per spec (AttrBean name), with one highlighted selection; -1 = none.
 */
public class GuigeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private ArrayList<AttrBean> data;

	private int selected = -1;

	class ViewHolder {
		TextView tv_content;
	}

	public GuigeAdapter(Context context) {
		super();
		this.context = context;
		this.li = LayoutInflater.from(context);
		data = new ArrayList<AttrBean>();
	}

	/**
	 * A null list is ignored; a non-null list is kept by reference. The selection is not reset.
	 */
	public void setData(ArrayList<AttrBean> data) {
		if (data != null) {
			this.data = data;
		}
	}

	public void setSelected(int position) {
		this.selected = position;
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * The selected spec's name, or "" while nothing is selected.
	 */
	public String getSelectedStr() {
		if (selected < 0) {
			return "";
		}
		return data.get(selected).getName();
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
			convertView = li.inflate(R.layout.item_guigesize, null);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set background and colour, because recycled cells keep the last styling.
		if (selected == position) {
			holder.tv_content.setBackgroundResource(R.drawable.bg_guige_selected);
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.tv_content.setBackgroundResource(R.drawable.bg_guige_unselected);
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.TextColorBlackLight));
		}
		holder.tv_content.setText(data.get(position).getName());

		return convertView;
	}
}
