/*
 * Launch screen that starts several background loads and then moves on to another screen. It sends
 * one request each for the region tree, the management menus and all menus. When checkUserStatus()
 * passes, it also sends a request for the user's default address. Each callback checks the success
 * envelope and saves the parsed result into preferenceProvider, and logs instead when a reply is
 * missing, fails or cannot be parsed. Navigation does not wait for any of these requests: a
 * first-time user goes to WelcomeActivity, and anyone else sees this layout and is sent to
 * MainActivity after 1.5 seconds.
 */
package com.melladex.dianjinshou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.melladex.dianjinshou.bean.AddressBean;
import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.bean.PCCBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.ui.account.WelcomeActivity;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class InitActivity extends MyBaseActivity {

	private final String TAG = "InitActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The region list is saved under a built root PCCBean named 全国, with an empty id and the
		// whole list as its children.
		AppApplication.dataProvider
				.getAllPCC(new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object t) {
						try {

							Log.v(TAG, "---------------");
							// The text is encoded to UTF-8 bytes and decoded again with the
							// platform default charset before it is logged and parsed.
							Log.v(TAG, new String(t.toString().getBytes("UTF-8")));
							ResultBaseBean result = GsonUtil
									.getObject(new String(t.toString().getBytes("UTF-8")),
											ResultBaseBean.class);
							if (result != null && result.getSuccess()) {
								Type dataType = new TypeToken<List<PCCBean>>() {
								}.getType();

								if (result.getObj() != null) {
									// result.getObj() is written back to JSON with
									// GsonUtil.getJson and read again as a typed list.
									ArrayList<PCCBean> tempdata = GsonUtil
											.getGson().fromJson(
													GsonUtil.getJson(result
															.getObj()),
													dataType);
									// A null or empty list leaves the stored root unchanged, so a
									// bad reply does not erase earlier data.
									if (tempdata != null && tempdata.size() > 0) {
										PCCBean quanguobean=new PCCBean();
										quanguobean.setName("全国");
										quanguobean.setChildren(tempdata);
										quanguobean.setId("");
										AppApplication.preferenceProvider
										.setQuanguobean(quanguobean);
									}
								} else {
									Logger.e(TAG, "result.getObj() == null");
								}
							} else {
								Logger.e(TAG, "查询topmenu成功，但是格式不对");
							}
						} catch (Exception e) {
							Logger.e(TAG, "查询topmenu成功，但是解析出错");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Logger.e(TAG, "查询topmenu失败");
					}
				});

		// For this request the list is parsed only to check that it is non-empty; the raw JSON of
		// obj is what gets stored.
		AppApplication.dataProvider
		.getZglMenus(new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				try {

					Log.v(TAG, "---------------");
					Log.v(TAG, t.toString());
					ResultBaseBean result = GsonUtil
							.getObject(t.toString(),
									ResultBaseBean.class);
					if (result != null && result.getSuccess()) {
						Type dataType = new TypeToken<List<MenuBean>>() {
						}.getType();

						if (result.getObj() != null) {
							ArrayList<MenuBean> tempdata = GsonUtil
									.getGson().fromJson(
											GsonUtil.getJson(result
													.getObj()),
											dataType);
							if (tempdata != null && tempdata.size() > 0) {
								AppApplication.preferenceProvider
										.setZglMenus(GsonUtil.getJson(result.getObj()));
							}
						} else {
							Logger.e(TAG, "result.getObj() == null");
						}
					} else {
						Logger.e(TAG, "查询总管理menu成功，但是格式不对");
					}
				} catch (Exception e) {
					Logger.e(TAG, "查询总管理menu成功，但是格式不对");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Logger.e(TAG, "查询总管理menu成功，但是格式不对");
			}
		});
		
		// Same flow as the management menus, but the JSON is saved through setTopMenus.
		AppApplication.dataProvider
				.getAllMenus(new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object t) {
						try {

							Log.v(TAG, "---------------");
							Log.v(TAG, t.toString());
							ResultBaseBean result = GsonUtil
									.getObject(t.toString(),
											ResultBaseBean.class);
							if (result != null && result.getSuccess()) {
								Type dataType = new TypeToken<List<MenuBean>>() {
								}.getType();

								if (result.getObj() != null) {
									ArrayList<MenuBean> tempdata = GsonUtil
											.getGson().fromJson(
													GsonUtil.getJson(result
															.getObj()),
													dataType);
									if (tempdata != null && tempdata.size() > 0) {
										AppApplication.preferenceProvider
												.setTopMenus(GsonUtil.getJson(result.getObj()));
									}
								} else {
									Logger.e(TAG, "result.getObj() == null");
								}
							} else {
								Logger.e(TAG, "查询topmenu成功，但是格式不对");
							}
						} catch (Exception e) {
							Logger.e(TAG, "查询topmenu成功，但是解析出错");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Logger.e(TAG, "查询topmenu失败");
					}
				});
		
		// The default address is requested with the stored uid, and only when the user check
		// passes.
		if(AppApplication.preferenceProvider.checkUserStatus()){
			AppApplication.dataProvider
			.getDefaultAddress(AppApplication.preferenceProvider.getUid(), new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(Object t) {
							try {

								Log.v(TAG, "-------getDefaultAddress--------");
								Log.v(TAG, t.toString());
								ResultBaseBean result = GsonUtil
										.getObject(t.toString(),
												ResultBaseBean.class);
								if (result != null && result.getSuccess()) {
									Type dataType = new TypeToken<List<AddressBean>>() {
									}.getType();
									// Unlike the other callbacks, obj is not checked for null
									// before it is converted here; any exception ends in the catch
									// below.
									ArrayList<AddressBean> defaultaddress = GsonUtil
											.getGson().fromJson(
													GsonUtil.getJson(result.getObj()),
													dataType);

									// Only the first address in the returned list is saved.
									if (defaultaddress != null && defaultaddress.size() > 0) {
										AppApplication.preferenceProvider
												.setDefaultAddress(defaultaddress.get(0));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Logger.e(TAG, "拉默认地址");
							Logger.e(TAG, "" + strMsg);
						}
					});
		}

		// The branch runs right after the requests are queued; each callback updates preferences
		// on its own, whichever screen is showing by then.
		if (AppApplication.preferenceProvider.getFirstTime()) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.activity_init);
			// The delay runs on a worker thread so onCreate returns at once. After 1500 ms it
			// starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
			new Thread() {
				public void run() {
					try {
						sleep(1500);
						Intent intent = new Intent(InitActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	protected void onLeftClick(View v) {

	}

	@Override
	protected void onRightClick(View v) {

	}

	/**
	 * Left empty: this screen handles no messages and no title-bar clicks.
	 */
	@Override
	protected void handleMsg(Message msg) {

	}

}
