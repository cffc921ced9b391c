/*
 * Lists the top menus of data, each row naming one menu and holding a GridView whose SubAdapter
 * shows that menu's children. getView builds a fresh SubAdapter and a fresh click listener on
 * every bind. The listener captures the row position and reads data only when tapped, so it sees
 * the list as it is at that time. A tap packs a MenuBean holding the whole top-level list, plus
 * the top and child indexes, into the intent for ShopListActivity.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.ui.shop.ShopListActivity;

import java.util.ArrayList;

/**
 * 全部分类适配器: each top menu with a grid of its sub-categories. Tapping a sub-category opens
 * ShopListActivity on it, the same extras the home categories send plus the child index.
 */
public class MoreTypeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private ArrayList<MenuBean> data;

	public MoreTypeAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<MenuBean>();
	}

	public void setData(ArrayList<MenuBean> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.item_home_morecate, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.gv = (GridView) convertView.findViewById(R.id.gv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(data.get(position).getName());
		// A new SubAdapter is made on each bind, so the grid of a recycled row drops the cells of
		// the menu it showed before.
		holder.gv.setAdapter(new SubAdapter(data.get(position).getChildren()));
		// Set on every bind, so a recycled row opens the menu it now shows.
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int subposition, long id) {
				Intent intent = new Intent(context, ShopListActivity.class);
				// temp takes the clicked menu's name but, as children, the full top-level list, so
				// the receiver gets every menu. choiceparent then picks the top menu and choice
				// the child within it. For example, tapping the third cell under the second menu
				// sends choice 2 and choiceparent 1.
				MenuBean temp = new MenuBean();
				temp.setName(data.get(position).getName());
				temp.setChildren(data);
				intent.putExtra("menu", temp);
				intent.putExtra("choice", subposition);
				intent.putExtra("choiceparent", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		GridView gv;
	}

	/**
	 * The sub-category cells of one top menu; null children give no cells.
	 */
	class SubAdapter extends BaseAdapter {

		private ArrayList<MenuBean> children;

		public SubAdapter(ArrayList<MenuBean> children) {
			this.children = children == null ? new ArrayList<MenuBean>() : children;
		}

		@Override
		public int getCount() {
			return children.size();
		}

		@Override
		public Object getItem(int position) {
			return children.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// There is no holder here, so the TextView is looked up on every bind; a recycled cell
			// only has its text replaced.
			if (convertView == null) {
				convertView = li.inflate(R.layout.item_home_morecate_sub, null);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(children
					.get(position).getName());
			return convertView;
		}
	}
}
