/*
 * Three lists are filled by show() from the cached tree; province and city record the current
 * path, and back() reads them to build the result. Picking a province fills the cities and empties
 * the counties. Picking a city either fills the counties or, when it has none, returns straight
 * away with an empty county. Picking a county returns.
 */
package com.melladex.dianjinshou.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.PCCBean;

import java.util.ArrayList;

/**
 * 选择地区: province, then city, then county from the cached 全国 tree. Returns "province",
 * "city", "county" and "address" (the three joined); a city without counties returns at once.
 */
public class CityChooseActivity extends MyBaseActivity {
	private ListView lv_province, lv_city, lv_county;
	/**
	 * province and city must both be set before back() runs; the click order province, city,
	 * county ensures this.
	 */
	private PCCBean root, province, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		initTitle();
		// The whole province–city–county tree comes from preferences; nothing is fetched here.
		root = AppApplication.preferenceProvider.getQuanguobean();
		lv_province = (ListView) findViewById(R.id.province);
		lv_city = (ListView) findViewById(R.id.city);
		lv_county = (ListView) findViewById(R.id.couny);
		show(lv_province, root);
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province = root.getChildren().get(position);
				show(lv_city, province);
				// Clears counties from a previous city so that none can be picked under the new
				// province.
				show(lv_county, null);
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				city = province.getChildren().get(position);
				// Example: a city with no children makes show() return 0, so back("") returns
				// province plus city as the address.
				if (show(lv_county, city) == 0) {
					back("");
				}
			}
		});
		lv_county.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the children of the city picked last, which show() listed
				// in the same order.
				back(city.getChildren().get(position).getName());
			}
		});
	}

	/**
	 * Lists the names of the children of bean (none for null) and returns their number.
	 */
	private int show(ListView lv, PCCBean bean) {
		ArrayList<String> names = new ArrayList<String>();
		if (bean != null && bean.getChildren() != null) {
			for (int i = 0; i < bean.getChildren().size(); i++) {
				names.add(bean.getChildren().get(i).getName());
			}
		}
		lv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_activated_1, names));
		return names.size();
	}

	private void back(String county) {
		Intent data = new Intent();
		// The address is a plain join, e.g. province A, city B and county "" give "AB".
		data.putExtra("address", province.getName() + city.getName() + county);
		data.putExtra("province", province.getName());
		data.putExtra("city", city.getName());
		data.putExtra("county", county);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onLeftClick(View v) {
		// Backing out returns RESULT_CANCELED with no extras.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onRightClick(View v) {
	}

	@Override
	protected void handleMsg(Message msg) {
	}
}
