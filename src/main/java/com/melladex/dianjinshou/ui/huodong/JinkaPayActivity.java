/*
 * Screen whose shown code sets no layout; its back action reports RESULT_CANCELED and closes. A
 * caller waiting for RESULT_OK, such as Huodong2Activity, therefore stays open after it.
 */
package com.melladex.dianjinshou.ui.huodong;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.melladex.dianjinshou.MyBaseActivity;

public class JinkaPayActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onLeftClick(View v) {
		this.setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onRightClick(View v) {
		
	}

	@Override
	protected void handleMsg(Message msg) {
		
	}

}
