/*
 * Collects a search keyword and a search kind and opens SearchResultActivity with them. The
 * SearchBar reports the search tap and the taps on its three kind options through the
 * OnSearchListener methods below. The option taps set type, and clickSearch then sends that value
 * along. A list of hot searches is shown underneath, and tapping an entry also opens the result
 * screen.
 */
package com.melladex.dianjinshou.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.HotSearchAdapter;
import com.melladex.dianjinshou.bean.HotSearchBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.SearchBar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品搜索
 * */
public class SearchActivity extends MyBaseActivity implements SearchBar.OnSearchListener {

	private ListView lv;
	private HotSearchAdapter adapter;

	private ArrayList<HotSearchBean> data;
	private SearchBar searchBar = null;

	/**
	 * This stays 0 until an option tap changes it, so a search made without tapping an option is
	 * sent as type 0.
	 */
	private int type = 0;// 0 商品搜索 、1店铺搜索 2众购联搜索

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initTitle();
		searchBar = (SearchBar) findViewById(R.id.sb);
		searchBar.setSearchListener(this);
		searchBar.setEditable(true);

		lv = (ListView) findViewById(R.id.lv);
		adapter = new HotSearchAdapter(context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(context, SearchResultActivity.class);
				// The whole HotSearchBean is passed under key as a Serializable, and no type extra
				// is added.
				it.putExtra("key", (Serializable) data.get(position));
				startActivity(it);
			}
		});
		initData();
	}

	/**
	 * Only debug mode fills the list, with five blank HotSearchBean entries, and then posts
	 * REFRESH so handleMsg binds them. Outside debug mode nothing is loaded.
	 */
	public void initData() {// 测试数据
		if (Common.debug) {
			if (data == null)
				data = new ArrayList<HotSearchBean>();
			for (int i = 0; i < 5; i++) {
				data.add(new HotSearchBean());
			}
			handler.sendEmptyMessage(Common.REFRESH);
			return;
		}
	}

	@Override
	protected void onLeftClick(View view) {
		finish();
	}

	@Override
	protected void onRightClick(View view) {
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.REFRESH:
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void clickSearch(View v, String str) {
		// Null or empty input only shows a toast and opens nothing.
		if (StringUtil.isNullOrEmpty(str)) {
			this.showCustomToast("请输入要搜索的关键字");
		} else {
			Intent it = new Intent(context, SearchResultActivity.class);
			it.putExtra("key", str);
			it.putExtra("type", type);
			startActivity(it);
		}
	}

	@Override
	public void clickLL0(View v) { // 商品搜索
		type = 0;
	}

	@Override
	public void clickLL1(View v) {// 店铺搜索
		type = 1;
	}

	@Override
	public void clickLL2(View v) {// 众购联搜索
		type = 2;
	}

}
