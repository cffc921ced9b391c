/*
 * Shows the user's shipping addresses from the server, writes each one into a local database
 * cache, and falls back to that cache when the server returns none. Network callbacks do not touch
 * views directly; they post SHOWPROGRESS, HIDEPROGRESS, ERROR, REFRESH, REFRESH_DELETE or SUCCESS
 * messages to the base class handler, and handleMsg then updates data, the adapter and the cache.
 * The field data is shared by the callbacks, the list listeners and handleMsg. Row positions from
 * the list are turned into indexes in data by subtracting the header count. Started with
 * needResult true, a row tap returns the chosen address; otherwise each row's checkbox sets the
 * default address on the server, and a long press offers edit or delete in either mode.
 */
package com.melladex.dianjinshou.ui.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.AddressListAdapter;
import com.melladex.dianjinshou.bean.AddressBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.db.AddressDBUtils;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MyAddressListActivity extends MyBaseActivity implements AddressListAdapter.CBClickListener{
	private final String TAG = "MyAddressListActivity";
	
	/**
	 * The activity itself, used for the adapter, the dialogs and the intents.
	 */
	private Context context;
	private ImageView iv_noaddress;
	private MoMoRefreshListView lv;
	private AddressListAdapter adapter;
	/**
	 * Replaced whole by initData after a successful server response, or by the cache in REFRESH;
	 * each index in it equals a list position minus the header count.
	 */
	private ArrayList<AddressBean> data;
	/**
	 * Holds the latest long-press dialog so that onDestroy can dismiss it.
	 */
	private AlertDialog ad = null;
	
	private AddressDBUtils dbutils;
	
	/**
	 * True turns this screen into an address picker that returns a result to its caller.
	 */
	private boolean needResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddresslist);
		context=this;
		needResult = getIntent().getBooleanExtra("needResult", false);
		initTitle();
		
		iv_noaddress = (ImageView) findViewById(R.id.iv_noaddress);
		lv=(MoMoRefreshListView) findViewById(R.id.lv);
		adapter = new AddressListAdapter(context);
		// In picker mode the adapter gets setCheckstatus(false) and no checkbox listener, so only
		// a row tap acts; otherwise onCBClick below receives the checkbox events.
		if(needResult){
			adapter.setCheckstatus(false);
		}else{
			adapter.setCheckstatus(true);
			adapter.setOnContactCBClickListener(this);
		}
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(needResult){
					Intent tempdata = new Intent();
					// The list's positions count its header views, so with one header, position 1
					// maps to data index 0.
					tempdata.putExtra("addressbean", data.get(position-lv.getHeaderViewsCount()));
					// The picked address is also stored locally as the default before it is
					// returned with RESULT_OK.
					AppApplication.preferenceProvider.setDefaultAddress(data.get(position-lv.getHeaderViewsCount()));
					setResult(RESULT_OK, tempdata);
					finish();
				}
			}
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("操作").setMessage("编辑还是删除该收货地址？")
				.setPositiveButton("编辑", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, NewAddressActivity.class);
						intent.putExtra("addressbean", data.get(position-lv.getHeaderViewsCount()));
						// Request code 134 marks an edit, which onActivityResult answers by
						// reloading.
						startActivityForResult(intent, 134);
					}
				})
				.setNegativeButton("删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(data.get(position-lv.getHeaderViewsCount())!=null){
							// Deletes by server id; the local list and cache change only after a
							// successful reply, through REFRESH_DELETE.
							AppApplication.dataProvider.delAddress(data.get(position-lv.getHeaderViewsCount()).getId(), new AjaxCallBack<Object>(){ 
						        
						 		@Override
						 		public void onStart(){
									handler.sendEmptyMessage(Common.SHOWPROGRESS);
						 		} 
						
								@Override
						 		public void onSuccess(Object t) { 
						 			try {
						 				ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
						 				if(result!=null && result.getSuccess()){
						 					Message msg = new Message();
											msg.what = REFRESH_DELETE;
											// The index is fixed when the dialog is confirmed, and
											// the REFRESH_DELETE handler removes exactly that index
											// from data.
											msg.arg1 = position-lv.getHeaderViewsCount();
											handler.sendMessage(msg);
						 				}else{
						 					Message msg = new Message();
											msg.what = Common.ERROR;
											msg.obj = result == null? "删除失败" : result.getMsg();
											handler.sendMessage(msg);
						 				}
						 			} catch (Exception e) {
						 				e.printStackTrace();
						 				Message msg = new Message();
										msg.what = Common.ERROR;
										msg.obj = "删除失败";
										handler.sendMessage(msg);
									}finally{
										// Runs on the success, error and exception paths alike, so
										// the progress indicator is always hidden.
										handler.sendEmptyMessage(Common.HIDEPROGRESS);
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
						}else{
							Logger.e(TAG, "");
						}
					}
				});
				ad = builder.create();
				ad.show();
				// Returning true consumes the long press, so onItemClick does not also run for it.
				return true;
			}
		});
		
		lv.hideMoreload();
		
		// Must exist before initData runs, because its success path writes every address through
		// dbutils and REFRESH reads from it.
		dbutils = new AddressDBUtils(context);
		
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	 
	@Override
	protected void onDestroy(){
		// A dialog still showing is dismissed here so that it does not outlive the activity's
		// window.
		if (ad!=null) { 
			if (ad.isShowing()) { 
				ad.dismiss(); 
			}
			ad = null; 
		}
		super.onDestroy();
		// The database helper is released only after super.onDestroy has run.
		dbutils.release();
	}
	
	/**
	 * Loads the current uid's addresses and writes each one into the local cache with
	 * createOrUpdate. It then sends REFRESH, whose handler falls back to the cache when the server
	 * list is empty. An unsuccessful result or an exception sends ERROR with a message and no
	 * REFRESH, so the shown list stays as it was.
	 */
	public void initData(){
		AppApplication.dataProvider.getAddresses(AppApplication.preferenceProvider.getUid(), new AjaxCallBack<Object>(){ 
	        
	 		@Override
	 		public void onStart(){
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
	 		} 
	
			@Override
	 		public void onSuccess(Object t) { 
	 			try {
	 				ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
	 				if(result!=null && result.getSuccess()){
	 					Type dataType = new TypeToken<List<AddressBean>>(){}.getType();
	 					Logger.i(TAG, result.getObj() == null?"result.getObj()==null":GsonUtil.getJson(result.getObj()));
	 					if(result.getObj() != null){
	 						// An empty server list leaves data empty, so REFRESH then loads the
	 						// cached addresses instead.
	 						data = GsonUtil.getGson().fromJson(GsonUtil.getJson(result.getObj()),dataType);
	 						if(data!=null && data.size()>0){
	 							for(int i=0; i<data.size(); i++){
	 								dbutils.createOrUpdate(data.get(i));
	 							}
	 							
	 						}
	 						handler.sendEmptyMessage(Common.REFRESH);
	 					}else{
	 						Logger.e(TAG, "result.getObj() == null");
	 						// A null obj still sends REFRESH, so cached addresses are shown
	 						// instead.
	 						handler.sendEmptyMessage(Common.HIDEPROGRESS);
							handler.sendEmptyMessage(Common.REFRESH);
	 					}
	 				}else{
	 					Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = result == null? "查询失败" : result.getMsg();
						handler.sendMessage(msg);
	 				}
	 			} catch (Exception e) {
	 				e.printStackTrace();
	 				Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = "查询失败";
					handler.sendMessage(msg);
				}finally{
					// Hides the progress indicator after success, error or exception.
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
				}
	 		} 
	 			
			@Override
	 		public void onFailure(Throwable t, int errorNo, String strMsg) { 
				// The failure message from the HTTP layer is shown as the error text.
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				
				Message msg = new Message();
				msg.what = Common.ERROR;
				msg.obj = strMsg;
				handler.sendMessage(msg);
	 		}
		});
	}
	
	public void onLeft(View view){
		finish();
	}

	@Override
	protected void onLeftClick(View v) {
		finish();
	}
	
	@Override
	protected void onRightClick(View v) {
		Intent intent = new Intent(context, NewAddressActivity.class);
		// Request code 123 marks a new address; a RESULT_OK answer reloads the list.
		startActivityForResult(intent, 123);
	}

	/**
	 * Message code used only inside this activity for the removal that follows a successful server
	 * delete.
	 */
	private final int REFRESH_DELETE = 142;
	
	@Override
	protected void handleMsg(Message msg) {
		switch(msg.what){
			case Common.REFRESH:
				// fall back to the locally cached addresses when the server returned none
				if(data == null || data.size()==0){
					data = dbutils.getAllAddresses();
				}
				
				// The empty-state image replaces the list when neither the server nor the cache
				// has any address.
				if(data == null || data.size()==0){
					iv_noaddress.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}else{
					iv_noaddress.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_DELETE:
				// remove returns the removed bean, and that same bean is then deleted from the
				// cache.
				dbutils.deleteAddress(data.remove(msg.arg1));
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				break;
			case Common.SUCCESS:
				showCustomToast("成功设置默认收获地址");
				
				// arg1 is the checkbox position from onCBClick; the bounds check skips the update
				// if data has shrunk since the request.
				if(data != null && data.size()>msg.arg1){
					AppApplication.preferenceProvider.setDefaultAddress(data.get(msg.arg1));
					
					// Exactly one entry is marked first: with three addresses and arg1 = 1, the
					// flags become false, true, false.
					for(int i=0; i<data.size(); i++){
						if(i == msg.arg1){
							data.get(i).setFirst(true);
						}else{
							data.get(i).setFirst(false);
						}
					}
					
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
				break;
		}

	}

	/**
	 * Same action as the title's right button: opens the new-address screen with request code 123.
	 */
	public void clickPost(View view) {
		Intent intent = new Intent(context, NewAddressActivity.class);
		startActivityForResult(intent, 123);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both a new address (123, from clickPost or the title's right button) and an edit (134)
		// reload on RESULT_OK.
		if(resultCode == RESULT_OK && requestCode == 123){
			initData();
		}else if(resultCode == RESULT_OK && requestCode == 134){
			initData();
		}
	}

	@Override
	public void onCBClick(CompoundButton view, final int position) {
		// Only checking a box starts a request; unchecking sends nothing. Here position is used
		// directly as the data index, with no header subtraction.
		if (view.isChecked()) { 
			AppApplication.dataProvider.updateDefaultAddress(data.get(position).getId(), new AjaxCallBack<Object>(){ 
			        
		 		@Override
		 		public void onStart(){
					handler.sendEmptyMessage(Common.SHOWPROGRESS);
		 		} 
		
				@Override
		 		public void onSuccess(Object t) { 
		 			try {
		 				Logger.i(TAG, t.toString()+"");
		 				// Progress is hidden before parsing, and the finally block sends
		 				// HIDEPROGRESS again.
		 				handler.sendEmptyMessage(Common.HIDEPROGRESS);
			 			
		 				ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
		 				if(result!=null && result.getSuccess()){
		 					Message msg = new Message();
							msg.what = Common.SUCCESS;
							// The position travels as arg1 to the SUCCESS case, which marks that
							// address as the default.
							msg.arg1 = position;
							handler.sendMessage(msg);
		 				}else{
		 					Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = result == null? "设置默认地址失败" : result.getMsg();
							handler.sendMessage(msg);
		 				}
		 			} catch (Exception e) {
		 				e.printStackTrace();
		 				Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = "设置默认地址失败";
						handler.sendMessage(msg);
					}finally{
						handler.sendEmptyMessage(Common.HIDEPROGRESS);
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
	}
	
	
}
