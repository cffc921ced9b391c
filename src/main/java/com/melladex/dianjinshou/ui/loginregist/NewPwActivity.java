/*
 * Checks, in order, that the first new-password field is filled, that the confirmation field is
 * filled, and that the two match, and shows a toast for the first rule that fails. The left title
 * button closes the screen; the right button and handleMsg do nothing.
 */
package com.melladex.dianjinshou.ui.loginregist;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.util.StringUtil;

/**
 * 设置新密码
 * 
 */
public class NewPwActivity extends MyBaseActivity {

	private EditText et_pw1, et_pw2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_newpw);
		et_pw1 = (EditText) findViewById(R.id.et_newpw);
		et_pw2 = (EditText) findViewById(R.id.et_newpw2);
	}

	public void clickPost(View view) {
		if (StringUtil.isNullOrEmpty(et_pw1.getText().toString())) {
			showCustomToast("请输入新密码");
		} else if (StringUtil.isNullOrEmpty(et_pw2.getText().toString())) {
			showCustomToast("请输入确认密码");
		} else if (!et_pw1.getText().toString()
				.equals(et_pw2.getText().toString())) {
			showCustomToast("密码不一致");
		}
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
