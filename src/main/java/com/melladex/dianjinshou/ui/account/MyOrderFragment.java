/*
 * Builds a tabbed order screen: a ViewPager whose pages are five order sub-fragments, labelled by
 * a PagerSmallTabStrip bound to that pager. onCreateView creates the fragments and the list that
 * MyFragmentPagerAdapter serves by position, then opens on the first tab. The fragment handles no
 * messages of its own.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melladex.dianjinshou.MyBaseFragment;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.view.PagerSmallTabStrip;

import java.util.ArrayList;

public class MyOrderFragment extends MyBaseFragment  {
	private final String TAG = "MyOrderFragment";
	private Context context;
	PagerSmallTabStrip tab;
	ViewPager viewpager;
	private ArrayList<Fragment> fragmentList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate ");
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView ");
		// Inflating with a null parent leaves the root's layout parameters unset; the view is
		// returned for the fragment manager to attach.
		View view = inflater.inflate(R.layout.fragment_tab_myorder, null);
		tab = (PagerSmallTabStrip) view.findViewById(R.id.tab);
		viewpager = (ViewPager) view.findViewById(R.id.pager);
		// A fresh list and five new fragments are made on every onCreateView call.
		fragmentList = new ArrayList<Fragment>();
		Fragment fragAll = new SubOrderALLFragment();
		Fragment fragDfh = new SubOrderDFHFragment();
		Fragment fragDfk = new SubOrderDFKFragment();
		Fragment fragDsh = new SubOrderDSHFragment();
		Fragment fragDpj = new SubOrderDPJFragment();
		
		// List order is the tab order and must line up with the five labels set below.
		fragmentList.add(fragAll);
		fragmentList.add(fragDfh);
		fragmentList.add(fragDfk);
		fragmentList.add(fragDsh);
		fragmentList.add(fragDpj);

		// The child fragment manager ties the pages to this fragment's lifecycle rather than to
		// the activity's.
		viewpager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentList));
		viewpager.setCurrentItem(0);
		// Keeps up to two pages on each side of the current one alive: on tab 0, tabs 1 and 2 stay
		// created while tabs 3 and 4 may be torn down.
		viewpager.setOffscreenPageLimit(2);
		tab.setTabText(new String[]{"全部订单","待发货","待付款","待收货","待评价"});
		tab.setViewPager(viewpager);
		
		return view;
	}
	@Override
	public void onResume() {
		Log.v(TAG, "onResume ");
		super.onResume();
	}

	/**
	 * Serves pages straight from the list it is given; getCount is the list size, five here.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {

		}
	}

	
}
