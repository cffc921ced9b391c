/*
 * Backs a list of order goods rows, each showing name, image, spec text, current price, a count
 * editor and an optional checkbox. setData fills the bean list and a parallel list of check flags
 * of the same length. getView binds both and installs listeners that write checkbox toggles back
 * to the flags and count edits back into the beans, then notify the registered
 * OnCBorNUMchangeListener. The price and selection getters read that same shared state, so their
 * results follow what the user has changed in the rows. The editable and checkable flags affect
 * only rows bound after they are set.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.OrderListBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.NumberView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class OrderGoodsAdapter extends BaseAdapter {

	class ViewHolder {
		NumberView nv;
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_guigesize;
		TextView tv_price_c;
		TextView tv_price_b;
		CheckBox cb;
	}

	private Context context;
	private LayoutInflater li;
	private ArrayList<OrderListBean> data;
	/**
	 * Check flags, index-aligned with data; setData keeps both lists the same length, and
	 * getSelectedBean relies on that.
	 */
	private ArrayList<Boolean> cbs;
	private FinalBitmap fb;
	private Bitmap bmp_loading;

	private boolean editable = false;
	private boolean checkable = false;
	private OnCBorNUMchangeListener listener = null;

	public OrderGoodsAdapter(Context context) {
		super();
		this.context = context;
		this.li = LayoutInflater.from(context);
		data = new ArrayList<OrderListBean>();
		cbs = new ArrayList<Boolean>();
		fb = FinalBitmap.create(context);
		bmp_loading = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_listitem_loading);
	}

	/**
	 * Removes null entries from the given list itself, stepping i back after each removal so the
	 * element that shifts into slot i is checked too: [a, null, null, b] becomes [a, b]. All check
	 * flags are then reset to unchecked. A null argument changes nothing.
	 */
	public void setData(ArrayList<OrderListBean> data) {
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i) == null) {
					data.remove(i);
					i--;
				}
			}
			this.data = data;
			if (cbs != null) {
				cbs.clear();
			}
			for (int i = 0; i < this.data.size(); i++) {
				cbs.add(false);
			}
		}
	}

	public void setEditable(boolean b) {
		this.editable = b;
	}

	public void setCheckable(boolean c) {
		this.checkable = c;
	}

	/**
	 * Sets every flag without notifying the listener; rows show the new state when they are next
	 * bound.
	 */
	public void setAll(boolean allb) {
		if (allb) {
			for (int i = 0; i < cbs.size(); i++) {
				cbs.set(i, true);
			}
		} else {
			for (int i = 0; i < cbs.size(); i++) {
				cbs.set(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.item_order_goods, null);
			holder.nv = (NumberView) convertView.findViewById(R.id.nv);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_hotgood);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_hot_name);
			holder.tv_guigesize = (TextView) convertView
					.findViewById(R.id.tv_guigesize);
			holder.tv_price_c = (TextView) convertView
					.findViewById(R.id.tv_price_c);
			holder.tv_price_b = (TextView) convertView
					.findViewById(R.id.tv_price_b);
			// The strikethrough flag is set once at inflation and stays with the view when it is
			// recycled.
			holder.tv_price_b.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nv.setEditable(editable);

		if (checkable) {
			holder.cb.setVisibility(View.VISIBLE);
			holder.cb.setChecked(cbs.get(position));
		} else {
			holder.cb.setVisibility(View.GONE);
		}

		// Both listeners are replaced on each bind and capture this call's index, so a recycled
		// row toggles and edits the item it now shows rather than the one it was inflated for.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbs.set(index, !cbs.get(index));
				if (listener != null) {
					listener.cbchange();
				}
			}
		});
		holder.nv.setNum(data.get(position).getGoodsnum());
		holder.nv.setOnNumberChangeListener(new NumberView.OnNumberChangeListener() {

			@Override
			public void onChange(int newnum) {
				Logger.i("OrderGiidsAdaoter", "index=" + index + "=" + newnum);

				// The count written into the bean here is what getAllPrice and getSelectedPrice
				// later read.
				data.get(index).setGoodsnum(newnum);
				if (listener != null) {
					listener.numchange();
				}
			}
		});

		// 名字
		holder.tv_title.setText(data.get(position).getGoodsname());
		// 图片
		fb.display(holder.iv_icon, Common.IMAGEPATH_HEAD
				+ data.get(position).getImage(), bmp_loading, bmp_loading);
		// 规格
		holder.tv_guigesize.setText((StringUtil.isNullOrEmpty(data.get(position)
				.getTemp1()) ? "" : data.get(position).getTemp1())
				+ ","
				+ (StringUtil.isNullOrEmpty(data.get(position).getTemp2()) ? ""
						: data.get(position).getTemp2()));

		// 现价
		holder.tv_price_c.setText("¥" + data.get(position).getCurrentprice());
		// Set after the visibility branch, so even a hidden checkbox carries its item's flag.
		holder.cb.setChecked(cbs.get(position));
		return convertView;
	}

	/**
	 * Sums price times count over all items, skipping null beans, counts of zero or below, and
	 * null or empty prices; a null count counts as 1. Example: price "12.5" with count 3 adds
	 * 37.5. A price that Float.parseFloat cannot read throws NumberFormatException out of this
	 * method.
	 */
	public float getAllPrice() {
		float allprice = 0f;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i) == null
					|| (data.get(i).getGoodsnum() != null && data.get(i).getGoodsnum() <= 0)
					|| StringUtil.isNullOrEmpty(data.get(i).getCurrentprice())) {
				continue;
			}
			float price = Float.parseFloat(data.get(i).getCurrentprice());
			allprice += price
					* (data.get(i).getGoodsnum() == null ? 1 : data.get(i)
							.getGoodsnum());
		}
		return allprice;
	}

	/**
	 * Only checked rows add to the sum. A null count counts as 1, as in getAllPrice, and checked
	 * items need a parseable price.
	 */
	public float getSelectedPrice() {
		float selectedprice = 0f;
		for (int i = 0; i < data.size(); i++) {
			// Only negative counts are skipped here; a zero count adds nothing to the sum anyway.
			if (data.get(i) == null || (data.get(i).getGoodsnum() != null && data.get(i).getGoodsnum() < 0)) {
				continue;
			}
			if (cbs.get(i)) {
				float price = Float.parseFloat(data.get(i)
						.getCurrentprice());
				selectedprice += price * (data.get(i).getGoodsnum() == null ? 1 : data.get(i).getGoodsnum());
			}
		}

		return selectedprice;
	}

	public float getTransPrice() {
		return 0f;
	}

	public ArrayList<OrderListBean> getSelectedBean() {
		ArrayList<OrderListBean> selectedbean = null;
		// Returns null when flags and items are out of step. Otherwise it returns the checked
		// beans in list order, which is empty when none are checked.
		if (cbs == null || data == null || cbs.size() != data.size()) {
			return selectedbean;
		}
		selectedbean = new ArrayList<OrderListBean>();
		for (int i = 0; i < cbs.size(); i++) {
			if (cbs.get(i)) {
				selectedbean.add(data.get(i));
			}
		}
		return selectedbean;
	}

	public ArrayList<OrderListBean> getAllBean() {
		// Returns the live list, including count edits made through the rows.
		return data;
	}

	public void setOnCBorNUMchangeListener(OnCBorNUMchangeListener listner) {
		// A null listener is ignored, so the previously registered listener stays in place.
		if (listner != null) {
			this.listener = listner;
		}
	}

	public interface OnCBorNUMchangeListener {
		void cbchange();

		void numchange();
	}
}
