/*
 * Shows a paged, pull-to-refresh list of TeyueBean entries fetched through
 * AppApplication.dataProvider.getTeyues, and opens an entry's display URL in WebViewActivity when
 * it is tapped. Refresh sets pageNo to 0 and load-more increments it, then both call initData. The
 * initData callback fills the shared data list and posts Common message ids to handler, and
 * handleMsg then updates the adapter and ends the list's refresh or load-more state. A failed or
 * empty page rolls pageNo back, so the next load-more asks for the same page again. With
 * Common.debug set, initData skips the network and shows ten empty beans.
 */
package com.melladex.dianjinshou.ui.teyue;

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
import com.melladex.dianjinshou.adapter.TeyueAdapter;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.TeyueBean;
import com.melladex.dianjinshou.ui.loginregist.WebViewActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MainTeyueListFragment extends MyBaseFragment implements
		AdapterView.OnItemClickListener, MoMoRefreshListView.OnMoreListener,
		MoMoRefreshListView.OnRefreshListener, MoMoRefreshListView.OnCancelListener {
	private final String TAG = "MainTeyueListFragment";
	/**
	 * Inflated once and reused when the view is created again, so the list keeps its adapter and
	 * rows.
	 */
	private View mView;
	private MoMoRefreshListView lv;
	private TeyueAdapter adapter;
	/**
	 * Rows shown by the adapter; null until the first initData and again after onDestroy, which is
	 * the case onResume checks.
	 */
	private ArrayList<TeyueBean> data;
	private Context context;

	/**
	 * Requested page length; a page shorter than this is taken as the last one.
	 */
	private int pageSize = 10;
	/**
	 * Zero-based page index sent with the request; onRefresh resets it and onMore advances it
	 * before loading.
	 */
	private int pageNo = 0;// 页面

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate ");
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	/**
	 * On later calls the cached view is returned, but first detached from its old parent, since
	 * Android refuses to add a view that still has a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView ");
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_tab_teyue, container,
					false);
			lv = (MoMoRefreshListView) mView.findViewById(R.id.lv);
			adapter = new TeyueAdapter(getActivity());
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			lv.setOnRefreshListener(this);
			lv.setOnMoreListener(this);
			lv.setOnCancelListener(this);
			initData();
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	/**
	 * Reloads only when data is null, so returning to the fragment does not fetch a list that is
	 * already shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(data == null){
			initData();
		}
	}
	
	public void onDestroy() {
		Logger.v(TAG, "onDestroy");
		super.onDestroy();
		if(data != null){
			data.clear();
			data = null;
		}
	}

	public void initData() {
		if (Common.debug) {
			if (data == null) {
				data = new ArrayList<TeyueBean>();
			} else {
				data.clear();
			}
			// Fills ten placeholder rows and returns before any request is made.
			for (int i = 0; i < 10; i++) {
				data.add(new TeyueBean());
			}
			handler.sendEmptyMessage(Common.REFRESH);
			return;
		}

		// An existing list is kept so that a load-more page can be appended to it.
		if (data == null) {
			data = new ArrayList<TeyueBean>();
		}

		AppApplication.dataProvider.getTeyues(pageSize, pageNo,
				new AjaxCallBack<Object>() {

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
							ResultBaseBean result = GsonUtil
									.getObject(t.toString(),
											ResultBaseBean.class);
							if (result != null && result.getSuccess()) {
								// The TypeToken keeps the List<TeyueBean> element type that
								// erasure would drop; obj is turned back into JSON and parsed
								// again with it so that each element becomes a TeyueBean.
								Type dataType = new TypeToken<List<TeyueBean>>() {
								}.getType();
								if (result.getObj() != null) {
									ArrayList<TeyueBean> tempdata = GsonUtil
											.getGson()
											.fromJson(GsonUtil.getGson()
													.toJson(result.getObj()),
													dataType);

									// With pageSize 10, a page of 7 rows hides load-more, while a
									// full page of 10 leaves it shown.
									if (tempdata == null
											|| tempdata.size() < pageSize) {// 如果没有数据了就不再加载更多了
										handler.sendEmptyMessage(Common.HIDEMORE);
									}
									if (tempdata != null) {
										// Page 0 replaces the list, so a refresh drops the old
										// rows; later pages append.
										if (pageNo == 0)
											data.clear();
										data.addAll(tempdata);
										handler.sendEmptyMessage(Common.REFRESH);
									} else {
										// Rolling pageNo back makes the next onMore request the
										// page that failed; the check keeps it from going below 0.
										if (pageNo > 0) {
											pageNo -= 1;
										}
										handler.sendEmptyMessage(Common.LVCANCEL);
									}

								} else {
									// With no obj, load-more is hidden and the current rows are
									// redrawn before the loading state ends.
									Logger.e(TAG, "result.getObj() == null");
									handler.sendEmptyMessage(Common.HIDEMORE);
									if (pageNo > 0) {
										pageNo -= 1;
									}
									handler.sendEmptyMessage(Common.REFRESH);
									handler.sendEmptyMessage(Common.LVCANCEL);
								}
							} else {
								Message msg = new Message();
								msg.what = Common.ERROR;
								// Uses the server's message, or a fixed failure text when the
								// response could not be parsed into a result.
								msg.obj = result == null ? "查询失败" : result
										.getMsg();
								handler.sendMessage(msg);
								if (pageNo > 0) {
									pageNo -= 1;
								}
								handler.sendEmptyMessage(Common.LVCANCEL);
							}
						} catch (Exception e) {
							// Any exception from parsing or handling ends here and is reported as
							// a generic failure, with the same page rollback.
							e.printStackTrace();
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = "查询失败";
							handler.sendMessage(msg);
							if (pageNo > 0) {
								pageNo -= 1;
							}
							handler.sendEmptyMessage(Common.LVCANCEL);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Transport failures roll the page back and report strMsg, like the other
						// error paths.
						Logger.e(TAG, t.toString() + "");
						if (pageNo > 0) {
							pageNo -= 1;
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
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.LVCANCEL:
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.HIDEMORE:
			lv.hideMoreload();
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
		Intent intent = new Intent(context, WebViewActivity.class);
		// The list position counts header rows, so they are subtracted before indexing data; with
		// one header, position 1 maps to data index 0.
		intent.putExtra("url", data.get(position-lv.getHeaderViewsCount()).getDisplayurl());
		intent.putExtra("title", "品牌论坛");
		startActivity(intent);		
	}
}
