/*
 * Shows a paged, pull-to-refresh list of shops for a category taken from the launching intent,
 * with a category and level filter popup on the left and a sort popup on the right. Each popup
 * stores its choice in fields (cateid, starlevel, paixuzd, asc) and calls onRefresh, which resets
 * pageNo and calls initData, while onMore advances pageNo instead. initData sends the current
 * fields to the data provider, merges the reply into data and posts handler messages that
 * handleMsg turns into adapter and list updates. In debug mode initData fills in ten empty
 * ShopBean objects instead of making a request.
 */
package com.melladex.dianjinshou.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.ShopAdapter;
import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.ui.home.SearchActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.melladex.dianjinshou.view.PopMultchoiceView;
import com.melladex.dianjinshou.view.PopSinglechoiceView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 附近店铺
 */
public class ShopListNearbyActivity extends MyBaseActivity implements AdapterView.OnItemClickListener,
		MoMoRefreshListView.OnMoreListener, MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnCancelListener {
	private final String TAG = "ShopListNearbyActivity";
	private MoMoRefreshListView lv;
	private ShopAdapter adapter;
	private ArrayList<ShopBean> data;
	/**
	 * Also decides when "load more" is hidden: a page shorter than this means the end was reached.
	 */
	private int pageSize = 10;
	/**
	 * Zero-based page index; at zero the next reply replaces data instead of being appended to it.
	 */
	private int pageNo = 0;
	/**
	 * Sort field sent with each request; it stays empty until the right popup is used, and its
	 * values come from rightvalue.
	 */
	private String paixuzd = "";
	private boolean asc = true; // 是否升序
	private PopSinglechoiceView choiceright;
	private PopMultchoiceView choiceleft;
	private String cateid = "";
	private MenuBean menubean = null;
	/**
	 * Index of the child category preselected by the intent, or -1 for the whole menu.
	 */
	private int choice = -1;
	/**
	 * Level picked in the left popup; -1 until the user picks one, and sent as is with every
	 * request.
	 */
	private int starlevel = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		initTitle();
		menubean = (MenuBean) getIntent().getSerializableExtra("menu");
		choice = getIntent().getIntExtra("choice", -1);
		choiceleft = (PopMultchoiceView) findViewById(R.id.choiceleft);
		choiceright = (PopSinglechoiceView) findViewById(R.id.choiceright);
		ArrayList<String> leftdata = new ArrayList<String>();

		// leftdata is still empty here; the popup is filled from the menu's children, with choice
		// preselected.
		choiceleft.setData(leftdata, menubean.getChildren(), choice);
		choiceleft.setMultiPopListener(new PopMultchoiceView.MultiPopClickListener() {

			@Override
			public void onMultiPopClick(int level, int parent, int child) {
				starlevel = level;
				// A value of -1 marks a level that was not picked: parent -1 selects the top menu,
				// child -1 selects the picked child itself, and otherwise the grandchild's id is
				// used.
				if (parent == -1) {
					cateid = menubean.getId();
				} else if (child == -1) {
					cateid = menubean.getChildren().get(parent).getId();
				} else {
					cateid = menubean.getChildren().get(parent)
							.getChildren().get(child).getId();
				}
				onRefresh();
			}
		});
		if (menubean != null) {
			setTitleMid(menubean.getName());
			// With no preselected child the whole menu id is the filter; otherwise the chosen
			// child's id is used and its name is shown on the left popup.
			if (choice == -1) {
				cateid = menubean.getId();
			} else {
				cateid = menubean.getChildren().get(choice).getId();
				if(choice != -1 && menubean != null && menubean.getChildren().size()>choice
						&& !StringUtil.isNullOrEmpty(menubean.getChildren().get(choice).getName())){
					choiceleft.setPopText(menubean.getChildren().get(choice).getName());
				}
			}
		}

		rightdata.add("默认排序");
		rightdata.add("距离由远到近");
		rightdata.add("距离由近到远");
		rightdata.add("人气最高");
		// rightvalue matches rightdata by index; both distance entries send the same field and
		// differ only in the asc flag set by the listener below.
		rightvalue.add("id");
		rightvalue.add("juli");
		rightvalue.add("juli");
		rightvalue.add("positive");
		choiceright.setData(rightdata, rightvalue);
		choiceright.setSinglePopListener(new PopSinglechoiceView.SinglePopClickListener() {

			@Override
			public void onSinglePopClick(int position, String data, String value) {
				paixuzd = rightvalue.get(position);
				// Only position 2 sorts ascending; for example, position 1 sends the same field
				// with asc false, and the default and popularity entries also go out descending.
				if(position == 2) {// 距离由近到远
					asc = true;
				} else {
					asc = false;
				}
				onRefresh();
			}
		});

		lv = (MoMoRefreshListView) findViewById(R.id.lv);
		adapter = new ShopAdapter(this.context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(this);
		lv.setOnMoreListener(this);
		lv.setOnCancelListener(this);

		initData();

	}

	@Override
	protected void onLeftClick(View v) {
		finish();
	}

	@Override
	protected void onRightClick(View v) {

		Intent intent = new Intent(context, SearchActivity.class);
		startActivity(intent);

	}

	/**
	 * Display labels and the field values they send, both filled in onCreate.
	 */
	ArrayList<String> rightdata = new ArrayList<String>();
	ArrayList<String> rightvalue = new ArrayList<String>();

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Debug path: replaces data with ten blank beans and refreshes without any request,
		// ignoring pageNo.
		if (Common.debug) {
			if (data == null) {
				data = new ArrayList<ShopBean>();
			} else {
				data.clear();
			}
			for (int i = 0; i < 10; i++) {
				ShopBean temp = new ShopBean();
				data.add(temp);
			}

			handler.sendEmptyMessage(Common.REFRESH);
			return;
		}

		if (data == null) {
			data = new ArrayList<ShopBean>();
		}
		Logger.e(TAG, "-----------------");
		Logger.e(TAG, "cateid=" + cateid);
		Logger.e(TAG, "starlevel=" + starlevel);
		// starlevel, cateid, paging and sort are read at call time, so popup changes must be
		// stored before this call.
		AppApplication.dataProvider.getShopsByCate_nearby(starlevel, cateid, pageSize, pageNo, paixuzd, asc, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
			}

			@Override
			public void onSuccess(Object t) {
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				try {
					Logger.i(TAG, "" + t.toString());
					ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
					if (result != null && result.getSuccess()) {
						Type dataType = new TypeToken<List<ShopBean>>() {
						}.getType();
						if(result.getObj() != null) {
							// obj is serialized back to JSON and parsed again with the TypeToken
							// type to get typed ShopBean elements.
							ArrayList<ShopBean> tempdata = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.getObj()), dataType);
							// Fewer items than pageSize, for example 7 of 10, means there is no
							// further page, so the more footer is hidden; the items are still
							// added.
							if (tempdata == null || tempdata.size() < pageSize) {
								handler.sendEmptyMessage(Common.HIDEMORE);
							}
							if (tempdata != null) {
								if (pageNo == 0) {
									data.clear();
								}
								data.addAll(tempdata);
								handler.sendEmptyMessage(Common.REFRESH);
							} else {
								// pageNo is stepped back on each failure branch so that the next
								// onMore asks for the same page again; it never goes below 0.
								if (pageNo > 0) {
									pageNo--;
								}
							}
						} else {
							Logger.e(TAG, "result.getObj() == null");
							handler.sendEmptyMessage(Common.HIDEMORE);
							if (pageNo > 0) {
								pageNo--;
							}
							handler.sendEmptyMessage(Common.REFRESH);
						}
					} else {
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = result == null ? "查询失败"
								: result.getMsg();
						handler.sendMessage(msg);
						if (pageNo > 0) {
							pageNo--;
						}
						// LVCANCEL ends the refresh and more spinners without touching the
						// adapter, so the old list stays on screen.
						handler.sendEmptyMessage(Common.LVCANCEL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = "查询失败";
					handler.sendMessage(msg);
					if (pageNo > 0) {
						pageNo--;
					}
					handler.sendEmptyMessage(Common.LVCANCEL);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Logger.e(TAG, "" + t.toString());
				if (pageNo > 0) {
					pageNo--;
				}
				handler.sendEmptyMessage(Common.LVCANCEL);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Message msg = new Message();
				msg.what = Common.ERROR;
				msg.obj = strMsg;
				handler.sendMessage(msg);
			}

		});

	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.REFRESH:
			// REFRESH hands the whole list to the adapter and closes both the refresh and the
			// more-load indicators.
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.HIDEMORE:
			lv.hideMoreload();
			break;
		case Common.LVCANCEL:
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		}
	}

	@Override
	public void onCancel() {
		lv.onRefreshComplete();
		lv.onMoreloadComplete();
	}

	@Override
	public void onMore() {
		// The page number advances before the request, and the empty-reply and failure paths in
		// initData step it back.
		pageNo++;
		initData();
	}

	@Override
	public void onRefresh() {
		pageNo = 0;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, ShopDetailActivity.class);
		// Positions include the list's header views, so the header count is subtracted to index
		// into data.
		Logger.e(TAG,(data.get(position - lv.getHeaderViewsCount()) == null) ? "==null" : "!=null");
		intent.putExtra("shopbean", data.get(position - lv.getHeaderViewsCount()));
		startActivity(intent);
	}

}
