/*
 * Backs a list of shop rows. Each row shows an image, name, description, view and deal counts, the
 * distance from the user's stored location, and badges for paying, selling and star level. setData
 * swaps in the bean list, and getView binds it through a holder cached in each view's tag. When
 * Common.debug is true, getView binds nothing, so a row keeps the inflated layout's content or
 * whatever a recycled view last showed.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.utils.DistanceUtil;
import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShopAdapter extends BaseAdapter {
	class ViewHolder {
		ImageView iv_icon;
		ImageView iv_fu;
		ImageView iv_shang;
		ImageView iv_jin;
		ImageView iv_ren;
		ImageView iv_xing;
		ImageView iv_xin;
		TextView tv_title;
		TextView tv_content;
		TextView tv_liulan;
		TextView tv_chengjiao;
		TextView tv_distance;
	}

	private Context context;
	private LayoutInflater li;
	private ArrayList<ShopBean> data;
	private FinalBitmap fb;
	private Bitmap bmp_loading;

	/**
	 * Star-level codes, matched with equals against ShopBean.getStarlevel(); each code selects one
	 * of the four badge views.
	 */
	private final String TYPE_XIN = "4";
	private final String TYPE_XING = "3";
	private final String TYPE_JIN = "1";
	private final String TYPE_REN = "2";

	public ShopAdapter(Context context) {
		super();
		this.context = context;
		this.li = LayoutInflater.from(context);
		data = new ArrayList<ShopBean>();
		fb = FinalBitmap.create(context);
		bmp_loading = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_listitem_loading);
	}

	/**
	 * A null list is ignored and the previous one kept. A non-null list is stored by reference, so
	 * later changes to it show up in the rows.
	 */
	public void setData(ArrayList<ShopBean> data) {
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
			convertView = li.inflate(R.layout.item_shop, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_fu = (ImageView) convertView.findViewById(R.id.iv_fu);
			holder.iv_shang = (ImageView) convertView.findViewById(R.id.iv_shang);
			holder.iv_jin = (ImageView) convertView.findViewById(R.id.iv_jin);
			holder.iv_ren = (ImageView) convertView.findViewById(R.id.iv_ren);
			holder.iv_xing = (ImageView) convertView.findViewById(R.id.iv_xing);
			holder.iv_xin = (ImageView) convertView.findViewById(R.id.iv_xin);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_liulan = (TextView) convertView.findViewById(R.id.tv_liulan);
			holder.tv_chengjiao = (TextView) convertView.findViewById(R.id.tv_chengjiao);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!Common.debug) {
			fb.display(holder.iv_icon, Common.IMAGEPATH_HEAD
					+ data.get(position).getImage(), bmp_loading, bmp_loading);
			holder.tv_title.setText(data.get(position).getName());
			holder.tv_content.setText(data.get(position).getDescription());
			holder.tv_liulan
					.setText("浏览:" + data.get(position).getPageview());
			holder.tv_chengjiao.setText("成交:" + data.get(position).getDeal());
			// Distance is shown only when both the shop's point and the stored user point exist.
			// Otherwise the unknown-distance label is set, which also replaces any text left over
			// from a recycled row.
			if(data.get(position).getLocationPoint()!=null&& AppApplication.preferenceProvider.getBDLocationPoint()!=null){
				// DistanceUtil returns meters. Above 1000 the value is shown in kilometres with
				// two decimals, so 1534.7 becomes "1.53km". Up to 1000 the int cast truncates, so
				// 850.9 shows "850m" and exactly 1000 shows "1000m".
				double dis = DistanceUtil.getDistance(
						data.get(position).getLocationPoint(), AppApplication.preferenceProvider
						.getBDLocationPoint());
				if (dis > 1000d) {
					holder.tv_distance.setText("距离:"
							+ aboutDis(dis/1000d)
							+ "km");
				} else {
					holder.tv_distance.setText("距离:"
							+ (int) dis
							+ "m");
				}
			}else{
				holder.tv_distance.setText("距离:未知");
			}
			
			// Both badges are set on every bind so a recycled row never keeps another shop's
			// flags.
			holder.iv_fu.setVisibility(data.get(position).isCanpay() ? View.VISIBLE
					: View.GONE);
			holder.iv_shang
					.setVisibility(data.get(position).isCansell() ? View.VISIBLE
							: View.GONE);
			// A level that matches none of the four codes shows no badge.
			if (!StringUtil.isNullOrEmpty(data.get(position).getStarlevel())) {
				// Every branch sets all four star badges, because a recycled view may still show
				// the badge of the shop it held before.
				if (data.get(position).getStarlevel().equals(TYPE_JIN)) {
					holder.iv_jin.setVisibility(View.VISIBLE);
					holder.iv_ren.setVisibility(View.GONE);
					holder.iv_xin.setVisibility(View.GONE);
					holder.iv_xing.setVisibility(View.GONE);
				} else if (data.get(position).getStarlevel().equals(TYPE_REN)) {
					holder.iv_jin.setVisibility(View.GONE);
					holder.iv_ren.setVisibility(View.VISIBLE);
					holder.iv_xin.setVisibility(View.GONE);
					holder.iv_xing.setVisibility(View.GONE);
				} else if (data.get(position).getStarlevel().equals(TYPE_XIN)) {
					holder.iv_jin.setVisibility(View.GONE);
					holder.iv_ren.setVisibility(View.GONE);
					holder.iv_xin.setVisibility(View.VISIBLE);
					holder.iv_xing.setVisibility(View.GONE);
				} else if (data.get(position).getStarlevel().equals(TYPE_XING)) {
					holder.iv_jin.setVisibility(View.GONE);
					holder.iv_ren.setVisibility(View.GONE);
					holder.iv_xin.setVisibility(View.GONE);
					holder.iv_xing.setVisibility(View.VISIBLE);
				} else {
					holder.iv_jin.setVisibility(View.GONE);
					holder.iv_ren.setVisibility(View.GONE);
					holder.iv_xin.setVisibility(View.GONE);
					holder.iv_xing.setVisibility(View.GONE);
				}
			} else {
				holder.iv_jin.setVisibility(View.GONE);
				holder.iv_ren.setVisibility(View.GONE);
				holder.iv_xin.setVisibility(View.GONE);
				holder.iv_xing.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * The "#.00" pattern always prints two decimals, using DecimalFormat's default half-even
	 * rounding. It drops the integer zero for values below 1, but callers pass only values above
	 * 1.
	 */
	private String aboutDis(double db) {
		DecimalFormat df= new DecimalFormat("#.00");
		return df.format(db);
	}
}
