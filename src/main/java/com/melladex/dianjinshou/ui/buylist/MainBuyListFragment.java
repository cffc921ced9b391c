/*
 * Shopping-cart tab that loads the user's cart, lets them tick items and change quantities,
 * deletes ticked items, and turns the ticked items into an OrderBean for OrderDetailActivity.
 * Network work goes through AppApplication.dataProvider with AjaxCallBack callbacks, which only
 * fill data_goods and post message codes through handler; handleMsg then pushes data_goods into
 * the adapter, stops the list's refresh indicators and recomputes the total. onResume and
 * pull-to-refresh both call initData, and a successful delete reloads through it too, so the
 * server list is always the source of truth. Logged-out users get an emptied list, and tapping the
 * order button opens the login screen instead.
 */
package com.melladex.dianjinshou.ui.buylist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseFragment;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.BuyListAdapter;
import com.melladex.dianjinshou.bean.BuyListBean;
import com.melladex.dianjinshou.bean.OrderBean;
import com.melladex.dianjinshou.bean.OrderListBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.ui.account.OrderDetailActivity;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MainBuyListFragment extends MyBaseFragment implements
		MoMoRefreshListView.OnRefreshListener, MoMoRefreshListView.OnCancelListener {

	private final String TAG = "MainBuyListFragment";
	private MoMoRefreshListView lv_goods;
	private BuyListAdapter adapter;
	/**
	 * Cart entries currently shown; null until the first successful load, and refilled in place by
	 * initData rather than replaced.
	 */
	private ArrayList<BuyListBean> data_goods;
	/**
	 * Cached root view, so the layout and every listener below are created only once across
	 * onCreateView calls.
	 */
	private View view;
	private Context context;
	private TextView tv_shopname, tv_price, tv_trans;
	private CheckBox cb_edit, cb_all;
	private ImageView iv_delete, iv_post;
	/**
	 * Message codes local to this fragment: REFRESH_CB redraws rows and the total after
	 * select-all, SUCCESS_DELETE reloads the cart after a delete.
	 */
	private final int REFRESH_CB = 123;
	private final int SUCCESS_DELETE = 124;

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

		// Skipped when the cached view exists; the existing widgets and listeners are reused as
		// they are.
		if (view == null) {

			view = inflater.inflate(R.layout.fragment_tab_buylistl, container,
					false);

			tv_shopname = (TextView) view.findViewById(R.id.tv_title);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_trans = (TextView) view.findViewById(R.id.tv_trans);
			lv_goods = (MoMoRefreshListView) view.findViewById(R.id.lv_goods);
			// initData always fetches the whole cart in one request, so the load-more footer is
			// not used.
			lv_goods.hideMoreload();
			adapter = new BuyListAdapter(context);
			adapter.setCheckable(true);
			adapter.setEditable(true);
			lv_goods.setAdapter(adapter);
			lv_goods.setOnRefreshListener(this);
			lv_goods.setOnCancelListener(this);
			// Any row's checkbox or quantity change recomputes the price label from the adapter's
			// current selection.
			adapter.setOnCBorNUMchangeListener(new BuyListAdapter.OnCBorNUMchangeListener() {

				@Override
				public void cbchange() {
					refreshMoney();
				}

				@Override
				public void numchange() {
					refreshMoney();
				}
			});

			cb_edit = (CheckBox) view.findViewById(R.id.common_title_right);
			cb_all = (CheckBox) view.findViewById(R.id.cb);
			iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// Only ticked rows are sent for deletion; with none ticked a toast is shown
					// and no request is made.
					ArrayList<BuyListBean> temp = adapter.getSelectedBean();
					if (temp != null && temp.size() > 0) {
						AppApplication.dataProvider.delCarlist(temp,
								new AjaxCallBack<Object>() {
									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {

										// The button was disabled in onStart, so it must be
										// re-enabled here as well as on success, or it would stay
										// dead after a failure.
										v.setClickable(true);
										handler.sendEmptyMessage(Common.HIDEPROGRESS);

										Message msg = new Message();
										msg.what = Common.ERROR;
										msg.obj = strMsg;
										handler.sendMessage(msg);
									}

									@Override
									public void onStart() {

										handler.sendEmptyMessage(Common.SHOWPROGRESS);
										v.setClickable(false);
									}

									@Override
									public void onSuccess(Object t) {
										v.setClickable(true);
										handler.sendEmptyMessage(Common.HIDEPROGRESS);
										try {

											Log.v(TAG, "---------------");
											Log.v(TAG, t.toString());

											ResultBaseBean result = GsonUtil
													.getObject(t.toString(),
															ResultBaseBean.class);
											if (result != null
													&& result.getSuccess()) {

												// The list is not edited locally; SUCCESS_DELETE
												// makes handleMsg call initData and redisplay what
												// the server now holds.
												handler.sendEmptyMessage(SUCCESS_DELETE);

											} else {

												Message msg = new Message();
												msg.what = Common.ERROR;
												// A null parse result gets a fixed message,
												// otherwise the server's own message is shown.
												msg.obj = result == null ? "删除失败"
														: result.getMsg();
												handler.sendMessage(msg);
											}

										} catch (Exception e) {
											e.printStackTrace();

											Message msg = new Message();
											msg.what = Common.ERROR;
											msg.obj = "删除失败";
											handler.sendMessage(msg);
										}

									}
								});
					} else {
						showCustomToast("请选择要删除的商品");
					}
				}
			});
			iv_post = (ImageView) view.findViewById(R.id.btn_post);
			// Sets the starting state by hand, since the listener below reacts only to later
			// changes; INVISIBLE keeps the order button's space while delete is shown.
			if (cb_edit.isChecked()) {
				iv_delete.setVisibility(View.VISIBLE);
				iv_post.setVisibility(View.INVISIBLE);
				cb_edit.setText("取消");
			} else {
				iv_delete.setVisibility(View.GONE);
				iv_post.setVisibility(View.VISIBLE);
				cb_edit.setText("编辑");
			}
			cb_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					if (isChecked) {
						iv_delete.setVisibility(View.VISIBLE);
						iv_post.setVisibility(View.INVISIBLE);
						cb_edit.setText("取消");
					} else {
						iv_delete.setVisibility(View.GONE);
						iv_post.setVisibility(View.VISIBLE);
						cb_edit.setText("编辑");
					}
				}
			});
			// Ticks or unticks every row through the adapter, then REFRESH_CB redraws the rows and
			// updates the total.
			cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					if (isChecked) {
						adapter.setAll(true);
						handler.sendEmptyMessage(REFRESH_CB);
					} else {
						adapter.setAll(false);
						handler.sendEmptyMessage(REFRESH_CB);
					}
				}
			});
			// Same view as iv_post.
			view.findViewById(R.id.btn_post).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// A logged-out user is sent to LoginActivity and no order is built.
							if(AppApplication.preferenceProvider.checkUserStatus()) {
								
								OrderBean orderbean = new OrderBean();
								orderbean.setFreight("10");

								ArrayList<BuyListBean> temp_buylist = adapter
										.getSelectedBean();
								ArrayList<OrderListBean> temp = new ArrayList<OrderListBean>();
								if (temp_buylist != null
										&& temp_buylist.size() > 0) {
									// Each non-null ticked entry becomes one order line; idx is
									// its position in the ticked list, e.g. the third ticked entry
									// gets "2", and price and image come from the nested goods
									// object.
									for (int i = 0; i < temp_buylist.size(); i++) {
										if (temp_buylist.get(i) != null) {
											OrderListBean bean = new OrderListBean();
											bean.setCurrentprice(temp_buylist
													.get(i).getGoods()
													.getCurrentprice());
											bean.setGoodsid(temp_buylist.get(i)
													.getGoodsid());
											bean.setGoodsname(temp_buylist
													.get(i).getGoodsname());
											bean.setGoodsnum(temp_buylist.get(
													i).getGoodsnum());
											bean.setId(temp_buylist.get(i)
													.getId());
											bean.setIdx(i + "");
											bean.setImage(temp_buylist.get(i)
													.getGoods().getImage());
											bean.setOriginalprice(temp_buylist
													.get(i).getGoods()
													.getOriginalprice());
											bean.setOrderid("");
											bean.setZgl(true);
											bean.setTemp1(temp_buylist.get(i)
													.getTemp1());
											bean.setTemp2(temp_buylist.get(i)
													.getTemp2());
											temp.add(bean);
										}
									}
								} else {
									showCustomToast("请选择商品后提交订单");
								}
								if (temp != null && temp.size() > 0) {
									// The order lines travel inside the OrderBean as one JSON
									// string; receiver details come from saved preferences.
									orderbean.setGoods(GsonUtil.getJson(temp));
									orderbean.setPaymethod("支付宝");
									orderbean.setShopname("点金手");
									orderbean.setShopid("");
									orderbean.setShr(AppApplication.preferenceProvider
											.getShr());
									orderbean.setShraddress(AppApplication.preferenceProvider
											.getShraddress());
									orderbean
											.setShrphone(AppApplication.preferenceProvider
													.getShrphone());
									orderbean.setTemp3("1");
									// Uses the same adapter total that refreshMoney shows in
									// tv_price.
									orderbean
											.setTotalprice(adapter
													.getSelectedPrice() + "");

									Intent intent = new Intent(context,
											OrderDetailActivity.class);
									intent.putExtra("editable", true);
									intent.putExtra("orderbean", orderbean);
									// Started through the host activity with request code 9990, so
									// the result reaches the activity's onActivityResult, not this
									// fragment's.
									getActivity().startActivityForResult(
											intent, 9990);
								} else {
									showCustomToast("请选择商品再提交");
								}
							} else {
								
								Intent intent = new Intent(context, LoginActivity.class);
								startActivity(intent);
							}
						}
					});
		}
		// A view can have only one parent; the cached view must be detached from its previous
		// container before the framework adds it again, or that add throws IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void initData() {

		// Debug mode fills three empty beans and skips the network and the login check.
		if (Common.debug) {
			data_goods = new ArrayList<BuyListBean>();
			for (int i = 0; i < 3; i++) {
				data_goods.add(new BuyListBean());
			}
			handler.sendEmptyMessage(Common.REFRESH);
		} else {

			
			// Without a logged-in user no request is made; LVCANCEL just stops any running refresh
			// indicator.
			if(AppApplication.preferenceProvider.checkUserStatus()) {
				
				AppApplication.dataProvider
						.getCarlist(new AjaxCallBack<Object>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {

								Logger.e(TAG, "" + t.toString());
								handler.sendEmptyMessage(Common.LVCANCEL);
								handler.sendEmptyMessage(Common.HIDEPROGRESS);

								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = strMsg;
								handler.sendMessage(msg);
							}

							@Override
							public void onStart() {

								// Shows the pull-to-refresh header while the request runs.
								lv_goods.onRefreshBegin();
							}

							@Override
							public void onSuccess(Object t) {

								try {

									Logger.i(TAG, t.toString());
									ResultBaseBean result = GsonUtil.getObject(
											t.toString(), ResultBaseBean.class);
									if (result != null && result.getSuccess()) {

										// TypeToken keeps the List<BuyListBean> element type that
										// Java generics would otherwise erase, so Gson builds
										// BuyListBean objects.
										Type dataType = new TypeToken<List<BuyListBean>>() {
										}.getType();

										if (result.getObj() != null) {
											if (data_goods != null) {
												// The list is emptied before parsing, so if parsing
												// throws, the catch below leaves data_goods empty
												// and the adapter keeps its last data until a later
												// REFRESH.
												data_goods.clear();
											} else {
												data_goods = new ArrayList<BuyListBean>();
											}
											// obj is serialized back to JSON and parsed again to
											// turn whatever Gson built for obj into typed
											// BuyListBean objects.
											ArrayList<BuyListBean> temp_data_goods = GsonUtil
													.getGson().fromJson(
															GsonUtil.getGson().toJson(result.getObj()),
															dataType);
											
											// keep only entries with goods, a price and a quantity of at least 1
											for(int i = 0; i < temp_data_goods.size();i++) {
												
												// An entry with no goods, an empty current price or
												// a quantity of 0 is dropped and logged; one with
												// goods, price "9.9" and quantity 2 is kept.
												if(temp_data_goods.get(i) != null && temp_data_goods.get(i).getGoods() != null && !StringUtil.isNullOrEmpty(temp_data_goods.get(i).getGoods()
														.getCurrentprice()) && temp_data_goods.get(i).getGoodsnum() >=1) {
													
													data_goods.add(temp_data_goods.get(i));
												} else {
													
													Logger.i(TAG, "!!!!!!!!=有人提交的购物车数据不对");
												}
											}
											temp_data_goods.clear();
											
											handler.sendEmptyMessage(Common.REFRESH);
										} else {
											
											Logger.e(TAG, "result.getObj() == null");
											// data_goods is left as it was, so REFRESH redisplays
											// the previous contents.
											handler.sendEmptyMessage(Common.HIDEMORE);
											handler.sendEmptyMessage(Common.REFRESH);
										}

									} else {
										Message msg = new Message();
										msg.what = Common.ERROR;
										msg.obj = result == null ? "查询失败"
												: result.getMsg();
										handler.sendMessage(msg);

										// Ends the refresh indicators, which REFRESH would
										// otherwise have closed.
										handler.sendEmptyMessage(Common.LVCANCEL);
									}

								} catch (Exception e) {
									e.printStackTrace();

									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = "查询失败";
									handler.sendMessage(msg);
									handler.sendEmptyMessage(Common.LVCANCEL);
								}
							}
						});
			} else {
				handler.sendEmptyMessage(Common.LVCANCEL);
			}
		}
	}

	@Override
	public void onResume() {
		Log.v(TAG, "onResume ");
		super.onResume();
		
		// Reloads each time the tab resumes while logged in; after logout only an already loaded
		// list is emptied and redrawn.
		if(AppApplication.preferenceProvider.checkUserStatus()) {
			
			initData();
		} else { 
			
			if(data_goods != null) {
				
				data_goods.clear();
				handler.sendEmptyMessage(Common.REFRESH);
			}
			
		}
	}

	@Override
	public void onDestroy() {
		Logger.v(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void handleMsg(Message msg) {

		switch (msg.what) {
		case REFRESH_CB:
			adapter.notifyDataSetChanged();
			refreshMoney();
			break;
		case SUCCESS_DELETE:
			initData();
			break;
		case Common.REFRESH: // data loaded
			// Runs on the handler's thread, so the adapter is only touched here and not inside the
			// network callbacks.
			adapter.setData(data_goods);
			adapter.notifyDataSetChanged();
			// If cb_all was checked, this fires its listener, which calls adapter.setAll(false)
			// and posts REFRESH_CB, so a reload starts with select-all cleared.
			cb_all.setChecked(false);
			lv_goods.onRefreshComplete();
			lv_goods.onMoreloadComplete();
			refreshMoney();
			break;
		case Common.HIDEMORE: // no data
			lv_goods.hideMoreload();
			break;
		case Common.LVCANCEL: // load failed
			// Closes both the refresh header and the load-more footer after a failed or skipped
			// load.
			lv_goods.onRefreshComplete();
			lv_goods.onMoreloadComplete();
			break;
		}
	}

	public void refreshMoney() {

		// Shows the adapter's selected total, e.g. "¥25.0" if getSelectedPrice returns 25.0; the
		// shipping label is always ¥0.
		tv_price.setText("¥" + adapter.getSelectedPrice() + "");
		tv_trans.setText("¥" + 0);
	}

	@Override
	public void onCancel() {
		lv_goods.onRefreshComplete();
		lv_goods.onMoreloadComplete();
	}

	@Override
	public void onRefresh() {

		initData();
	}
}
