/*
 * Binds GoodsBean entries to product rows with image, name, description, current price,
 * struck-through original price and sales count, reusing child views through a ViewHolder tag.
 * While Common.debug is true nothing is bound, so rows keep what the layout or an earlier bind
 * left in them.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.GoodsBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.StringUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 商品列表适配器
 */
public class GoodsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private ArrayList<GoodsBean> data;
	private FinalBitmap fb;
	private Bitmap bmp_loading;

	public GoodsListAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<GoodsBean>();

		fb = FinalBitmap.create(context);
		bmp_loading = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_listitem_loading);
	}

	/**
	 * A null list is ignored and the previous one is kept.
	 */
	public void setData(ArrayList<GoodsBean> data) {
		if (data != null) {
			this.data = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.item_goods, null);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_hotgood);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_hot_name);
			holder.tv_info = (TextView) convertView
					.findViewById(R.id.tv_hot_content);
			holder.tv_price_c = (TextView) convertView
					.findViewById(R.id.tv_price_c);
			holder.tv_price_b = (TextView) convertView
					.findViewById(R.id.tv_price_b);
			// The strike-through is set once when the row is inflated; recycled rows keep it.
			holder.tv_price_b.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With debug on, image loading and all text binding are skipped.
		if (!Common.debug) {
			// 加载图片
			fb.display(holder.iv_icon, Common.IMAGEPATH_HEAD
					+ data.get(position).getImage(), bmp_loading, bmp_loading);
			holder.tv_info.setText(data.get(position).getDescription());
			holder.tv_title.setText(data.get(position).getName());

			// The original price is hidden when it is null, empty, "0.0" or "0". Other spellings
			// such as "0.00" still show. INVISIBLE keeps the label's space.
			if (!StringUtil.isNullOrEmpty(data.get(position)
					.getOriginalprice())
					&& !data.get(position)
							.getOriginalprice().equals("0.0")
					&& !data.get(position).getOriginalprice().equals("0") ) {
				holder.tv_price_b.setVisibility(View.VISIBLE);
				holder.tv_price_b.setText("￥"
						+ data.get(position).getOriginalprice());
			} else {
				holder.tv_price_b.setVisibility(View.INVISIBLE);
			}

			holder.tv_price_c.setText("￥"
					+ data.get(position).getCurrentprice());
			// Example: a sales volume of 12 shows 已售12件.
			holder.tv_num.setText("已售" + data.get(position).getSalesvolume()
					+ "件");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_info;
		TextView tv_price_c;
		TextView tv_price_b;
		TextView tv_num;
	}
}
