/*
 * Paged list screen that fetches BaseBean pages through AppApplication.dataProvider and
 * accumulates them in data. Each response is parsed on the callback and turned into REFRESH,
 * HIDEMORE or ERROR messages on the inherited handler; handleMsg applies them to the adapter and
 * list. Pull-to-refresh resets pageNo to 0 and load-more increments it before fetching. Every
 * failure path steps pageNo back, so the same page is requested again next time.
 */
package com.melladex.dianjinshou;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.melladex.dianjinshou.adapter.ExampleAdapter;
import com.melladex.dianjinshou.bean.BaseBean;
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

public class BasePageActivityExample extends MyBaseActivity implements
		AdapterView.OnItemClickListener, MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnMoreListener, MoMoRefreshListView.OnCancelListener {

	private final String TAG = "BasePageActivityExample";
	private MoMoRefreshListView lv;
	private ExampleAdapter adapter ;
	/**
	 * A page shorter than this is taken as the last one.
	 */
	private int pageSize = 10 ;
	/**
	 * Zero-based page index, raised by onMore before the request and lowered again when that
	 * request fails.
	 */
	private int pageNo = 0 ;
	
	/**
	 * Holds every loaded row; the adapter receives this list on each REFRESH.
	 */
	private ArrayList<BaseBean> data = new ArrayList<BaseBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodslist);
		lv = (MoMoRefreshListView) findViewById(R.id.lv);
		adapter = new ExampleAdapter(context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(this);
		lv.setOnMoreListener(this);
		lv.setOnCancelListener(this);
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != data ) {
			data.clear();
			data = null ;
		}
	}

	// 加载列表数据
		public void initData() {
			AppApplication.dataProvider.getExampleList(pageSize, pageNo, new AjaxCallBack<Object>() {


			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				try {
						// 解析数据
					ResultBaseBean result = GsonUtil.getObject(
							t.toString(), ResultBaseBean.class);
					// A null result or a false success flag goes to the error branch below.
					if (null != result && result.getSuccess()) {

						Type listType = new TypeToken<List<BaseBean>>() {
						}.getType();
						Logger.i("BasePageActivityExample",
								(result.getObj() == null ? "result.getObj()==null"
										: result.getObj().toString()));
						if (result.getObj() != null) {
							ArrayList<BaseBean> tempdata = GsonUtil.getGson().fromJson(
									result.getObj().toString(), listType);
							// Example: with pageSize 10, a page of 7 rows hides load-more because
							// no further page is expected.
							if (tempdata == null || tempdata.size() < pageSize) {
								// 隐藏加载更多控件
								handler.sendEmptyMessage(Common.HIDEMORE);
							}

							if (null != tempdata) {
								// Page 0 replaces the list; later pages append.
								if (pageNo == 0) {
									data.clear();
								}
								data.addAll(tempdata);
								handler.sendEmptyMessage(Common.REFRESH);

							} else {
								// An unparseable page is undone so the next onMore asks for the
								// same page.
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
						// A failed page is asked for again by the next load-more.
						if (pageNo > 0) {
							pageNo--;
						}
						handler.sendEmptyMessage(Common.REFRESH);
						Message msg = new Message();
						msg.what = Common.ERROR;
						// Falls back to a fixed message when the response could not be parsed into
						// a result.
						msg.obj = (result == null) ? "查询失败" : result.getMsg();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (pageNo > 0) {
						pageNo--;
					}
					handler.sendEmptyMessage(Common.REFRESH);
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = "查询失败";
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Logger.e(TAG, t.toString() + "");
				if (pageNo > 0) {
					pageNo--;
				}
				handler.sendEmptyMessage(Common.REFRESH);
				// This class's handleMsg has no case for HIDEPROGRESS or ERROR, so they reach its
				// default branch.
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Message msg = new Message();
				msg.what = Common.ERROR;
				msg.obj = strMsg;
				handler.sendMessage(msg);
			}

		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void onLeftClick(View v) {
		finish();
	}

	@Override
	protected void onRightClick(View v) {

	}

	@Override
	public void onRefresh() {
		pageNo = 0;
		initData();
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		// Ends both the refresh and load-more indicators whatever path sent REFRESH.
		case Common.REFRESH:
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.HIDEMORE:
			lv.hideMoreload();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMore() {
		// Incremented before the fetch; the callbacks decrement it if the page fails.
		pageNo++;
		initData();
	}

	@Override
	public void onCancel() {
		// Only ends the indicators; pageNo and any pending request are left as they are.
		lv.onRefreshComplete();
		lv.onMoreloadComplete();
	}

}
