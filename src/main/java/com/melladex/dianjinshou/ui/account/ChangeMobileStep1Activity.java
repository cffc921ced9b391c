/*
 * Requests an SMS code for a new mobile number, verifies it and then saves the number. clickGetSms
 * validates the number, asks for a code with type 0 and, on success, keeps btn_getsms disabled. It
 * then passes 60 to the button's own handler and gives the button this activity's handler.
 * clickPost chains checkSmsCode and updateMobile in nested callbacks, and only success of both
 * posts 88, which handleMsg turns into the toast, the OK result and finish. In debug mode
 * clickGetSms opens ChangeMobileStep2Activity and clickPost sends nothing.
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
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.TimerButton;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * First step of changing the account mobile: request an SMS code for the new number, verify it,
 * then update the number. The result is RESULT_OK on success and RESULT_CANCELED on back.
 */
public class ChangeMobileStep1Activity extends MyBaseActivity {

	private final String TAG = "ChangeMobileStep1Activity";

	/**
	 * GETSMS_OK is posted when a code has been sent; handleMsg has no case for it.
	 */
	private final int GETSMS_OK = 111, CHECKSMS_OK = 112;

	private Context context;

	private EditText et_mobile, et_code;

	private TimerButton btn_getsms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemobilestep1);
		context = this;
		initTitle();
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_getsms = (TimerButton) findViewById(R.id.btn_getsms);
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
		// Code 0 makes the code button clickable again and restores its "发送验证码" label.
		case 0:
			btn_getsms.setClickable(true);
			btn_getsms.setText("发送验证码");
			break;
		case Common.SUCCESS:
			showCustomToast("发送验证码成功");
			break;
		// Reached only when updateMobile reports success, after checkSmsCode already succeeded.
		case 88:
			showCustomToast("修改手机号成功");
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	public void clickGetSms(final View view) {
		if(Common.debug){
			Intent intent = new Intent(context, ChangeMobileStep2Activity.class);
			startActivity(intent);
		}else{
			// The number must be non-empty and pass StringUtil.isMobile before any request is
			// made; otherwise only the toast below is shown.
			if (!StringUtil.isNullOrEmpty(et_mobile.getText().toString())
					&& StringUtil.isMobile(et_mobile.getText().toString())) {
				AppApplication.dataProvider.getSmsCode(et_mobile.getText()
						.toString(), 0, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						handler.sendEmptyMessage(Common.SHOWPROGRESS);
						// The tapped view is disabled for the request; the failure callback and
						// the unsuccessful-reply branches re-enable the code button.
						view.setClickable(false);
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

					@Override
					public void onSuccess(Object t) {
						handler.sendEmptyMessage(Common.HIDEPROGRESS);
						try {
							Log.v(TAG, t.toString());
							ResultBaseBean result = GsonUtil
									.getObject(t.toString(), ResultBaseBean.class);
							if (result != null && result.getSuccess()) {
								handler.sendEmptyMessage(GETSMS_OK);
								showCustomToast(result.getMsg());
								// The button stays unclickable after a sent code, with 60 passed
								// to its own handler. The case 0 branch of handleMsg is the path
								// here that makes it clickable again.
								btn_getsms.setClickable(false);
								btn_getsms.getMainH().sendEmptyMessage(60);
								btn_getsms.setAjaxHandler(handler);
							} else {
								// A reply marked unsuccessful re-enables the button so a new code
								// can be requested.
								btn_getsms.setClickable(true);
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = result == null ? "获取随机码失败" : result.getMsg();
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = "获取随机码失败";
							handler.sendMessage(msg);
							btn_getsms.setClickable(true);
						}
					}
				});
			} else {
				showCustomToast("请填写正确的手机号");
			}	
		}
	}

	public void clickPost(final View view) {
		if(!Common.debug){
			// The number and code are read from the fields as they are, with no emptiness or
			// isMobile check in this method.
			AppApplication.dataProvider.checkSmsCode(et_mobile.getText()
					.toString(), et_code.getText().toString(),
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							handler.sendEmptyMessage(Common.SHOWPROGRESS);
							view.setClickable(false);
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

						@Override
						public void onSuccess(Object t) {
							// Re-enabled here, while the nested onStart disables it again for the
							// update request.
							view.setClickable(true);
							handler.sendEmptyMessage(Common.HIDEPROGRESS);
							try {
								Log.v(TAG, t.toString());
								ResultBaseBean result = GsonUtil
										.getObject(t.toString(),
												ResultBaseBean.class);
								if (result != null && result.getSuccess()) {
									// et_mobile is read again when this second request is built,
									// so the number saved is whatever the field holds at that
									// moment.
									AppApplication.dataProvider.updateMobile(
											et_mobile.getText().toString(),
											new AjaxCallBack<Object>() {
												@Override
												public void onStart() {
													handler.sendEmptyMessage(Common.SHOWPROGRESS);
													view.setClickable(false);
												}

												@Override
												public void onSuccess(Object t) {
													handler.sendEmptyMessage(Common.HIDEPROGRESS);
													view.setClickable(true);
													try {
														ResultBaseBean result = GsonUtil
																.getObject(t.toString(),
																		ResultBaseBean.class);
														// Only a parsed success sends 88, which shows the
														// toast, sets RESULT_OK and finishes; else the
														// reason is shown.
														if (result != null && result.getSuccess()) {
															handler.sendEmptyMessage(88);
														} else {
															Message msg = new Message();
															msg.what = Common.ERROR;
															msg.obj = result == null ? "修改手机号失败" : result.getMsg();
															handler.sendMessage(msg);
														}
													} catch (Exception e) {
														e.printStackTrace();
														Message msg = new Message();
														msg.what = Common.ERROR;
														msg.obj = "修改手机号失败";
														handler.sendMessage(msg);
													}
												}

												@Override
												public void onFailure(Throwable t,
														int errorNo, String strMsg) {
													view.setClickable(true);
													handler.sendEmptyMessage(Common.HIDEPROGRESS);
													Message msg = new Message();
													msg.what = Common.ERROR;
													msg.obj = strMsg;
													handler.sendMessage(msg);
												}
											});

								} else {
									// A rejected or unparseable code check re-enables the code
									// button so the user can ask for a new code.
									btn_getsms.setClickable(true);
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = result == null ? "验证短信失败" : result.getMsg();
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = "验证短信失败";
								handler.sendMessage(msg);
								btn_getsms.setClickable(true);
							}
						}
					});
		}
	}
}
