/*
 * Shows a paged, pull-to-refresh list of orders of one subtype, supplied by subclasses through
 * getSubtype. The list's refresh and more listeners set pageNo and call initData. initData
 * requests that page for the current uid and posts REFRESH, HIDEMORE or LVCANCEL codes for
 * handleMsg to apply to the adapter and list. Results are merged into the shared data list, which
 * is replaced on page 0 and appended to otherwise. The inflated view is kept in mView and reused
 * when the fragment's view is recreated. In debug mode initData fills ten empty OrderBeans instead
 * of calling the server.
 */
package com.melladex.dianjinshou.ui.account;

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
import com.melladex.dianjinshou.adapter.MyOrderAdapter;
import com.melladex.dianjinshou.bean.OrderBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class BaseSubOrderFragment extends MyBaseFragment
		implements AdapterView.OnItemClickListener,
		MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnMoreListener,
		MoMoRefreshListView.OnCancelListener {

	protected MoMoRefreshListView lv; // 显示的listview
	private MyOrderAdapter adapter; // 适配器

	protected Context context;

	private View mView;

	private final String TAG = "BaseSubOrderFragment";

	/**
	 * Set to null by onDestroy; the response callback checks for null before merging into it.
	 */
	protected ArrayList<OrderBean> data;

	/**
	 * onRefresh resets pageNo to 0 and onMore increments it before requesting, so a "more" load
	 * that returns nothing or fails steps it back.
	 */
	private int pageSize = 10, pageNo = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate ");
		super.onCreate(savedInstanceState);
		context = getActivity();
		data = new ArrayList<OrderBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView ");
		// Inflation and listener setup run only once per fragment instance; later calls reuse the
		// cached view.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_listview_notitle, null);
			lv = (MoMoRefreshListView) mView.findViewById(R.id.lv);

			adapter = new MyOrderAdapter(getActivity());

			lv.setAdapter(adapter);

			lv.setOnItemClickListener(this);
			lv.setOnRefreshListener(this);
			lv.setOnMoreListener(this);
			lv.setOnCancelListener(this);
			lv.onManualRefresh();
		}
		// An Android view can have only one parent, so the cached view is detached from its old
		// container before being returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;

	}

	/**
	 * Reloads from the first page on every resume (an opened order may have changed its state).
	 */
	@Override
	public void onResume() {
		super.onResume();
		// data is null only after onDestroy, in which case initData runs directly.
		if (data == null) {
			initData();
		} else {
			lv.onManualRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (data != null) {
			data.clear();
			data = null;
		}
	}

	/**
	 * Passed as the order type argument of getOrdersByType on every request.
	 */
	public abstract int getSubtype();

	public void initData() {
		Log.v(TAG, "----initData()");
		if (Common.debug) {
			if (data == null)
				data = new ArrayList<OrderBean>();
			else
				data.clear();
			for (int i = 0; i < 10; i++) {
				OrderBean temp = new OrderBean();
				data.add(temp);
			}
			handler.sendEmptyMessage(Common.REFRESH);
		} else {
			AppApplication.dataProvider.getOrdersByType(pageNo, pageSize,
					getSubtype(), AppApplication.preferenceProvider.getUid(),
					new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							try {
								Logger.v(TAG, "---------------");
								Logger.v(TAG, "" + t.toString());
								ResultBaseBean result = GsonUtil
										.getObject(t.toString(),
												ResultBaseBean.class);
								if (result != null && result.getSuccess()) {
									// A TypeToken keeps the generic List<OrderBean> type that Gson
									// needs to build OrderBean elements.
									Type dataType = new TypeToken<List<OrderBean>>() {
									}.getType();
									Logger.i(TAG,
											(result.getObj() == null ? "result.getObj()==null"
													: result.getObj()
															.toString()));
									if (result.getObj() != null) {
										// result.getObj() is serialised back to JSON and parsed
										// again, this time as a list of OrderBean.
										ArrayList<OrderBean> tempdata = GsonUtil
												.getGson().fromJson(
														GsonUtil.getJson(result
																.getObj()),
														dataType);
										// A short page marks the end: with pageSize 10, a reply of
										// 7 orders hides the "more" footer.
										if (tempdata == null
												|| tempdata.size() < pageSize) {
											handler.sendEmptyMessage(Common.HIDEMORE);
										}
										if (data != null) {
											if (tempdata != null) {
												// Page 0 replaces the list; later pages append, so
												// pageNo 2 adds the third batch of 10.
												if (pageNo == 0)
													data.clear();
												data.addAll(tempdata);
												handler.sendEmptyMessage(Common.REFRESH);
											} else {
												// A null list counts as no page, so pageNo steps
												// back and the next "more" asks for the same page
												// again.
												if (pageNo > 0) {
													pageNo--;
												}
											}
										}
									} else {
										Logger.e(TAG, "result.getObj() == null");
										handler.sendEmptyMessage(Common.HIDEMORE);
										if (pageNo > 0)
											pageNo--;
										// REFRESH is posted even without new orders so the refresh
										// and more indicators are completed.
										handler.sendEmptyMessage(Common.REFRESH);
									}
								} else {
									// A failed page is asked for again by the next "more".
									if (pageNo > 0) {
										pageNo--;
									}
									// LVCANCEL stops the list indicators without touching the
									// adapter, before the error text is posted.
									handler.sendEmptyMessage(Common.LVCANCEL);

									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = result == null ? "查询失败"
											: result.getMsg();
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (pageNo > 0) {
									pageNo--;
								}
								handler.sendEmptyMessage(Common.LVCANCEL);

								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = "查询失败";
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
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
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.REFRESH:
			// The adapter is given the current data list and redrawn, and both loading indicators
			// are closed.
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.HIDEMORE:
			// Hides the "more" footer; the REFRESH that follows on success redraws the list.
			lv.hideMoreload();
			break;
		case Common.LVCANCEL:
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel() {
		// The same completion calls as LVCANCEL, made directly because the list itself requested
		// the cancel.
		lv.onRefreshComplete();
		lv.onMoreloadComplete();
	}

	@Override
	public void onMore() {
		// For example, pageNo 0 becomes 1 and the second page is requested; a failure returns it
		// to 0.
		pageNo++;
		initData();
	}

	@Override
	public void onRefresh() {
		pageNo = 0;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		// The detail screen is opened read-only with the tapped order.
		intent.putExtra("editable", false);
		// List positions include header views, so with one header, position 1 maps to data index
		// 0.
		intent.putExtra("orderbean", data.get(position - lv.getHeaderViewsCount()));
		startActivity(intent);
	}

}
