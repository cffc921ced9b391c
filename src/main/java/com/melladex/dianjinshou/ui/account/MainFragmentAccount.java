/*
 * Builds the account tab from the stored login state and keeps it current. onCreateView wires the
 * header and rows to onClick and starts a login when no user is stored. onResume redraws the
 * header from stored values, then, when logged in, asks the server for the user again. That
 * request stores the new user and posts REFRESH, which handleMsg turns into a second refresh. As a
 * result the header is drawn first from the stored copy and then from the server's.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseFragment;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.UserBean;
import com.melladex.dianjinshou.ui.buylist.MainBuyListFragment;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 个人中心 tab. Logged out it opens the login through MainActivity (request 154); logged in it
 * shows the user's name, mobile and balance and the account rows. Rows with android:onClick are
 * handled by MainActivity; the cart row shows MainBuyListFragment over the other rows, and a
 * second tap hides it.
 */
public class MainFragmentAccount extends MyBaseFragment implements View.OnClickListener {
	private final String TAG = "MainFragmentAccount";

	/**
	 * sv is the scroll view of rows, hidden while the cart fragment covers it; ll_myinfo is shown
	 * only when logged in.
	 */
	private View sv, ll_myinfo;
	private TextView tv_nick, tv_mobile, tv_money;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_account, container, false);
		tv_nick = (TextView) view.findViewById(R.id.tv_nick);
		tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		ll_myinfo = view.findViewById(R.id.ll_myinfo);
		sv = view.findViewById(R.id.scrollview);
		// Each id must exist in the layout, or findViewById returns null and the loop throws.
		int[] ids = { R.id.ll_login, R.id.item0, R.id.item1, R.id.item2, R.id.item3,
				R.id.item4, R.id.item5, R.id.item6, R.id.item7 };
		for (int i = 0; i < ids.length; i++) {
			view.findViewById(ids[i]).setOnClickListener(this);
		}
		// Each time the tab is shown while logged out. A cancelled login leaves the tab with the
		// 点击登录 header.
		if (!AppApplication.preferenceProvider.checkUserStatus()) {
			login();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Drawn from stored values first, so the tab is never blank while the reload runs.
		refresh();
		if (AppApplication.preferenceProvider.checkUserStatus()) {
			initData();
		}
	}

	private void login() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// Started on the activity rather than the fragment, so the result arrives in the
		// activity's onActivityResult, not in this fragment's.
		getActivity().startActivityForResult(intent, 154);
	}

	/**
	 * The header from the stored user; the rows only when logged in.
	 */
	private void refresh() {
		boolean in = AppApplication.preferenceProvider.checkUserStatus();
		ll_myinfo.setVisibility(in ? View.VISIBLE : View.GONE);
		tv_nick.setText(in ? AppApplication.preferenceProvider.getName() : "点击登录");
		tv_mobile.setText(in ? AppApplication.preferenceProvider.getMobile() : "");
		tv_money.setText(in ? "余额：￥"
				+ StringUtil.getNoSSWR(AppApplication.preferenceProvider.getMyMoney()) : "");
		// Recomputed from the child fragment manager, so the rows stay hidden after a resume while
		// the cart is still attached.
		sv.setVisibility(getChildFragmentManager().findFragmentById(R.id.framelayout) == null ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Reloads the user (balance changes with payments and red packets) into the stored user info.
	 */
	public void initData() {
		AppApplication.dataProvider.getMyInfo(AppApplication.preferenceProvider.getUid(),
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							Logger.v(TAG, t.toString());
							ResultBaseBean result = GsonUtil.getObject(
									t.toString(), ResultBaseBean.class);
							// The login check runs again here because the user may log out while
							// the request is in flight; without it the old user would be written
							// back.
							if (result != null && result.getSuccess() && result.getObj() != null
									&& AppApplication.preferenceProvider.checkUserStatus()) {
								UserBean user = GsonUtil.getGson().fromJson(
										GsonUtil.getJson(result.getObj()), UserBean.class);
								AppApplication.preferenceProvider.setUserInfo(user);
								// handleMsg answers REFRESH by calling refresh, which reads the
								// user just stored.
								handler.sendEmptyMessage(Common.REFRESH);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Logger.e(TAG, "" + strMsg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_login:
			// Tapping the header while logged in does nothing.
			if (!AppApplication.preferenceProvider.checkUserStatus()) {
				login();
			}
			return;
		case R.id.item0:
			intent = new Intent(getActivity(), MyInfoActivity.class);
			break;
		case R.id.item1:
			intent = new Intent(getActivity(), MyMoneyActivity.class);
			break;
		case R.id.item2:
			intent = new Intent(getActivity(), QuanActivity.class);
			// QuanActivity receives the coupon kind as the extra quantype: 0 here and 1 for item3.
			intent.putExtra("quantype", 0);
			break;
		case R.id.item3:
			intent = new Intent(getActivity(), QuanActivity.class);
			intent.putExtra("quantype", 1);
			break;
		case R.id.item4:
			intent = new Intent(getActivity(), MyStoreActivity.class);
			break;
		case R.id.item5:
			intent = new Intent(getActivity(), BaomingActivity.class);
			break;
		case R.id.item6:
			intent = new Intent(getActivity(), MoreActivity.class);
			break;
		case R.id.item7:
			// The cart: its checkout goes through MainActivity (request 9990).
			Fragment cart = getChildFragmentManager().findFragmentById(R.id.framelayout);
			if (cart == null) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.framelayout, new MainBuyListFragment()).commit();
			} else {
				getChildFragmentManager().beginTransaction().remove(cart).commit();
			}
			// commit runs later, so findFragmentById would still see the old state at this point;
			// the visibility is therefore set from the cart found before the change, hiding the
			// rows when one was just added.
			sv.setVisibility(cart == null ? View.GONE : View.VISIBLE);
			return;
		}
		startActivity(intent);
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.REFRESH:
			refresh();
			break;
		default:
			break;
		}
	}
}
