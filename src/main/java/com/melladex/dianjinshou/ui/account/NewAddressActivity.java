/*
 * Edits one address (contact name, mobile number, province/city/county and street detail), either
 * blank or prefilled from an AddressBean passed in the "addressbean" extra. The region reaches the
 * province, city and county fields through CityChooseActivity (request 444) or onPccSelected, and
 * clickPost later copies those fields, not the et_city text, into the bean. clickPost validates
 * the form, then in debug mode writes the bean to the local AddressDBUtils store; otherwise it
 * calls updateAddress when the bean has an id and addAddress when not. Every outcome is posted to
 * the handler, and handleMsg closes the form with RESULT_OK on SUCCESS.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.AddressBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.db.AddressDBUtils;
import com.melladex.dianjinshou.ui.home.CityChooseActivity;
import com.melladex.dianjinshou.ui.home.ProvinceCityChooseActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.StringUtil;

import net.tsz.afinal.http.AjaxCallBack;

public class NewAddressActivity extends MyBaseActivity implements View.OnClickListener {
	private final String TAG = "NewAddressActivity";
	private Context context;

	private EditText et_name, et_mobile, et_address;
	private EditText et_city;

	private String province;
	private String city;
	private String county;
	private AddressDBUtils dbutils;
    /**
     * Null means a new address is being entered; when set, it is the bean being edited and is
     * reused on save.
     */
    private AddressBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newaddress);
		context = this;
		// Read before the views are filled so that the prefill block below can copy its fields
		// into them.
		bean = (AddressBean) getIntent().getSerializableExtra("addressbean");
		initTitle();
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_city = (EditText) findViewById(R.id.et_city);
		et_address = (EditText) findViewById(R.id.et_address);
		et_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CityChooseActivity.class);
				// 444 is the request code that onActivityResult matches to take the chosen region
				// back.
				startActivityForResult(intent, 444);
			}
		});
		dbutils = new AddressDBUtils(context);
		// Prefill also seeds province, city and county, so saving without picking a region again
		// keeps the old region.
		if (bean != null) {
			province = bean.getProvince();
			city = bean.getCity();
			county = bean.getConty();
			et_address.setText(bean.getDetail());
			et_mobile.setText(bean.getPhone());
			// The parts are joined with no separator, so province "A", city "B" and county "C"
			// show as "ABC".
			et_city.setText(bean.getProvince() + bean.getCity() + bean.getConty());
			et_name.setText(bean.getName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request code leaves the shown text and the region fields
		// unchanged.
		if (requestCode == 444 && resultCode == RESULT_OK) {
			// With RESULT_OK but no data, the box shows 未知 while province, city and county keep
			// their earlier values.
			et_city.setText(data == null ? "未知" : data.getStringExtra("address"));
			if (data != null) {
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				county = data.getStringExtra("county");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPccSelected(String province, String city, String conty) {
		this.province = province;
		this.city = city;
		this.county = conty;
		// Same join as the prefill, with no separator between the three parts.
		et_city.setText(province + city + conty);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dbutils is created in onCreate, so the null check only matters if onCreate stopped
		// before that point.
		if (dbutils != null) {
			dbutils.release();
		}
	}

	public void clickPost(final View view) {
		// Name, mobile, region text and detail must all be non-empty and the mobile must pass
		// isMobile; if any one fails, the else branch only shows a prompt.
		if (!StringUtil.isNullOrEmpty(et_name.getText().toString())
				&& !StringUtil.isNullOrEmpty(et_mobile.getText().toString())
				&& StringUtil.isMobile(et_mobile.getText().toString())
				&& !StringUtil.isNullOrEmpty(et_city.getText().toString())
				&& !StringUtil.isNullOrEmpty(et_address.getText().toString())) {
            // A new bean only for a new address; an edited one keeps its id.
            bean = bean == null ? new AddressBean() : bean;
            bean.setDetail(et_address.getText().toString());
            // These come from the region fields set by prefill, onActivityResult or onPccSelected,
            // not from the text in et_city.
            bean.setCity(city);
            bean.setProvince(province);
            bean.setConty(county);
            bean.setPhone(et_mobile.getText().toString());
            bean.setName(et_name.getText().toString());
            //地址
            if (Common.debug) {
                // Debug mode saves locally and reports SUCCESS at once, so the form closes with no
                // network call.
                dbutils.createOrUpdate(bean);
                handler.sendEmptyMessage(Common.SUCCESS);
            } else {
                // A non-empty id marks an address already known to the server and takes the update
                // call; a new bean has no id and goes to addAddress.
                if (bean != null && !StringUtil.isNullOrEmpty(bean.getId())) {
                    AppApplication.dataProvider.updateAddress(bean, new AjaxCallBack<Object>() {
                        @Override
                        public void onStart() {
                            handler.sendEmptyMessage(Common.SHOWPROGRESS);
                            // The save button stays disabled while the request runs and is enabled
                            // again in onFailure and onSuccess, which blocks a second submit.
                            view.setClickable(false);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            handler.sendEmptyMessage(Common.HIDEPROGRESS);
                            view.setClickable(true);
                            Message msg = new Message();
                            msg.what = Common.ERROR;
                            // The failure text from the HTTP layer is passed on unchanged as the
                            // ERROR message.
                            msg.obj = strMsg;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            handler.sendEmptyMessage(Common.HIDEPROGRESS);
                            view.setClickable(true);
                            Log.v(TAG, t.toString());
                            try {
                                ResultBaseBean result = GsonUtil
                                        .getObject(t.toString(), ResultBaseBean.class);
                                // If parsing throws, or the result is null, the catch shows 保存失败.
                                if (result.getSuccess()) {
                                    // Only a parsed result with success true reaches SUCCESS,
                                    // which makes handleMsg finish with RESULT_OK.
                                    handler.sendEmptyMessage(Common.SUCCESS);
                                } else {
                                    Message msg = new Message();
                                    msg.what = Common.ERROR;
                                    // A server-side refusal shows the server's own msg.
                                    msg.obj = result.getMsg();
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(Common.HIDEPROGRESS);
                                Message msg = new Message();
                                msg.what = Common.ERROR;
                                msg.obj = "保存失败";
                                handler.sendMessage(msg);
                            }
                        }
                    });
                } else {
                    // Same callback flow as the update branch, but creates the address.
                    AppApplication.dataProvider.addAddress(bean, new AjaxCallBack<Object>() {
                        @Override
                        public void onStart() {
                            handler.sendEmptyMessage(Common.SHOWPROGRESS);
                            view.setClickable(false);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            handler.sendEmptyMessage(Common.HIDEPROGRESS);
                            view.setClickable(true);
                            Message msg = new Message();
                            msg.what = Common.ERROR;
                            msg.obj = strMsg;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            handler.sendEmptyMessage(Common.HIDEPROGRESS);
                            view.setClickable(true);
                            Log.v(TAG, t.toString());
                            try {
                                ResultBaseBean result = GsonUtil
                                        .getObject(t.toString(), ResultBaseBean.class);
                                // Unlike the update branch, a null result also throws here and
                                // falls into the catch, which shows 保存失败.
                                if (result.getSuccess()) {
                                    handler.sendEmptyMessage(Common.SUCCESS);
                                } else {
                                    Message msg = new Message();
                                    msg.what = Common.ERROR;
                                    msg.obj = result.getMsg();
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(Common.HIDEPROGRESS);
                                Message msg = new Message();
                                msg.what = Common.ERROR;
                                msg.obj = "保存失败";
                                handler.sendMessage(msg);
                            }
                        }
                    });
                }

            }
		} else {
			// Invalid input is reported through ERROR with a prompt, and nothing is sent.
			Message msg = new Message();
			msg.what = Common.ERROR;
        	msg.obj = "情填写正确的信息后点击保存";
            handler.sendMessage(msg);

		}
	}

	@Override
	protected void onLeftClick(View v) {
		// Leaving by the title's left button reports RESULT_CANCELED, so the caller can tell a
		// save from a back-out.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onRightClick(View v) {
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		// Only SUCCESS is handled here. It shows the success toast, sets RESULT_OK and closes the
		// form.
		case Common.SUCCESS:
			showCustomToast("添加成功");
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_area:
			// Opened with startActivity, not for a result, so nothing chosen there comes back
			// through onActivityResult.
			Intent intent = new Intent(context, ProvinceCityChooseActivity.class);
			startActivity(intent);
			break;
		}
	}
}
