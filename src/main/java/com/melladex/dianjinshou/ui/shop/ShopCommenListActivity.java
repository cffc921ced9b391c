/*
 * Lists the comments for one shop, passed in as the shopid intent extra, in pages of pageSize that
 * are fetched through getCommentByShopid. onCreate connects the refresh list to this activity and
 * starts the first load. onRefresh resets pageNo to 0, and onMore advances it, before each calls
 * initData. The callback replaces or extends data and posts messages to handleMsg, which pushes
 * data into the adapter and ends the list's loading states. Under Common.debug, ten blank
 * CommentBean items are shown with no request.
 */
package com.melladex.dianjinshou.ui.shop;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.GoodsCommentAdapter;
import com.melladex.dianjinshou.bean.CommentBean;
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

public class ShopCommenListActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener, MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnMoreListener,
		MoMoRefreshListView.OnCancelListener {
	private final String TAG = "GoodsCommenListActivity";

	private MoMoRefreshListView lv;
	private GoodsCommentAdapter adapter;

	private ArrayList<CommentBean> data;

	/**
	 * Zero-based page index and page size sent with each request; shopid is read once in onCreate.
	 */
	private int pageSize = 10;
	private int pageNo = 0;
	private String shopid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coomentslist);

		initTitle();

		shopid = getIntent().getStringExtra("shopid");

		lv = (MoMoRefreshListView) findViewById(R.id.lv);
		adapter = new GoodsCommentAdapter(context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(this);
		lv.setOnMoreListener(this);
		lv.setOnCancelListener(this);
		
		// The first page loads as soon as the views and listeners exist; nothing reloads it on
		// resume.
		initData();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The comment list is cleared and dropped along with the activity.
		if (data != null) {
			data.clear();
			data = null;
		}
	}
	
	public void initData(){
		// In debug mode ten blank comments replace the request and the method returns early.
		if (Common.debug) {
			if (data == null)
				data = new ArrayList<CommentBean>();
			else
				data.clear();
			for (int i = 0; i < 10; i++) {
				CommentBean temp = new CommentBean();
				data.add(temp);
			}
			handler.sendEmptyMessage(Common.REFRESH);
			return;
		}

		// Created here if missing so the callback has a list to clear or append to.
		if (data == null)
			data = new ArrayList<CommentBean>();

		AppApplication.dataProvider.getCommentByShopid(shopid, pageSize, pageNo,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						handler.sendEmptyMessage(Common.SHOWPROGRESS);
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							handler.sendEmptyMessage(Common.HIDEPROGRESS);
							ResultBaseBean result = GsonUtil.getObject(t
									.toString(), ResultBaseBean.class);
							if (result != null && result.getSuccess()) {
								// The untyped obj payload is serialized with GsonUtil.getJson and
								// parsed back as a List of CommentBean.
								Type dataType = new TypeToken<List<CommentBean>>() {
								}.getType();
								Logger.i(TAG, result.getObj()==null?"result.getObj()==null":result.getObj().toString());
								if (result.getObj() != null) {
									ArrayList<CommentBean> tempdata = GsonUtil
											.getGson().fromJson(
													GsonUtil.getJson(result
															.getObj()),
													dataType);
									// Fewer than pageSize comments, for example 4 of 10, ends
									// paging by hiding load-more; that page is still added.
									if (tempdata == null
											|| tempdata.size() < pageSize) {
										handler.sendEmptyMessage(Common.HIDEMORE);
									}
									if (tempdata != null) {
										// Page 0 replaces the list on refresh; later pages are
										// appended.
										if (pageNo == 0)
											data.clear();
										data.addAll(tempdata);
										handler.sendEmptyMessage(Common.REFRESH);
									} else if (pageNo > 0)
										pageNo--;

								} else {
									Logger
											.e(TAG, "result.getObj() == null");
									// An empty payload counts as the end of the list. Load-more is
									// hidden and the page advance is undone. REFRESH then ends
									// both loading states and leaves the list unchanged.
									handler.sendEmptyMessage(Common.HIDEMORE);
									if (pageNo > 0)
										pageNo--;
									handler.sendEmptyMessage(Common.REFRESH);
								}

							} else {
								Message msg = new Message();
								msg.what = Common.ERROR;
								// Shows the server's message, or the fixed text when the body
								// could not be parsed into a result.
								msg.obj = result == null ? "查询失败" : result
										.getMsg();
								handler.sendMessage(msg);
								if (pageNo > 0) {
									pageNo--;
								}
								handler.sendEmptyMessage(Common.LVCANCEL);
							}
						} catch (Exception e) {
							// A parse or processing error is reported like a failed response, and
							// pageNo steps back so the same page can be requested again.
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
						Logger.e(TAG, "" + t.toString());
						// Network failures step pageNo back too: if page 3 fails after onMore, the
						// next onMore asks for 3 again. Then loading stops and strMsg is shown.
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
	protected void onLeftClick(View v) {
		// The title's left button closes the comment list.
		finish();
	}

	@Override
	protected void onRightClick(View v) {

	}

	@Override
	protected void handleMsg(Message msg) {
		// REFRESH pushes data to the adapter and ends both loading states. HIDEMORE only hides
		// load-more. LVCANCEL ends loading and leaves the list as it was.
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
		// The page counter advances before the request, and initData rolls it back when that
		// page yields nothing.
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
