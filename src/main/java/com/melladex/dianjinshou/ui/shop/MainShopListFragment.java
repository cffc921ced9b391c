/*
 * Shows a paged shop list with a category filter popup and a sort popup above it. Each popup
 * stores its choice in fields (cateid, paixuzd, asc) and calls onRefresh, which resets pageNo to 0
 * and calls initData; onMore advances pageNo and also calls initData. initData requests
 * getShopsByCate with those fields, and its callback replaces or extends data, then posts messages
 * that handleMsg applies to the adapter and the list. A failed or empty page moves pageNo back
 * one, so a later load-more asks for the same page again. Under Common.debug, ten blank ShopBean
 * items are shown instead of a network request.
 */
package com.melladex.dianjinshou.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseFragment;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.ShopAdapter;
import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.ui.home.SearchActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.melladex.dianjinshou.view.PopMultchoiceView;
import com.melladex.dianjinshou.view.PopSinglechoiceView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

//购物商店
public class MainShopListFragment extends MyBaseFragment implements
		AdapterView.OnItemClickListener, MoMoRefreshListView.OnMoreListener,
		MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnCancelListener {
	private final String TAG = "MainShopListFragment";
	private MoMoRefreshListView lv;
	private ShopAdapter adapter;
	private View mView;

	private PopMultchoiceView choiceleft;
	private PopSinglechoiceView choiceright;

	private Context context;

	private ArrayList<ShopBean> data;

	/**
	 * Page size and zero-based page index sent with each request; a page with fewer than pageSize
	 * items is taken as the end of the list.
	 */
	private int pageSize = 10;
	private int pageNo = 0;
	/**
	 * Sort field, category id and ascending flag are set by the two popups; empty strings mean no
	 * sort field and no category chosen. starlevel is sent as -1, and nothing in this class
	 * changes it.
	 */
	private String paixuzd = "";
	private String cateid = "";
	private int starlevel = -1;
	private boolean asc = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate ");
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView ");
		// The inflated view is cached across onCreateView calls, so the popups, listeners and
		// adapter are set up once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_tab_shop, container,
					false);

			choiceleft = (PopMultchoiceView) mView
					.findViewById(R.id.choiceleft);
			choiceright = (PopSinglechoiceView) mView
					.findViewById(R.id.choiceright);

			ArrayList<String> leftData = new ArrayList<String>();
			// menus must be assigned here because the category listener below reads it by index.
			menus = AppApplication.preferenceProvider.getTopMenus();
			choiceleft.setData(leftData,
					menus);
			choiceleft.setMultiPopListener(new PopMultchoiceView.MultiPopClickListener() {

				@Override
				public void onMultiPopClick(int topChoice, int cateChoice,
						int subChoice) {
					// cateChoice -1 clears the category. Otherwise subChoice -1 picks the
					// top-level menu and any other value picks that child; for example,
					// (cateChoice 1, subChoice 0) takes the first child of the second menu.
					if (cateChoice == -1) {
						cateid = "";
					} else {
						if (subChoice == -1) {
							cateid = menus.get(cateChoice).getId();
						} else {
							cateid = menus.get(cateChoice).getChildren()
									.get(subChoice).getId();
						}
					}
					onRefresh();
				}
			});

			// Labels and values are parallel lists indexed by popup position. Positions 1 and 2
			// share the sort field and differ only in asc.
			rightdata.add("默认排序");
			rightdata.add("距离由远到近");
			rightdata.add("距离由近到远");
			rightdata.add("人气最高");
			rightvalue.add("id");
			rightvalue.add("juli");
			rightvalue.add("juli");
			rightvalue.add("positive");
			choiceright.setData(rightdata, rightvalue);
			choiceright.setSinglePopListener(new PopSinglechoiceView.SinglePopClickListener() {

				@Override
				public void onSinglePopClick(int position, String data,
						String value) {
					paixuzd = rightvalue.get(position);
					// Only position 2 sorts ascending. For example, position 1 sends juli with asc
					// false, and position 3 sends positive with asc false.
					if (position == 2)
						asc = true;
					else
						asc = false;
					onRefresh();
				}
			});

			mView.findViewById(R.id.common_title_right).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									SearchActivity.class);
							startActivity(intent);
						}
					});

			lv = (MoMoRefreshListView) mView.findViewById(R.id.lv);

			adapter = new ShopAdapter(getActivity());
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			lv.setOnRefreshListener(this);
			lv.setOnMoreListener(this);
			lv.setOnCancelListener(this);

		}

		// A cached view may still be attached to its previous container. Detaching it first avoids
		// the IllegalStateException Android throws when a view that already has a parent is added
		// again.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when there is no list yet, that is, on first display or after onDestroy has
		// dropped it, so coming back to the fragment does not refetch.
		if (data == null)
			initData();
	}

	@Override
	public void onDestroy() {
		Logger.v(TAG, "onDestroy");
		super.onDestroy();
		// Dropping data here makes the next onResume start a fresh load.
		if (data != null) {
			data.clear();
			data = null;
		}
	}

	public void initData() {
		// Debug mode replaces the request with ten blank items and returns before any network
		// call.
		if (Common.debug) {
			if (data == null)
				data = new ArrayList<ShopBean>();
			else
				data.clear();
			for (int i = 0; i < 10; i++) {
				ShopBean temp = new ShopBean();
				data.add(temp);
			}
			handler.sendEmptyMessage(Common.REFRESH);
			return;
		}

		if (data == null)
			data = new ArrayList<ShopBean>();
		AppApplication.dataProvider.getShopsByCate(starlevel, cateid, pageSize,
				pageNo, paixuzd, asc, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						handler.sendEmptyMessage(Common.SHOWPROGRESS);
					}

					@Override
					public void onSuccess(Object t) {
						handler.sendEmptyMessage(Common.HIDEPROGRESS);
						try {
							Logger.i(TAG, t.toString());
							ResultBaseBean result = GsonUtil.getObject(t
									.toString(), ResultBaseBean.class);
							if (result != null && result.getSuccess()) {
								// The obj payload has no static type, so it is written back to
								// JSON and parsed again as a List of ShopBean.
								Type dataType = new TypeToken<List<ShopBean>>() {
								}.getType();
								if (result.getObj() != null) {
									ArrayList<ShopBean> tempdata = GsonUtil
											.getGson().fromJson(
													GsonUtil.getGson().toJson(
															result.getObj()),
													dataType);
									// A short page, for example 7 items with pageSize 10, means
									// nothing is left, so load-more is hidden; the items are still
									// added below.
									if (tempdata == null
											|| tempdata.size() < pageSize) {
										handler.sendEmptyMessage(Common.HIDEMORE);
									}
									// data is checked again because onDestroy may have set it to
									// null while the request was running.
									if (tempdata != null && data != null) {
										// Page 0 comes from a refresh and replaces the list; later
										// pages are appended.
										if (pageNo == 0)
											data.clear();
										data.addAll(tempdata);
										handler.sendEmptyMessage(Common.REFRESH);
									} else {
										// Undoing the advance lets the next onMore ask for the
										// same page again.
										if (pageNo > 0)
											pageNo--;
										handler.sendEmptyMessage(Common.LVCANCEL);
									}
								} else {
									Logger
											.e(TAG, "result.getObj() == null");
									handler.sendEmptyMessage(Common.HIDEMORE);
									if (pageNo > 0)
										pageNo--;
									handler.sendEmptyMessage(Common.REFRESH);
									handler.sendEmptyMessage(Common.LVCANCEL);
								}

							} else {
								Message msg = new Message();
								msg.what = Common.ERROR;
								// Shows the server's message, or the fixed text when the body did
								// not parse into a result.
								msg.obj = result == null ? "查询失败" : result
										.getMsg();
								handler.sendMessage(msg);
								if (pageNo > 0) {
									pageNo--;
								}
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Network failures undo the page advance like failed responses do: page 3
						// requested by onMore fails, pageNo returns to 2, and the next onMore asks
						// for 3 again. Then loading stops and strMsg is shown.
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

	/**
	 * REFRESH hands data to the adapter and ends both refresh and load-more. HIDEMORE only hides
	 * load-more. LVCANCEL ends loading without touching the adapter.
	 */
	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.REFRESH:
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
		// Only stops the list's refresh and load-more indicators.
		lv.onRefreshComplete();
		lv.onMoreloadComplete();
	}

	@Override
	public void onMore() {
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
		// List positions count header rows, so the header count is subtracted to index data; with
		// one header, position 1 is data item 0.
		intent.putExtra("shopbean", data.get(position
				- lv.getHeaderViewsCount()));
		startActivity(intent);
	}

	private ArrayList<MenuBean> menus;

	/**
	 * Filled once in onCreateView; the sort listener reads rightvalue by popup position.
	 */
	ArrayList<String> rightdata = new ArrayList<String>();
	ArrayList<String> rightvalue = new ArrayList<String>();
}
