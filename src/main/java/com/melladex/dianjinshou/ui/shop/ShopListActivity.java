/*
 * Lists shops for one category, with a category picker on the left and a sort picker on the right,
 * in a pull-to-refresh list that loads more pages. onCreate reads the menu tree and the
 * preselected indices from the intent, sets cateid and the title, and fills the two pickers. Any
 * change in either picker updates cateid, starlevel, paixuzd or asc and calls onRefresh. initData
 * sends these fields with pageNo to getShopsByCate. Its callbacks post message codes that
 * handleMsg applies to the adapter and the list, and they undo the pageNo step when a page yields
 * nothing.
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
import com.melladex.dianjinshou.adapter.ShopAdapter;
import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.ui.home.SearchActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.melladex.dianjinshou.view.PopMultchoiceView;
import com.melladex.dianjinshou.view.PopSinglechoiceView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 商家列表
 */
public class ShopListActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener, MoMoRefreshListView.OnMoreListener,
		MoMoRefreshListView.OnRefreshListener, MoMoRefreshListView.OnCancelListener {

	private ShopAdapter adapter;
	private final String TAG = ShopListActivity.class.getSimpleName();
	private ArrayList<ShopBean> data;

	private MoMoRefreshListView lv;

	/**
	 * The left picker chooses a category from the menu tree; the right picker chooses the sort
	 * order.
	 */
	private PopMultchoiceView choiceleft;
	private PopSinglechoiceView choiceright;
	private int pageSize = 10;
	private int pageNo = 0;
	/**
	 * Until a sort is picked, paixuzd is empty and asc is true, and both are sent with each
	 * request as they are.
	 */
	private String paixuzd = "";
	private boolean asc = true;

	/**
	 * Category id sent to the server; it stays empty when no menu comes with the intent.
	 */
	private String cateid= "";

	private MenuBean menubean = null;
	/**
	 * Indices into the menu tree taken from the intent: choiceparent is a child and choice is a
	 * grandchild of that child, and -1 means none chosen.
	 */
	private int choiceparent = -1;
	private int choice = -1;

	/**
	 * Level reported by the left picker, sent with each request; it stays -1 until the user picks
	 * a category.
	 */
	private int starlevel = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		initTitle();

		menubean = (MenuBean) getIntent().getSerializableExtra("menu");
		choiceparent = getIntent().getIntExtra("choiceparent", -1);
		choice = getIntent().getIntExtra("choice", -1);

		choiceleft = (PopMultchoiceView) findViewById(R.id.choiceleft);
		choiceright = (PopSinglechoiceView) findViewById(R.id.choiceright);

		// The picker is handed an empty list of its own.
		ArrayList<String> leftdata = new ArrayList<String>();
		// The picker gets the menu's children and the preselected parent index; with no menu it
		// gets null.
		choiceleft.setData(leftdata, menubean == null ? null : menubean.getChildren(),choiceparent);
		
		choiceleft.setMultiPopListener(new PopMultchoiceView.MultiPopClickListener(){

			@Override
			public void onMultiPopClick(int level,int parent,int child) {
				starlevel = level;
				if(parent==-1){//0,-1,-1
					cateid = menubean.getId();
					setTitleMid("全部分类");
				}else{ 
					if(child==-1){//2,1,-1
						cateid = menubean.getChildren().get(parent).getId();
						setTitleMid(menubean.getChildren().get(parent).getName());
					}else{//2,1,2
						// A grandchild supplies the id, but the title still shows its parent's
						// name.
						cateid = menubean.getChildren().get(parent).getChildren().get(child).getId();
						setTitleMid(menubean.getChildren().get(parent).getName());
					}	
				}
				// onRefresh resets pageNo to 0, so the new filter starts from the first page and
				// replaces the old list.
				onRefresh();
			}
			
		});
		
		// Applies the intent's preselection before the first load, so the first request already
		// uses the chosen category.
		if(menubean!=null){
			setTitleMid(menubean.getName());
			if(choiceparent!=-1&&choice!=-1){
				// With both indices set, the grandchild's id is used, and its name is shown on the
				// picker only when choice is in range and the name is not empty.
				cateid = menubean.getChildren().get(choiceparent).getChildren().get(choice).getId();
				if(choiceparent!=-1&&menubean!=null
						&&menubean.getChildren().get(choiceparent).getChildren().size()>choice&&!StringUtil.isNullOrEmpty(menubean.getChildren().get(choiceparent).getChildren().get(choice).getName())){
					if(choiceparent!=-1&&choice!=-1){
						choiceleft.setPopText(menubean.getChildren().get(choiceparent).getChildren().get(choice).getName());
					}else if(choiceparent!=-1){
						choiceleft.setPopText(menubean.getChildren().get(choiceparent).getName());
					}else{
						choiceleft.setPopText("全部");
					}
				}
			}else{
				// With only a parent index, the parent's id and name are used; with neither,
				// cateid stays empty.
				if(choiceparent!=-1){
					cateid = menubean.getChildren().get(choiceparent).getId();
					choiceleft.setPopText(menubean.getChildren().get(choiceparent).getName());
				}	
			}
		}
		
		// Labels shown in the sort picker; rightvalue below holds the server field for the same
		// position.
		rightdata.add("默认排序");
		rightdata.add("距离由远到近");
		rightdata.add("距离由近到远");
		rightdata.add("人气最高");
		
		// Positions 1 and 2 both sort by juli and differ only in asc.
		rightvalue.add("id");
		rightvalue.add("juli");
		rightvalue.add("juli");
		rightvalue.add("positive");
		
		choiceright.setData(rightdata, rightvalue);
		choiceright.setSinglePopListener(new PopSinglechoiceView.SinglePopClickListener(){

			@Override
			public void onSinglePopClick(int position,String data,String value) {
				
				paixuzd =rightvalue.get(position);
				// Only position 2 sorts ascending: picking it sends juli with asc true, position 1
				// sends juli with asc false, and positions 0 and 3 send descending.
				if(position==2){
					asc =true;
				}else{
					asc =false;
				}
				onRefresh();
			}});
		
		lv = (MoMoRefreshListView) findViewById(R.id.lv);
		adapter = new ShopAdapter(context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(this);
		lv.setOnMoreListener(this);
		lv.setOnCancelListener(this);

		initData();
	}
	

	@Override
	protected void onLeftClick(View v) {
		finish();
	}

	@Override
	protected void onRightClick(View v) {
		Intent intent = new Intent(context,SearchActivity.class);
		startActivity(intent);
	}

	public void initData() {
		// In debug mode no request is sent and the filters are ignored: ten empty beans replace
		// the list.
		if (Common.debug) {
			if (data == null) {
				data = new ArrayList<ShopBean>();
			} else {
				data.clear();
			}
			for (int i = 0; i < 10; i++) {
				ShopBean temp = new ShopBean();
				data.add(temp);
			}
			handler.sendEmptyMessage(Common.REFRESH);

		} else {
			if (data == null) {
				data = new ArrayList<ShopBean>();
			}
			Logger.e(TAG, "-----------------");
			Logger.e(TAG, "cateid=" + cateid);
			Logger.e(TAG, "starlevel=" + starlevel);
		
			// Each request carries the current filter fields, so any change to them must be made
			// before initData runs.
			AppApplication.dataProvider.getShopsByCate(this.starlevel,cateid,
					pageSize, pageNo, this.paixuzd, this.asc,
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

									Type dataType = new TypeToken<List<ShopBean>>() {
									}.getType();
									if (result.getObj() != null) {
										ArrayList<ShopBean> tempdata = GsonUtil
												.getGson().fromJson(
														GsonUtil.getGson().toJson(result.getObj()),
														dataType);
										// Fewer than pageSize shops (for example 4 of 10) marks
										// the last page and hides load-more.
										if (tempdata == null
												|| tempdata.size() < pageSize) { // 没有了
											handler.sendEmptyMessage(Common.HIDEMORE);
										}
										if (tempdata != null) {
											// Page 0 replaces earlier results, so a refresh or a
											// new filter shows no stale shops.
											if (pageNo == 0)
												data.clear();
											data.addAll(tempdata);
											handler.sendEmptyMessage(Common.REFRESH);
										} else {
											// No list came back, so pageNo is stepped back and the
											// next onMore retries the same page.
											if (pageNo > 0)
												pageNo--;
										}
									} else {
										Logger.e(TAG, "result.getObj() == null");
										handler.sendEmptyMessage(Common.HIDEMORE);
										// An empty obj also ends paging; REFRESH is sent with
										// unchanged data so both spinners stop.
										if (pageNo > 0)
											pageNo--;
										handler.sendEmptyMessage(Common.REFRESH);
									}

								} else {
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = result == null ? "查询失败" : result
											.getMsg();
									handler.sendMessage(msg);
									// A failed or unsuccessful reply undoes the onMore step; page
									// 0 stays at 0.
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
							// On a network failure the list states end, the progress is hidden,
							// and the server's message is posted as an error.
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
		// REFRESH hands the adapter the shared list and ends both the pull-down and the load-more
		// states.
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

	/**
	 * Although declared here, these lists are created when the activity object is built, before
	 * onCreate fills them.
	 */
	ArrayList<String> rightdata = new ArrayList<String>();
	ArrayList<String> rightvalue = new ArrayList<String>();

	@Override
	public void onCancel() {
		lv.onRefreshComplete();
		lv.onMoreloadComplete();
	}

	@Override
	public void onMore() {
		// pageNo is raised first; every empty or failed reply lowers it again.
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
		Intent intent = new Intent(context, ShopDetailActivity.class);
		// The header count is subtracted because list positions include header rows.
		Logger.e(TAG, data.get(position - lv.getHeaderViewsCount())==null?"==null":"!=null");
		intent.putExtra("shopbean", data.get(position - lv.getHeaderViewsCount()));
		startActivity(intent);
	}
	
}
