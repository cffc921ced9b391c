/*
 * Pages through one shop's goods and shows them in a pull-to-refresh list; a tap opens the detail
 * screen for that item. onRefresh resets pageNo to 0 and onMore advances it, and both call
 * initData, which either fills ten blank beans in debug mode or asks dataProvider for one page by
 * shopid. The request callbacks never touch the views directly: they post REFRESH, HIDEMORE,
 * LVCANCEL, ERROR or progress codes, and handleMsg turns those into adapter and list updates. The
 * callbacks undo the pageNo step whenever a page yields nothing, so the next pull asks for the
 * same page again.
 */
package com.melladex.dianjinshou.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.GoodsListAdapter;
import com.melladex.dianjinshou.bean.GoodsBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.ui.goods.GoodsDetailActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 商家商品列表
 */
public class ShopGoodsListActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener, MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnMoreListener, MoMoRefreshListView.OnCancelListener {

	private GoodsListAdapter adapter;
	private final String TAG = ShopGoodsListActivity.class.getSimpleName();
	/**
	 * Holds every page loaded so far, in order; the adapter gets this same list on each REFRESH,
	 * and onDestroy empties and drops it.
	 */
	private ArrayList<GoodsBean> data;

	private MoMoRefreshListView lv;

	private int pageSize = 10;
	/**
	 * Zero-based page index sent with each request; it is moved before the request, not after the
	 * reply.
	 */
	private int pageNo = 0;
	private String shopid;
	private String shopname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodslist);
		initTitle();
		// shopid selects the goods on the server; shopname is only passed on to the detail screen.
		shopid = getIntent().getStringExtra("shopid");
		shopname = getIntent().getStringExtra("shopname");

		lv = (MoMoRefreshListView) findViewById(R.id.lv);
		adapter = new GoodsListAdapter(context);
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
		if (data != null) {
			data.clear();
			data = null;
		}
	}

	public void initData() {
		// The debug branch ignores shopid and pageNo and always shows ten empty beans, so
		// more-loading only repeats the same ten.
		if (Common.debug) {
			if (data == null) {
				data = new ArrayList<GoodsBean>();
			} else {
				data.clear();
			}
			for (int i = 0; i < 10; i++) {
				GoodsBean goodsBean = new GoodsBean();
				data.add(goodsBean);
			}
			handler.sendEmptyMessage(Common.REFRESH);
		} else {
			if (data == null) {
				data = new ArrayList<GoodsBean>();
			}
			AppApplication.dataProvider.getGoodsListByShopid(shopid,
					pageSize, pageNo, new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							handler.sendEmptyMessage(Common.SHOWPROGRESS);
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {

							try {
								handler.sendEmptyMessage(Common.HIDEPROGRESS);
								ResultBaseBean result = GsonUtil
										.getObject(t.toString(),
												ResultBaseBean.class);
								if (result != null && result.getSuccess()) {

									Type dataType = new TypeToken<List<GoodsBean>>() {
									}.getType();
									Logger.i(
											TAG,
											result.getObj() == null ? "result.getObj()==null"
													: result.getObj()
															.toString());
									if (result.getObj() != null) {
										ArrayList<GoodsBean> tempdata = GsonUtil
												.getGson().fromJson(
														GsonUtil.getJson(result
																.getObj()),
														dataType);

										// A short page means the end: with pageSize 10, a reply of
										// 7 goods hides the load-more footer, while exactly 10
										// keeps it.
										if (tempdata == null
												|| tempdata.size() < pageSize) { // 没有了
											handler.sendEmptyMessage(Common.HIDEMORE);
										}
										if (tempdata != null) {
											// Page 0 replaces the list, so a refresh does not
											// append duplicates; later pages are appended.
											if (pageNo == 0)
												data.clear();
											data.addAll(tempdata);
											handler.sendEmptyMessage(Common.REFRESH);
										} else {
											// Step back so the next onMore asks for this page
											// again; for example, pageNo 3 becomes 2 and the next
											// pull requests 3.
											if (pageNo > 0)
												pageNo--;
										}
									} else {
										Logger.e(TAG, "result.getObj() == null");
										handler.sendEmptyMessage(Common.HIDEMORE);
										if (pageNo > 0)
											pageNo--;
										// REFRESH is still sent with unchanged data so that both
										// list spinners are stopped.
										handler.sendEmptyMessage(Common.REFRESH);
									}
								} else {
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = result == null ? "查询失败"
											: result.getMsg();
									handler.sendMessage(msg);
									// pageNo never drops below 0, so a failed first page stays at
									// page 0.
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
							Logger.e(TAG, "" + t.toString());
							// A network failure rolls pageNo back the same way as an empty reply,
							// then stops the spinners and posts the server's message as an ERROR.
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
	protected void onLeftClick(View v) {
		finish();
	}

	@Override
	protected void onRightClick(View v) {
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		// REFRESH rebinds the whole list and ends both the pull-down and the load-more states at
		// once.
		case Common.REFRESH:

			adapter.setData(data);
			adapter.notifyDataSetChanged();

			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;

		case Common.HIDEMORE:
			// 没有更多数据

			lv.hideMoreload();
			break;

		case Common.LVCANCEL:// 上拉完成

			lv.onRefreshComplete();
			lv.onMoreloadComplete();
		default:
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
		// pageNo is raised before the request; the callbacks lower it again if this page fails.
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
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		// List positions count header rows, so the header count is subtracted first; with one
		// header, position 3 maps to data index 2.
		intent.putExtra("goodsid", data.get(position-lv.getHeaderViewsCount()).getId());
		intent.putExtra("goodsbean", data.get(position-lv.getHeaderViewsCount()));
		intent.putExtra("canbuyin", true);
        intent.putExtra("shopname", shopname);
		startActivity(intent);
	}
}
