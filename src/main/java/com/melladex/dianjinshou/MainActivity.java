package com.melladex.dianjinshou;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melladex.dianjinshou.ui.account.AboutActivity;
import com.melladex.dianjinshou.ui.account.ChangePWActivity;
import com.melladex.dianjinshou.ui.account.MainFragmentAccount;
import com.melladex.dianjinshou.ui.account.MainOtherFragment;
import com.melladex.dianjinshou.ui.account.MyAddressListActivity;
import com.melladex.dianjinshou.ui.account.MyOrderActivity;
import com.melladex.dianjinshou.ui.account.MyStoreListActivity;
import com.melladex.dianjinshou.ui.account.OrderDetailActivity;
import com.melladex.dianjinshou.ui.goods.GoodsDetailActivity;
import com.melladex.dianjinshou.ui.home.MainFragmentHome;
import com.melladex.dianjinshou.ui.shop.MainShopListFragment;
import com.melladex.dianjinshou.ui.shop.ShopDetailActivity;
import com.melladex.dianjinshou.ui.teyue.MainTeyueListFragment;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.umeng.update.UmengUpdateAgent;

import zxing.util.Util;

public class MainActivity extends MyBaseActivity {
	private final String TAG = "MainActivity";
	private Context context;
	private FrameLayout framecontent;
	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;

	// 定义数组来存放Fragment界面
	private Class fragmentArray[] = { MainFragmentHome.class,
			MainTeyueListFragment.class, MainShopListFragment.class,
			MainFragmentAccount.class, MainOtherFragment.class };

	// Tab选项卡的文字
	private String mTextviewArray[] = { "首页", "特约商家", "热销商品", "个人中心",
			"点金助手" };
	/**
	 * Entry i of fragmentArray, mTextviewArray and this array together make up tab i, so all three
	 * need the same length and order; the loop count is taken from fragmentArray.
	 */
	private int[] mImageViewArray = { R.drawable.home_tab0,
			R.drawable.home_tab1, R.drawable.home_tab2, R.drawable.home_tab4,
			R.drawable.home_tab3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		Util.currentActivity = this;
		framecontent = (FrameLayout) findViewById(R.id.framecontent);
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; it makes framecontent the container that holds the tab
		// fragments.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.framecontent);

		int count = fragmentArray.length;

		// Each tab's id is its label text, which is what onTabChanged receives as tabId.
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// 设置Tag
			mTabHost.setTag(i);
		}

		mTabHost.setOnTabChangedListener(new TabHostListener());

		// 友盟更新
		UmengUpdateAgent.update(this);
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		// Inflated without a parent because the tab host attaches the view as the tab indicator.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.tab_ic);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.tab_tv);
		textView.setText(mTextviewArray[index]);

		return view;
	}

	private class TabHostListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			Log.v(TAG, "onTabChanged-" + tabId);
			// The index comes from getCurrentTab() rather than tabId, because the position fields
			// hold indexes and the ids are label strings.
			int position = mTabHost.getCurrentTab();
			// Records the tab that was current before this one. A non-OK result for request 154
			// switches back to that index.
			beforeposition = currentposition;
			currentposition = position;
		}
	};

	/**
	 * Both start at 0, the first tab, which is the one shown when the host is created.
	 */
	private int beforeposition = 0, currentposition = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Trace: on tab 0 the user taps tab 3, so before=0 and current=3. When the result is not
		// OK, setCurrentTab(0) fires onTabChanged again, leaving before=3 and current=0.
		if (requestCode == 154 && resultCode != RESULT_OK) {
			mTabHost.setCurrentTab(beforeposition);
		} else if (requestCode == 154 && resultCode == RESULT_OK) {
			// 3 is the index of MainFragmentAccount in fragmentArray.
			beforeposition = 3;
		} else if (requestCode == 333 && resultCode == RESULT_OK) {
			String scanResult = data.getExtras().getString("SCAN_RESULT");
			if (!StringUtil.isNullOrEmpty(scanResult)) {
				if (scanResult.startsWith("shop|")) {
					// The pipe is escaped because split takes a regex. Trailing empty parts are
					// dropped, so "shop|" gives one part and leads to the toast, while "shop|42"
					// opens shop 42.
					String[] temp = scanResult.split("\\|");
					for (int i = 0; i < temp.length; i++) {
						Logger.e(TAG, "------" + temp[i]);
					}
					if (temp.length > 1) {
						Intent intent = new Intent(context,
								ShopDetailActivity.class);
						intent.putExtra("shopid", temp[1]);
						startActivity(intent);
					} else {
						showCustomToast("不属于我们的商铺或商品");
					}
				} else if (scanResult.startsWith("goods|")) {
					String[] temp = scanResult.split("\\|");
					// goods| needs at least three parts and ignores any after the third; zglgoods|
					// below needs exactly three. Only zglgoods sets canbuyin to true.
					if (temp.length > 2) {
						Intent intent = new Intent(context,
								GoodsDetailActivity.class);
						intent.putExtra("goodsid", temp[1]);
						intent.putExtra("shopname", temp[2]);
						intent.putExtra("canbuyin", false);
						startActivity(intent);
					} else {
						showCustomToast("不属于我们的商铺或商品");
					}
				} else if (scanResult.startsWith("zglgoods|")) {
					String[] temp = scanResult.split("\\|");
					if (temp.length == 3) {
						Intent intent = new Intent(context,
								GoodsDetailActivity.class);
						intent.putExtra("goodsid", temp[1]);
						intent.putExtra("shopname", temp[2]);
						intent.putExtra("canbuyin", true);
						startActivity(intent);
					} else {
						showCustomToast("不属于我们的商铺或商品");
					}
				} else {
					if (scanResult.startsWith("http://")) {
						Intent it = new Intent(Intent.ACTION_VIEW,
								Uri.parse(scanResult));
						startActivity(it);
					} else {
						showCustomToast("不属于我们的商铺或商品");
					}
				}
			}
		}
		else if (requestCode == 9990 && resultCode == RESULT_OK) {
			// The order screen opens only when the returned orderid is non-empty.
			String orderid = data.getStringExtra("orderid");
			if (!StringUtil.isNullOrEmpty(orderid)) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderid", orderid);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTabHost = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onLeftClick(View v) {

	}

	@Override
	protected void onRightClick(View v) {

	}

	@Override
	protected void handleMsg(Message msg) {

	}

	/**
	 * These handlers each start one account screen from context and do not wait for a result.
	 */
	public void clickChangepw(View view) {
		Intent intent = new Intent(context, ChangePWActivity.class);
		startActivity(intent);
	}

	public void clickAbout(View view) {
		Intent intent = new Intent(context, AboutActivity.class);
		startActivity(intent);
	}

	public void clickAddress(View view) {
		Intent intent = new Intent(context, MyAddressListActivity.class);
		startActivity(intent);
	}

	public void clickStore(View view) {
		Intent intent = new Intent(context, MyStoreListActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;

	public void clickll0(View view) {
	}

	public void clickll1(View view) {
		Intent intent = new Intent(context, MyOrderActivity.class);
		startActivity(intent);
	}

	public void clickll2(View view) {
	}

	public void clickll3(View view) {
	}

	public void clickll4(View view) {
	}

	public void clickll5(View view) {
	}

	public void clickll6(View view) {
	}
}
