/*
 * Sends free-text feedback. clickPost rejects an empty field with a toast; otherwise it passes the
 * text to dataProvider.feedback. The callback hides the progress, parses the reply as
 * ResultBaseBean and posts SUCCESS or ERROR to the shared handler. On SUCCESS, handleMsg shows a
 * toast and closes the screen.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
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

public class FeedbackActivity extends MyBaseActivity {

	private final String TAG = "FeedbackActivity";
	private Context context;
	private EditText et_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		context = this;
		initTitle();
		setTitleText("", "建议与反馈", "");
		et_feedback = (EditText) findViewById(R.id.et_feedback);

	}

	public void clickPost(View view) {
		// When isNullOrEmpty rejects the text, only a toast is shown and no request is made.
		if (!StringUtil.isNullOrEmpty(et_feedback.getText().toString())) {

			AppApplication.dataProvider.feedback(et_feedback.getText()
					.toString(), new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					handler.sendEmptyMessage(Common.SHOWPROGRESS);
				}

				@Override
				public void onSuccess(Object t) {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					
					Logger.v(TAG, "----" + t.toString());
					try {
						ResultBaseBean baseBean = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
						// Both a parsed bean and a success flag are needed. Otherwise the server's
						// msg, or a fixed fallback text when the bean is null, becomes the ERROR
						// text.
						if (baseBean != null && baseBean.getSuccess()) {
							handler.sendEmptyMessage(Common.SUCCESS);
						} else {
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = baseBean == null ? "反馈失败" : baseBean.getMsg();
							handler.sendMessage(msg);
						}
					} catch (Exception e) {

						// An exception while parsing leads to the same fallback text as a null
						// bean, so the user always gets a message.
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = "反馈失败";
						handler.sendMessage(msg);
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// The throwable is only logged; the text shown to the user comes from strMsg.
					Logger.e(TAG, t.toString() + "");
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = strMsg;
					handler.sendMessage(msg);
				}
			});

		} else {
			showCustomToast("请填写完整的信息");
		}
	}

	@Override
	protected void onLeftClick(View v) {
		// Leaving from the title bar just finishes, with no result set.
		finish();
	}

	@Override
	protected void onRightClick(View v) {

	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.SUCCESS:
			showCustomToast("反馈成功");
			finish();
			break;

		default:
			break;
		}
	}
}
