/*
 * Loads one promotional goods item from the server, shows its sale price and its struck-through
 * original price, and turns a tap into a one-item order for OrderDetailActivity. onCreate calls
 * initData, whose callback stores the first list entry in the data field and posts REFRESH;
 * handleMsg then writes the prices on the main thread. Failures post ERROR with a message instead.
 * clickPost reads the same field, so an order can be built only after loading has succeeded. The
 * order screen is started with request code 999, and onActivityResult opens OrderDetailActivity
 * again with only the returned order id.
 */
package com.melladex.dianjinshou.ui.huodong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.GoodsBean;
import com.melladex.dianjinshou.bean.OrderBean;
import com.melladex.dianjinshou.bean.OrderListBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.ui.account.OrderDetailActivity;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class Huodong0Activity extends MyBaseActivity {
	private Context conext;
	private final String TAG = "Huodong0Activity";
	private TextView tv_price,tv_price_b;
	/**
	 * The promotional item, null until initData's callback finds a non-empty list.
	 */
	private GoodsBean data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong0);
		conext = this;
		initTitle();
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_b = (TextView) findViewById(R.id.tv_price_b);
		initData();
	}
	
	/**
	 * Decodes in two steps: the reply into ResultBaseBean, then its obj re-serialized to JSON and
	 * parsed as a list of GoodsBean. Only element 0 is kept, so in a two-item list the second item
	 * is never used.
	 */
	public void initData() {
		AppApplication.dataProvider.getJinKaInfo(new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				// HIDEPROGRESS goes out first on both success and failure, pairing with SHOWPROGRESS from
				// onStart.
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Logger.v(TAG, "----" + t.toString());
				try {
					ResultBaseBean result = GsonUtil.getObject(t.toString(),ResultBaseBean.class);
					if(result!=null&&result.getSuccess()){
						// The anonymous TypeToken subclass keeps the generic element type, so Gson
						// builds GoodsBean elements rather than plain maps.
						Type dataType = new TypeToken<List<GoodsBean>>() {
						}.getType();
						// When obj is null, neither REFRESH nor ERROR is sent, and the price views
						// are left unset.
						if(result.getObj()!=null){
							ArrayList<GoodsBean> tempdata = GsonUtil.getGson().fromJson(GsonUtil.getJson(result.getObj()), dataType);
							if(tempdata!=null&&tempdata.size()>0){
								data = tempdata.get(0);
								handler.sendEmptyMessage(Common.REFRESH);
							}else{
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = result==null?"当前没活动":result.getMsg();
								handler.sendMessage(msg);
							}
						}
					}else{
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = result==null?"查询价格失败":result.getMsg();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = "查询价格失败";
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
		// data is assigned before REFRESH is sent, so this message alone triggers the price
		// display.
		case Common.REFRESH:
			if(data!=null){
				// For example, a current price of 9.9 displays as "售价：9.9  ", and the two trailing
				// spaces separate it from the original price.
				tv_price.setText("售价："+data.getCurrentprice()+"  ");
				tv_price_b.setText("原价："+data.getOriginalprice());
				// Strike-through is added to the paint's flags.
				tv_price_b.getPaint().setFlags(tv_price_b.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			break;
		}
	}

	/**
	 * Needs data already loaded by initData (else it says so). A user who is not logged in is sent
	 * to LoginActivity and no order is built.
	 */
	public void clickPost(View view) {
		if (AppApplication.preferenceProvider.checkUserStatus()) {
			if (data == null) {
				showCustomToast("当前没活动");
				return;
			}
			// The order has zero freight and one unit of the item at its current price. Appending
			// "" turns the prices into text, so 9.9 is sent as "9.9".
			OrderBean orderbean = new OrderBean();
			orderbean.setFreight("0");
			ArrayList<OrderListBean> temp = new ArrayList<OrderListBean>();
			OrderListBean bean = new OrderListBean();
			bean.setCurrentprice(data.getCurrentprice() + "");
			bean.setOriginalprice(data.getOriginalprice() + "");
			bean.setGoodsid(data.getId());
			bean.setGoodsname(data.getName());
			bean.setGoodsnum(1);
			bean.setZgl(true);
			bean.setTemp1("");
			bean.setTemp2("");
			temp.add(bean);
			// The goods list goes into the order as a JSON string holding a single serialized
			// OrderListBean.
			orderbean.setGoods(GsonUtil.getJson(temp));
			orderbean.setPaymethod("支付宝");
			orderbean.setShopname("总管理");
			orderbean.setShopid("");
			// Recipient details come from stored preferences, and appending "" turns a null value
			// into the text "null".
			orderbean.setShr(AppApplication.preferenceProvider.getShr()+"");
			orderbean.setShraddress(AppApplication.preferenceProvider.getShraddress()+"");
			orderbean.setShrphone(AppApplication.preferenceProvider.getShrphone()+"");

			// OrderDetailActivity reads the editable flag and the bean; request code 999 must
			// match the check in onActivityResult.
			Intent intent = new Intent(context,OrderDetailActivity.class);
			intent.putExtra("editable", true);
			intent.putExtra("orderbean", orderbean);
			startActivityForResult(intent, 999);
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from request 999 with a non-empty orderid opens the detail screen; a
		// cancelled or empty result does nothing.
		if (requestCode == 999 && resultCode == RESULT_OK) {
			String orderid = data.getStringExtra("orderid");
			if(!StringUtil.isNullOrEmpty(orderid)){
				Intent	intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderid", orderid);
				startActivity(intent);
			}
		}
	}
}
