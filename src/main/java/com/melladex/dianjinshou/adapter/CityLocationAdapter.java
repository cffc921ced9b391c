package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.PCCBean;
import com.melladex.dianjinshou.util.PingYinUtil;

/**
 * 城市列表适配器. Row 0 shows the selected city, row k shows cities[k-1]; a letter header marks
 * the first city of each pinyin initial. As a SectionIndexer it gives the SideBar the row of a
 * letter.
 */
public class CityLocationAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private LayoutInflater li;
	private PCCBean[] cities;
	/**
	 * Upper-case pinyin initial of each city, same index as cities.
	 */
	private String[] initials;

	public CityLocationAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		cities = new PCCBean[] {};
		initials = new String[] {};
	}

	/**
	 * cities must be sorted by pinyin (PinyinComparator); a null array is ignored. n is not used.
	 */
	public void setData(PCCBean[] cities, int n) {
		if (cities != null) {
			this.cities = cities;
			initials = new String[cities.length];
			for (int i = 0; i < cities.length; i++) {
				initials[i] = PingYinUtil.getPingYin(cities[i].getName())
						.substring(0, 1).toUpperCase();
			}
		}
	}

	@Override
	public int getCount() {
		return cities.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : cities[position - 1];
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
			convertView = li.inflate(R.layout.item_location_city, null);
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			holder.tv_catalog.setVisibility(View.GONE);
			holder.tv_name.setText(AppApplication.preferenceProvider.getCitySelected());
			return convertView;
		}
		int index = position - 1;
		// The header shows when the initial differs from the previous city's (always for the first).
		if (index == 0 || !initials[index].equals(initials[index - 1])) {
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(initials[index]);
		} else {
			holder.tv_catalog.setVisibility(View.GONE);
		}
		holder.tv_name.setText(cities[index].getName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * section is an upper-case letter ('A'..'Z'); returns the row of the first city with that
	 * initial, or -1 when there is none.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < initials.length; i++) {
			if (initials[i].charAt(0) == section) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * The initial of the city at position (0 for row 0).
	 */
	@Override
	public int getSectionForPosition(int position) {
		return position == 0 ? 0 : initials[position - 1].charAt(0);
	}

	class ViewHolder {
		TextView tv_catalog;
		TextView tv_name;
	}
}
