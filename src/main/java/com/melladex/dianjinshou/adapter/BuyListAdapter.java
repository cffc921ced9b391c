/*
 * Shopping-cart adapter that binds BuyListBean entries to rows with image, title, prices, spec
 * text, a quantity NumberView and an optional checkbox, and computes totals. Selection lives in
 * cbs, a Boolean list kept parallel to data. setData rebuilds it, and checkbox clicks or setAll
 * change it. Quantity edits are written back into the bean. Checkbox and quantity changes notify
 * an OnCBorNUMchangeListener so the host can recompute getSelectedPrice or getAllPrice and read
 * getSelectedBean.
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
import com.melladex.dianjinshou.bean.BuyListBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.NumberView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 购物车列表适配器
 */
public class BuyListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private ArrayList<BuyListBean> data;
	/**
	 * Element i is the checked state of data element i; setData rebuilds it at the same size, all
	 * false.
	 */
	private ArrayList<Boolean> cbs;
	private FinalBitmap fb;
	private Bitmap bmp_loading;

	/**
	 * Both flags are read on every bind, so a change shows only after the list is redrawn.
	 */
	private boolean editable = false;
	private boolean checkable = false;

	public BuyListAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<BuyListBean>();
		cbs = new ArrayList<Boolean>();

		fb = FinalBitmap.create(context);
		bmp_loading = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_listitem_loading);
	}

	/**
	 * Null entries and entries without goods are removed from the passed list itself, so the
	 * caller's list shrinks too. Example: [a, null, b] becomes [a, b], and cbs becomes [false,
	 * false].
	 */
	public void setData(ArrayList<BuyListBean> data) {
		if (data != null) {
			// 过滤掉无商品的订单
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i) == null || data.get(i).getGoods() == null) {
					data.remove(i);
					// Stepping back makes the loop check the element that shifted into slot i,
					// instead of skipping it.
					i--;
				}
			}
			this.data = data;
			// Any selection from a previous list is dropped, because the positions no longer
			// match.
			if (cbs != null) {
				cbs.clear();
			}
			for (int i = 0; i < this.data.size(); i++) {
				cbs.add(false);
			}
		}
	}

	public void setEditable(boolean b) {
		editable = b;
	}

	public void setCheckable(boolean c) {
		checkable = c;
	}

	/**
	 * Changes only cbs; neither the listener nor the views are updated, so the caller must refresh
	 * the list.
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
		ViewHolder holder = null;
		final int index = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.item_order_goods, null);
			holder.nv = (NumberView) convertView.findViewById(R.id.nv);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_hotgood);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_hot_name);
			holder.tv_price_c = (TextView) convertView.findViewById(R.id.tv_price_c);
			holder.tv_price_b = (TextView) convertView.findViewById(R.id.tv_price_b);
			holder.tv_price_b.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_guigesize=(TextView)convertView.findViewById(R.id.tv_guigesize);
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

		// Toggles the stored flag instead of reading the box's own state, and captures the index
		// of this bind so a recycled row updates the right entry.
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

		// Quantity changes go straight into the bean, which getSelectedPrice reads.
		holder.nv.setOnNumberChangeListener(new NumberView.OnNumberChangeListener() {
			@Override
			public void onChange(int newnum) {
				Logger.i("", "index=" + index);
				data.get(index).setGoodsnum(newnum);
				if (listener != null) {
					listener.numchange();
				}
			}
		});

		holder.tv_title.setText(data.get(position).getGoodsname());
		// 下载图片
		fb.display(holder.iv_icon, Common.IMAGEPATH_HEAD + data.get(position).getGoods().getImage(), bmp_loading, bmp_loading);
		// An empty original price hides the struck-through label with INVISIBLE, which keeps its
		// space in the row.
		if (!StringUtil.isNullOrEmpty(data.get(position).getGoods().getOriginalprice())) {
			holder.tv_price_b.setVisibility(View.VISIBLE);
			holder.tv_price_b.setText("￥" + data.get(position).getGoods().getOriginalprice());
		} else {
			holder.tv_price_b.setVisibility(View.INVISIBLE);
		}
		holder.tv_price_c.setText("¥" + data.get(position).getGoods().getCurrentprice());

		// Runs even when checkable is false, so the hidden box still mirrors cbs.
		holder.cb.setChecked(cbs.get(position));
		
		// Example: temp1 "L" and an empty temp2 show "L,", and both empty show a lone comma.
		holder.tv_guigesize.setText((StringUtil.isNullOrEmpty(data.get(position).getTemp1())?"":data.get(position).getTemp1())+","+(StringUtil.isNullOrEmpty(data.get(position).getTemp2())?"":data.get(position).getTemp2()));
		return convertView;
	}

	/**
	 * Adds one unit price per entry with a positive quantity and does not multiply by quantity.
	 * Example: prices 2.5 and 4 with quantities 3 and 0 give 2.5.
	 */
	public float getAllPrice() {
		float allprice = 0.00f;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getGoods() != null && data.get(i).getGoodsnum() > 0) {
				// Float.parseFloat throws on a null or non-numeric price.
				allprice += Float.parseFloat(data.get(i).getGoods().getCurrentprice());
			}
		}

		return allprice;
	}

	/**
	 * Sums quantity times unit price over the checked entries. Example: checked 2.5 × 3 and 4 × 1
	 * give 11.5.
	 */
	public float getSelectedPrice() {
		float selectedprice = 0.00f;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getGoods() != null && data.get(i).getGoodsnum() >= 0 && cbs.get(i)) {
				float price = Float.parseFloat(data.get(i).getGoods().getCurrentprice());
				selectedprice += data.get(i).getGoodsnum() * price;
			}
		}

		return selectedprice;
	}

	public float getTransPrice() {
		return 0.00f;
	}

	/**
	 * Returns null when cbs and data differ in size. Otherwise it returns the checked entries in
	 * list order, which may be an empty list.
	 */
	public ArrayList<BuyListBean> getSelectedBean() {
		ArrayList<BuyListBean> result = null;
		if (cbs != null && data != null && cbs.size() == data.size()) {
			result = new ArrayList<BuyListBean>();
			for (int i = 0; i < cbs.size(); i++) {
				if (cbs.get(i)) {
					result.add(data.get(i));
				}
			}
		}
		return result;
	}

	/**
	 * Returns the adapter's own list, including any quantity edits.
	 */
	public ArrayList<BuyListBean> getAllBean() {
		return data;
	}



	class ViewHolder {
		CheckBox cb;
		NumberView nv;
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_price_c;
		TextView tv_price_b;
		TextView tv_guigesize;
	}

	private OnCBorNUMchangeListener listener = null;

	/**
	 * A null argument is ignored and the previous listener is kept.
	 */
	public void setOnCBorNUMchangeListener(OnCBorNUMchangeListener listner) {
		if (listner != null) {
			this.listener = listner;
		}
	}

	public interface OnCBorNUMchangeListener {
		public void cbchange();

		public void numchange();
	}
}
