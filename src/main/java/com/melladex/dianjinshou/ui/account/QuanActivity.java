/*
 * Shows the coupons of one type on two pager pages, unused then used, under a small tab strip.
 * quantype 0 gives the title 代金券 and any other value gives 折扣券. Both pages get the same quantype
 * and requestresult, but QuanFragment keeps requestresult only for the unused page, so only unused
 * coupons can be picked and returned.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.view.PagerSmallTabStrip;

import java.util.ArrayList;

public class QuanActivity extends MyBaseActivity {
	private final String TAG = "QuanActivity";

	ViewPager viewpager;
	PagerSmallTabStrip tab;
	private Context context;

	private int quantype = 0;
	private boolean requestresult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan);
		quantype = getIntent().getIntExtra("quantype", 0);
		requestresult = getIntent().getBooleanExtra("requestresult", false);
		initTitle();
		// Only the centre title text is set; the side texts are empty.
		setTitleText("", quantype == 0 ? "代金券" : "折扣券", "");
		tab = (PagerSmallTabStrip) findViewById(R.id.tab);
		viewpager = (ViewPager) findViewById(R.id.pager);
		fragmentList = new ArrayList<Fragment>();
		// Status 0 and 1 match the tab texts 未使用 and 已使用 set below, in that order.
		Fragment fragUnused = new QuanFragment(quantype, 0, requestresult);
		Fragment fragUsed = new QuanFragment(quantype, 1, requestresult);
		fragmentList.add(fragUnused);
		fragmentList.add(fragUsed);
		viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewpager.setCurrentItem(0);
		// A limit of 2 keeps both pages alive, so switching tabs does not rebuild a page and
		// reload its list.
		viewpager.setOffscreenPageLimit(2);
		tab.setTabText(new String[] { "未使用", "已使用" });
		tab.setViewPager(viewpager);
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
	}

	private ArrayList<Fragment> fragmentList;

	/**
	 * Serves the fragments built in onCreate; page position is the list index, so page 0 is the
	 * unused list.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
	}
}
