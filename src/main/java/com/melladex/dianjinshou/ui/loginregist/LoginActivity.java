/*
 * Lets a user sign in with a mobile number and a password, and gives RESULT_OK to whatever screen
 * started it. clickPost checks that both fields are filled, then calls
 * AppApplication.dataProvider.login. Its callbacks do not drive the screen directly: they post
 * SHOWPROGRESS, HIDEPROGRESS, ERROR or SUCCESS messages to the inherited handler, and handleMsg
 * acts on SUCCESS. On SUCCESS it marks the user as logged in, starts a request for the default
 * address, and finishes. The right title button opens RegistActivity, and a finished registration
 * fills in the account field.
 */
package com.melladex.dianjinshou.ui.loginregist;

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
import com.melladex.dianjinshou.bean.AddressBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.UserBean;
import com.melladex.dianjinshou.ui.account.ForgetPWActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 
 * 登录
 * 
 */
public class LoginActivity extends MyBaseActivity {

	/**
	 * Tag for the Log.v lines that print raw server responses.
	 */
	private final String TAG = "LoginActivity";

	/**
	 * Set in onCreate so that intents built later in click handlers can use this activity as their
	 * context.
	 */
	private Context context;
	private EditText et_account;
	private EditText et_pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		context = this;
		initTitle();
		et_account = (EditText) findViewById(R.id.et_account);
		et_pw = (EditText) findViewById(R.id.et_pw);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onLeftClick(View v) {
		// Leaving through the left title button tells the caller that no login happened.
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	protected void onRightClick(View v) {

		// Request code 100 must match the check in onActivityResult, where RegistActivity's
		// "mobile" extra is read back.
		Intent intent = new Intent(context, RegistActivity.class);
		this.startActivityForResult(intent, 100);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both conditions are needed; a cancelled registration, or any other request, leaves the
		// account field as it was.
		if (resultCode == RESULT_OK && requestCode == 100) {
			et_account.setText(data.getStringExtra("mobile"));
		}

	}

	@Override
	protected void handleMsg(Message msg) {
		// Only SUCCESS is handled here; every other message code reaches the default branch and
		// does nothing in this method.
		switch (msg.what) {
		// 登录成功
		case Common.SUCCESS:
			showCustomToast("登陆成功");
			// getUid below reads the uid saved by setUserInfo in clickPost, because SUCCESS is
			// posted only after that save.
			AppApplication.preferenceProvider.setStatus(true);
			// This request runs asynchronously and the activity finishes right after starting it,
			// so its callbacks may run after finish; they only post handler messages and write
			// preferences.
			AppApplication.dataProvider
					.getDefaultAddress(
							AppApplication.preferenceProvider.getUid(),
							new AjaxCallBack<Object>() {

								@Override
								public void onStart() {
									handler.sendEmptyMessage(Common.SHOWPROGRESS);
								}

								@Override
								public void onSuccess(Object t) {
									handler.sendEmptyMessage(Common.HIDEPROGRESS);
									try {

										Log.v(TAG, "---------------");
										Log.v(TAG, t.toString());

										// TypeToken keeps the generic List<AddressBean> type so
										// that Gson can build a typed list.
										Type dataType = new TypeToken<List<AddressBean>>() {
										}.getType();

										ResultBaseBean result = GsonUtil
												.getObject(t.toString(),
														ResultBaseBean.class);
										if (result != null
												&& result.getSuccess()) {

											// The obj payload is turned back into JSON with
											// getJson and parsed again as the address list type.
											ArrayList<AddressBean> temp = GsonUtil
													.getGson()
													.fromJson(
															GsonUtil.getJson(result
																	.getObj()),
															dataType);

											AddressBean bean = null;
											// Only the first address is stored; an empty or null
											// list stores nothing and keeps any earlier default.
											if (temp != null && temp.size() > 0) {
												bean = temp.get(0);
											}
											if (bean != null) {
												AppApplication.preferenceProvider
														.setDefaultAddress(bean);
											}
										}
									} catch (Exception e) {
										// A parse failure here is only printed; unlike the login
										// path, no ERROR message is posted.
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									handler.sendEmptyMessage(Common.HIDEPROGRESS);
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = strMsg;
									handler.sendMessage(msg);
								}
							});
			this.setResult(RESULT_OK);
			this.finish();
			break;

		default:
			break;
		}
	}

	public void clickPost(final View view) {
		// The fields are checked in order, account first, so only the first empty field gets a
		// toast.
		if (StringUtil.isNullOrEmpty(et_account.getText().toString())) {
			showCustomToast("手机号不能为空");
		} else if (StringUtil.isNullOrEmpty(et_pw.getText().toString())) {
			showCustomToast("密码不能为空");
		} else {

			// With Common.debug set, no request is made and no user info is saved; the caller just
			// gets RESULT_OK.
			if (Common.debug) {
				this.setResult(RESULT_OK);
				this.finish();
			} else {
				AppApplication.dataProvider.login(et_account.getText()
						.toString(), et_pw.getText().toString(),
						new AjaxCallBack<Object>() {

							@Override
							public void onStart() {
								handler.sendEmptyMessage(Common.SHOWPROGRESS);
								// The button stays disabled while the request is in flight;
								// onSuccess and onFailure each enable it again.
								view.setClickable(false);
							}

							@Override
							public void onSuccess(Object t) {
								view.setClickable(true);
								handler.sendEmptyMessage(Common.HIDEPROGRESS);
								try {
									Log.v(TAG, "---------------");
									Log.v(TAG, t.toString());

									ResultBaseBean result = GsonUtil
											.getObject(t.toString(),
													ResultBaseBean.class);
									// Success needs a parsed result whose success flag is true,
									// and then a UserBean parsed from its obj.
									if (result != null && result.getSuccess()) {
										UserBean user = GsonUtil
												.getObject(GsonUtil.getJson(result
														.getObj()),
														UserBean.class);
										if (user != null) {
											AppApplication.preferenceProvider
													.setUserInfo(user);

											handler.sendEmptyMessage(Common.SUCCESS);

										} else {
											Message msg = new Message();
											msg.what = Common.ERROR;
											// result is already non-null in this branch, so the
											// message shown is the server's msg.
											msg.obj = result == null ? "解析错误"
													: result.getMsg();
											handler.sendMessage(msg);
										}
									} else {
										Message msg = new Message();
										msg.what = Common.ERROR;
										msg.obj = result == null ? "登陆失败"
												: result.getMsg();
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									// Any exception here, such as a null or malformed response,
									// ends in the generic login-failure message.
									e.printStackTrace();
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = "登陆失败";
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
	}

	public void clickForgetPw(View view) {
		// Started without a request code, so nothing from that screen returns here.
		Intent intent = new Intent(context, ForgetPWActivity.class);
		this.startActivity(intent);
	}
}
