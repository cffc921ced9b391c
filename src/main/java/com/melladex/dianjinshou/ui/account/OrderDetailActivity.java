/*
 * Checkout and order view share one OrderBean: onCreate takes it from the extras, or, when
 * viewing, has it replaced by the order the server returns. show() paints every view from that
 * bean and parses its goods JSON into the adapter. At checkout, refreshMoney writes the adapter's
 * goods and the new total back into the bean. Each server call goes through callback(), which
 * posts progress and a REFRESH, SUCCESS or ERROR message to the base handler. handleMsg then
 * either repaints with the loaded order, or finishes or reloads after an action. The address
 * picker and the review screen report back through onActivityResult.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.OrderGoodsAdapter;
import com.melladex.dianjinshou.bean.AddressBean;
import com.melladex.dianjinshou.bean.OrderBean;
import com.melladex.dianjinshou.bean.OrderListBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 订单详情. With "editable" true and "orderbean" it is the checkout: goods, receiver (changeable
 * through the address list), freight and total; 提交订单 sends the order and returns the new id as
 * "orderid". Otherwise it loads the order ("orderid", or the id of "orderbean") and offers the one
 * step its state allows: 待付款 付款, 待收货 确认收货, 待评价 评价.
 */
public class OrderDetailActivity extends MyBaseActivity {
	private final String TAG = "OrderDetailActivity";
	/**
	 * A parsed status indexes this array, e.g. "3" gives 待收货; an empty status becomes 0, the blank
	 * entry.
	 */
	private final String[] STATES = { "", "待付款", "待发货", "待收货", "待评价", "结束" };
	/**
	 * The request codes tell onActivityResult which screen is returning: the address list or the
	 * review screen.
	 */
	private final int REQUEST_ADDRESS = 100;
	private final int REQUEST_PINGJIA = 101;

	/**
	 * Decides whether the adapter is editable, whether the detail block shows, what the button
	 * does, and whether refreshMoney writes into the bean.
	 */
	private boolean editable;
	/**
	 * The order on screen; a REFRESH message replaces it as a whole.
	 */
	private OrderBean bean;
	/**
	 * The id that detail, pay and confirm calls use; when viewing with a passed bean, it is
	 * overwritten with that bean's id.
	 */
	private String orderid;
	private OrderGoodsAdapter adapter;
	private TextView tv_orderid, tv_status, tv_time, tv_receivername, tv_receivermobile,
			tv_address, tv_shopname, tv_trans, tv_price;
	private Button btn_post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		initTitle();
		editable = getIntent().getBooleanExtra("editable", false);
		bean = (OrderBean) getIntent().getSerializableExtra("orderbean");
		orderid = getIntent().getStringExtra("orderid");

		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_receivername = (TextView) findViewById(R.id.tv_receivername);
		tv_receivermobile = (TextView) findViewById(R.id.tv_receivermobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_trans = (TextView) findViewById(R.id.tv_trans);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_post = (Button) findViewById(R.id.btn_post);
		adapter = new OrderGoodsAdapter(this);
		adapter.setEditable(editable);
		// Changing a count recomputes the total; checkbox changes are ignored here.
		adapter.setOnCBorNUMchangeListener(new OrderGoodsAdapter.OnCBorNUMchangeListener() {
			@Override
			public void cbchange() {
			}

			@Override
			public void numchange() {
				refreshMoney();
			}
		});
		((ListView) findViewById(R.id.lv_goods)).setAdapter(adapter);
		// The detail block is hidden at checkout and shown when viewing an order.
		findViewById(R.id.ll_detail).setVisibility(editable ? View.GONE : View.VISIBLE);

		if (editable) {
			setTitleMid("确认订单");
			// The receiver defaults to the stored default address.
			if (StringUtil.isNullOrEmpty(bean.getShr())) {
				bean.setShr(AppApplication.preferenceProvider.getShr());
				bean.setShrphone(AppApplication.preferenceProvider.getShrphone());
				bean.setShraddress(AppApplication.preferenceProvider.getShraddress());
			}
			show();
		} else {
			// A passed bean is painted at once from the extras, then reloaded by id; without one,
			// the screen fills only when REFRESH arrives.
			if (bean != null) {
				orderid = bean.getId();
				show();
			}
			initData();
		}
	}

	/**
	 * The reply arrives as a REFRESH message carrying an OrderBean, which handleMsg stores and
	 * shows.
	 */
	public void initData() {
		AppApplication.dataProvider.getOrderDetailById(orderid,
				callback(Common.REFRESH, "查询失败"));
	}

	private void show() {
		tv_orderid.setText("订单号：" + bean.getId());
		tv_time.setText("下单时间：" + bean.getXdsj());
		tv_shopname.setText(bean.getShopname());
		tv_receivername.setText("收货人：" + bean.getShr());
		tv_receivermobile.setText(bean.getShrphone());
		tv_address.setText("收货地址：" + bean.getShraddress());
		// Goods are kept in the bean as a JSON string; the TypeToken supplies the erased
		// List<OrderListBean> type to Gson.
		Type dataType = new TypeToken<List<OrderListBean>>() {
		}.getType();
		ArrayList<OrderListBean> goods = GsonUtil.getGson().fromJson(bean.getGoods(), dataType);
		adapter.setData(goods);
		adapter.notifyDataSetChanged();
		// Runs after setData so that the adapter's sum covers the goods just loaded.
		refreshMoney();
		if (editable) {
			btn_post.setText("提交订单");
			btn_post.setVisibility(View.VISIBLE);
		} else {
			// Example: "4" gives 待评价 and a visible 评价 button; an empty status gives 0, a blank
			// status and no button.
			int state = StringUtil.isNullOrEmpty(bean.getStatus()) ? 0 : Integer
					.parseInt(bean.getStatus());
			tv_status.setText("订单状态：" + STATES[state]);
			btn_post.setText(state == 1 ? "付款" : state == 3 ? "确认收货" : "评价");
			btn_post.setVisibility(state == 1 || state == 3 || state == 4 ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * At checkout the goods (with changed counts) and the total (goods plus freight) go into the
	 * bean that is sent.
	 */
	private void refreshMoney() {
		// A missing freight counts as "0", both in the sum and in the label.
		String freight = StringUtil.isNullOrEmpty(bean.getFreight()) ? "0" : bean.getFreight();
		if (editable) {
			bean.setGoods(GsonUtil.getJson(adapter.getAllBean()));
			// Example: goods 25.5 plus freight "6" gives "31.50"; Locale.US keeps the decimal
			// point a dot.
			bean.setTotalprice(String.format(Locale.US, "%.2f",
					adapter.getAllPrice() + Float.parseFloat(freight)));
		}
		tv_trans.setText("运费：￥" + freight);
		tv_price.setText("合计：￥" + bean.getTotalprice());
	}

	public void clickAddress(View view) {
		// The address can only be changed at checkout; the choice returns under REQUEST_ADDRESS.
		if (editable) {
			Intent intent = new Intent(this, MyAddressListActivity.class);
			intent.putExtra("needResult", true);
			startActivityForResult(intent, REQUEST_ADDRESS);
		}
	}

	public void clickPost(View view) {
		// The status string chooses the action; every success comes back as SUCCESS, which reloads
		// the order when viewing. The last branch is reached through the 评价 button, which only
		// state 4 shows.
		if (editable) {
			bean.setUserid(AppApplication.preferenceProvider.getUid());
			// The current user id is stamped on the order just before it is sent.
			AppApplication.dataProvider.addOrder(bean, callback(Common.SUCCESS, "提交订单失败"));
		} else if ("1".equals(bean.getStatus())) {
			AppApplication.dataProvider.payOrder(orderid, callback(Common.SUCCESS, "付款失败"));
		} else if ("3".equals(bean.getStatus())) {
			AppApplication.dataProvider.finishOrder(orderid, callback(Common.SUCCESS, "确认收货失败"));
		} else {
			Intent intent = new Intent(this, OrderPingjiaActivity.class);
			intent.putExtra("orderid", orderid);
			startActivityForResult(intent, REQUEST_PINGJIA);
		}
	}

	/**
	 * On success sends what with the reply's obj: for REFRESH the order, read as an OrderBean.
	 */
	private AjaxCallBack<Object> callback(final int what, final String fail) {
		return new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
				// Keeps the button from being tapped again while the request runs; both outcomes
				// re-enable it.
				btn_post.setClickable(false);
			}

			@Override
			public void onSuccess(Object t) {
				btn_post.setClickable(true);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				try {
					Logger.v(TAG, t.toString());
					// The reply is read as a ResultBaseBean; only a non-null bean whose success
					// flag is set counts as success.
					ResultBaseBean result = GsonUtil.getObject(t.toString(),
							ResultBaseBean.class);
					if (result != null && result.getSuccess()) {
						Message msg = new Message();
						msg.what = what;
						// For REFRESH, obj is turned back into JSON and read as an OrderBean, so
						// that handleMsg can cast it; other results pass obj unchanged.
						msg.obj = what == Common.REFRESH ? GsonUtil.getGson().fromJson(
								GsonUtil.getJson(result.getObj()), OrderBean.class) : result.getObj();
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = Common.ERROR;
						// Prefers the server's message; uses the screen's own failure text when
						// the reply could not be parsed.
						msg.obj = result == null ? fail : result.getMsg();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.ERROR;
					// Any exception while parsing or converting the reply falls back to the
					// screen's failure text.
					msg.obj = fail;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				btn_post.setClickable(true);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Message msg = new Message();
				msg.what = Common.ERROR;
				// Transport failures pass on the HTTP layer's message.
				msg.obj = strMsg;
				handler.sendMessage(msg);
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
			AddressBean address = (AddressBean) data.getSerializableExtra("addressbean");
			bean.setShr(address.getName());
			bean.setShrphone(address.getPhone());
			// The parts are joined without separators, then show() repaints and recomputes the
			// total.
			bean.setShraddress(address.getProvince() + address.getCity() + address.getConty()
					+ address.getDetail());
			show();
		} else if (requestCode == REQUEST_PINGJIA && resultCode == RESULT_OK) {
			// After a review has been submitted, the order is reloaded to show its new status.
			initData();
		}
	}

	@Override
	protected void onLeftClick(View v) {
		// Backing out reports RESULT_CANCELED, so the caller receives no order id.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onRightClick(View v) {
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.REFRESH:
			bean = (OrderBean) msg.obj;
			show();
			break;
		case Common.SUCCESS:
			if (editable) {
				// The server's obj is the new order's id.
				Intent data = new Intent();
				// A null obj yields an empty id rather than a missing extra.
				data.putExtra("orderid", msg.obj == null ? "" : msg.obj.toString());
				setResult(RESULT_OK, data);
				finish();
			} else {
				// After paying or confirming, the order is reloaded to show its new status.
				initData();
			}
			break;
		default:
			break;
		}
	}
}
