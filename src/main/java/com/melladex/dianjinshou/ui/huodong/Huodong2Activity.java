/*
 * Runs a one-button voucher activity. A tap on btn_post queries the voucher activity list. The
 * first entry whose status is "1" is then claimed for the stored uid, and the outcome appears in a
 * full-screen popup. Both network callbacks post message codes to the inherited handler, and
 * handleMsg turns only SUCCESS and FAIL into a MyPopupWindows, so query errors and transport
 * failures show no popup. clickPost opens JinkaPayActivity under request code 123, and this screen
 * closes only when that one returns RESULT_OK.
 */
package com.melladex.dianjinshou.ui.huodong;

import android.content.Context;
import android.content.Intent;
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
import com.melladex.dianjinshou.bean.DaijinBean;
import com.melladex.dianjinshou.bean.HongBaoListBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class Huodong2Activity extends MyBaseActivity {
	private final String TAG = "Huodong2Activity";
	
	/**
	 * Set to this in onCreate and passed to every popup as its Context.
	 */
	private Context conext;
	
	/**
	 * Anchor view for popups, looked up in onCreate; handleMsg skips the popup while it is null.
	 */
	private RelativeLayout ll_root;
	
	/**
	 * List from the latest activity query, replaced on each query; only its first status "1" entry
	 * is used.
	 */
	private ArrayList<HongBaoListBean> hongbaolist;
	
	/**
	 * Voucher parsed from a successful claim response.
	 */
	private DaijinBean data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong2);
		conext=this;
		initTitle();
		ll_root = (RelativeLayout) findViewById(R.id.ll_root);
		// Each tap starts a new query and, if an open entry is found, a claim.
		findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	/**
	 * Queries the voucher activity list and hands the id of the first entry with status "1" to
	 * initHongbao. For example, statuses "0", "1", "1" claim only the second entry. A response
	 * with success false, or one that fails to parse, posts ERROR with the server message or a
	 * fixed text.
	 */
	public void initData(){
		//查询代金券活动
		AppApplication.dataProvider.getDaijinquanHuodongList(new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				// HIDEPROGRESS goes out first on every response, before any parsing, so it is sent
				// whether the body is good or bad.
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Logger.v(TAG, "--getDaijinquanHuodongList--" + t.toString());
				try {
					ResultBaseBean result = GsonUtil.getObject(t.toString(),
		                    ResultBaseBean.class);
					// A false success posts ERROR, not FAIL, so it reaches default in handleMsg
					// and no popup appears.
					if(result!=null && result.getSuccess()){
						Type dataType = new TypeToken<List<HongBaoListBean>>() {}.getType();
						// getObj() is untyped, so it is written back to JSON and re-read with the
						// List<HongBaoListBean> token. Gson builds an ArrayList for a List target,
						// which is what lets the assignment hold.
						hongbaolist = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.getObj()), dataType);
						if(hongbaolist!=null){
							boolean hashuodong = false;
							// Null entries are skipped, and the break makes the first open entry
							// the only one claimed.
							for (int i = 0; i < hongbaolist.size(); i++) {
								if(hongbaolist.get(i)!=null && "1".equals(hongbaolist.get(i).getStatus())){
									initHongbao(hongbaolist.get(i).getId());
									hashuodong = true;
									break;
								}
							}
							// An empty list, or one with no status "1" entry, ends in the failure
							// popup. A null list sends nothing after HIDEPROGRESS.
							if(!hashuodong){
								Message msg = new Message();
								msg.what = Common.FAIL;
								msg.obj = "没有可以参加的活动";
								handler.sendMessage(msg);
							}
						}
					}else{
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = result==null?"查询活动失败":result.getMsg();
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
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Message msg = new Message();
				msg.what = Common.ERROR;
				msg.obj = strMsg;
				handler.sendMessage(msg);
			}

		});
	}
	
	/**
	 * Claims the voucher with the given id for the uid from preferenceProvider. Success stores the
	 * parsed DaijinBean in data and posts SUCCESS with the server message. A false success or a
	 * parse exception posts FAIL, so unlike initData every server-level outcome here ends in a
	 * popup.
	 */
	public void initHongbao(String id){
		AppApplication.dataProvider.qiangDaijinquan(AppApplication.preferenceProvider.getUid(),id,new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Logger.v(TAG, "----" + t.toString());
				try {
					ResultBaseBean result = GsonUtil.getObject(t.toString(),
		                    ResultBaseBean.class);
					if(result!=null && result.getSuccess()){
						// getObj() is turned back into JSON with GsonUtil.getJson and read as a
						// DaijinBean; if this throws, the catch posts FAIL and SUCCESS is never
						// sent.
						data = GsonUtil.getGson().fromJson(GsonUtil.getJson(result.getObj()), DaijinBean.class);
						Message msg = new Message();
						msg.what = Common.SUCCESS;
						msg.obj = result.getMsg();
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = Common.FAIL;
						msg.obj = result==null?"抢代金券失败":result.getMsg();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.FAIL;
					msg.obj = "抢代金券失败";
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A transport failure uses ERROR, so handleMsg here draws no popup for it.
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
		// Only SUCCESS and FAIL are drawn here; any other code reaches
		// default and does nothing in this method.
		switch (msg.what) {
		case Common.SUCCESS:
			if (ll_root != null && context != null) {
				new MyPopupWindows(conext,ll_root,true, (String)msg.obj);
			}
			break;
		case Common.FAIL:
			if (ll_root != null && context != null) {
				new MyPopupWindows(conext,ll_root,false, (String)msg.obj);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Full-screen result popup that shows itself from its constructor, so creating one is enough.
	 * status picks the success or failure background and icon, and quaninfo is the text shown.
	 */
	public class MyPopupWindows extends PopupWindow {
		
		public MyPopupWindows(Context mContext, View parent, boolean status,String quaninfo) {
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
			// Being focusable, with a background drawable, lets the popup take key input such as
			// back. With MATCH_PARENT size and outside touches off, iv_post is the way to close it
			// by touch.
			setFocusable(true);
			setOutsideTouchable(false);
			setContentView(view);
			// Shown centred over parent before its child views are filled; they belong to the same
			// content view, so the later setters still show.
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();
			
			LinearLayout ll_bg=(LinearLayout) view.findViewById(R.id.ll_bg);
			TextView tv_info=(TextView) view.findViewById(R.id.tv_info);
			ImageView iv_info=(ImageView) view.findViewById(R.id.iv_info);
			ImageView iv_post=(ImageView) view.findViewById(R.id.iv_post);
			
			if(status){
				ll_bg.setBackgroundResource(R.drawable.huodong_yes_bg);
				iv_info.setImageResource(R.drawable.huodong_yes_hongbao);
			}else{
				ll_bg.setBackgroundResource(R.drawable.huodong_no_bg);
				iv_info.setImageResource(R.drawable.huodong_no);
			}
			tv_info.setText(quaninfo);
			// iv_post only dismisses the popup; it does not call clickPost.
			iv_post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Opens JinkaPayActivity with request code 123, the code that onActivityResult matches before
	 * closing this screen.
	 */
	public void clickPost(View view){
		Intent intent = new Intent(context,JinkaPayActivity.class);
		startActivityForResult(intent, 123);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both checks are needed: a RESULT_OK from another request, or any other result for 123,
		// keeps this screen open.
		if (resultCode == RESULT_OK && requestCode == 123) {
			this.finish();
		}
	}
}
