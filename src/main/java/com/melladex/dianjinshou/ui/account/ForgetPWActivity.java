/*
 * Password recovery by SMS. clickGetsms checks the mobile number, asks dataProvider.getSmsCode for
 * a code and, on success, starts the TimerButton countdown. clickPost checks all three fields and
 * verifies the code with checkSmsCode. Only when that succeeds does it call findPwd to set the new
 * password. Every callback reports through the shared handler, and handleMsg closes the screen on
 * SUCCESS. The button is also given that handler, and handleMsg re-enables it on what 0 when its
 * countdown ends.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.ui.loginregist.NewPwActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.TimerButton;

import net.tsz.afinal.http.AjaxCallBack;

public class ForgetPWActivity extends MyBaseActivity{

	private final String TAG = "ForgetPWActivity";
	private Context context;
	private EditText et_pw,et_mobile,et_code ;
	 
	
	/**
	 * Message codes private to this screen. GETSMS_OK is posted after a code is sent and does
	 * nothing in handleMsg.
	 */
	private final int GETSMS_OK = 111,CHECKSMS_OK = 112 ;
	private TimerButton btn_getsms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpw );

		context = this;
		initTitle();
		setTitleText("","找回密码","");

		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_sms);
		et_pw = (EditText) findViewById(R.id.et_pw);
		btn_getsms = (TimerButton) findViewById(R.id.btn_getsms);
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
			showCustomToast("修改密码成功！");
			finish();
			break;
		case CHECKSMS_OK:
			Intent intent = new Intent(context, NewPwActivity.class);
			intent.putExtra("mobile", et_mobile.getText().toString());
			startActivity(intent);
			break;
		case GETSMS_OK:
			break;
		case 0:
			// timer of the sms button has run out
			btn_getsms.setClickable(true);
			btn_getsms.setText("发送验证码");
			break;
		default:
			break;
		}
	}

	public void  clickPost(View view){
		// Any one failing check ends the tap with one combined toast and no request: an empty or
		// invalid mobile, an empty code or an empty password.
		if(StringUtil.isNullOrEmpty(et_mobile.getText().toString())
				||!StringUtil.isMobile(et_mobile.getText().toString())
				||StringUtil.isNullOrEmpty(et_code.getText().toString())
				||StringUtil.isNullOrEmpty(et_pw.getText().toString())
				){
			showCustomToast("请输入有效手机号,验证码和新密码");
		}else{
		
			// The two requests run in sequence. checkSmsCode goes first, and findPwd is called
			// only from inside its success branch, so a rejected code never reaches the password
			// reset.
			AppApplication.dataProvider.checkSmsCode(et_mobile.getText().toString(), et_code.getText().toString(), 
					new AjaxCallBack<Object>() {
	
								@Override
								public void onStart() {
									handler.sendEmptyMessage(Common.SHOWPROGRESS);
									view.setClickable(false);
								}
								@Override
								public void onSuccess(Object t) {
									view.setClickable(true);
									handler.sendEmptyMessage(Common.HIDEPROGRESS);
									try {
										Log.v(TAG, t.toString());
										ResultBaseBean result = GsonUtil
												.getObject(t.toString(), ResultBaseBean.class);
	
										if (result != null && result.getSuccess()) {
											// sms code verified, now set the new password
											AppApplication.dataProvider.findPwd(et_mobile.getText().toString(), et_pw.getText().toString() , new AjaxCallBack<Object>() {
	
												@Override
												public void onStart() {
													handler.sendEmptyMessage(Common.SHOWPROGRESS);
													// The outer onSuccess has just re-enabled the view,
													// so it is disabled again for the second request.
													view.setClickable(false);
												}
												@Override
												public void onSuccess(Object t) {
													handler.sendEmptyMessage(Common.HIDEPROGRESS);
													view.setClickable(true);
													try {
														ResultBaseBean result = GsonUtil
																.getObject(t.toString(), ResultBaseBean.class);
														if (result != null
																&& result.getSuccess()) {
															// Only this SUCCESS, from findPwd, makes handleMsg
															// show the success toast and close the screen.
															handler.sendEmptyMessage(Common.SUCCESS);
														} else {
															Message msg = new Message();
															msg.what = Common.ERROR;
															msg.obj = result == null ? "修改密码失败" : result.getMsg();
															handler.sendMessage(msg);
														}
													} catch (Exception e) {
														e.printStackTrace();
														Message msg = new Message();
														msg.what = Common.ERROR;
														msg.obj = "修改密码失败";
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
											}) ;
										} else {
	
											// After a rejected code, btn_getsms is made clickable
											// so that a new code can be requested. The error text
											// is the server's msg or a fixed fallback.
											btn_getsms.setClickable(true);
											Message msg = new Message();
											msg.what = Common.ERROR;
											msg.obj = result == null ? "验证短信失败" : result
													.getMsg();
											handler.sendMessage(msg);
										}
	
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = new Message();
										msg.what = Common.ERROR;
										msg.obj = "验证短信失败";
										handler.sendMessage(msg);

										// The parse-failure path also frees btn_getsms, after
										// posting its fallback ERROR.
										btn_getsms.setClickable(true);
									}
								}
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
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

	/**
	 * The mobile must be non-empty and pass StringUtil.isMobile before any code is requested;
	 * otherwise only a toast is shown.
	 */
	public void clickGetsms(View view){

		if(StringUtil.isNullOrEmpty(et_mobile.getText().toString())
				||!StringUtil.isMobile(et_mobile.getText().toString())

				){
			showCustomToast("请输入有效的手机号");
		}else{
			AppApplication.dataProvider.getSmsCode(et_mobile.getText().toString(), 1, new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							handler.sendEmptyMessage(Common.SHOWPROGRESS);
							view.setClickable(false);
						}

						@Override
						public void onSuccess(Object t) {

							// This path leaves the tapped view as it is and manages btn_getsms
							// directly in the branches below.
							handler.sendEmptyMessage(Common.HIDEPROGRESS);

							try {
								Log.v(TAG, t.toString());
								ResultBaseBean result = GsonUtil
										.getObject(t.toString(), ResultBaseBean.class);

								if (result != null && result.getSuccess()) {
									handler.sendEmptyMessage(GETSMS_OK);

									// On success the server's msg is shown as the toast as well.
									showCustomToast(result.getMsg());
									// start the 60 second countdown on the button
									btn_getsms.setClickable(false);
									// The button is given this activity's handler through
									// setAjaxHandler, which is how the what 0 message that
									// handleMsg uses to restore the button can get here.
									btn_getsms.getMainH().sendEmptyMessage(60);
									btn_getsms.setAjaxHandler(handler);

								} else {

									// On a failed reply the button is kept usable and no countdown
									// starts, so the user can try again at once.
									btn_getsms.setClickable(true);
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = result == null ? "获取随机码失败" : result.getMsg();
									handler.sendMessage(msg);
								}

							} catch (Exception e) {
								// An exception while parsing also frees btn_getsms and reports a
								// fixed fallback text.
								e.printStackTrace();
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = "获取随机码失败";
								handler.sendMessage(msg);

								btn_getsms.setClickable(true);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							// On a transport failure the tapped view is re-enabled and the
							// library's strMsg becomes the ERROR text.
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
