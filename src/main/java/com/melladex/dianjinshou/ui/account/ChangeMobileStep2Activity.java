/*
 * Second step of changing the account's mobile number. onCreate binds the mobile and code fields,
 * and clickGetSms asks dataProvider for an SMS code for the typed number. The request callback
 * reports back only through the shared handler, as SHOWPROGRESS, HIDEPROGRESS, SUCCESS or ERROR
 * messages, and handleMsg then reads them. The left title button closes the screen with
 * RESULT_CANCELED.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;

import net.tsz.afinal.http.AjaxCallBack;

public class ChangeMobileStep2Activity extends MyBaseActivity{

	private final String TAG = "ChangeMobileStep2Activity";
	private Context context;
	private EditText et_mobile,et_code ;
	private ImageView iv_getcode;
	 
 
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemobilestep2 );
		 
		context = this;
		initTitle();
 	 	 
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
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
		// Only SUCCESS and REFRESH are acted on here. The ERROR messages posted by the request
		// callback carry their text in obj and fall to the default branch of this switch.
		switch (msg.what) {

		case Common.SUCCESS:
			showCustomToast("发送验证码成功");

			break;

		case Common.REFRESH:
			finish();
			break;

		default:
			break;
		}
	}
	 
	public void  clickGetSms(View view){
		// The SMS request is sent only when Common.debug is false; in debug a tap does nothing.
		if(!Common.debug){
			AppApplication.dataProvider.getSmsCode(et_mobile.getText().toString(), 2, new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							handler.sendEmptyMessage(Common.SHOWPROGRESS);
							// The tapped view stays unclickable until onSuccess or onFailure turns
							// it back on, which blocks repeat taps while the request runs.
							view.setClickable(false);
						}

						@Override
						public void onSuccess(Object t) {
							view.setClickable(true);
							handler.sendEmptyMessage(Common.HIDEPROGRESS);

							try {
								Log.v(TAG, "--------------------------");
								Log.v(TAG, t.toString());
								ResultBaseBean result = GsonUtil
										.getObject(t.toString(), ResultBaseBean.class);
								// A null parse result and a success flag of false both count as
								// failure. The server's msg is used as the error text when there
								// is a result, else a fixed fallback text.
								if (result != null && result.getSuccess()) {
									handler.sendEmptyMessage(Common.SUCCESS);
								} else {
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = result == null ? "发送短信密码失败" : result.getMsg();
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								// Any exception while parsing, for example a body that is not
								// JSON, becomes the same fixed fallback ERROR instead of escaping
								// the callback.
								e.printStackTrace();
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = "发送短信密码失败";
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							view.setClickable(true);
							handler.sendEmptyMessage(Common.HIDEPROGRESS);
							Message msg = new Message();
							msg.what = Common.ERROR;
							// The failure text from the HTTP library is passed on as the ERROR
							// text unchanged.
							msg.obj = strMsg;
							handler.sendMessage(msg);

						}
					});
		}
		
	}
	
	public void clickPost(View view){
		if(Common.debug){
			finish();
		}
	}
}
