/*
 * Combines a search text field, a search icon and a type label: tapping the icon hands the current
 * text to the listener, and tapping the label toggles a dropdown of three types. Picking a type
 * writes its name into the label, closes the dropdown and calls the matching clickLL0, clickLL1 or
 * clickLL2 callback. The dropdown is built on the first label tap and reused afterwards.
 */
package com.melladex.dianjinshou.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melladex.dianjinshou.R;

/**
 * 公共的搜索view
 * 
 */
public class SearchBar extends LinearLayout {
	private Context mContext;
	private EditText et_search;
	private TextView tv_type;
	private ImageView iv_search;
	private PopupWindow pop;
	private boolean editable;
	private OnSearchListener mOnSearchListener;

	public interface OnSearchListener {
		/**
		 * 点击搜索
		 * @param v
		 * @param key
		 */
		void clickSearch(View v, String key);

		/**
		 * 点击宝贝分类
		 */
		void clickLL0(View v);

		/**
		 * 点击店铺分类
		 */
		void clickLL1(View v);

		/**
		 * 点击点金手分类
		 */
		void clickLL2(View v);
	}

	/**
	 * 是否能够输入搜索
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		// Only the icon's visibility changes; with the icon gone, no view triggers clickSearch.
		this.editable = editable;
		if (editable) {
			iv_search.setVisibility(View.VISIBLE);
		} else {
			iv_search.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置搜索监听器
	 * @param mOnSearchListener
	 */
	public void setSearchListener(OnSearchListener mOnSearchListener) {
		this.mOnSearchListener = mOnSearchListener;
	}

	/**
	 * The only constructor takes attributes, so code creating the bar must supply an AttributeSet,
	 * as layout inflation does.
	 */
	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.common_view_searchbar, this, true);
		tv_type = (TextView) findViewById(R.id.tv_type);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnSearchListener != null) {
					// Sends the field's text as it is, so an empty field yields an empty key.
					mOnSearchListener.clickSearch(v, et_search.getText().toString());
				}
			}
		});
		tv_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop == null) {
					pop = new PopupWindow(mContext);
					pop.setFocusable(true);
					View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_pop_searchtype, null);
					contentView.findViewById(R.id.ll0).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							tv_type.setText("宝贝");
							// pop is read at tap time and by then holds the window assigned below.
							pop.dismiss();
							if (mOnSearchListener != null) {
								mOnSearchListener.clickLL0(v);
							}
						}
					});
					contentView.findViewById(R.id.ll1).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							tv_type.setText("店铺");
							pop.dismiss();
							if (mOnSearchListener != null) {
								mOnSearchListener.clickLL1(v);
							}
						}
					});
					contentView.findViewById(R.id.ll2).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							tv_type.setText("点金手");
							pop.dismiss();
							if (mOnSearchListener != null) {
								mOnSearchListener.clickLL2(v);
							}
						}
					});

					// Width is three times the search icon's measured width at the first tap and
					// stays fixed for later openings.
					pop = new PopupWindow(contentView, iv_search.getWidth() * 3, 
							LayoutParams.WRAP_CONTENT, true);
					pop.setBackgroundDrawable(new BitmapDrawable());
					pop.setOutsideTouchable(true);
					pop.showAsDropDown(tv_type, 5, 1);
					pop.update();
				} else if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(tv_type, 5, 1);
				}
			}
		});
	}

}
