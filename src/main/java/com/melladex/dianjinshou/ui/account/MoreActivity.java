/*
 * Shows a list of four entries that open the feedback, about and welcome screens or show a
 * cache-cleared toast. The title bar's left button closes the screen. The context used to build
 * intents is inherited, not declared here.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

/**
 * 更多
 * 
 * 
 */
public class MoreActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		initTitle();

	}

	public void clickll0(View view) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		startActivity(intent);
	}

	public void clickll1(View view) {
		Intent intent = new Intent(context, AboutActivity.class);
		startActivity(intent);
	}
	
	public void clickll2(View view) {
		showCustomToast("缓存清除成功");
	}
	
	public void clickll3(View view) {
		// Starts WelcomeActivity on top of this screen without finishing it.
		Intent intent = new Intent(context, WelcomeActivity.class);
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

	}

}
