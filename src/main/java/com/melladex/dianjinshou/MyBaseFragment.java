/*
 * Base fragment that mirrors MyBaseActivity's message handling. A main-looper handler created in
 * onCreate shows or hides one progress dialog and toasts ERROR text, then passes every message to
 * handleMsg. Background callbacks post to handler instead of touching views directly.
 */
package com.melladex.dianjinshou;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.melladex.dianjinshou.util.Common;

/**
 * 所有 Fragment 的基类。handler 先处理 Common.SHOWPROGRESS / HIDEPROGRESS / ERROR（在所属 Activity 上），
 * 再把每条消息交给 handleMsg。
 */
public abstract class MyBaseFragment extends Fragment {

	protected Handler handler;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 已离开 Activity 时不再显示对话框和提示
				if (getActivity() != null) {
					switch (msg.what) {
					case Common.SHOWPROGRESS:
						if (progressDialog == null) {
							// The dialog is bound to the activity at the first SHOWPROGRESS and
							// reused after that.
							progressDialog = new ProgressDialog(getActivity());
							progressDialog.setMessage("加载中...");
						}
						progressDialog.show();
						break;
					case Common.HIDEPROGRESS:
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					case Common.ERROR:
						showCustomToast((String) msg.obj);
						break;
					}
				}
				// Runs even after the fragment has left its activity, so handleMsg must cope with
				// getActivity() returning null.
				handleMsg(msg);
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected abstract void handleMsg(Message msg);

	public void showCustomToast(String s) {
		Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
	}
}
