/*
 * Shows a web page whose address and title come from the "url" and "title" intent extras, such as
 * the user agreement asset that RegistActivity opens. The left title button closes the screen; the
 * right button and handleMsg do nothing.
 */
package com.melladex.dianjinshou.ui.loginregist;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

public class WebViewActivity extends MyBaseActivity {

	private final String TAG = "WebViewActivity";
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview);
		String url = getIntent().getStringExtra("url");
		initTitle();
		// The title is read from the extra after initTitle runs and goes into the middle of the
		// title bar.
		setTitleMid(getIntent().getStringExtra("title"));
		wv = (WebView) this.findViewById(R.id.wv);
		wv.loadUrl(url);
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

	}

}
