/*
 * Shows a tab page of five entries. The first two open the shop and courier screens for a
 * logged-in user, or the login screen otherwise, and the other three only show a not-yet-available
 * toast. The inflated view is cached in mView and reused on later onCreateView calls. An exit
 * confirmation dialog is built lazily, reused on each show and released in onDestroy.
 */
package com.melladex.dianjinshou.ui.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseFragment;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.util.Logger;

public class MainOtherFragment extends MyBaseFragment implements View.OnClickListener {

	private Context context;

	private final String TAG = "MainOtherFragment";

	/**
	 * Kept across onCreateView calls, so the layout and its click listeners are set up only once
	 * per fragment instance.
	 */
	private View mView;

	/**
	 * Created on the first showExitDialog call and cleared in onDestroy, so a later call would
	 * build a fresh one.
	 */
	private AlertDialog ad_exit = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.v(TAG, "onCreateView");
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_tab_other, container, false);

			mView.findViewById(R.id.ll0).setOnClickListener(this);
			mView.findViewById(R.id.ll1).setOnClickListener(this);
			mView.findViewById(R.id.ll2).setOnClickListener(this);
			mView.findViewById(R.id.ll3).setOnClickListener(this);
			mView.findViewById(R.id.ll4).setOnClickListener(this);
		}

		// the cached view may still be attached to a previous container
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	/**
	 * Needs context, which onCreate sets from the host activity. Confirming finishes the host
	 * activity; cancelling only closes the dialog.
	 */
	public void showExitDialog() {
		if (ad_exit == null) {
			ad_exit = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("亲爱的，请不要离开我！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					getActivity().finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();
		}
		ad_exit.show();
	}

	@Override
	public void onResume() {
		Logger.v(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Logger.v(TAG, "onDestroy");
		super.onDestroy();
		if (ad_exit != null) {
			ad_exit.dismiss();
			ad_exit = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll0:
			// 开店
			if (AppApplication.preferenceProvider.checkUserStatus()) {

				Intent intent = new Intent(context, KaidianActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.ll1:
			// 快递
			if (AppApplication.preferenceProvider.checkUserStatus()) {

				Intent intent = new Intent(context, KuaidiActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll2:
		case R.id.ll3:
		case R.id.ll4:
			showCustomToast("暂未开通");
			break;

		default:
			break;
		}

	}

	@Override
	protected void handleMsg(Message msg) {
		// No message codes are handled, so every message is ignored.
		switch (msg.what) {
		default:
			break;
		}
	}

}
