/*
 * Lists partner brands, with a picture, name and description per row. setData supplies the list,
 * and getView recycles rows through a ViewHolder tag. It sets the two texts directly and hands the
 * picture to FinalBitmap, which loads it from the image prefix plus the bean's image path.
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

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.TeyueBean;
import com.melladex.dianjinshou.util.Common;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 特约商户适配器: image, name and description of each partner brand.
 */
public class TeyueAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private ArrayList<TeyueBean> data;
	private FinalBitmap fb;
	/**
	 * Decoded once in the constructor and shared by all rows, both as the placeholder while a
	 * picture loads and as the image shown if loading fails.
	 */
	private Bitmap bmp_loading;

	public TeyueAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<TeyueBean>();
		// One FinalBitmap per adapter, created from the context; it does the loading of every row
		// picture.
		fb = FinalBitmap.create(context);
		bmp_loading = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_listitem_loading);
	}

	/**
	 * A null list is ignored; a non-null list is kept by reference.
	 */
	public void setData(ArrayList<TeyueBean> data) {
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
			convertView = li.inflate(R.layout.item_teyue, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The address is Common.IMAGEPATH_HEAD with the bean's image value appended, so an image
		// value of "a.jpg" becomes the prefix followed by a.jpg; a recycled row shows bmp_loading
		// until the new picture arrives.
		fb.display(holder.iv_icon, Common.IMAGEPATH_HEAD
				+ data.get(position).getImage(), bmp_loading, bmp_loading);
		holder.tv_name.setText(data.get(position).getName());
		holder.tv_content.setText(data.get(position).getDescription());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_content;
	}
}
