/*
 * Collects sender and receiver details plus two times for a courier request, checks them and
 * submits them through the shared data provider. onCreate binds the six text fields and two time
 * labels, and tapping a time label opens a date-time picker through onClick. clickPost stops at
 * the first empty field; otherwise it builds a KuaidiBean and sends it with a callback that posts
 * progress, success or error messages to the handler. handleMsg closes the screen once success
 * arrives.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.KuaidiBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.datetimepicker.DateTimePickDialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

public class KuaidiActivity extends MyBaseActivity implements View.OnClickListener {

	private Context context;

	private final String TAG = "KuaidiActivity";

	private EditText et_name, et_mobile, et_address, et_name_receive, et_mobile_receive, et_address_receive;
	private TextView tv_begin, tv_end;
	
	/**
	 * The pattern uses Chinese year, month and day markers and the default locale. Both initial
	 * values below are formatted once, when the activity object is built, so they hold its
	 * creation time rather than the time a picker opens.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private String initStartDateTime = sdf.format(new Date());
	private String initEndDateTime = sdf.format(new Date());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuaidi);

		context = this;
		initTitle();

		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_address = (EditText) findViewById(R.id.et_address);
		et_name_receive = (EditText) findViewById(R.id.et_name_receive);
		et_mobile_receive = (EditText) findViewById(R.id.et_mobile_receive);
		et_address_receive = (EditText) findViewById(R.id.et_address_receive);
		
		tv_begin = (TextView) findViewById(R.id.tv_begin);
		tv_end = (TextView) findViewById(R.id.tv_end);
		
		tv_begin.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		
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
		// This override reacts only to SUCCESS; every other what value falls to the default and is
		// ignored here.
		switch (msg.what) {
		// SUCCESS is sent only when the server result parses and reports success, so this toast
		// never shows for a failed submit.
		case Common.SUCCESS:
			showCustomToast("提交成功");
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks fields in a fixed order: sender name, mobile and address, then receiver mobile, name
	 * and address, then the begin and end times. It stops at the first empty one and shows that
	 * field's hint as the prompt. For example, if every field is filled except the receiver
	 * mobile, only that field's hint is shown and nothing is sent. Only emptiness is checked, not
	 * format, and the View argument is not used.
	 */
	public void clickPost(View view) {

		if (StringUtil.isNullOrEmpty(et_name.getText().toString())) {
			showCustomToast(et_name.getHint().toString());
		} else if (StringUtil.isNullOrEmpty(et_mobile.getText().toString())) {
			showCustomToast(et_mobile.getHint().toString());
		} else if (StringUtil.isNullOrEmpty(et_address.getText().toString())) {
			showCustomToast(et_address.getHint().toString());
		}
		else if (StringUtil.isNullOrEmpty(et_mobile_receive.getText().toString())) {
			showCustomToast(et_mobile_receive.getHint().toString());
		} else if (StringUtil.isNullOrEmpty(et_name_receive.getText().toString())) {
			showCustomToast(et_name_receive.getHint().toString());
		} else if (StringUtil.isNullOrEmpty(et_address_receive.getText().toString())) {
			showCustomToast(et_address_receive.getHint().toString());
		}
		else if (StringUtil.isNullOrEmpty(tv_begin.getText().toString())) {
			// The time labels show 请选择 before their hint, while the text fields show their hint
			// unchanged.
			showCustomToast("请选择" + tv_begin.getHint().toString());
		}
		else if (StringUtil.isNullOrEmpty(tv_end.getText().toString())) {
			showCustomToast("请选择" + tv_end.getHint().toString());
		}
		
		else {
			KuaidiBean temp = new KuaidiBean();
			temp.setBtime(tv_begin.getText().toString());
			temp.setCtime(tv_end.getText().toString());
			temp.setFaddress(et_address.getText().toString());
			temp.setTaddress(et_address_receive.getText().toString());
			temp.setFphone(et_mobile.getText().toString());
			temp.setTphone(et_mobile_receive.getText().toString());
			temp.setFname(et_name.getText().toString());
			temp.setTname(et_name_receive.getText().toString());
			// The user id comes from stored preferences, not from the form.
			temp.setUserid(AppApplication.preferenceProvider.getUid());
			AppApplication.dataProvider.kuaidi(temp, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {

					handler.sendEmptyMessage(Common.SHOWPROGRESS);
				}

				@Override
				public void onSuccess(Object t) {
					// HIDEPROGRESS is sent on both the success and failure paths, before any result is
					// handled.
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					Logger.v(TAG, "----" + t.toString());
					try {
						// A null parse result and a false success flag both end as ERROR. A null
						// result carries the generic 提交失败 text in msg.obj; otherwise msg.obj holds
						// the server's own message.
						ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
						if (result != null && result.getSuccess()) {
							handler.sendEmptyMessage(Common.SUCCESS);
						} else {
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = result == null ? "提交失败" : result.getMsg();
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = "提交失败";
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Logger.e(TAG, "" + t.toString());
					handler.sendEmptyMessage(Common.HIDEPROGRESS);

					Message msg = new Message();
					msg.what = Common.ERROR;
					// The library's failure text is forwarded unchanged, unlike onSuccess, which
					// falls back to 提交失败.
					msg.obj = strMsg;
					handler.sendMessage(msg);
				}
			});

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_begin:
			// Each tap builds a new picker, seeded with initStartDateTime and handed tv_begin;
			// clickPost later reads tv_begin's text as the begin time.
			DateTimePickDialogUtil dateTimePicKDialogBegin = new DateTimePickDialogUtil(this, initStartDateTime);
			dateTimePicKDialogBegin.dateTimePickDialog(tv_begin);
			break;

		case R.id.tv_end:
			DateTimePickDialogUtil dateTimePicKDialogEnd = new DateTimePickDialogUtil(this, initEndDateTime);
			dateTimePicKDialogEnd.dateTimePickDialog(tv_end);
			break;

		default:
			break;
		}

	}
}
