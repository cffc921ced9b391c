/*
 * Writes a comment on the order named by the "orderid" extra and posts it, with a like flag,
 * through addOrderComment. The two row listeners toggle one check box and set the other to its
 * opposite, so after any tap exactly one of like and unlike is checked, and only cb_like's state
 * is sent. A SUCCESS message from the network callback leads handleMsg to toast, set RESULT_OK and
 * close.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;

import net.tsz.afinal.http.AjaxCallBack;

public class OrderPingjiaActivity extends MyBaseActivity {

	private final String TAG = "OrderPingjiaActivity";
	private Context context;

	private EditText et_content;
	private CheckBox cb_like;
	private CheckBox cb_unlike;
	private LinearLayout ll_like;
	private LinearLayout ll_unlike;

	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpingjia);
		context = this;
		// May be null if the caller sent no extra; it is passed to addOrderComment as is.
		orderid = getIntent().getStringExtra("orderid");
		initTitle();

		et_content = (EditText) findViewById(R.id.et_conent);
		cb_like = (CheckBox) findViewById(R.id.cb_like);
		cb_unlike = (CheckBox) findViewById(R.id.cb_unlike);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		ll_unlike = (LinearLayout) findViewById(R.id.ll_unlike);
		ll_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the like row flips like, then forces unlike to the opposite: like false
				// becomes true and unlike false, and a second tap gives like false and unlike
				// true.
				cb_like.setChecked(!cb_like.isChecked());
				cb_unlike.setChecked(!cb_like.isChecked());
			}
		});
		ll_unlike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_unlike.setChecked(!cb_unlike.isChecked());
				cb_like.setChecked(!cb_unlike.isChecked());
			}
		});
	}

	@Override
	protected void onLeftClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onRightClick(View v) {
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.SUCCESS:
			showCustomToast("评价成功");
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	public void clickPost(final View view) {
		// Debug mode returns RESULT_OK at once without checking the text or sending anything.
		if (Common.debug) {
			setResult(RESULT_OK);
			finish();
		} else {
			// Empty text only shows a toast; no request is made.
			if (!StringUtil.isNullOrEmpty(et_content.getText().toString())) {
				AppApplication.dataProvider.addOrderComment(orderid, et_content.getText().toString(), cb_like
						.isChecked(), new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						handler.sendEmptyMessage(Common.SHOWPROGRESS);
						// Disabled while the request runs and enabled again in onSuccess and
						// onFailure, so the comment cannot be sent twice at once.
						view.setClickable(false);
					}

					@Override
					public void onSuccess(Object t) {
						view.setClickable(true);
						handler.sendEmptyMessage(Common.HIDEPROGRESS);
						try {
							Logger.v(TAG, "--------------------------");
							Logger.v(TAG, t.toString());
							ResultBaseBean result = GsonUtil.getObject(t.toString(),
									ResultBaseBean.class);
							// A null parse result counts as a failure and shows 评价失败 instead of a
							// server message.
							if (result != null && result.getSuccess()) {
								handler.sendEmptyMessage(Common.SUCCESS);
							} else {
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = result == null ? "评价失败" : result.getMsg();
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = "评价失败";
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
			} else {
				showCustomToast("请输入评价内容");
			}
		}
	}
}
