/*
 * Shows a list of menu entries, first the top menus stored in AppApplication.preferenceProvider,
 * then, after the show-all text is tapped, the full menu set fetched through
 * AppApplication.dataProvider. The fetch callback parses the response into the shared data field
 * and posts REFRESH, and handleMsg, running from the handler, then binds the adapter to that
 * field. Failures and unsuccessful results are posted as ERROR messages whose obj holds a text.
 * Each fetch is bracketed by SHOWPROGRESS and HIDEPROGRESS.
 */
package com.melladex.dianjinshou.ui.home;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.MoreTypeAdapter;
import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MoreTypeActivity extends MyBaseActivity {

	private final String TAG = "MoreTypeActivity";
	private MoreTypeAdapter adapter;

	/**
	 * The list the adapter shows. It starts as the stored top menus, and a successful fetch
	 * replaces it rather than adding to it.
	 */
	private ArrayList<MenuBean> data;
	private ListView lv;
	private LinearLayout ll_showall;
	private TextView tv_showall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moretype);

		initTitle();
		ll_showall = (LinearLayout) findViewById(R.id.ll_showall);
		tv_showall = (TextView) findViewById(R.id.tv_showall);
		tv_showall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getallmenus(v);
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		adapter = new MoreTypeAdapter(context);
		// The stored top menus give the screen content before any network call.
		data = AppApplication.preferenceProvider.getTopMenus();
		adapter.setData(data);
		lv.setAdapter(adapter);

	}

	/**
	 * The tapped view is made unclickable in onStart and clickable again in both onSuccess and
	 * onFailure, so that view cannot start a second fetch while one is running.
	 */
	public void getallmenus(final View view) {
		AppApplication.dataProvider.getAllMenus(new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
				view.setClickable(false);
			}

			@Override
			public void onSuccess(Object t) {
				view.setClickable(true);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				// The show-all row is hidden for any response that reaches onSuccess, even one
				// that later fails to parse or reports no success.
				ll_showall.setVisibility(View.GONE);
				try {
					Log.v(TAG, "---------------");
					Log.v(TAG, t.toString());
					ResultBaseBean result = GsonUtil
							.getObject(t.toString(), ResultBaseBean.class);
					if (result != null && result.getSuccess()) {
						// The TypeToken keeps MenuBean as the element type, which a plain class
						// literal would lose through erasure. The result obj is turned back into
						// JSON and parsed again with this type.
						java.lang.reflect.Type type = new TypeToken<List<MenuBean>>() {
						}.getType();
						data = GsonUtil.getGson()
								.fromJson(GsonUtil.getJson(result.getObj()),
										type);
						if (data != null) {
							// Only the data field is replaced here; handleMsg rebinds the adapter
							// when REFRESH arrives through the handler.
							handler.sendEmptyMessage(Common.REFRESH);
						} else {
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = result == null ? "解析错误" : result.getMsg();
							handler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = result == null ? "查询失败" : result.getMsg();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = "查询失败";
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

	@Override
	protected void onLeftClick(View view) {
		finish();
	}

	@Override
	protected void onRightClick(View view) {

	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.REFRESH:
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

}
