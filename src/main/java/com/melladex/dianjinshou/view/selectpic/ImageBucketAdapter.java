/*
 * Adapter over a list of albums; each row shows the album name, its count field and a cover taken
 * from the album's first image. The cover bitmap is decoded again on every getView call.
 */
package com.melladex.dianjinshou.view.selectpic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melladex.dianjinshou.R;

import java.io.IOException;
import java.util.List;

/**
 * 相册列表的adapter：每格显示相册第一张图的缩略图、相册名和图片数。
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not called for it.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class Holder {
		ImageView iv;
		TextView name;
		TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = act.getLayoutInflater().inflate(R.layout.view_selectpic_image_bucket, parent, false);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		holder.name.setText(bucket.bucketName);
		holder.count.setText(String.valueOf(bucket.count));
		// Stays null for an empty album or when both decodes fail, which also clears any image
		// left over from a recycled row.
		Bitmap bitmap = null;
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem item = bucket.imageList.get(0);
			// The system thumbnail when there is one, else the picture itself scaled down.
			if (item.thumbnailPath != null) {
				bitmap = BitmapFactory.decodeFile(item.thumbnailPath);
			}
			if (bitmap == null && item.imagePath != null) {
				try {
					// The sample size doubles until the longer side is 200 px or less; for
					// example, 1600 px becomes 200 px with a sample of 8.
					bitmap = Bimp.decodeScaled(item.imagePath, 200);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		holder.iv.setImageBitmap(bitmap);
		return convertView;
	}

}
