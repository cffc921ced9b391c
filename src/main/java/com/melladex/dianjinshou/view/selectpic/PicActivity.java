/*
 * Shows the phone's image buckets in a grid. AlbumHelper is initialised, then supplies the bucket
 * list, which ImageBucketAdapter renders. Tapping a bucket opens ImageGridActivity with that
 * bucket's images and closes this screen.
 */
package com.melladex.dianjinshou.view.selectpic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;

import java.io.Serializable;
import java.util.List;

/**
 * 这个是显示手机里的所有图片的列表页
 */
public class PicActivity extends MyBaseActivity {
	GridView gridView;
	ImageBucketAdapter adapter;
	AlbumHelper helper;
	List<ImageBucket> dataList;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Static, so it can be read without an instance and stays loaded after this activity finishes;
	 * it is assigned in initData.
	 */
	public static Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpic_bucket);
		// The helper must be initialised with the application context before initData asks it for
		// buckets.
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// initData must run first, because initView hands dataList to the adapter.
		initData();
		initView();
	}

	protected void initData() {
		dataList = helper.getImagesBucketList(false);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.work_comment_addimg_normal);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(PicActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(PicActivity.this,
						ImageGridActivity.class);
				// The tapped bucket's image list is passed as a Serializable extra under
				// EXTRA_IMAGE_LIST.
				intent.putExtra(PicActivity.EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				

				startActivity(intent);

				// Finishing removes this screen from the back stack, so going back from the image
				// grid skips the bucket list.
				finish();

			}
		});

	}

	@Override
	protected void onLeftClick(View v) {

	}

	@Override
	protected void onRightClick(View v) {

	}

	@Override
	protected void handleMsg(Message msg) {

	}
}
