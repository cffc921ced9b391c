/*
 * Feeds a two-level expandable list from a PCC tree. The root's children become the groups, and
 * each group's children become its rows; both levels show only name strings. The view methods
 * fetch their text through getGroup and getChild, so those two decide what is displayed. Every
 * lookup is by position, straight into the lists held since construction.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.PCCBean;

import java.util.ArrayList;

/**
 * 省份城市适配器 over the PCC tree: groups are the provinces of root, children their cities.
 * getGroup and getChild give the names.
 */
public class ProvinceCityAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater li;
	/**
	 * The root's own child list, kept by reference, so later changes to it appear after
	 * notifyDataSetChanged; it is an empty list, not null, when root or its children are missing.
	 */
	private ArrayList<PCCBean> provinces;

	/**
	 * root is the whole country (e.g. PreferenceProvider.getQuanguobean()); null gives no groups.
	 */
	public ProvinceCityAdapter(Context context, PCCBean root) {
		this.context = context;
		li = LayoutInflater.from(context);
		provinces = new ArrayList<PCCBean>();
		if (root != null && root.getChildren() != null) {
			provinces = root.getChildren();
		}
	}

	/**
	 * A null child list counts as empty, so a province without cities yields zero rows instead of
	 * a NullPointerException in getChildrenCount.
	 */
	private ArrayList<PCCBean> cities(int groupPosition) {
		ArrayList<PCCBean> cities = provinces.get(groupPosition).getChildren();
		return cities == null ? new ArrayList<PCCBean>() : cities;
	}

	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cities(groupPosition).size();
	}

	/**
	 * The province name.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return provinces.get(groupPosition).getName();
	}

	/**
	 * The city name.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cities(groupPosition).get(childPosition).getName();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so city 0 of every province gets id 0; hasStableIds returning
		// false tells the list not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only its text is reset; a new one is inflated without
		// a parent.
		if (convertView == null) {
			convertView = li.inflate(R.layout.item_provincecity_parent, null);
		}
		((TextView) convertView.findViewById(R.id.tv_province))
				.setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = li.inflate(R.layout.item_provincecity_child, null);
		}
		((TextView) convertView.findViewById(R.id.tv_city))
				.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
