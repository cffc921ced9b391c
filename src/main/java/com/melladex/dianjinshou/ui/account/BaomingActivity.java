/*
 * Submits a sign-up form of name, mobile and content to dataProvider.baoming once all three fields
 * are filled in. The callback parses the reply into a ResultBaseBean. A parsed success posts
 * Common.SUCCESS, which handleMsg turns into a toast and then closes the screen. A failed request,
 * a reply marked unsuccessful, a null parse result or a parse exception each post Common.ERROR.
 * That message carries the server's text or the fixed fallback "报名失败". Progress is shown when the
 * request starts and hidden in both callbacks.
 */
package com.melladex.dianjinshou.ui.account;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;

import net.tsz.afinal.http.AjaxCallBack;

public class BaomingActivity extends MyBaseActivity {

	private final String TAG = "BaomingActivity";

	private EditText et_name, et_mobile, et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoming);
		initTitle();
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	public void clickPost(View view) {
		// Each field only has to be non-empty per StringUtil.isNullOrEmpty; no format check is
		// applied to the mobile here.
		if (!StringUtil.isNullOrEmpty(et_name.getText().toString())
				&& !StringUtil.isNullOrEmpty(et_mobile.getText().toString())
				&& !StringUtil.isNullOrEmpty(et_content.getText().toString())) {
			AppApplication.dataProvider.baoming(et_name.getText().toString(),
					et_mobile.getText().toString(), et_content.getText()
							.toString(), new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							handler.sendEmptyMessage(Common.SHOWPROGRESS);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Logger.e(TAG, "" + t.toString());
							handler.sendEmptyMessage(Common.HIDEPROGRESS);
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = strMsg;
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(Object t) {
							handler.sendEmptyMessage(Common.HIDEPROGRESS);
							Logger.v(TAG, "----" + t.toString());
							try {
								// GsonUtil.getObject may yield null, which the null test below
								// sends to the fallback message instead of a NullPointerException.
								ResultBaseBean result = GsonUtil
										.getObject(t.toString(),
												ResultBaseBean.class);
								if (result != null && result.getSuccess()) {
									handler.sendEmptyMessage(Common.SUCCESS);
								} else {
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = result == null ? "报名失败" : result.getMsg();
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = "报名失败";
								handler.sendMessage(msg);
							}
						}
					});
		} else {
			// Nothing is sent while any field is empty; only this toast is shown.
			showCustomToast("请填写完整的信息");
		}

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
		// Only SUCCESS is acted on in this method; the screen finishes right after the toast is
		// queued.
		case Common.SUCCESS:
			showCustomToast("报名成功");
			finish();
			break;

		default:
			break;
		}
	}

}
