/*
 * Shows the user's name, balance and head icon from stored preferences right away, then fetches an
 * income breakdown from the server. The callback parses the reply into a ShouyiBean held in data
 * and posts REFRESH. handleMsg then writes seven formatted amounts into their TextViews. A network
 * failure posts ERROR. An unsuccessful or unparsable reply posts nothing, so those seven fields
 * keep their layout text.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.ShouyiBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.util.UriUtil;

import java.io.File;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

public class MyMoneyActivity extends MyBaseActivity {
	private final String TAG = "MyMoneyActivity";

	/**
	 * The latest income breakdown, null until a successful reply has been parsed.
	 */
	private ShouyiBean data;
	
	private TextView tv_name, tv_money;
	private ImageView iv_icon;
	private LinearLayout ll_xiaofei,ll_tuiguang,ll_ruzhu,ll_fenhong,ll_nianjin,ll_hongxian,ll_zhongshen;
	private TextView tv_xiaofei,tv_tuiguang,tv_ruzhu,tv_fenhong,tv_nianjin,tv_hongxian,tv_zhongshen;
	private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymoney);
		initTitle();
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		
		tv_name.setText(AppApplication.preferenceProvider.getName());
		// The balance comes from the stored preference, and the server request below does not
		// update it.
		tv_money.setText("我的余额：￥"+StringUtil.getNoSSWR(AppApplication.preferenceProvider.getMyMoney()));
		if(fb == null){
			fb = FinalBitmap.create(context);
		}
		
		// prefer the locally cached head icon, then the remote one, then the default image
		File headIconFile = new File(UriUtil.getLocalStorageDir(
				AppApplication.preferenceProvider.getUid(),
				UriUtil.LocalDirType.FACE)
				+ AppApplication.preferenceProvider.getHeadIcon().substring(AppApplication.preferenceProvider.getHeadIcon().lastIndexOf("/")+1) );
		// The cached file name is the part of the stored head-icon path after its last "/":
		// "a/b/c.jpg" gives "c.jpg". A value with no "/" gives index -1 + 1 = 0, which keeps the
		// whole string.
		if(headIconFile!=null && headIconFile.isFile()){
			
			iv_icon.setImageBitmap(BitmapFactory.decodeFile(UriUtil
					.getLocalStorageDir(AppApplication.preferenceProvider.getUid(), UriUtil.LocalDirType.FACE) + AppApplication.preferenceProvider.getHeadIcon().substring(AppApplication.preferenceProvider.getHeadIcon().lastIndexOf("/")+1) ) ) ;
		}else if(!StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getHeadIcon())){
			// The remote image URL is Common.IMAGEPATH_HEAD followed by the stored head-icon
			// value.
			fb.display(iv_icon, Common.IMAGEPATH_HEAD+AppApplication.preferenceProvider.getHeadIcon());
		}else{
			iv_icon.setImageResource(R.drawable.icon_men);
		}
		
		ll_xiaofei = (LinearLayout) findViewById(R.id.ll_xiaofei);
		ll_tuiguang = (LinearLayout) findViewById(R.id.ll_tuiguang);
		ll_ruzhu = (LinearLayout) findViewById(R.id.ll_ruzhu);
		ll_fenhong = (LinearLayout) findViewById(R.id.ll_fenhong);
		ll_nianjin = (LinearLayout) findViewById(R.id.ll_nianjin);
		ll_hongxian = (LinearLayout) findViewById(R.id.ll_hongxian);
		ll_zhongshen = (LinearLayout) findViewById(R.id.ll_zhongshen);
		
		tv_xiaofei = (TextView) findViewById(R.id.tv_xiaofei);
		tv_tuiguang = (TextView) findViewById(R.id.tv_tuiguang);
		tv_ruzhu = (TextView) findViewById(R.id.tv_ruzhu);
		tv_fenhong = (TextView) findViewById(R.id.tv_fenhong);
		tv_nianjin = (TextView) findViewById(R.id.tv_nianjin);
		tv_hongxian = (TextView) findViewById(R.id.tv_hongxian);
		tv_zhongshen = (TextView) findViewById(R.id.tv_zhongshen);
		
		// Called last, after every TextView is found, because REFRESH writes to all of them.
		initData();
	}

	public void initData() {
		AppApplication.dataProvider.getMyMoney(new AjaxCallBack<Object>(){ 
	        
	 		@Override
	 		public void onStart(){
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
	 		} 
	
			@Override
	 		public void onSuccess(Object t) { 
	 			// Sent before parsing, so the progress indicator is hidden even if parsing throws.
	 			handler.sendEmptyMessage(Common.HIDEPROGRESS);
	 			
	 			try {
					Log.v(TAG, "---------------");
					Log.v(TAG, t.toString());
		 			ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
		 			// An unsuccessful result sends neither ERROR nor REFRESH.
		 			if(result!=null && result.getSuccess()){
		 				// The obj is turned back into JSON and then parsed again as a ShouyiBean.
		 				data = GsonUtil.getGson().fromJson(GsonUtil.getJson(result.getObj()),ShouyiBean.class);
		 				if(data!=null){
		 					handler.sendEmptyMessage(Common.REFRESH);
		 				}
		 			}
	 			} catch (Exception e) {
	 				// An exception is only printed; the screen keeps its earlier values.
	 				e.printStackTrace();
	 			}
	 		} 
	 			
			@Override
	 		public void onFailure(Throwable t, int errorNo, String strMsg) { 
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				
				// The HTTP layer's failure message becomes the error text.
				Message msg = new Message();
				msg.what = Common.ERROR;
				msg.obj = strMsg;
				handler.sendMessage(msg);
	 		}
		});
	}
	
	public void clickPayHistory(View view) {
		Intent intent = new Intent(context, MyMoneyPayHistoryActivity.class);
		startActivity(intent);
	}

	public void clickShouyiHistory(View view) {
		Intent intent = new Intent(context, MyMoneyShouyiHistoryActivity.class);
		startActivity(intent);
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
		switch(msg.what){
		case Common.REFRESH:
			// income1 through income7 map in that order to consumption, promotion, settlement,
			// dividend, annuity, red-line and lifetime fields, each with "元" appended after
			// formatting.
			if(data!=null){
				tv_xiaofei.setText(StringUtil.getNoSSWR(data.getIncome1()+"")+"元");
				tv_tuiguang.setText(StringUtil.getNoSSWR(data.getIncome2()+"")+"元");
				tv_ruzhu.setText(StringUtil.getNoSSWR(data.getIncome3()+"")+"元");
				tv_fenhong.setText(StringUtil.getNoSSWR(data.getIncome4()+"")+"元");
				tv_nianjin.setText(StringUtil.getNoSSWR(data.getIncome5()+"")+"元");
				tv_hongxian.setText(StringUtil.getNoSSWR(data.getIncome6()+"")+"元");
				tv_zhongshen.setText(StringUtil.getNoSSWR(data.getIncome7()+"")+"元");
			}
			break;
		}
	}

}
