/*
 * Shows an about screen with a contact number that is fetched once, from onCreate, through the
 * data provider. On success the callback stores the number in mobile for the dial action. It also
 * posts it as a REFRESH_MOBILE message, which handleMsg writes into tv_mobile. The remaining click
 * handlers open the welcome screen and the feedback screen.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.Logger;

import net.tsz.afinal.http.AjaxCallBack;

public class AboutActivity extends MyBaseActivity {

	private final String TAG = "AboutActivity";

	/**
	 * Private message code that handleMsg recognises, carrying the fetched number as msg.obj.
	 */
	private final int REFRESH_MOBILE = 45;

	private Context context;

	private TextView tv_mobile;
	
	/**
	 * Holds an empty string until the success callback of initMobile assigns the fetched text, so
	 * a dial before then uses just "tel:".
	 */
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		context = this;
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		initTitle();
		initMobile();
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
		switch (msg.what) {
		case REFRESH_MOBILE:
			tv_mobile.setText("" + msg.obj);
			break;

		default:
			break;
		}
	}
	
	public void clickWelcomPage(View view) {
		Intent intent = new Intent(context,WelcomeActivity.class);
		startActivity(intent);
	}
	
	public void clickPhone(View view) {
		Uri uri = Uri.parse("tel:"+mobile);
		// ACTION_DIAL opens the dialer with the number filled in, leaving the user to place the
		// call.
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
	}
	
	public void clickFeedback(View view) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		startActivity(intent);
	}

	public void initMobile() {
		AppApplication.dataProvider.getClientMobile(new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress indicator shown here is hidden again on both failure and success.
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Logger.i(TAG, "==================");
				Logger.i(TAG, t.toString());
				Message msg = new Message();
				msg.what = REFRESH_MOBILE;
				// The number reaches the text view as a string in msg.obj, and handleMsg
				// concatenates it onto "" again before setting it.
				msg.obj = "" + t.toString();
				mobile = t.toString();
				handler.sendMessage(msg);
			}

		});
	}

}
