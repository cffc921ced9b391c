/*
 * Lists AddressBean rows read from a local ORMLite database and reloads them on every onResume.
 * getHelper obtains the database helper lazily, and the DAO is cached in dao after the first
 * lookup. onDestroy releases the helper. initData fills data and posts REFRESH to the inherited
 * handler, whose handleMsg hands data to the adapter.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.StoreListAdapter;
import com.melladex.dianjinshou.bean.AddressBean;
import com.melladex.dianjinshou.db.MyDBHelper;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 地址列表
 */
public class MyStoreListActivity extends MyBaseActivity {

	private Context context;
	private MoMoRefreshListView lv;
	private StoreListAdapter adapter;
	private final String TAG = "MyStoreListActivity";
	private ArrayList<AddressBean> data;

	//数据库
	private MyDBHelper dataHelper = null;
	/**
	 * Created from the helper on the first successful initData and reused after that.
	 */
	private Dao<AddressBean, String> dao = null;
	/**
	 * Obtains the helper from OpenHelperManager on first use only. A helper obtained here is
	 * released in onDestroy.
	 */
	private MyDBHelper getHelper() {
		if(null == dataHelper){
			dataHelper = OpenHelperManager.getHelper(this, MyDBHelper.class);  
		}
		return dataHelper;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystorelist);
		context = this;

		lv = (MoMoRefreshListView) findViewById(R.id.lv);
		adapter = new StoreListAdapter(context);
		lv.setAdapter(adapter);
		
		// Item clicks are accepted but do nothing.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
		lv.hideMoreload();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here keeps the list in step with database changes made while another screen
		// was in front.
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases only when a helper was actually obtained, and clears the field so the same
		// helper is not released again.
		if(null != dataHelper){      
            OpenHelperManager.releaseHelper();      
            dataHelper = null;  
        }  
	}
	
	
	/**
	 * The outer catch covers a query on the cached dao. The inner catch covers creating the dao
	 * and its first query, and also posts a database error message. If a query fails, data keeps
	 * its previous value, and REFRESH is posted only when data is non-null.
	 */
	public void initData(){
		try {
			if(null != dao){
				data = (ArrayList<AddressBean>) dao.queryForAll();
			}else{
				try {
					dao = getHelper().getDao(AddressBean.class);
					data = (ArrayList<AddressBean>) dao.queryForAll();
				} catch (SQLException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = "数据库连接失败";
					handler.sendMessage(msg);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(null != data){
			handler.sendEmptyMessage(Common.REFRESH);
		}else{
			Log.e(TAG,"data == null");
		}
		 
	}

	public void onLeft(View view) {
		finish();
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
		case Common.REFRESH:
			adapter.setData(data);
            adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
