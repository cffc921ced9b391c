/*
 * Shows the ImageItem list passed in the intent as a grid of reduced images and keeps at most one
 * chosen index. Tapping a cell toggles the choice and redraws the grid, so only the chosen cell
 * shows its mark. clickPost decodes the chosen picture and replaces the contents of both Bimp
 * lists with it before closing. If nothing is chosen, or the decode throws, Bimp is left as it
 * was.
 */
package com.melladex.dianjinshou.view.selectpic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个是显示一个相册里的图片的页面: a tap chooses one picture (the shop form takes one), 完成 puts
 * it into Bimp (path and reduced bitmap) and closes.
 */
public class ImageGridActivity extends MyBaseActivity {
	private List<ImageItem> dataList;
	/**
	 * -1 means nothing is chosen; any other value is an index into dataList.
	 */
	private int selected = -1;
	private BaseAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpic_grid);
		initTitle();
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(PicActivity.EXTRA_IMAGE_LIST);
		// A missing extra gives an empty grid.
		if (dataList == null) {
			dataList = new ArrayList<ImageItem>();
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return dataList.size();
			}

			@Override
			public Object getItem(int position) {
				return dataList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(ImageGridActivity.this).inflate(
							R.layout.view_selectpic_image_grid, parent, false);
				}
				ImageView image = (ImageView) convertView.findViewById(R.id.image);
				try {
					// Decoded on every bind from the full image, at up to 200 px on its longer
					// side; a file that cannot be read leaves the cell blank.
					image.setImageBitmap(Bimp.decodeScaled(dataList.get(position).imagePath, 200));
				} catch (IOException e) {
					image.setImageBitmap(null);
				}
				convertView.findViewById(R.id.isselected).setVisibility(
						position == selected ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the chosen cell again clears the choice, and tapping another cell moves
				// it: 3 then 3 gives -1, while 3 then 5 gives 5.
				selected = selected == position ? -1 : position;
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void clickPost(View view) {
		if (selected >= 0) {
			String path = dataList.get(selected).imagePath;
			try {
				Bitmap bmp = Bimp.revisionImageSize(path);
				// The decode runs before either list is cleared, and both lists are then refilled
				// together, so paths and bmp stay paired index for index.
				Bimp.paths.clear();
				Bimp.paths.add(path);
				Bimp.bmp.clear();
				Bimp.bmp.add(bmp);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	protected void onLeftClick(View v) {
		finish();
	}

	@Override
	protected void onRightClick(View v) {
	}

	@Override
	protected void handleMsg(Message msg) {
	}
}
