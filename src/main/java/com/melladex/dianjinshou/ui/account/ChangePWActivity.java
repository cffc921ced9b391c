/*
 * Changes the account password. clickPost checks the three fields locally and then sends the old
 * and new password to dataProvider.updatePw. The callback posts SUCCESS or ERROR to the shared
 * handler, and on SUCCESS handleMsg closes the screen with RESULT_OK. In Common.debug, clickPost
 * skips both the checks and the request and returns RESULT_OK directly.
 */
package com.melladex.dianjinshou.ui.account;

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

public class ChangePWActivity extends MyBaseActivity{

	private final String TAG = "ChangePWActivity";
	private Context context;
	private EditText et_oldpw,et_newpw,et_newpw2 ;
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepw );
		 
		context = this;
		initTitle();
 	 	 
		et_oldpw = (EditText) findViewById(R.id.et_oldpw);
		et_newpw = (EditText) findViewById(R.id.et_newpw);
		et_newpw2 = (EditText) findViewById(R.id.et_newpw2);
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
			showCustomToast("修改密码成功");
			setResult(RESULT_OK);
			finish();
			break;
		 
		default:
			break;
		}
	}
	
	public void clickPost(View view){
		if(Common.debug){
			setResult(RESULT_OK);
			finish();
		}else{
			
			// The checks run in a fixed order: new password, confirm, old password, then match.
			// The first failure shows one toast and stops. For example, new "abc", confirm "abd"
			// and old "x" pass the empty checks but stop at the mismatch toast, and no request is
			// sent.
			if(StringUtil.isNullOrEmpty(et_newpw.getText().toString())){
				showCustomToast("请输入新密码");
			}else if(StringUtil.isNullOrEmpty(et_newpw2.getText().toString())){
				showCustomToast("请输入新的确认密码");
			}else if(StringUtil.isNullOrEmpty(et_oldpw.getText().toString())){
				showCustomToast("请输入现在的密码");
			}else if(!et_newpw.getText().toString().equals(et_newpw2.getText().toString())){
				showCustomToast("新密码不一致");
			}else{
				// Only the old and new password go to the server; the confirm field serves just
				// the local match check.
				AppApplication.dataProvider.updatePw(et_oldpw.getText().toString(),et_newpw.getText().toString(),new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						handler.sendEmptyMessage(Common.SHOWPROGRESS);
						// The post view is disabled until one of the callbacks turns it back on,
						// so repeat taps cannot send a second request meanwhile.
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
							// Success needs both a parsed result and getSuccess true. Otherwise
							// ERROR carries the server's msg, or a fixed fallback text when
							// parsing gave null.
							if (result != null && result.getSuccess()) {
								handler.sendEmptyMessage(Common.SUCCESS);
							} else {
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = result == null ? "修改失败" : result.getMsg();
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							// A parse exception is reported with the same fixed fallback text as a
							// null result.
							e.printStackTrace();
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = "修改失败";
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
	}
}
