/*
 * Shows the user's stored shops in a pull-to-refresh list, fetched from the server once when the
 * view is first built. initData unwraps each stored entry into a ShopBean in data. The item click
 * opens ShopDetailActivity with that shop. A long press asks for confirmation, then deletePos
 * sends a delete request and removes the shop from data on success. Network callbacks post codes
 * to the inherited handler, and handleMsg rebinds the adapter on REFRESH.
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
import com.melladex.dianjinshou.adapter.ShopAdapter;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.bean.StoredShopBean;
import com.melladex.dianjinshou.ui.shop.ShopDetailActivity;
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

public class MyStoreShopsFragment extends MyBaseFragment {

	private Context context;
	private View mView;
	private MoMoRefreshListView lv;
	private ShopAdapter adapter;
	private final String TAG = "MyStoreShopsFragment";
	/**
	 * Shops shown in the list, in adapter order. Created once in onCreateView, appended to by
	 * initData and trimmed by deletePos.
	 */
	private ArrayList<ShopBean> data;
	/**
	 * The most recently created confirm dialog, kept so its button handlers can dismiss it. It is
	 * replaced on every long press.
	 */
	private AlertDialog ad;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate ");
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView ");
		// The inflated view is cached, so the list, the listeners and the single initData call
		// happen only on the first onCreateView. Later calls reuse it with its loaded data.
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment_storeshops, container,
					false);

			data = new ArrayList<ShopBean>();

			lv = (MoMoRefreshListView) mView.findViewById(R.id.lv);
			adapter = new ShopAdapter(context);
			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(context,
							ShopDetailActivity.class);
					// Subtracts the header rows to map the list position to a data index. With one
					// header, position 1 is data item 0.
					intent.putExtra("shopbean", (Serializable) data.get(position - lv.getHeaderViewsCount()));
					
					startActivity(intent);
				}
			});
			lv.hideMoreload();

			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// A dialog is built for each long press so that its confirm button deletes the
					// row that was pressed, converted to a data index by subtracting the header
					// count.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提醒")
							.setMessage("确定删除该商铺?");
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
	 * Deletes data item position on the server. The index is captured now and reused when the
	 * response arrives.
	 */
	public void deletePos(final int position) {
		if (null != data && null != data.get(position)) {

			AppApplication.dataProvider.delStoreShop(data.get(position)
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
							// Removes the shop at the captured index, then REFRESH redraws the
							// list without it.
							data.remove(position);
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
	
	/**
	 * Requests the stored shops and appends each non-null shop to data. It never clears data
	 * first, so each call adds to what is already loaded.
	 */
	public void initData() {
		AppApplication.dataProvider.getStoreShops(new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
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
						// The TypeToken captures the generic List<StoredShopBean> type so Gson
						// knows what element type to build.
						Type dataType = new TypeToken<List<StoredShopBean>>() {}.getType();
						ArrayList<StoredShopBean> tempdata = GsonUtil.getGson()
								.fromJson(GsonUtil.getJson(result.getObj()),
										dataType);
						
						if(null != tempdata && tempdata.size() > 0){
							for(int i=0;i<tempdata.size();i++){
								// Null entries and entries without a shop are skipped. For [null,
								// entry with shop, entry with null shop], only one shop is added.
								if(null != tempdata.get(i)){
									if(null != tempdata.get(i).getShop() ){
										data.add(tempdata.get(i).getShop());
									}
								}
							}
						}
						
						// data is created in onCreateView before initData runs, so this path posts
						// REFRESH even when no shop was added, which leaves an empty list.
						if (null != data) {
							handler.sendEmptyMessage(Common.REFRESH);
						} else {
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = "商铺数据格式....";
							handler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = Common.ERROR;
						// A null parse result gets a fixed message; otherwise the server's own
						// message is shown.
						msg.obj = result == null ? "查询收藏商铺失败" : result
								.getMsg();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = "查询收藏商铺失败";
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Hides progress first, then posts the library's failure text as the error
				// message.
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
		// Only REFRESH is acted on here; it rebinds the adapter to data.
		switch (msg.what) {
		case Common.REFRESH:
			// Passes data and then notifies, so the list redraws from its current contents.
			adapter.setData(data);
            adapter.notifyDataSetChanged();
			break;
		
		default:
			break;
		}
	}
}
