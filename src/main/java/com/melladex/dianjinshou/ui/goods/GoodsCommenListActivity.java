/*
 * Shows a paged list of comments for one goods id taken from the launching intent. initData
 * fetches page pageNo of size pageSize through AppApplication.dataProvider, or in Common.debug
 * mode fills ten blank CommentBean entries, and then posts message codes that handleMsg applies to
 * the list view and adapter. pageNo is shared state: onRefresh resets it to 0, onMore raises it,
 * and the request callback lowers it again when a page fails or carries nothing. A page 0 response
 * replaces the rows and later pages are appended.
 */
package com.melladex.dianjinshou.ui.goods;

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

/**
 * 分页加载某商品的评论列表。
 */
public class GoodsCommenListActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener, MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnMoreListener, MoMoRefreshListView.OnCancelListener {

	private final String TAG = "GoodsCommenListActivity";

	private MoMoRefreshListView lv;
	/*评论列表，适配器的数据源*/
	private ArrayList<CommentBean> data;
	private GoodsCommentAdapter adapter;
	/*分页参数，默认每页显示10条评论*/
	private int pageSize = 10;
	/**
	 * Starting at 0 makes the first initData call from onCreate request the first page, which is
	 * the page that clears old rows.
	 */
	private int pageNo = 0;
	/*获取评论列表的参数*/
	private String goodsid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coomentslist);
		initTitle();

		/*先看在哪个商品查看的评论*/
		goodsid = getIntent().getStringExtra("goodsid");

		/*获取列表框，并且初始化适配器*/
		lv = (MoMoRefreshListView) findViewById(R.id.lv);

		// The adapter gets the list only when a REFRESH message arrives in handleMsg.
		adapter = new GoodsCommentAdapter(context);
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
		// Debug mode makes no request and ignores pageNo, and because data is cleared each time, a
		// load-more replaces the rows with the same ten blank entries instead of appending.
		if (Common.debug) {
			/*TEST 测试模式，不请求网络地址*/
			if (data == null)
				data = new ArrayList<CommentBean>();
			else {
				data.clear();
			}
			/*模拟数据*/
			for (int i = 0; i < 10; i++) {
				data.add(new CommentBean());
			}
			handler.sendEmptyMessage(Common.REFRESH);
			return;
		}

		// Unlike debug mode, data is not cleared here; that waits until a page 0 result arrives,
		// so the old rows stay visible if the request fails.
		if (data == null)
			data = new ArrayList<CommentBean>();

		/*请求产品的评论列表. data存放适配器的数据源,列表框数据模型*/
		AppApplication.dataProvider.getCommentByGoodsid(goodsid,
				pageSize, pageNo, new AjaxCallBack<Object>() {

					public void onStart() {
						handler.sendEmptyMessage(Common.SHOWPROGRESS);
						super.onStart();
					}

					public void onSuccess(Object t) {
						try {
							handler.sendEmptyMessage(Common.HIDEPROGRESS);
							ResultBaseBean result = GsonUtil
									.getObject(t.toString(),
											ResultBaseBean.class);

							if (result != null && result.getSuccess()) {

								// The anonymous TypeToken subclass keeps the generic type
								// List<CommentBean> so Gson can build typed entries.
								Type dataType = new TypeToken<List<CommentBean>>() {
								}.getType();

								Logger.i(TAG,
										result.getObj() == null ? "result.getObj()==null"
												: result.getObj().toString());

								if (result.getObj() != null){
										// The obj payload is turned back into JSON and parsed
										// again as a list of CommentBean.
										ArrayList<CommentBean> tempdata = GsonUtil
												.getGson().fromJson(
														GsonUtil.getJson(result
																.getObj()),
														dataType);

										// Fewer items than pageSize, or none, means this was the
										// last page, so load-more is hidden. With pageSize 10 and
										// 7 comments returned, HIDEMORE is sent.
										if (tempdata == null
												|| tempdata.size() < pageSize) {
											handler.sendEmptyMessage(Common.HIDEMORE);
										}

										if (tempdata != null) {
											// A refresh response replaces the rows; with pageNo 2
											// the new rows follow those already loaded for pages 0
											// and 1.
											if (pageNo == 0) {
												data.clear();
											}
											data.addAll(tempdata);
											handler.sendEmptyMessage(Common.REFRESH);
										} else {
											// Stepping back means the next onMore asks for the
											// same page again: pageNo 3 with no list falls to 2,
											// and the next onMore requests 3 again. The guard
											// keeps it from going below 0.
											if (pageNo > 0)
												pageNo--;
										}
								} else {
									Logger.e(TAG,
											"result.getObj() == null");

									handler.sendEmptyMessage(Common.HIDEMORE);
									if (pageNo > 0)
										pageNo--;
									// The data is unchanged here; REFRESH also completes the
									// refresh and load-more indicators.
									handler.sendEmptyMessage(Common.REFRESH);
								}
							} else {
								Message msg = new Message();
								msg.what = Common.ERROR;
								// A null result means the envelope could not be parsed, so a fixed
								// message is shown instead.
								msg.obj = result == null ? "查询失败" : result
										.getMsg();
								handler.sendMessage(msg);
								if (pageNo > 0) {
									pageNo--;
								}
								// LVCANCEL only stops the list's loading indicators after an error.
								handler.sendEmptyMessage(Common.LVCANCEL);
							}
						} catch (Exception e) {
							// Any exception while parsing is handled like a server error: message,
							// page rollback and stopped indicators.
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

					// On a network failure the page is rolled back, the indicators are stopped and
					// the library's strMsg is shown.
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

	@Override
	protected void onLeftClick(View v) {
		this.finish();
	}

	@Override
	protected void onRightClick(View v) {

	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		/*获取第一页数据源，或者下一页新的数据源，刷新列表并停止加载*/
		case Common.REFRESH:
			// Both indicators are completed because either a refresh or a load-more may have
			// started this load.
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.HIDEPROGRESS:
		// Progress codes are received but change nothing on screen.
		case Common.SHOWPROGRESS:
			break;
		/*没有更多评论，隐藏加载下一页*/
		case Common.HIDEMORE:
			lv.hideMoreload();
			break;
		/*加载失败，停止列表框加载*/
		case Common.LVCANCEL:
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		}
	}


	/*点击了某个评论*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/*点击取消，取消正在进行的加载页面刷新*/
	@Override
	public void onCancel() {
		// This only stops the indicators; a request already in flight still runs and may post
		// REFRESH later.
		lv.onRefreshComplete();
		lv.onMoreloadComplete();
	}

	/**
	 * 下一页数据
	 */
	@Override
	public void onMore() {
		// pageNo is raised before the request; initData lowers it again when no page arrives.
		pageNo++;
		initData();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting to 0 makes the response replace data instead of appending to it.
		pageNo = 0;
		initData();
	}

}
