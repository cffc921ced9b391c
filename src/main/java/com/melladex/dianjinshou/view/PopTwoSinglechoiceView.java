/*
 * Shows two header areas, each of which opens a dropdown list of strings beneath itself when
 * tapped. Picking an entry closes the list and reports the row position to the matching left or
 * right listener; the header labels are not changed by a pick, so callers update them through
 * setPopLeftText and setPopRightText. Each PopupWindow is built on its first tap from the data
 * list held at that moment and is then reused. Data must therefore be set through setPopData or
 * setData before the first tap, or release() called so the next tap rebuilds the window.
 */
package com.melladex.dianjinshou.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melladex.dianjinshou.R;

import java.util.ArrayList;

/**
 * 公共的两个选择的pop list
 *
 */
public class PopTwoSinglechoiceView extends LinearLayout {
	private Context context;
	private TextView tv_left;
	private TextView tv_right;
	private LinearLayout hometop0, hometop1;
	/**
	 * Null until the first tap on its header and again after release(); a non-null value is the
	 * window reused by later taps.
	 */
	private PopupWindow pop0, pop1;
	private ArrayList<String> leftdata;
	private ArrayList<String> rightdata;
	private LeftPopClickListener leftlistener;
	private RightPopClickListener rightlistener;

	public interface LeftPopClickListener {
		void onLeftPopClick(int position);
	}

	public interface RightPopClickListener {
		void onRightPopClick(int position);
	}

	/**
	 * 设置左边弹窗点击选项切换回调
	 * 
	 * @param leftlistener
	 */
	public void setLeftPopListener(LeftPopClickListener leftlistener) {
		this.leftlistener = leftlistener;
	}

	/**
	 * 设置右边弹窗点击选项切换回调
	 * 
	 * @param rightlistener
	 */
	public void setRightPopListener(RightPopClickListener rightlistener) {
		this.rightlistener = rightlistener;
	}

	/**
	 * Every constructor stores the context before initView(), which uses it to inflate the layout
	 * and later to build the popups.
	 */
	public PopTwoSinglechoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public PopTwoSinglechoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PopTwoSinglechoiceView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * 设置左边导航栏字体
	 * 
	 * @param lefttxt
	 */
	public void setPopLeftText(String lefttxt) {
		if (tv_left != null) {
			tv_left.setText(lefttxt);
		}
	}
	
	public String getPopLeftText() {
		return tv_left != null ? tv_left.getText().toString() : "";
	}

	/**
	 * 设置右边导航栏字体
	 * 
	 * @param righttxt
	 */
	public void setPopRightText(String righttxt) {
		if (tv_right != null) {
			tv_right.setText(righttxt);
		}
	}
	
	public String getPopRightText() {
		return tv_right != null ? tv_right.getText().toString() : "";
	}

	/**
	 * 设置筛选数据
	 * 
	 * @param leftdata
	 * @param rightdata
	 */
	public void setPopData(ArrayList<String> leftdata, ArrayList<String> rightdata) {
		// A null left list is replaced by an empty one so the left adapter always gets a list; the
		// right list is stored as given, null included.
		if (leftdata == null) {
			this.leftdata = new ArrayList<String>();
		} else {
			this.leftdata = leftdata;
		}

		if (this.rightdata == null) {
			this.rightdata = rightdata;
		} else {
			this.rightdata = rightdata;
		}

	}

	/**
	 * 初始化View
	 */
	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.common_two_pop, this, true);
		hometop0 = (LinearLayout) findViewById(R.id.ll_hometop0);
		hometop1 = (LinearLayout) findViewById(R.id.ll_hometop1);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		hometop0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop0 == null) {
					pop0 = new PopupWindow(context);
					pop0.setFocusable(true);
					final View contentView = LayoutInflater.from(context).inflate(R.layout.common_pop_lv, null);
					ListView lv = (ListView) contentView.findViewById(R.id.poplv);
					PopChoiceAdapter adapter = new PopChoiceAdapter(context);
					adapter.setData(leftdata);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
							// Reads the pop0 field at tap time; by then it holds the window
							// assigned below, which is the one being shown.
							pop0.dismiss();
							if (leftlistener != null) {
								leftlistener.onLeftPopClick(position);
							}
						}
					});

					// Width matches the header's measured width at the first tap and is kept for
					// all later openings until release().
					pop0 = new PopupWindow(contentView, hometop0.getWidth(), LayoutParams.WRAP_CONTENT, true);
					// A background drawable is set because PopupWindow on older platform versions
					// only dismisses on outside touches when it has one.
					pop0.setBackgroundDrawable(new BitmapDrawable());
					pop0.setOutsideTouchable(true);
					pop0.showAsDropDown(hometop0, 5, 1);
					pop0.update();
				} else {
					Log.v("", "-454654654654654564");
					// Reuses the window built earlier, so its list still shows the data and width
					// captured on the first tap.
					pop0.setFocusable(true);
					pop0.showAsDropDown(hometop0, 5, 1);
				}
			}
		});
		hometop1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop1 == null) {
					pop1 = new PopupWindow(context);
					pop1.setFocusable(true);
					final View contentView = LayoutInflater.from(context).inflate(R.layout.common_pop_lv, null);
					ListView lv = (ListView) contentView.findViewById(R.id.poplv);
					PopChoiceAdapter adapter = new PopChoiceAdapter(context);
					adapter.setData(rightdata);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
							pop1.dismiss();
							if (rightlistener != null) {
								rightlistener.onRightPopClick(position);
							}
						}
					});

					pop1 = new PopupWindow(contentView, hometop1.getWidth(), LayoutParams.WRAP_CONTENT, true);
					pop1.setBackgroundDrawable(new BitmapDrawable());
					pop1.setOutsideTouchable(true);
					pop1.showAsDropDown(hometop1, 5, 1);
					pop1.update();
				} else {
					Log.v("", "-454654654654654564");
					pop1.setFocusable(true);
					pop1.showAsDropDown(hometop1, 5, 1);
					pop1.update();
				}
			}
		});
	}

	/**
	 * 设置筛选数据
	 * 
	 * @param leftdata
	 * @param rightdata
	 */
	public void setData(ArrayList<String> leftdata, ArrayList<String> rightdata) {
		// Both lists must be non-null; if either is null, neither field changes, unlike
		// setPopData, which accepts a null left list.
		if (leftdata != null && rightdata != null) {
			this.leftdata = leftdata;
			this.rightdata = rightdata;
		}
	}

	/**
	 * 释放空间
	 */
	public void release() {
		// Dismissing before clearing the field keeps a showing window from being left on screen
		// with no reference; the next header tap then builds a fresh window from the current data.
		if (pop0 != null) {
			pop0.dismiss();
			pop0 = null;
		}
		if (pop1 != null) {
			pop1.dismiss();
			pop1 = null;
		}
	}

}
