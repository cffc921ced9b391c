/*
 * Runs a red-packet grab. Tapping btn_post fetches the promotion list, picks the first entry whose
 * status is "1", and asks the server to grant that packet to the stored user. Both network
 * callbacks post messages to handler, and handleMsg turns SUCCESS and FAIL into a full-screen
 * MyPopupWindows anchored on ll_root, with the text carried in msg.obj. Nothing loads in onCreate,
 * so each tap starts a fresh query and can show another popup. The granted packet is parsed into
 * the data field and used only to build the success text.
 */
package com.melladex.dianjinshou.ui.huodong;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.melladex.dianjinshou.bean.HongbaoBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 抢红包活动
 */
public class Huodong1Activity extends MyBaseActivity {
	private Context conext;
	private final String TAG = "Huodong1Activity";
	/**
	 * The last fetched promotion list, replaced on every query.
	 */
	private ArrayList<HongBaoListBean> hongbaolist;
	/**
	 * The packet from the most recent successful grab; its money value goes into the success
	 * message.
	 */
	private HongbaoBean data;
	private LinearLayout ll_root;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong1);
		conext = this;
		initTitle();
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		// The grab starts only from this button, not when the screen opens.
		findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	/**
	 * The envelope is parsed first, then obj is re-serialized and parsed as a list of
	 * HongBaoListBean through a TypeToken, which keeps the element type.
	 */
	public void initData() {
		AppApplication.dataProvider.getHongBaoHuodongList(new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
			}
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Logger.v(TAG, "--getHongBaoHuodongList--" + t.toString());
				try {
					ResultBaseBean result = GsonUtil.getObject(t.toString(),ResultBaseBean.class);
					if(result!=null&&result.getSuccess()){
						Type dataType = new TypeToken<List<HongBaoListBean>>() {
						}.getType();
						hongbaolist = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.getObj()), dataType);
						// If obj is null, Gson parses the JSON "null" as a null list, and then no
						// message is sent at all.
						if(hongbaolist!=null){
							boolean hashuodong = false;
							// grab the red packet of the first entry with status "1"
							for(int i=0;i<hongbaolist.size();i++){
								// Null entries are skipped. Only the exact string "1" matches, so
								// a status of "01" or null does not.
								if(hongbaolist.get(i)!=null&&"1".equals(hongbaolist.get(i).getStatus())){
									initHongbao(hongbaolist.get(i).getId());
									hashuodong = true;
									break;
								}
							}
							// An empty list, or one without a status "1" entry, ends in the
							// failure popup via FAIL.
							if(!hashuodong){
								Message msg = new Message();
								msg.what = Common.FAIL;
								msg.obj ="没有可以参加的活动";
								handler.sendMessage(msg);
							}
						}
					}else{
						// Query failures use ERROR, which handleMsg here does not handle, so they
						// raise no popup.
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
	 * Called once per successful query, from the list loop, with the id of the chosen promotion.
	 */
	public void initHongbao(String id) {
		// Uses the stored uid. The outcome becomes SUCCESS for the success popup or FAIL for the
		// failure popup.
		AppApplication.dataProvider.qiangHongBao(AppApplication.preferenceProvider.getUid(),id, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(Object t) {
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Logger.v(TAG, "----" + t.toString());
				try {
					ResultBaseBean result = GsonUtil.getObject(t.toString(),ResultBaseBean.class);
					if(result!=null&&result.getSuccess()){
						// If obj was null, data becomes null and the plain "抢红包成功" text is used.
						// For example, money 5 gives "恭喜获得5元的红包，红包将加到您的账户余额".
						data = GsonUtil.getGson().fromJson(GsonUtil.getJson(result.getObj()), HongbaoBean.class);
						Message msg = new Message();
						msg.what = Common.SUCCESS;
						if(data!=null){
							msg.obj = "恭喜获得"+data.getMoney()+"元的红包，红包将加到您的账户余额";  
						}else{
							msg.obj = "抢红包成功";
						}
						
						handler.sendMessage(msg);
					}else{
						// When the server refuses, its own msg is shown in the failure popup.
						Message msg = new Message();
						msg.what = Common.FAIL;
						msg.obj = result==null?"抢红包失败":result.getMsg();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.FAIL;
					msg.obj = "抢红包失败";
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Message msg = new Message();
				// Network failures use ERROR rather than FAIL, so unlike a refusal they raise no
				// popup.
				msg.what = Common.ERROR;
				msg.obj = strMsg;
				handler.sendMessage(msg);
			}
		});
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
		case Common.SUCCESS:// 有红包
			// The popup needs ll_root as its anchor, so nothing is shown if the layout has no such
			// view.
			if (ll_root != null && context != null) {
				new MyPopupWindows(conext, ll_root,true, (String) msg.obj);
			}
			break;
		case Common.FAIL:// 没红包
			if (ll_root != null && context != null) {
				new MyPopupWindows(conext, ll_root,false, (String) msg.obj);
			}
			break;
		}
	}

	public void clickPost(View view) {
		
	}

	/**
	 * 抢红包成功失败弹窗
	 */
	public class MyPopupWindows extends PopupWindow {
		/**
		 * The popup shows itself from the constructor, so creating an instance is enough. status
		 * picks the success or failure artwork, and quaninfo is the text shown.
		 */
		public MyPopupWindows(Context mContext, View parent,boolean status,String quaninfo) {
			View view = View.inflate(mContext,R.layout.view_huodongresult_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins_newwork));
			RelativeLayout ll_popup = (RelativeLayout) view.findViewById(R.id.ll_container);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_newwork));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Together with setFocusable(true), a non-null background lets the back key close the
			// popup on older Android versions.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(false);
			setContentView(view);
			// The popup is shown centered before its views are filled in. Because they belong to
			// the same content view, the text and images set below still appear.
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();

			LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
			TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
			ImageView iv_info = (ImageView) view.findViewById(R.id.iv_info);
			ImageView iv_post = (ImageView) view.findViewById(R.id.iv_post);
			if(status){
				ll_bg.setBackgroundResource(R.drawable.huodong_yes_bg);
				iv_info.setImageResource(R.drawable.huodong_yes_hongbao);
			}else{
				ll_bg.setBackgroundResource(R.drawable.huodong_no_bg);
				iv_info.setImageResource(R.drawable.huodong_no);
			}
			tv_info.setText(quaninfo);
			// Tapping iv_post closes the popup; touches outside it do not.
			iv_post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

}
