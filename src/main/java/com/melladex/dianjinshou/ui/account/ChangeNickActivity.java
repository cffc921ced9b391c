/*
 * Edits the user's nickname. clickPost sends the text in et_name to dataProvider.updateNick, and
 * the callback turns the reply into SUCCESS or ERROR messages on the shared handler. On SUCCESS,
 * handleMsg shows a toast and finishes with RESULT_OK. The left title button finishes with
 * RESULT_CANCELED instead.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;

import net.tsz.afinal.http.AjaxCallBack;

public class ChangeNickActivity extends MyBaseActivity{

	private final String TAG = "ChangeNickActivity";
	private Context context;
	private EditText et_name ;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changenickname );
		 
		context = this;
		initTitle();
 	 	 
		et_name = (EditText) findViewById(R.id.et_name);
		 
	}
	 
    @Override
	protected void onLeftClick(View v) {
    	setResult(RESULT_CANCELED);
    	finish();
	}
    
    @Override
	protected void onRightClick(View v) {
		
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.SUCCESS:
			showCustomToast("修改昵称成功");
			// RESULT_OK is set before finish so that the starting activity can tell that the
			// change went through.
			setResult(RESULT_OK);
			finish();
			break;
				 
		default:
			break;
		}
	}
	
	public void clickPost(View view){
		// In Common.debug the request is skipped and the screen returns RESULT_OK at once, as if
		// the change had worked.
		if(Common.debug){
			setResult(RESULT_OK);
			finish();
		}else{
			AppApplication.dataProvider.updateNick(et_name.getText().toString(),new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					handler.sendEmptyMessage(Common.SHOWPROGRESS);
					// Clicks on the post view stay off until either callback turns them back on.
					view.setClickable(false);
				}

				@Override
				public void onSuccess(Object t) {
					view.setClickable(true);
					handler.sendEmptyMessage(Common.HIDEPROGRESS);

					try {
						Log.v(TAG, "--------------------------");
						Log.v(TAG, t.toString());
						ResultBaseBean result = GsonUtil
								.getObject(t.toString(), ResultBaseBean.class);
						if (result != null && result.getSuccess()) {
							handler.sendEmptyMessage(Common.SUCCESS);
							// The local name is stored only after the server confirms success. It
							// is read from the field's text at this moment.
							AppApplication.preferenceProvider.setName(et_name.getText().toString());
						} else {
							Message msg = new Message();
							msg.what = Common.ERROR;
							// A null result means the body did not parse to a ResultBaseBean, so a
							// fixed fallback text is used; otherwise the server's msg is used.
							msg.obj = result == null ? "修改失败" : result.getMsg();
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = "修改失败";
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					view.setClickable(true);
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = strMsg;
					handler.sendMessage(msg);

				}
			});
		}
	}
}
