/*
 * Runs a one-button discount-coupon activity. A tap on btn_post queries the discount activity
 * list. The first entry with status "1" is claimed through qiangZhekouquan for the stored uid, and
 * the result appears in a full-screen popup anchored to the LinearLayout root. Callbacks post
 * message codes to the inherited handler, and handleMsg builds a MyPopupWindows only for SUCCESS
 * and FAIL, so query errors and transport failures show nothing. clickPost has an empty body, so
 * this screen opens no other activity.
 */
package com.melladex.dianjinshou.ui.huodong;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.HongBaoListBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.ZhekouBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class Huodong3Activity extends MyBaseActivity {
	private final String TAG = "Huodong3Activity";

	/**
	 * Holds this activity from onCreate and is given to each popup as its Context.
	 */
	private Context conext;

	/**
	 * Popup anchor found in onCreate; while it is null, handleMsg shows no popup.
	 */
	private LinearLayout ll_root;

	/**
	 * Result of the latest discount activity query, overwritten each time; only its first open
	 * entry is used.
	 */
	private ArrayList<HongBaoListBean> hongbaolist;

	/**
	 * Discount coupon parsed from a successful claim.
	 */
	private ZhekouBean data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong3);
		conext = this;
		initTitle();
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		// Every tap runs a new query, followed by a claim when an open entry exists.
		findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	/**
	 * Fetches the discount activity list and claims the first entry whose status is "1". For
	 * example, statuses "1", "0", "1" claim only the first entry. A false success or a parse
	 * exception posts ERROR, carrying either the server message or a fixed text.
	 */
	public void initData() {
		// 查询折扣券活动
		AppApplication.dataProvider.getZhekouquanHuodongList(
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object t) {
						// HIDEPROGRESS is sent before parsing, on every response, good or bad.
						handler.sendEmptyMessage(Common.HIDEPROGRESS);
						Logger.v(TAG, "--getHongBaoHuodongList--" + t.toString());
						try {
							ResultBaseBean result = GsonUtil
									.getObject(t.toString(),
											ResultBaseBean.class);
							// A false success goes out as ERROR, which falls to default in
							// handleMsg, so no popup is shown for it.
							if (result != null && result.getSuccess()) {
								Type dataType = new TypeToken<List<HongBaoListBean>>() {
								}.getType();
								// The untyped getObj() is round-tripped through JSON to get a
								// typed list. Gson fills a List target with an ArrayList, so the
								// assignment to an ArrayList holds.
								hongbaolist = GsonUtil
										.getGson().fromJson(
												GsonUtil.getGson().toJson(
														result.getObj()),
												dataType);
								if (hongbaolist != null) {
									boolean hashuodong = false;
									// Null entries are passed over, and break stops after the
									// first open one, so at most one claim is sent per query.
									for (int i = 0; i < hongbaolist.size(); i++) {
										if (hongbaolist.get(i) != null
												&& "1".equals(hongbaolist.get(i)
														.getStatus())) {
											initHongbao(hongbaolist.get(i)
													.getId());
											hashuodong = true;
											break;
										}
									}
									// With no open entry the user gets the failure popup. A null
									// list sends nothing beyond HIDEPROGRESS.
									if(!hashuodong){
										Message msg = new Message();
										msg.what = Common.FAIL;
										msg.obj = "没有可以参加的活动";
										handler.sendMessage(msg);
									}
								}
							} else {
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = result == null ? "查询活动失败" : result
										.getMsg();
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = "查询活动失败";
							handler.sendMessage(msg);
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
	}

	/**
	 * Claims the discount coupon with this id for the uid from preferenceProvider. Success parses
	 * a ZhekouBean into data and posts SUCCESS with the server message. A false success or any
	 * exception posts FAIL, so each server-level result gets a popup.
	 */
	public void initHongbao(String id) {
		AppApplication.dataProvider.qiangZhekouquan(
				AppApplication.preferenceProvider.getUid(), id,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object t) {
						handler.sendEmptyMessage(Common.HIDEPROGRESS);
						Logger.v(TAG, "----" + t.toString());
						try {
							ResultBaseBean result = GsonUtil
									.getObject(t.toString(),
											ResultBaseBean.class);
							if (result != null && result.getSuccess()) {
								// getObj() is written to JSON with GsonUtil.getJson and read back
								// as a ZhekouBean; a throw here goes to the catch and posts FAIL.
								data = GsonUtil.getGson().fromJson(
										GsonUtil.getJson(result.getObj()),
										ZhekouBean.class);
								Message msg = new Message();
								msg.what = Common.SUCCESS;
								msg.obj = result.getMsg();
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = Common.FAIL;
								msg.obj = result == null ? "抢折扣券失败" : result
										.getMsg();
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = Common.FAIL;
							msg.obj = "抢折扣券失败";
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Network failure is sent as ERROR, which this handleMsg does not turn
						// into a popup.
						handler.sendEmptyMessage(Common.HIDEPROGRESS);
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = strMsg;
						handler.sendMessage(msg);
					}

				});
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
		// SUCCESS and FAIL each open a popup; every other code falls to
		// default here.
		switch (msg.what) {
		case Common.SUCCESS:
			if (ll_root != null && context != null) {
				new MyPopupWindows(conext, ll_root, true, (String) msg.obj);
			}
			break;
		case Common.FAIL:
			if (ll_root != null && context != null) {
				new MyPopupWindows(conext, ll_root, false, (String) msg.obj);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Full-screen result popup that displays itself from its constructor. status chooses the
	 * success or failure background and icon, and quaninfo fills tv_info.
	 */
	public class MyPopupWindows extends PopupWindow {

		public MyPopupWindows(Context mContext, View parent, boolean status,
				String quaninfo) {
			View view = View.inflate(mContext,
					R.layout.view_huodongresult_popupwindows, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins_newwork));
			RelativeLayout ll_popup = (RelativeLayout) view
					.findViewById(R.id.ll_container);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_newwork));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			// Focusable with a background drawable, it can take key input such as back. Since it
			// fills the screen and refuses outside touches, tapping iv_post is how it closes by
			// touch.
			setFocusable(true);
			setOutsideTouchable(false);
			setContentView(view);
			// Shown centred over parent first; the child views are filled afterwards, which still
			// shows because they sit in the content view already set.
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();

			LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
			TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
			ImageView iv_info = (ImageView) view.findViewById(R.id.iv_info);
			ImageView iv_post = (ImageView) view.findViewById(R.id.iv_post);

			if (status) {
				ll_bg.setBackgroundResource(R.drawable.huodong_yes_bg);
				iv_info.setImageResource(R.drawable.huodong_yes_hongbao);
			} else {
				ll_bg.setBackgroundResource(R.drawable.huodong_no_bg);
				iv_info.setImageResource(R.drawable.huodong_no);
			}
			tv_info.setText(quaninfo);
			// iv_post only dismisses the popup.
			iv_post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Empty body, so a click routed here does nothing.
	 */
	public void clickPost(View view) {
	}

}
