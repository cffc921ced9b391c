/*
 * Shows the web page whose address arrives in the launching Intent's "url" extra, and ends when
 * that page reports success through a JavaScript bridge. JavaScript, zoom, wide viewport and
 * overview mode are turned on and caching is off. The page calls loginSuccAn on the object exposed
 * as "android", which shows a toast, sets RESULT_OK and finishes, so the caller reads the outcome
 * in onActivityResult.
 */
package com.melladex.dianjinshou.ui.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

public class YinlianBackActivity extends MyBaseActivity implements
		View.OnClickListener {
	private final String TAG = "YinlianBackActivity";
	private WebView webview_;

	/**
	 * Finishing without setResult leaves the caller with RESULT_CANCELED.
	 */
	@Override
	protected void onLeftClick(View v) {
		finish();
	}

	@Override
	protected void handleMsg(Message msg) {
	}

	@Override
	protected void onRightClick(View v) {
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yinlianweb);
		initTitle();

		webview_ = (WebView) findViewById(R.id.wv);
		WebSettings webSettings = webview_.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		
		webview_.getSettings().setJavaScriptEnabled(true);
		webview_.getSettings().setSupportZoom(true);
		webview_.getSettings().setBuiltInZoomControls(true);
		webview_.getSettings().setUseWideViewPort(true);
		webview_.getSettings().setLoadWithOverviewMode(true);	
		webview_.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview_.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview_.requestFocus();

		// Page script reaches this object as window.android; only methods marked
		// @JavascriptInterface are callable from it.
		webview_.addJavascriptInterface(new JavaScript(), "android");

		String url = getIntent().getStringExtra("url");
		webview_.loadUrl(url);
		// Loading the URL into the same view and returning true keeps every link inside this
		// WebView rather than opening another app.
		webview_.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.v(TAG, "" + url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

	}
	
	public class JavaScript {
		
		/**
		 * WebView runs this on its own background thread, not the UI thread; the code argument is
		 * ignored.
		 */
		@JavascriptInterface
		public void loginSuccAn(String code) {// success
			showCustomToast("支付成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
	}

}
