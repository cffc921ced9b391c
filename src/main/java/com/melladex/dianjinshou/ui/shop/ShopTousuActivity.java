/*
 * Collects a complaint about a shop (name prefilled from the intent, a mobile number and the
 * content) and submits it together with the shop id through the data provider. clickPost sends the
 * request, and its callback posts SUCCESS or ERROR to the handler. handleMsg closes the screen
 * with RESULT_OK on success, while the back button closes it with RESULT_CANCELED. In debug mode
 * clickPost returns RESULT_OK without sending anything.
 */
package com.melladex.dianjinshou.ui.shop;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.StringUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 投诉商家
 */
public class ShopTousuActivity extends MyBaseActivity {
	private final String TAG = "ShopTousuActivity";

	/**
	 * Both come from the intent extras; shopid goes with the request, while shopname only prefills
	 * the name field.
	 */
	private String shopname;
	private String shopid;
	private Context context;
	private EditText et_mobile;
	private EditText et_name;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_tousu);
		context = this;
		shopname = getIntent().getStringExtra("shopname");
		shopid = getIntent().getStringExtra("shopid");
		initTitle();

		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_name = (EditText) findViewById(R.id.et_name);
		et_content = (EditText) findViewById(R.id.et_content);
		if (!StringUtil.isNullOrEmpty(shopname)) {
			et_name.setText(shopname);
		}

	}

	@Override
	protected void onLeftClick(View v) {
		// Lets the caller tell a cancelled complaint apart from a sent one.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onRightClick(View v) {
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		// Only SUCCESS is handled here; it shows a toast and closes the screen with RESULT_OK.
		case Common.SUCCESS:
			showCustomToast("投诉成功");

			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	public void clickPost(final View view) {

		// Debug path: closes as successful without sending the fields.
		if (Common.debug) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		// The field texts are read once, at click time, and sent as they are, including empty
		// strings.
		AppApplication.dataProvider.tousu(shopid, et_name.getText().toString(), et_mobile.getText().toString(), et_content.getText().toString(), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {

				handler.sendEmptyMessage(Common.SHOWPROGRESS);
				// The button is disabled while the request runs so a second tap cannot send it
				// twice; both success and failure enable it again.
				view.setClickable(false);
			}

			@Override
			public void onSuccess(Object t) {
				view.setClickable(true);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);

				try {
					Log.v(TAG, "--------------------------");
					Log.v(TAG, t.toString());
					ResultBaseBean result = GsonUtil.getObject(t.toString(),
							ResultBaseBean.class);
					if (result != null && result.getSuccess()) {
						handler.sendEmptyMessage(Common.SUCCESS);
					} else {
						Message msg = new Message();
						msg.what = Common.ERROR;
						// A null result, for example from an unparseable reply, falls back to the
						// fixed failure text; otherwise the server's message is shown.
						msg.obj = result == null ? "投诉失败" : result.getMsg();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = "投诉失败";
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				view.setClickable(true);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Message msg = new Message();
				msg.what = Common.ERROR;
				msg.obj = strMsg;
				handler.sendMessage(msg);
			}

		});
	}

}
