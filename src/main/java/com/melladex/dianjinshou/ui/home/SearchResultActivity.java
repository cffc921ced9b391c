/*
 * Runs one paged keyword search and shows the results in a single ListView. key and type come from
 * the starting Intent. Types 0 and 2 share the goods adapter and data_goods, and any other value
 * uses the shop adapter and data_shops. initData picks the data provider call by type, and each
 * callback parses the response into a temporary list, merges it into the matching list and posts
 * REFRESH. handleMsg then rebinds the adapter chosen by the same type test, while progress, errors
 * and list-state signals travel as handler messages.
 */
package com.melladex.dianjinshou.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.GoodsListAdapter;
import com.melladex.dianjinshou.adapter.ShopAdapter;
import com.melladex.dianjinshou.bean.GoodsBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.ui.goods.GoodsDetailActivity;
import com.melladex.dianjinshou.ui.shop.ShopDetailActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 商品搜索
 * */
public class SearchResultActivity extends MyBaseActivity {
	private final String TAG = "SearchResultActivity";

	private ListView lv;
	private GoodsListAdapter adapter_goods;
	private ShopAdapter adapter_shops;
	private ArrayList<GoodsBean> data_goods;
	private ArrayList<ShopBean> data_shops;
	/**
	 * This is replaced by the Intent extra key in onCreate, and getStringExtra gives null when
	 * that extra is absent.
	 */
	private String key = "";
	private int type = 0;// 0 商品搜索 1店铺搜索 2 众购联
	/**
	 * pageSize is both the size requested and the limit for the short-page check. pageNo 0 marks
	 * the first page, whose results replace the list instead of being appended to it.
	 */
	private int pageSize = 10;
	private int pageNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		key = getIntent().getStringExtra("key");
		type = getIntent().getIntExtra("type", 0);
		initTitle();

		lv = (ListView) findViewById(R.id.lv);
		adapter_goods = new GoodsListAdapter(context);
		adapter_shops = new ShopAdapter(context);
		// The adapter is fixed here by type, and handleMsg must use the same test (0 or 2 against
		// anything else), or the list would be given rows from the other list.
		if (type == 0 || type == 2) {
			lv.setAdapter(adapter_goods);
		} else {
			lv.setAdapter(adapter_shops);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes straight into data_goods or data_shops. These match the rows
				// shown because handleMsg sets each adapter from that same list.
				if (type == 0) {
					// 商品
					Intent it = new Intent(context, GoodsDetailActivity.class);
					it.putExtra("goodsid", data_goods.get(position).getId());
					it.putExtra("shopname", data_goods.get(position)
							.getShopname());
					// canbuyin is false for type 0 results and true for type 2 results. goodsid
					// and shopname are taken the same way in both cases.
					it.putExtra("canbuyin", false);
					startActivity(it);
				} else if (type == 2) {
					// 众购联
					Intent it = new Intent(context, GoodsDetailActivity.class);
					it.putExtra("goodsid", data_goods.get(position).getId());
					it.putExtra("shopname", data_goods.get(position)
							.getShopname());
					it.putExtra("canbuyin", true);
					startActivity(it);
				} else {
					// 进入店铺
					Intent it = new Intent(context, ShopDetailActivity.class);
					it.putExtra("shopid", data_shops.get(position).getId());
					startActivity(it);
				}
			}
		});
		initData();
	}

	public void initData() {
		// Debug mode makes no network call: type 0 gets five blank GoodsBean entries, every other
		// type gets five blank ShopBean entries, and then REFRESH is posted.
		if (Common.debug) {// 测试数据
			if (type == 0) {
				data_goods = new ArrayList<GoodsBean>();
				for (int i = 0; i < 5; i++) {
					data_goods.add(new GoodsBean());
				}
			} else {
				data_shops = new ArrayList<ShopBean>();
				for (int i = 0; i < 5; i++) {
					data_shops.add(new ShopBean());
				}
			}
			handler.sendEmptyMessage(Common.REFRESH);
			return;
		} else {// json解析
			if (type == 0) {
				// The list is created before the request so that the callback can clear it and
				// call addAll on it. A list left from an earlier call is kept and reused.
				if (data_goods == null)
					data_goods = new ArrayList<GoodsBean>();
				AppApplication.dataProvider.getGoodsByKey(key, pageSize, pageNo,
						new AjaxCallBack<Object>() {
							@Override
							public void onStart() {
								super.onStart();
								handler.sendEmptyMessage(Common.SHOWPROGRESS);
							}

							@Override
							public void onSuccess(Object t) {
								try {
									Logger.i(TAG, t.toString());
									ResultBaseBean result = GsonUtil
											.getObject(t.toString(),
													ResultBaseBean.class);
									if (result != null && result.getSuccess()) {
										// The TypeToken keeps GoodsBean as the element type. obj
										// is serialized back to JSON and parsed again with it.
										java.lang.reflect.Type dataType = new TypeToken<List<GoodsBean>>() {
										}.getType();
										if (result != null && result.getObj() != null) {
											ArrayList<GoodsBean> tempdata = GsonUtil
													.getGson().fromJson(
															GsonUtil.getGson()
																	.toJson(result
																			.getObj()),
															dataType);
											// A short page, for example 7 items when pageSize is
											// 10, sends HIDEMORE; a full page of 10 does not.
											if (tempdata == null
													|| tempdata.size() < pageSize) {
												handler.sendEmptyMessage(Common.HIDEMORE);
											}
											// With a page in hand, page 0 clears the list first,
											// so a fresh search replaces the old rows. Later pages
											// are appended: with pageNo at 1 and 10 rows already
											// held, a page of 7 leaves 17.
											if (tempdata != null) {
												if (pageNo == 0)
													data_goods.clear();
												data_goods.addAll(tempdata);
												handler.sendEmptyMessage(Common.REFRESH);
											} else {
												// A null parse result steps pageNo back by one,
												// never below zero, and sends LVCANCEL instead of
												// REFRESH.
												if (pageNo > 0)
													pageNo--;
												handler.sendEmptyMessage(Common.LVCANCEL);
											}
										} else {
											Logger.e(TAG,
													"result.getObj() == null");
											// With no obj the list is still rebound through
											// REFRESH, so it keeps its earlier items.
											handler.sendEmptyMessage(Common.HIDEMORE);
											if (pageNo > 0)
												pageNo--;
											handler.sendEmptyMessage(Common.REFRESH);
										}
									} else {
										// A null or unsuccessful result posts ERROR, carrying the
										// server message or a fixed text when result is null, and
										// then LVCANCEL. pageNo is left unchanged on this path.
										Message msg = new Message();
										msg.what = Common.ERROR;
										msg.obj = result == null ? "查询失败"
												: result.getMsg();
										handler.sendMessage(msg);
										handler.sendEmptyMessage(Common.LVCANCEL);
									}
								} catch (Exception e) {
									// An exception thrown while parsing or merging ends with the
									// fixed error text plus LVCANCEL.
									e.printStackTrace();
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = "查询失败";
									handler.sendMessage(msg);
									handler.sendEmptyMessage(Common.LVCANCEL);
								} finally {
									// Sent for every onSuccess outcome, including exceptions, to
									// match the SHOWPROGRESS sent in onStart.
									handler.sendEmptyMessage(Common.HIDEPROGRESS);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// A request failure posts ERROR with strMsg but sends no LVCANCEL
								// and leaves pageNo unchanged, unlike the parse failures in
								// onSuccess.
								Logger.e(TAG, t.toString() + "");
								// The finally block only covers onSuccess, so this path has to
								// send HIDEPROGRESS itself.
								handler.sendEmptyMessage(Common.HIDEPROGRESS);
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = strMsg;
								handler.sendMessage(msg);
							}
						});
			} else if (type == 2) {
				// Type 2 repeats the type 0 flow through getZGLGoodsByKey and writes into the same
				// data_goods list.
				if (data_goods == null)
					data_goods = new ArrayList<GoodsBean>();
				AppApplication.dataProvider.getZGLGoodsByKey(key, pageSize, pageNo,
						new AjaxCallBack<Object>() {
							@Override
							public void onStart() {
								super.onStart();
								handler.sendEmptyMessage(Common.SHOWPROGRESS);
							}

							@Override
							public void onSuccess(Object t) {
								try {
									Logger.i(TAG, t.toString());
									ResultBaseBean result = GsonUtil
											.getObject(t.toString(),
													ResultBaseBean.class);
									if (result != null && result.getSuccess()) {
										java.lang.reflect.Type dataType = new TypeToken<List<GoodsBean>>() {
										}.getType();
										if (result != null && result.getObj() != null) {
											ArrayList<GoodsBean> tempdata = GsonUtil
													.getGson().fromJson(
															GsonUtil.getGson()
																	.toJson(result
																			.getObj()),
															dataType);
											// Same short-page test as the goods search: fewer than
											// pageSize items sends HIDEMORE.
											if (tempdata == null
													|| tempdata.size() < pageSize) {
												handler.sendEmptyMessage(Common.HIDEMORE);
											}
											if (tempdata != null) {
												if (pageNo == 0)
													data_goods.clear();
												data_goods.addAll(tempdata);
												handler.sendEmptyMessage(Common.REFRESH);
											} else {
												if (pageNo > 0)
													pageNo--;
												handler.sendEmptyMessage(Common.LVCANCEL);
											}
										} else {
											Logger.e(TAG,
													"result.getObj() == null");
											handler.sendEmptyMessage(Common.HIDEMORE);
											if (pageNo > 0)
												pageNo--;
											handler.sendEmptyMessage(Common.REFRESH);
										}
									} else {
										Message msg = new Message();
										msg.what = Common.ERROR;
										msg.obj = result == null ? "查询失败"
												: result.getMsg();
										handler.sendMessage(msg);
										handler.sendEmptyMessage(Common.LVCANCEL);
									}
								} catch (Exception e) {
									e.printStackTrace();
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = "查询失败";
									handler.sendMessage(msg);
									handler.sendEmptyMessage(Common.LVCANCEL);
								} finally {
									handler.sendEmptyMessage(Common.HIDEPROGRESS);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Logger.e(TAG, t.toString() + "");
								handler.sendEmptyMessage(Common.HIDEPROGRESS);
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = strMsg;
								handler.sendMessage(msg);
							}
						});
			} else {
				// Every type other than 0 and 2 searches shops and fills data_shops, following the
				// goods branches step for step.
				if (data_shops == null)
					data_shops = new ArrayList<ShopBean>();
				AppApplication.dataProvider.getShopsByKey(key, pageSize, pageNo,
						new AjaxCallBack<Object>() {
							@Override
							public void onStart() {
								super.onStart();
								handler.sendEmptyMessage(Common.SHOWPROGRESS);
							}

							@Override
							public void onSuccess(Object t) {
								try {
									Logger.i(TAG, t.toString());
									ResultBaseBean result = GsonUtil
											.getObject(t.toString(),
													ResultBaseBean.class);
									if (result != null && result.getSuccess()) {
										// The element type is ShopBean here, so the parsed entries
										// fit data_shops.
										java.lang.reflect.Type dataType = new TypeToken<List<ShopBean>>() {
										}.getType();
										if (result != null && result.getObj() != null) {
											ArrayList<ShopBean> tempdata = GsonUtil
													.getGson().fromJson(
															GsonUtil.getGson()
																	.toJson(result
																			.getObj()),
															dataType);
											// Same short-page test as the goods search: fewer than
											// pageSize items sends HIDEMORE.
											if (tempdata == null
													|| tempdata.size() < pageSize) {
												handler.sendEmptyMessage(Common.HIDEMORE);
											}
											if (tempdata != null) {
												if (pageNo == 0)
													data_shops.clear();
												data_shops.addAll(tempdata);
												handler.sendEmptyMessage(Common.REFRESH);
											} else {
												if (pageNo > 0)
													pageNo--;
												handler.sendEmptyMessage(Common.LVCANCEL);
											}
										} else {
											Logger.e(TAG,
													"result.getObj() == null");
											handler.sendEmptyMessage(Common.HIDEMORE);
											if (pageNo > 0)
												pageNo--;
											handler.sendEmptyMessage(Common.REFRESH);
										}
									} else {
										Message msg = new Message();
										msg.what = Common.ERROR;
										msg.obj = result == null ? "查询失败"
												: result.getMsg();
										handler.sendMessage(msg);
										handler.sendEmptyMessage(Common.LVCANCEL);
									}
								} catch (Exception e) {
									e.printStackTrace();
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = "查询失败";
									handler.sendMessage(msg);
									handler.sendEmptyMessage(Common.LVCANCEL);
								} finally {
									handler.sendEmptyMessage(Common.HIDEPROGRESS);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Logger.e(TAG, t.toString() + "");
								handler.sendEmptyMessage(Common.HIDEPROGRESS);
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = strMsg;
								handler.sendMessage(msg);
							}
						});
			}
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
			// The adapter chosen must match the one set in onCreate. Each REFRESH hands over the
			// whole list again and redraws it.
			if (type == 0 || type == 2) {
				adapter_goods.setData(data_goods);
				adapter_goods.notifyDataSetChanged();
			} else {
				adapter_shops.setData(data_shops);
				adapter_shops.notifyDataSetChanged();
			}
			break;

		// HIDEMORE, LVCANCEL, ERROR and the progress messages have no case in this switch.
		default:
			break;
		}
	}

}
