/*
 * Pages a coupon list for one quantype and status from getQuans, driven by the pull-to-refresh and
 * load-more of MoMoRefreshListView. pageNo is the shared cursor: onRefresh resets it to 0, onMore
 * advances it, and failed or empty responses roll it back. Network callbacks post REFRESH,
 * HIDEMORE, LVCANCEL or ERROR to the handler, and handleMsg pushes data to the adapter and stops
 * the list's spinners. With requestresult set, tapping a coupon returns it to the host activity as
 * the "QuanBean" extra and finishes it.
 */
package com.melladex.dianjinshou.ui.account;

import android.app.Activity;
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
import com.melladex.dianjinshou.adapter.QuanAdapter;
import com.melladex.dianjinshou.bean.QuanBean;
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

public class QuanFragment extends MyBaseFragment implements AdapterView.OnItemClickListener, MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnMoreListener, MoMoRefreshListView.OnCancelListener {
	private final String TAG = "QuanFragment";

	private QuanAdapter adapter;

	protected ArrayList<QuanBean> data;

	/**
	 * A page shorter than this hides load-more, on the view that no more pages follow.
	 */
	private int pageSize = 10;
	private int pageNo = 0;

	private int quantype = 0;
	protected MoMoRefreshListView lv;

	private int status = 0;// 0未使用，1已使用
	protected Context context;

	private View mView;
	private boolean requestresult = false;

	/** For Android, which restores the fragment with its arguments. */
	public QuanFragment() {
	}

	/**
	 * requestresult is kept only for unused coupons (status 0), so a used coupon can never be
	 * picked and returned. The three are also kept in the arguments.
	 */
	public QuanFragment(int quantype, int status, boolean requestresult) {
		this.quantype = quantype;
		this.status = status;
		if (status == 0) {
			this.requestresult = requestresult;
		}
		Bundle args = new Bundle();
		args.putInt("quantype", quantype);
		args.putInt("status", status);
		args.putBoolean("requestresult", this.requestresult);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate ");
		super.onCreate(savedInstanceState);
		// Values come from the arguments, so a fragment restored through the no-argument
		// constructor gets the same settings as the original.
		quantype = getArguments().getInt("quantype");
		status = getArguments().getInt("status");
		requestresult = getArguments().getBoolean("requestresult");
		context = getActivity();
		data = new ArrayList<QuanBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView ");
		// The view is built and the first load is started only once; later calls reuse the cached
		// view.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_listview_notitle, null);
			lv = (MoMoRefreshListView) mView.findViewById(R.id.lv);
			adapter = new QuanAdapter(getActivity(), quantype);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			lv.setOnRefreshListener(this);
			lv.setOnMoreListener(this);
			lv.setOnCancelListener(this);
			lv.hideMoreload();
			// Starts the first load through the list's manual refresh.
			lv.onManualRefresh();
		}
		// The cached view may still be attached to an old container, and Android throws if a view
		// that has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (data != null) {
			data.clear();
			// Nulled so that a response arriving after destroy skips the merge at the data null
			// check.
			data = null;
		}
	}

	public void initData() {
		Log.v(TAG, "----initData()");
		if (Common.debug) {
			if (data == null) {
				data = new ArrayList<QuanBean>();
			} else {
				data.clear();
			}
			// Debug mode fills ten blank QuanBean items and makes no request.
			for (int i = 0; i < 10; i++) {
				QuanBean temp = new QuanBean();
				data.add(temp);
			}
			handler.sendEmptyMessage(Common.REFRESH);
		} else {
			AppApplication.dataProvider.getQuans(pageNo, pageSize, quantype, status,
					AppApplication.preferenceProvider.getUid(), new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							try {
								Logger.v(TAG, "---------------");
								Logger.v(TAG, "" + t.toString());
								ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
								if (result != null && result.getSuccess()) {
									Type dataType = new TypeToken<List<QuanBean>>() {
									}.getType();
									Logger.i(TAG, result.getObj() == null ? "result.getObj()==null" : result.getObj().toString());
									if (result.getObj() != null) {
										ArrayList<QuanBean> tempdata = GsonUtil.getGson().fromJson(GsonUtil.getJson(result.getObj()),
												dataType);
										// For example, 7 items with pageSize 10 hide load-more;
										// the items are still merged below.
										if (tempdata == null || tempdata.size() < pageSize) {
											handler.sendEmptyMessage(Common.HIDEMORE);
										}
										if (data != null) {
											if (tempdata != null) {
												// Page 0 replaces the list, so a pull-to-refresh
												// drops old rows; later pages append.
												if (pageNo == 0) {
													data.clear();
												}
												data.addAll(tempdata);
												handler.sendEmptyMessage(Common.REFRESH);
											} else {
												// Nothing parsed, so the page cursor is stepped back
												// and the same page is asked for next time.
												if (pageNo > 0) {
													pageNo--;
												}
											}
										}
									} else {
										Logger.e(TAG, "result.getObj() == null");
										handler.sendEmptyMessage(Common.HIDEMORE);
										// With no obj, pageNo is rolled back and REFRESH redraws
										// the unchanged list, which also stops the spinners.
										if (pageNo > 0) {
											pageNo--;
										}
										handler.sendEmptyMessage(Common.REFRESH);
									}
								} else {
									// A failed page is asked for again by the next load-more.
									if (pageNo > 0) {
										pageNo--;
									}
									handler.sendEmptyMessage(Common.LVCANCEL);
									Message msg = new Message();
									msg.what = Common.ERROR;
                        			msg.obj = result == null ? "查询失败" : result.getMsg();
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
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							Logger.e(TAG, "" + t.toString());
							if (pageNo > 0) {
								pageNo--;
							}
							handler.sendEmptyMessage(Common.LVCANCEL);
							// Unlike the success path, failure also sends HIDEPROGRESS.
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
		case Common.REFRESH: // 获取消息成功
			// The adapter gets the same list object, so later addAll calls show after the next
			// notify.
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.HIDEMORE: // 获取消息成功，无新消息
			lv.hideMoreload();
			break;
		case Common.LVCANCEL: // 获取消息失败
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
		// pageNo is advanced before the fetch. An empty, missing or failed page steps it back.
		pageNo++;
		initData();
	}

	@Override
	public void onRefresh() {
		// Back to the first page; the response then clears data before adding.
		pageNo = 0;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (requestresult) {
			Intent resultdata = new Intent();
			// List positions include header rows, so with one header, row 1 maps to data index 0.
			resultdata.putExtra("QuanBean", data.get(i - lv.getHeaderViewsCount()));
			getActivity().setResult(Activity.RESULT_OK, resultdata);
			getActivity().finish();
		}
	}
}
