/*
 * An account menu screen. Each clickll handler opens one account screen, clickll0 instead shows
 * the base class's image-picker dialog, and clickPost asks the user to confirm before logging out.
 * handleMsg ignores every message, and none of the handlers sends one.
 */
package com.melladex.dianjinshou.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

public class MyInfoActivity extends MyBaseActivity {
	private final String TAG = "MyInfoActivity";
	
	private TextView tv_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		initTitle();
		
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	
	/**
	 * clickll0 to clickll5 are public methods that take a View, the signature a layout's onClick
	 * attribute needs; nothing in this class calls them.
	 */
	public void clickll0(View view){
		showPickImgDialog();
	}
	
	public void clickll1(View view){
		Intent intent = new Intent(context, ChangeNickActivity.class);
		startActivity(intent);
	}
	
	public void clickll2(View view){
		Intent intent = new Intent(context, ChangePWActivity.class);
		startActivity(intent);
	}
	
	public void clickll3(View view){
		Intent intent = new Intent(context, MyAddressListActivity.class);
		startActivity(intent);
	}
	
	public void clickll4(View view){
		Intent intent = new Intent(context, ChangeMobileStep1Activity.class);
		startActivity(intent);
	}
	
	public void clickll5(View view){
		Intent intent = new Intent(context, MyStoreActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The positive button clears the stored user info and finishes with RESULT_OK, so the caller
	 * can react to the logout; the negative button only closes the dialog.
	 */
	public void clickPost(View view){
		AlertDialog ad = new AlertDialog.Builder(context)
		.setTitle("温馨提示")
		.setMessage("亲爱的，请不要离开我！")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppApplication.preferenceProvider.clearUserInfo();
				setResult(RESULT_OK);
				finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.create();
		ad.show();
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

	}
}
