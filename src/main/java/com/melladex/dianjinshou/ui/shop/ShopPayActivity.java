/*
 * clickPost checks that an amount was typed, then calls payShop with the shop name, the shop id
 * and the trimmed text. On success, the returned balance is stored in preferences and SUCCESS is
 * posted, which handleMsg answers with a toast and finish(). Failures post ERROR with the server's
 * message, a fixed text or the transport message.
 */
package com.melladex.dianjinshou.ui.shop;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 向商家付款: pays the typed amount to the shop ("shopid", "shopname") from the user's balance on
 * the server.
 */
public class ShopPayActivity extends MyBaseActivity {
	private final String TAG = "ShopPayActivity";

	private String shopid;
	private String shopname;
	private EditText et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppay);
		shopid = getIntent().getStringExtra("shopid");
		shopname = getIntent().getStringExtra("shopname");
		initTitle();
		((TextView) findViewById(R.id.tv_shopname)).setText(shopname);
		et_money = (EditText) findViewById(R.id.et_money);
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
		case Common.SUCCESS:
			showCustomToast("支付成功");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only emptiness is checked; the text is sent without any numeric check.
	 */
	public void clickPost(final View view) {
		String money = et_money.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(money)) {
			showCustomToast("请输入金额");
			return;
		}
		AppApplication.dataProvider.payShop(shopname, shopid, money, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
				// The tapped view is disabled during the request so that the payment cannot be
				// sent twice; both outcomes re-enable it.
				view.setClickable(false);
			}

			@Override
			public void onSuccess(Object t) {
				view.setClickable(true);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				try {
					Logger.v(TAG, t.toString());
					ResultBaseBean result = GsonUtil.getObject(t.toString(),
							ResultBaseBean.class);
					if (result != null && result.getSuccess()) {
						// obj 是付款后的余额，个人中心显示的余额随之更新
						if (result.getObj() != null) {
							AppApplication.preferenceProvider.setMyMoney(result.getObj().toString());
						}
						handler.sendEmptyMessage(Common.SUCCESS);
					} else {
						Message msg = new Message();
						msg.what = Common.ERROR;
						// A reply that cannot be parsed gives the fixed failure text; otherwise
						// the server's message is shown.
						msg.obj = result == null ? "支付失败" : result.getMsg();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Parse errors report failure, even though the server may have processed the
					// payment.
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = "支付失败";
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				view.setClickable(true);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Message msg = new Message();
				msg.what = Common.ERROR;
				// Transport failures show the HTTP layer's message.
				msg.obj = strMsg;
				handler.sendMessage(msg);
			}
		});
	}
}
