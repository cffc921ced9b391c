/*
 * Shows an integer counter that starts at 0, with add and delete image buttons inflated from a
 * layout. Clicks change the count only while editable is true. After each click change, refreshNum
 * redraws the text and sets whether delete is clickable, and only then is the listener told the
 * new value. setNum and getNum let callers write and read the count directly.
 */
package com.melladex.dianjinshou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melladex.dianjinshou.R;

public class NumberView extends RelativeLayout {

	private Context			context;

	private ImageView		iv_del, iv_add;
	private TextView		tv_num;

	private boolean			editable	= true;

	private int				num			= 0;
	
	private OnNumberChangeListener onNumberChangeListener = null;
	
	public interface OnNumberChangeListener{
		public void onChange(int num);
	}

	public NumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_numberview, this, true);

		tv_num = (TextView) findViewById(R.id.tv_num);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		iv_add = (ImageView) findViewById(R.id.iv_add);

		iv_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When not editable the click does nothing, so neither the count nor the listener
				// changes.
				if (editable) {
					num++;
					refreshNum();
					if(onNumberChangeListener!=null){
						onNumberChangeListener.onChange(num);
					}
				}
			}
		});

		iv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete acts only above zero, so clicks never push the count below 0; at 0 a tap
				// leaves it at 0.
				if (editable && num > 0) {
					num--;
					refreshNum();
					if(onNumberChangeListener!=null){
						onNumberChangeListener.onChange(num);
					}
				}
			}
		});
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * A null argument is ignored, so a listener once set cannot be cleared here.
	 */
	public void setOnNumberChangeListener(OnNumberChangeListener listener){
		if(listener!=null){
			this.onNumberChangeListener = listener;
		}
	}

	/**
	 * Updates the display but does not call the listener.
	 */
	public void setNum(int num) {
		this.num = num;
		refreshNum();
	}

	public int getNum() {
		return num;
	}

	private void refreshNum() {
		tv_num.setText(num + "");
		// Delete is made unclickable at zero or below, matching the guard in its click handler.
		if (num > 0) {
			iv_del.setClickable(true);
		} else {
			iv_del.setClickable(false);
		}
	}

}
