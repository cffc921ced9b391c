/*
 * Pages through the bitmaps in Bimp.bmp, one ImageView per page, and reads the static list live on
 * every adapter call. Deleting removes the current index from both Bimp lists and redraws the
 * pager. When no pictures are left, or when any other button is tapped, the screen closes.
 */
package com.melladex.dianjinshou.view.selectpic;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

/**
 * Shows the chosen pictures of Bimp; 删除 removes the one shown (path and bitmap), 完成 and 退出
 * close.
 */
public class PhotoActivity extends MyBaseActivity implements View.OnClickListener {
	private ViewPager pager;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpic_photo);
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.bmp.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a removal
				// the later pages move down instead of showing stale bitmaps.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PhotoActivity.this);
				iv.setImageBitmap(Bimp.bmp.get(position));
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		pager.setAdapter(adapter);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		findViewById(R.id.photo_bt_enter).setOnClickListener(this);
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_bt_del) {
			// Removing the same index from both lists keeps each path paired with its bitmap.
			int i = pager.getCurrentItem();
			if (i < Bimp.bmp.size()) {
				Bimp.bmp.remove(i);
			}
			if (i < Bimp.paths.size()) {
				Bimp.paths.remove(i);
			}
			// While pictures remain the screen stays open; deleting the last one falls through to
			// finish.
			if (Bimp.bmp.size() > 0) {
				adapter.notifyDataSetChanged();
				return;
			}
		}
		finish();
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
