/*
 * Supplies one image view per HomeAdBean ad. Each view loads its image through FinalBitmap from
 * Common.IMAGEPATH_HEAD plus the ad's image, and a tap opens shop or goods detail depending on the
 * ad type. Ads come from setData, and every lookup wraps the position modulo the list size.
 */
package com.melladex.dianjinshou.view.viewflow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.HomeAdBean;
import com.melladex.dianjinshou.ui.goods.GoodsDetailActivity;
import com.melladex.dianjinshou.ui.shop.ShopDetailActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.Logger;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ViewFlowAdapter extends BaseAdapter{
	private Context context;
	 private LayoutInflater mInflater;
	 private FinalBitmap fb;
	 private ArrayList<HomeAdBean> homeads;
	 
	public ViewFlowAdapter(Context context) {
		super();
		this.context = context;
		 this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 fb = FinalBitmap.create(context);
		 homeads = new ArrayList<HomeAdBean>();
		
	}
	
	/**
	 * A null argument is ignored and the previous list is kept; nothing here tells the adapter to
	 * refresh.
	 */
	public void setData(ArrayList<HomeAdBean> homeads){
		if(null != homeads){
			this.homeads = homeads;
		}
	}
	
	@Override
	public int getCount() {
		return homeads.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view reuses its stored holder, so the ImageView is looked up only when a view
		// is first inflated.
		ADHolder holder = null;
		if(convertView == null){
			holder = new ADHolder();
			convertView = mInflater.inflate(R.layout.viewflow_image_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.imgView);
			convertView.setTag(holder);
		}else{
			holder = (ADHolder)convertView.getTag();
		}
			
		// With no ads, the view comes back without an image or a click handler.
		if(homeads.size() > 0){
			Logger.i("ViewFlowAdapter", "-----------------------");
			// The index wraps modulo the list size: with 3 ads, position 4 shows ad 1.
			fb.display(holder.icon, Common.IMAGEPATH_HEAD+homeads.get(position%homeads.size()).getImage());
			
			holder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Type 商铺 opens shop detail with shopid; type 商品 opens goods detail; any other
					// type does nothing.
					if("商铺".equals(homeads.get(position%homeads.size()).getType())){
						Intent intent=new Intent(context, ShopDetailActivity.class);
						intent.putExtra("shopid", homeads.get(position%homeads.size()).getTypeid());
						context.startActivity(intent);
					}else if("商品".equals(homeads.get(position%homeads.size()).getType())){
						Intent intent=new Intent(context, GoodsDetailActivity.class);
						intent.putExtra("goodsid", homeads.get(position%homeads.size()).getTypeid());
						// Concatenating with an empty string turns a null shop name into the text
						// "null".
						intent.putExtra("shopname", homeads.get(position%homeads.size()).getShopname()+"");
						intent.putExtra("canbuyin", true);
						context.startActivity(intent);
					}
					
				}
			});
		
			
		}
			
		return convertView;
	}
	
	
	class ADHolder{
		ImageView icon;
	}

}
