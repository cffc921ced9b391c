/*
 * Shows the user's stored goods in a pull-to-refresh list, fetched from the server once when the
 * view is first built. initData parses the response into two parallel lists. data holds the goods,
 * and data_zgl holds one flag per item, which the item click forwards to GoodsDetailActivity. A
 * long press asks for confirmation, then deletePos sends a delete request and, on success, removes
 * the same index from both lists. Network callbacks post codes to the inherited handler, and
 * handleMsg rebinds the adapter on REFRESH.
 */
package com.melladex.dianjinshou.ui.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.StoredGoodsBean;
import com.melladex.dianjinshou.ui.goods.GoodsDetailActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MyStoreGoodsFragment extends MyBaseFragment {

	private Context context;
	private View mView;
	private MoMoRefreshListView lv;
	private GoodsListAdapter adapter;
	private final String TAG = "MyStoreGoodsFragment";
	/**
	 * Goods shown in the list, in adapter order. Created once in onCreateView; after that, items
	 * are only appended or removed.
	 */
	private ArrayList<GoodsBean> data;
	/**
	 * Kept index-aligned with data. Entry i is true when data item i came from getZglgoods and
	 * false when it came from getGoods, so every add and remove touches both lists together.
	 */
	private ArrayList<Boolean> data_zgl;

	/**
	 * The most recently created confirm dialog, kept so its button handlers can dismiss it. It is
	 * replaced on every long press.
	 */
	private AlertDialog ad;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate ");
		super.onCreate(savedInstanceState);
		// The hosting activity, used as the Context for the adapter, intents and dialogs.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView ");
		// The inflated view is cached, so the list, the listeners and the single initData call are
		// set up only on the first onCreateView. Later calls reuse the same view and keep the
		// loaded data.
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment_storegoods, container,
					false);

			data = new ArrayList<GoodsBean>();
			data_zgl = new ArrayList<Boolean>();

			lv = (MoMoRefreshListView) mView.findViewById(R.id.lv);
			adapter = new GoodsListAdapter(context);
			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(context,
							GoodsDetailActivity.class);
					// List positions include header rows, so the header count is subtracted to get
					// the data index. With one header, tapping position 3 reads data item 2.
					intent.putExtra("goodsid",
							data.get(position - lv.getHeaderViewsCount())
									.getId());
					intent.putExtra("goodsbean", (Serializable) data.get(position - lv.getHeaderViewsCount()));
					intent.putExtra("shopname",data.get(position - lv.getHeaderViewsCount()).getShopname());
					// Passes the flag from data_zgl at the same index as the goods, which is why
					// the two lists must stay aligned.
					intent.putExtra("canbuyin", (Serializable) data_zgl.get(position - lv.getHeaderViewsCount()));
					
					startActivity(intent);
				}
			});
			lv.hideMoreload();

			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// built for each long press so the dialog deletes the pressed item
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提醒")
							.setMessage("确定删除该商品?");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ad.dismiss();
									deletePos(position
											- lv.getHeaderViewsCount());
								}
							});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							ad.dismiss();
						}
					});
					ad = builder.create();
					ad.show();
					// Returning true consumes the long press, so the ordinary item click does not
					// also fire.
					return true;
				}
			});

			initData();
		}
		// A View can have only one parent, so the cached view is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	/**
	 * Requests the stored goods and appends the usable entries to data and data_zgl. It never
	 * clears them first, so each call adds to what is already loaded.
	 */
	public void initData() {
		AppApplication.dataProvider.getStoreGoods(new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				// onStart shows progress. onSuccess and onFailure both hide it before doing
				// anything else.
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
			}

			@Override
			public void onSuccess(Object t) {
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Logger.v(TAG, "----" + t.toString());
				ResultBaseBean result;
				try {
					result = GsonUtil.getObject(
							t.toString(), ResultBaseBean.class);

					if (null != result && result.getSuccess()) {
						// The TypeToken captures the generic List<StoredGoodsBean> type, which a
						// plain class literal cannot express, so Gson knows what element type to
						// build.
						Type tempdataType = new TypeToken<List<StoredGoodsBean>>() {
						}.getType();
						List<StoredGoodsBean> tempdata = GsonUtil.getGson()
								.fromJson(GsonUtil.getJson(result.getObj()),
										tempdataType);
						
						if(null != tempdata && tempdata.size() > 0){
							for(int i=0;i<tempdata.size();i++){
								// Null entries are skipped. A flagged entry uses getZglgoods and
								// an unflagged one uses getGoods, and an entry whose matching
								// goods is null adds nothing. For example, [flagged with zgl
								// goods, unflagged with null goods, unflagged with goods] adds two
								// items, with data_zgl [true, false].
								if(null != tempdata.get(i)){
									if(tempdata.get(i).isZgl()
											&& tempdata.get(i).getZglgoods() != null){
										data.add(tempdata.get(i).getZglgoods());
										data_zgl.add(true);
									}else if(!tempdata.get(i).isZgl()
											&& tempdata.get(i).getGoods() != null){
										data.add(tempdata.get(i).getGoods());
										data_zgl.add(false);
									}
								}
							}
						}

						// data is never set to null in this class, so this sends REFRESH even when
						// nothing was added. An empty response shows an empty list.
						if (null != data) {
							handler.sendEmptyMessage(Common.REFRESH);
						} else {
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = "商品数据格式....";
							handler.sendMessage(msg);
						}
					} else {
						// A null parse result gets a fixed message; otherwise the server's own
						// message is shown.
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = result == null ? "查询收藏商品失败" : result
								.getMsg();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception while parsing the result or building the lists ends in the
					// same fixed error message.
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = "查询收藏商品失败";
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Message msg = new Message();
				msg.what = Common.ERROR;
				msg.obj = strMsg;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * Deletes data item position on the server. position is already a data index, not a list row,
	 * and it is captured now and used again when the response arrives.
	 */
	public void deletePos(final int position) {
		if (null != data && null != data.get(position)) {

			AppApplication.dataProvider.delStoreGoods(data.get(position)
					.getId(), new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
					handler.sendEmptyMessage(Common.SHOWPROGRESS);
				}

				@Override
				public void onSuccess(Object t) {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					Logger.v(TAG, "----" + t.toString());
					ResultBaseBean result;
					try {
						result = GsonUtil.getObject(
								t.toString(), ResultBaseBean.class);

						if (null != result && result.getSuccess()){
							// The same index is removed from both lists, so data_zgl stays aligned
							// with data before the list is refreshed.
							data.remove(position);
							data_zgl.remove(position);
							Message msg_update = new Message();
							msg_update.what = Common.REFRESH;
							handler.sendEmptyMessage(Common.REFRESH);
						}else{
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = result == null ? "删除收藏失败" : result
									.getMsg();
							handler.sendMessage(msg);
						}
							
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = "删除收藏失败";
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Logger.e(TAG, "" + t.toString());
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
		// Only REFRESH is acted on here; it rebinds the adapter to data.
		switch (msg.what) {
		case Common.REFRESH:
			// Passes data and then notifies, so the list redraws from its current contents after
			// any additions or removals.
			adapter.setData(data);
            adapter.notifyDataSetChanged();
			break;
		
		default:
			break;
		}
	}
}
