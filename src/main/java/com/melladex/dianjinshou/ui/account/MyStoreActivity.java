/*
 * Lets the user switch between a goods list and a shops list, shown one at a time in
 * frame_container. tv_left and tv_right are the two switches, and pos records which list is shown,
 * 0 for goods and 1 for shops. Each click listener commits a replace only when the other list is
 * asked for. After any restore, pos is worked out from the fragment actually in the container.
 */
package com.melladex.dianjinshou.ui.account;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

public class MyStoreActivity extends MyBaseActivity {
	private final String TAG = "MyStoreActivity";
	private FragmentManager fragmentManager;
	private MyStoreGoodsFragment fragment_goods;
	private MyStoreShopsFragment fragment_shops;
	private FrameLayout frame_container;
	
	private TextView tv_left;
	private TextView tv_right;
	private int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystorelist);
		initTitle();

		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		fragmentManager = getSupportFragmentManager();
		// Both fragments are created once per activity instance, and every switch reuses the same
		// object.
		fragment_goods = new MyStoreGoodsFragment();
		fragment_shops = new MyStoreShopsFragment();

		frame_container = (FrameLayout) findViewById(R.id.frame_container);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The first fragment is added, and later switches use replace so only one fragment sits in
		// the container. A recreated activity keeps the fragment Android restored there.
		if (savedInstanceState == null) {
			fragmentTransaction.add(R.id.frame_container, fragment_goods);
			fragmentTransaction.commit();
		}
		// A restored MyStoreShopsFragment gives pos 1; anything else gives 0, including null while
		// the first add is still pending. So after recreation with shops shown, tapping tv_right
		// does nothing and tv_left puts fragment_goods in its place.
		pos = fragmentManager.findFragmentById(R.id.frame_container) instanceof MyStoreShopsFragment ? 1 : 0;
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asking for the list already shown returns early, so a repeat tap commits no
				// transaction.
				if (pos == 0) {
					return;
				} else {
					pos = 0;
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					// replace removes whatever is in the container, so afterwards only the goods
					// fragment remains.
					fragmentTransaction.replace(R.id.frame_container,
							fragment_goods);
					fragmentTransaction.commit();
				}
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pos == 1) {
					return;
				} else {
					pos = 1;
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.frame_container,
							fragment_shops);
					fragmentTransaction.commit();
				}
			}
		});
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
}
