/*
 * Registers a new account from a form holding the mobile number, SMS code, name, password, an
 * optional referral code, an area chosen through showPCC, and an agreement checkbox. clickGetsms
 * checks the mobile number, asks the server for a code, and on success starts the TimerButton
 * countdown and gives it this activity's handler; handleMsg treats message 0 as the end of the
 * countdown. clickPost checks the form, has the server verify the SMS code, and calls regist only
 * from inside that check's success branch. On SUCCESS, debug mode opens MainActivity; otherwise
 * the mobile number goes back to the caller with RESULT_OK.
 */
package com.melladex.dianjinshou.ui.loginregist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MainActivity;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.TimerButton;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 
 * 注册页
 * 
 */
public class RegistActivity extends MyBaseActivity {

	private final String TAG = "RegistActivity";

	private Context context;
	/**
	 * A TextView rather than an EditText; its text is set only by onPccSelected after the user
	 * picks an area.
	 */
	private TextView et_area;
	private EditText et_mobile, et_sms, et_pw, et_name, et_tuijiancode;
	private TimerButton btn_getsms;
	private ImageView iv_regist;

	/**
	 * Agreement checkbox; clickPost refuses to continue until it is ticked.
	 */
	private CheckBox cb;
	private TextView tv_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_regist);
		context = this;
		initTitle();
		setTitleText("", "注册", "");

		// rootview is a field declared further down, next to the SMS constants.
		rootview = (LinearLayout) this.findViewById(R.id.rootview);
		et_mobile = (EditText) this.findViewById(R.id.et_mobile);
		et_sms = (EditText) this.findViewById(R.id.et_sms);
		et_pw = (EditText) this.findViewById(R.id.et_pw);
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_tuijiancode = (EditText) this.findViewById(R.id.et_tuijiancode);
		et_area = (TextView) this.findViewById(R.id.et_area);
		btn_getsms = (TimerButton) this.findViewById(R.id.btn_getsms);
		cb = (CheckBox) this.findViewById(R.id.cb);

		tv_url = (TextView) this.findViewById(R.id.tv_url);
		tv_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				// Points to a page bundled in the app's assets; WebViewActivity reads the "url"
				// and "title" extras.
				intent.putExtra("url", "file:///android_asset/user_protocol.html");
				intent.putExtra("title", "用户协议");
				RegistActivity.this.startActivity(intent);
			}
		});

		et_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showPCC comes from the base class; the picked values arrive in onPccSelected.
				showPCC();
			}
		});
	}

	@Override
	protected void onPccSelected(String province, String city, String conty) {
		// The parts are joined with no separator, so "A", "B", "C" becomes "ABC"; this one string
		// is both checked for emptiness and sent as the address.
		et_area.setText(province + city + conty);
	}

	@Override
	protected void onLeftClick(View v) {
		this.finish();
	}

	@Override
	protected void onRightClick(View v) {

	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		// 倒计时结束，恢复发送按钮
		case 0:
			btn_getsms.setClickable(true);
			btn_getsms.setText("发送验证码");
			break;
		// 注册成功
		case Common.SUCCESS:
			// In debug mode the app goes straight to MainActivity with FLAG_ACTIVITY_CLEAR_TOP
			// instead of returning a result to the caller.
			if (Common.debug) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();
			} else {
				Intent intent = new Intent();
				// LoginActivity reads this "mobile" extra in onActivityResult for request code 100
				// and puts it in its account field.
				intent.putExtra("mobile", et_mobile.getText().toString());
				setResult(RESULT_OK, intent);
				this.finish();
			}

			break;
		}
	}

	public void clickPost(final View view) {

		// The checks run in order and only the first failure is shown; the referral code is never
		// checked, so it may be empty.
		if (StringUtil.isNullOrEmpty(et_mobile.getText().toString())
				|| !StringUtil.isMobile(et_mobile.getText().toString())) {
			showCustomToast("请填写正确的手机号");
		} else if (StringUtil.isNullOrEmpty(et_sms.getText().toString())) {
			showCustomToast("请填写短信验证码");
		} else if (StringUtil.isNullOrEmpty(et_name.getText().toString())) {
			showCustomToast("请输入姓名");
		} else if (StringUtil.isNullOrEmpty(et_pw.getText().toString())) {
			showCustomToast("请输入密码");
		} else if (StringUtil.isNullOrEmpty(et_area.getText().toString())) {
			showCustomToast("请输入注册地址");
		} else if (!cb.isChecked()) {
			showCustomToast("请同意用户协议");
		} else {

			// Step one of two: the server checks the SMS code first, and only a success result
			// moves on to regist.
			AppApplication.dataProvider.checkSmsCode(et_mobile.getText()
					.toString(), et_sms.getText().toString(),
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
										.getObject(t.toString(),
												ResultBaseBean.class);
								if (result != null && result.getSuccess()) {
									// The fields are read again at this point, so any edits made
									// while the code check was running are what get sent.
									AppApplication.dataProvider.regist(
											et_name.getText().toString(),
											et_mobile.getText().toString(),
											et_pw.getText().toString(),
											et_tuijiancode.getText().toString(),
											et_area.getText().toString(),
											et_sms.getText().toString(),
											new AjaxCallBack<Object>() {

												@Override
												public void onStart() {
													handler.sendEmptyMessage(Common.SHOWPROGRESS);
													// The outer onSuccess has just enabled the button,
													// so the nested request disables it again until it
													// ends.
													view.setClickable(false);
												}

												@Override
												public void onSuccess(Object t) {
													view.setClickable(true);
													handler.sendEmptyMessage(Common.HIDEPROGRESS);
													try {
														Log.v(TAG,
																t.toString());
														// This result shadows the outer one and is parsed
														// from the regist response.
														ResultBaseBean result = GsonUtil
																.getObject(
																		t.toString(),
																		ResultBaseBean.class);
														if (result != null
																&& result.getSuccess()) {
															handler.sendEmptyMessage(Common.SUCCESS);
														} else {
															Message msg = new Message();
															msg.what = Common.ERROR;
															msg.obj = result == null ? "注册失败"
																	: result.getMsg();
															handler.sendMessage(msg);
														}
													} catch (Exception e) {
														e.printStackTrace();
														Message msg = new Message();
														msg.what = Common.ERROR;
														msg.obj = "注册失败";
														handler.sendMessage(msg);
													}
												}

												@Override
												public void onFailure(
														Throwable t,
														int errorNo,
														String strMsg) {
													view.setClickable(true);
													handler.sendEmptyMessage(Common.HIDEPROGRESS);

													Message msg = new Message();
													msg.what = Common.ERROR;
													msg.obj = strMsg;
													handler.sendMessage(msg);
												}
											});
								} else {
									Message msg = new Message();
									msg.what = Common.ERROR;
									// A failed or unparsable code check stops here, and regist is
									// never called.
									msg.obj = result == null ? "验证码失败"
											: result.getMsg();
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = "验证码失败";
								handler.sendMessage(msg);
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
	 * 111 is posted to the handler after a code is sent; handleMsg in this class has no case for
	 * it.
	 */
	private final int GETSMS_OK = 111;
	private final int CHECKSMS_OK = 112;

	private LinearLayout rootview;

	public void clickGetsms(final View view) {
		if (StringUtil.isNullOrEmpty(et_mobile.getText().toString())
				|| !StringUtil.isMobile(et_mobile.getText().toString())) {
			showCustomToast("请输入有效的手机号码");
		} else {
			// The button is disabled in onStart and, on success, stays disabled for the countdown;
			// the error paths enable it again.
			AppApplication.dataProvider.getSmsCode(et_mobile.getText()
					.toString(), 0, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					handler.sendEmptyMessage(Common.SHOWPROGRESS);
					view.setClickable(false);
				}

				@Override
				public void onSuccess(final Object t) {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					try {
						Log.v(TAG, t.toString());
						ResultBaseBean result = GsonUtil
								.getObject(t.toString(), ResultBaseBean.class);
						if (result != null && result.getSuccess()) {
							handler.sendEmptyMessage(GETSMS_OK);
							showCustomToast(result.getMsg());
							btn_getsms.setClickable(false);
							// 开始60秒倒计时
							btn_getsms.getMainH().sendEmptyMessage(60);
							// Gives the timer this activity's handler; handleMsg's case 0 is where
							// the button is restored.
							btn_getsms.setAjaxHandler(handler);
						} else {
							// When the server refuses, the button is enabled at once so the user
							// can try again.
							btn_getsms.setClickable(true);
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = result == null ? "获取随机码失败"
									: result.getMsg();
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

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure enables the tapped view again so another code can be
					// requested.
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
