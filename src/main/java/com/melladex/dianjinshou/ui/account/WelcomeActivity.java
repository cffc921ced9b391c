/*
 * A ViewPager shows one centred TextView per entry of texts; the views are built in code, added in
 * instantiateItem and removed in destroyItem. A page listener ties the button's visibility to the
 * last page. clickPost clears the first-run flag, starts MainActivity and finishes, so back does
 * not return to these pages.
 */
package com.melladex.dianjinshou.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MainActivity;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

/**
 * First-run welcome pages. The button of the last page records that the first run is over and
 * goes on to the main tabs, also when the pages were opened again from About or More.
 */
public class WelcomeActivity extends MyBaseActivity {
	/**
	 * The page count equals this array's length, and the last index decides when the button shows.
	 */
	private final String[] texts = { "发现身边的好店", "红包、代金券、折扣券，天天有惊喜",
			"扫一扫，付款购物更轻松" };
	private Button bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		bt = (Button) findViewById(R.id.bt);
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return texts.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a fresh TextView; it also serves as the key object, which is why
				// isViewFromObject compares the two by identity.
				TextView tv = new TextView(WelcomeActivity.this);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(22);
				tv.setText(texts[position]);
				container.addView(tv);
				return tv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The button belongs to the last page only.
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three texts only position 2 shows the button; INVISIBLE keeps its layout
				// space, so the pages do not shift.
				bt.setVisibility(position == texts.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	public void clickPost(View view) {
		// The flag is saved before navigating away.
		AppApplication.preferenceProvider.setFirstTime(false);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onLeftClick(View v) {
	}

	@Override
	protected void onRightClick(View v) {
	}

	@Override
	protected void handleMsg(Message msg) {
	}
}
