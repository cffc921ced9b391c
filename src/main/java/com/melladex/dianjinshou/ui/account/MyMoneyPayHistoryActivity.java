/*
 * Shows the payment history for the uid held in preferences in a pull-to-refresh list that loads
 * pages of 20 on demand. A refresh resets pageNo to 0 and a load-more increments it; both call
 * initData, whose callback parses the response into PayHistoryBean entries and posts REFRESH,
 * HIDEMORE, ERROR or LVCANCEL to handler. handleMsg reacts to REFRESH, HIDEMORE and LVCANCEL by
 * pushing the shared data list into the adapter and stopping the list's indicators. The first load
 * starts from onResume while data is still null.
 */
package com.melladex.dianjinshou.ui.account;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.AccountPayHistoryAdapter;
import com.melladex.dianjinshou.bean.PayHistoryBean;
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

public class MyMoneyPayHistoryActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener, MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnMoreListener,
		MoMoRefreshListView.OnCancelListener {
	private final String TAG = "MyMoneyPayHistoryActivity";
	private AccountPayHistoryAdapter adapter;

	private MoMoRefreshListView lv;
	/**
	 * pageNo is the index of the page last requested, counted from 0; it is rolled back by one
	 * when that page fails or comes back empty, but never below 0.
	 */
	private int pageSize = 20;
	private int pageNo = 0;
	/**
	 * Stays null until a response with a non-null obj arrives, which is what onResume checks;
	 * handleMsg hands this same list to the adapter.
	 */
	private ArrayList<PayHistoryBean> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_payhistory);
		initTitle();
		lv = (MoMoRefreshListView) findViewById(R.id.lv);
		adapter = new AccountPayHistoryAdapter(context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(this);
		lv.setOnMoreListener(this);
		lv.setOnCancelListener(this);
		lv.hideMoreload();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only a screen with no loaded data refreshes on resume, so coming back from another
		// screen keeps the list and its page position; if every load so far has failed, each
		// resume tries again.
		if(data==null){
			lv.onManualRefresh();
		}
	}
	
	/**
	 * Requests page pageNo of pageSize entries for the stored uid; the result arrives later
	 * through the callback, which changes data and posts messages but leaves the views to
	 * handleMsg.
	 */
	public void initData() {
		AppApplication.dataProvider.getPayHistory(pageSize, pageNo,
				AppApplication.preferenceProvider.getUid(),
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							ResultBaseBean result = GsonUtil
									.getObject(t.toString(),
											ResultBaseBean.class);
							// A null parse result or a false success flag counts as an error; the
							// message text falls back to a fixed string when the body could not be
							// parsed at all.
							if (result == null || !result.getSuccess()) {
								// A failed page is asked for again by the next onMore.
								if(pageNo>0){
									pageNo--;
								}
								Message msg = new Message();
								msg.what = Common.ERROR;// 提示信息
								msg.obj = result == null ? "查询失败" : result
										.getMsg();
								handler.sendMessage(msg);
							} else {
								Type dataType = new TypeToken<List<PayHistoryBean>>() {
								}.getType();
								Logger.i(TAG,
										result.getObj() == null ? "result.getObj()==null"
												: GsonUtil.getJson(result
														.getObj()));
								if (result.getObj() != null) {
									// Converts obj to a list of PayHistoryBean by turning it back
									// into JSON and parsing that with the list type token.
									ArrayList<PayHistoryBean> tempdata = GsonUtil
											.getGson().fromJson(
													GsonUtil.getJson(result
															.getObj()),
													dataType);
									// Page 0 replaces the list, later pages are appended.
									if (pageNo > 0 && data != null) {
										// For example, with 20 entries shown and pageNo 1, a
										// further page of 20 leaves 40 in the list.
										data.addAll(tempdata);
									} else {
										data = tempdata;
									}
									handler.sendEmptyMessage(Common.REFRESH);
								} else {
									Logger.e(TAG, "result.getObj() == null");
									// A success without obj is taken as the end of the pages:
									// load-more is hidden, pageNo is rolled back so a retry asks
									// for the same page, and REFRESH re-binds the unchanged list.
									handler.sendEmptyMessage(Common.HIDEMORE);
									if(pageNo>0){
										pageNo--;
									}
									handler.sendEmptyMessage(Common.REFRESH);
								}
							}
							// Posted after every branch that did not throw, so both indicators
							// stop even on the error branch, where no REFRESH is posted.
							handler.sendEmptyMessage(Common.LVCANCEL);
						} catch (Exception e) {
							e.printStackTrace();
							if(pageNo>0){
								pageNo--;
							}
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = "查询失败";
							handler.sendMessage(msg);
							handler.sendEmptyMessage(Common.LVCANCEL);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Logger.e(TAG, t.toString() + "");
						if(pageNo>0){
							pageNo--;
						}
						handler.sendEmptyMessage(Common.HIDEPROGRESS);
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = strMsg;
						handler.sendMessage(msg);
						// Failure also ends the indicators via LVCANCEL.
						handler.sendEmptyMessage(Common.LVCANCEL);
					}

				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (data != null) {
			data.clear();
			data = null;
		}
	}

	@Override
	protected void onLeftClick(View v) {
		finish();
	}

	@Override
	protected void onRightClick(View v) {

	}

	/**
	 * REFRESH re-binds data and ends both indicators, HIDEMORE only hides the load-more footer,
	 * and LVCANCEL only ends the indicators; other codes, such as ERROR and HIDEPROGRESS, have no
	 * case in this switch.
	 */
	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.REFRESH:// 解析数据
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.HIDEMORE:// 没有更多数据
			lv.hideMoreload();
			break;
		case Common.LVCANCEL:// 隐藏刷新
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		}
	}

	/**
	 * Cancelling a pull only stops both indicators; the request is left alone and its result is
	 * still applied when it arrives.
	 */
	@Override
	public void onCancel() {
		lv.onRefreshComplete();
		lv.onMoreloadComplete();
	}

	@Override
	public void onMore() {
		// Incremented before the request; an empty or failed page undoes this in initData.
		pageNo++;
		initData();
	}

	@Override
	public void onRefresh() {
		// Restarting at page 0 makes the next response replace data instead of appending to it.
		pageNo = 0;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
