/*
 * Adapter for a goods-review list: each recycled row shows the reviewer's nickname, 好评 or 差评 from
 * pjlx, the review text and its time.
 */
package com.melladex.dianjinshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.CommentBean;

import java.util.ArrayList;

/**
 * 评价列表适配器: who, 好评/差评, the text and the time.
 */
public class GoodsCommentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	/**
	 * Starts empty, so getCount is 0 before setData. setData does not notify the list, so the
	 * caller must call notifyDataSetChanged before the list redraws.
	 */
	private ArrayList<CommentBean> data;

	public GoodsCommentAdapter(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
		data = new ArrayList<CommentBean>();
	}

	/**
	 * A null list is ignored; a non-null list is kept by reference.
	 */
	public void setData(ArrayList<CommentBean> data) {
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
		// The item id is the position, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the list has none to recycle. Its four TextViews are cached
		// in a ViewHolder tag, so reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.item_goodscomment, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(data.get(position).getNickname());
		// pjlx "1" is 好评; anything else counts as 差评.
		holder.tv_type.setText("1".equals(data.get(position).getPjlx()) ? "好评" : "差评");
		// Every field is set on each bind, and TextView shows null as empty text, so a recycled
		// row never keeps the previous review's content or time.
		holder.tv_content.setText(data.get(position).getPjnr());
		holder.tv_time.setText(data.get(position).getPjsj());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_type;
		TextView tv_content;
		TextView tv_time;
	}
}
