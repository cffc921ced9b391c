/*
 * Shows the earnings history for the uid held in preferences, loaded by one request that carries
 * only that uid, so each response replaces the whole list. onCreate starts the first load at once,
 * and pull-to-refresh and load-more both call initData again. The callback posts SHOWPROGRESS and
 * HIDEPROGRESS around the request and posts REFRESH on every outcome, so handleMsg re-binds data
 * and stops the list's indicators whether or not the load worked. Failures also post ERROR with a
 * message text.
 */
package com.melladex.dianjinshou.ui.account;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.AccountShouyiHistoryAdapter;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.ShouyiHistoryBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MyMoneyShouyiHistoryActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener, MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnMoreListener,
		MoMoRefreshListView.OnCancelListener {
	private final String TAG = "MyMoneyPayHistoryActivity";
	private AccountShouyiHistoryAdapter adapter;

	private MoMoRefreshListView lv;
	private int pageSize = 10;
	private int pageNo = 0;
	private ArrayList<ShouyiHistoryBean> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_shouyihistory);
		initTitle();
		lv = (MoMoRefreshListView) findViewById(R.id.lv);
		adapter = new AccountShouyiHistoryAdapter(context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(this);
		lv.setOnMoreListener(this);
		lv.setOnCancelListener(this);
		lv.hideMoreload();

		initData();
	}

	public void initData() {
		// Starting from an empty list means a failed first load re-binds an empty list to the
		// adapter rather than null.
		if (data == null) {
			data = new ArrayList<ShouyiHistoryBean>();
		}
		AppApplication.dataProvider.getShouyiHistory(
				AppApplication.preferenceProvider.getUid(),
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						// SHOWPROGRESS is sent when the request starts; both onSuccess and onFailure
						// send HIDEPROGRESS first, pairing with it.
						handler.sendEmptyMessage(Common.SHOWPROGRESS);
					}

					@Override
					public void onSuccess(Object t) {
						// Hiding the progress before any parsing means an exception below cannot
						// leave it showing.
						handler.sendEmptyMessage(Common.HIDEPROGRESS);
						Logger.v(TAG, "----------");
						Logger.v(TAG, t.toString());
						try {
							ResultBaseBean result = GsonUtil
									.getObject(t.toString(),
											ResultBaseBean.class);
							if (result == null || !result.getSuccess()) {
								// REFRESH re-binds the current list and stops both indicators.
								handler.sendEmptyMessage(Common.REFRESH);
								Message msg = new Message();
								msg.what = Common.ERROR;// 提示信息
								msg.obj = result == null ? "查询失败" : result
										.getMsg();
								handler.sendMessage(msg);
							} else {
								Type dataType = new TypeToken<List<ShouyiHistoryBean>>() {
								}.getType();
								Logger.i(TAG,
										result.getObj() == null ? "result.getObj()==null"
												: GsonUtil.getJson(result
														.getObj()));
								if (result.getObj() != null) {
									// The parsed list replaces data whole; nothing is appended,
									// which fits a request that has no page parameter.
									data = GsonUtil
											.getGson().fromJson(
													GsonUtil.getJson(result
															.getObj()),
													dataType);
									handler.sendEmptyMessage(Common.REFRESH);
								} else {
									Logger.e(TAG, "result.getObj() == null");
									// Hides load-more, then REFRESH re-binds the current list and
									// stops both indicators.
									handler.sendEmptyMessage(Common.HIDEMORE);
									handler.sendEmptyMessage(Common.REFRESH);
								}
							}

						} catch (Exception e) {
							// Parse errors show a generic text through ERROR.
							e.printStackTrace();
							handler.sendEmptyMessage(Common.REFRESH);
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = "查询失败";
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network failure re-binds the current list, which stops the indicators,
						// and shows the failure message passed to the callback.
						Logger.e(TAG, t.toString() + "");
						handler.sendEmptyMessage(Common.HIDEPROGRESS);
						handler.sendEmptyMessage(Common.REFRESH);
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = strMsg;
						handler.sendMessage(msg);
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
	 * REFRESH both re-binds the adapter and ends refresh and load-more; there is no case that only
	 * stops the indicators, which is why each outcome of initData posts REFRESH.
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
		}
	}

	/**
	 * Cancelling stops both indicators without touching the request.
	 */
	@Override
	public void onCancel() {
		lv.onRefreshComplete();
		lv.onMoreloadComplete();
	}

	@Override
	public void onMore() {
		// pageNo changes here, but getShouyiHistory receives only the uid, so a load-more fetches
		// the same full list again and replaces data with it.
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
	}
}
