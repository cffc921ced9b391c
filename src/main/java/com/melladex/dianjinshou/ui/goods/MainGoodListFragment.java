/*
 * Shows a paged goods list that the user can filter by category and sort, and opens a goods detail
 * screen on tap. The two popup choosers and the list's pull-to-refresh and load-more callbacks all
 * lead to initData. initData reads the shared fields cateid, paixu, paixu_position and pageNo and
 * asks the data provider for one page. The network callback never touches views: it posts message
 * codes to the handler, and handleMsg pushes data to the adapter and ends the list's loading
 * states. A refresh resets pageNo to zero so the next result replaces data, while load-more raises
 * it so the result is appended.
 */
package com.melladex.dianjinshou.ui.goods;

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
import com.melladex.dianjinshou.adapter.GoodsListAdapter;
import com.melladex.dianjinshou.bean.GoodsBean;
import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.ui.home.SearchActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.melladex.dianjinshou.view.PopMultchoiceView;
import com.melladex.dianjinshou.view.PopSinglechoiceView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as the list's own item-click, refresh, cancel and load-more listener, so all of these
 * callbacks share one data list and one page counter.
 */
public class MainGoodListFragment extends MyBaseFragment implements
		AdapterView.OnItemClickListener, MoMoRefreshListView.OnRefreshListener,
		MoMoRefreshListView.OnCancelListener, MoMoRefreshListView.OnMoreListener {

	private final String TAG = "MainGoodListFragment";

	private Context context;
	private View view;
	private PopMultchoiceView choiceleft;
	private PopSinglechoiceView choiceright;

	private MoMoRefreshListView lv;

	private GoodsListAdapter adapter;
	/**
	 * Backing list for the adapter; it is created in onCreate and kept across view rebuilds, and
	 * is cleared only when page zero arrives or in debug mode.
	 */
	private ArrayList<GoodsBean> data;

	private int pageSize = 10;
	/**
	 * Zero-based page index sent with each request; onRefresh resets it, onMore raises it, and it
	 * is lowered again when a load fails.
	 */
	private int pageNo = 0;

	/**
	 * Sort field sent to the server, taken from the chosen entry of rightvalue; it stays empty
	 * until the user picks one.
	 */
	private String paixu = "";
	/**
	 * Position of the chosen sort entry; it is needed because two entries share the field
	 * currentprice and differ only in direction.
	 */
	private int paixu_position=0;
	
	private ArrayList<MenuBean> menus;
	/**
	 * Category id filter; an empty string means no category filter.
	 */
	private String cateid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("MainGoodListFragment", "onCreate ");
		super.onCreate(savedInstanceState);
		context = getActivity();
		data = new ArrayList<GoodsBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("MainGoodListFragment", "onCreateView ");
		// The inflated view is cached in a field, so setup and the first load run only on the
		// first call; later calls reuse the same tree and keep the list state.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_tab_goodslist, container,
					false);
			view.findViewById(R.id.common_title_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									SearchActivity.class);
							startActivity(intent);
						}
					});

			choiceleft = (PopMultchoiceView) view.findViewById(R.id.choiceleft);
			choiceright = (PopSinglechoiceView) view
					.findViewById(R.id.choiceright);
			ArrayList<String> leftData = new ArrayList<String>();
			// The cateChoice and subChoice values from the popup are used as indexes into this
			// same list and its children.
			menus = AppApplication.preferenceProvider
					.getZglMenus();
			choiceleft.setData(leftData, menus);
			choiceleft.setMultiPopListener(new PopMultchoiceView.MultiPopClickListener() {

				@Override
				public void onMultiPopClick(int topChoice, int cateChoice,
						int subChoice) {
					// -1 in cateChoice means no category is picked, so the filter is cleared. -1 in
					// subChoice means the top-level menu's id is used instead of a child's.
					if (cateChoice == -1) {
						cateid = "";
					} else {
						if (subChoice == -1) {
							cateid = menus.get(cateChoice).getId();
						} else {
							cateid = menus.get(cateChoice).getChildren()
									.get(subChoice).getId();
						}
					}

					// Any filter change restarts the list from page zero.
					onRefresh();
				}
			});

			ArrayList<String> rightdata = new ArrayList<String>();
			ArrayList<String> rightvalue = new ArrayList<String>();
			rightdata.add("默认排序");
			rightdata.add("价钱最低");
			rightdata.add("价钱最高");
			rightdata.add("销量最高");
			// These values line up with rightdata by index; the second and third both sort on
			// currentprice and are told apart by paixu_position in initData.
			rightvalue.add("id");
			rightvalue.add("currentprice");
			rightvalue.add("currentprice");
			rightvalue.add("salesvolume");
			choiceright.setData(rightdata, rightvalue);
			choiceright.setSinglePopListener(new PopSinglechoiceView.SinglePopClickListener() {

				@Override
				public void onSinglePopClick(int position, String data,
						String value) {
					paixu = value;
					paixu_position = position;
					onRefresh();
				}
			});

			lv = (MoMoRefreshListView) view.findViewById(R.id.lv);
			adapter = new GoodsListAdapter(getActivity());
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			lv.setOnRefreshListener(this);
			lv.setOnMoreListener(this);
			lv.setOnCancelListener(this);
			initData();
		}

		// The cached view may still be attached to a previous container, so it is detached first;
		// adding a view that already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void initData() {
		// In debug mode ten empty GoodsBean entries replace the list and no request is made.
		if (Common.debug) {
			if (data == null) {
				data = new ArrayList<GoodsBean>();
			} else {
				data.clear();
			}
			for (int i = 0; i < 10; i++) {
				GoodsBean temp = new GoodsBean();
				data.add(temp);
			}
			// refresh list
			handler.sendEmptyMessage(Common.REFRESH);
		} else {
			if (data == null) {
				data = new ArrayList<GoodsBean>();
			}
			String ordertype="";
			// Sales and position 2 sort descending and everything else ascending. Position 1 gives
			// currentprice asc, position 2 gives currentprice desc and position 3 gives
			// salesvolume desc. The initial state sends an empty field with asc.
			if("salesvolume".equals(paixu)||paixu_position==2){
				ordertype="desc";
			}else{
				ordertype="asc";
			}
			
			AppApplication.dataProvider.getMainGoods(cateid, pageSize, pageNo, paixu,
					ordertype, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
					// show progress dialog
					handler.sendEmptyMessage(Common.SHOWPROGRESS);
				}

				@Override
				public void onSuccess(Object t) {
					// cancel progress dialog
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					try {
						Logger.i(TAG, t.toString());
						ResultBaseBean result = GsonUtil.getObject(
								t.toString(), ResultBaseBean.class);
						if (result != null && result.getSuccess()) {
							Type datatype = new TypeToken<List<GoodsBean>>() {
							}.getType();
							if(result.getObj()!=null){
								ArrayList<GoodsBean> tempdata = GsonUtil
										.getGson().fromJson(
												GsonUtil.getJson(result.getObj()),
												datatype);
								// A page shorter than pageSize means the end was reached: with
								// pageSize 10, a page of 7 items hides load-more, while 10 items
								// keeps it.
								if (tempdata == null || tempdata.size() < pageSize) {
									// no more pages
									handler.sendEmptyMessage(Common.HIDEMORE);
								}
								if (tempdata != null) {
									// Page zero comes from a refresh or filter change, so old
									// items are dropped first; later pages are appended.
									if (pageNo == 0) {
										data.clear();
									}
									data.addAll(tempdata);
									handler.sendEmptyMessage(Common.REFRESH);
								} else {
									
									// Undoes the increment from onMore so the same page is
									// requested again next time.
									if(pageNo>0)pageNo--;
									handler.sendEmptyMessage(Common.LVCANCEL);
								}
							}else{
								Logger.e(TAG, "result.getObj() == null");
								handler.sendEmptyMessage(Common.HIDEMORE);
								if(pageNo>0)pageNo--;
								handler.sendEmptyMessage(Common.REFRESH);
								handler.sendEmptyMessage(Common.LVCANCEL);
							}
						} else {
							// Either the server reported failure or the body did not parse to a
							// result. The message text goes to the handler as an error, with a
							// fixed text when there is no result at all.
							Message msg = new Message();
							// error message
							msg.what = Common.ERROR;
							msg.obj = result == null ? "查询失败" : result.getMsg();
							handler.sendMessage(msg);
							if (pageNo > 0) {
								pageNo--;
							}
							handler.sendEmptyMessage(Common.LVCANCEL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception while parsing is treated like a failed query: an error
						// message, a page rollback and the end of the loading indicators.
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
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// On a network failure the page is rolled back, the loading states end and
					// progress is hidden before the library's error text is shown.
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
	public void onResume() {
		Log.v("MainGoodListFragment", "onResume ");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Logger.v("MainGoodListFragment", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void handleMsg(Message msg) {
		// Only this method hands data to the adapter; codes not listed here fall to default and
		// are ignored.
		switch (msg.what) {
		case Common.SUCCESS:
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.REFRESH:
			// refresh list
			Logger.i(TAG, "REFRESHREFRESHREFRESHREFRESH");
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.HIDEMORE:
			// hide "load more"
			lv.hideMoreload();
			break;
		case Common.LVCANCEL:
			// refresh completed
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel() {
		// Called when the user cancels a pull or a load; only the indicators are reset, and pageNo
		// and data stay as they are.
		lv.onRefreshComplete();
		lv.onMoreloadComplete();
	}

	@Override
	public void onRefresh() {
		pageNo = 0;
		initData();
	}

	@Override
	public void onMore() {
		// The page counter advances before loading. initData rolls it back if the page comes back
		// empty or fails.
		pageNo++;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("shopname", "点金手");
		intent.putExtra("canbuyin", true);

		// List positions count header rows, so the header count is subtracted: with one header,
		// tapping position 1 opens data index 0.
		intent.putExtra("goodsbean",
				data.get(position - lv.getHeaderViewsCount()));
		intent.putExtra("goodsid", data.get(position - lv.getHeaderViewsCount()).getId());
		startActivity(intent);
	}
}
