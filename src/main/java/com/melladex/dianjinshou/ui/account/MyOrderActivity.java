/*
 * Shows the activity_myorder layout under the shared title bar; the left title button closes the
 * screen, while the right button and handler messages do nothing.
 */
package com.melladex.dianjinshou.ui.account;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

public class MyOrderActivity extends MyBaseActivity {
	private final String TAG = "MyOrderActivity";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		initTitle();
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
