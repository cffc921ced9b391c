/*
 * A lazily created singleton that reads every image row from the external MediaStore and groups
 * the rows into ImageBucket objects by bucket id. A first query maps image ids to thumbnail file
 * paths. A second query walks the images, creates a bucket for the first image of each id, and
 * appends an ImageItem holding the image path and its thumbnail, if there is one. init must be
 * called before the first getImagesBucketList, because the queries go through the ContentResolver
 * that init stores.
 */
package com.melladex.dianjinshou.view.selectpic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 手机相册的帮助类（单例）：从MediaStore读出所有图片，按相册分组成ImageBucket。
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;
	/**
	 * Keyed by bucket id, so insertion order gives the album order; the map is cleared on every
	 * rebuild.
	 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuiltImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first Context's resolver is kept; later calls are ignored.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * The albums in the order their first image comes from MediaStore. They are read once; refresh
	 * reads them again.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuiltImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list on each call, but the ImageBucket objects inside are shared between
		// calls until the next rebuild.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA }, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String bucketId = cur.getString(1);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(3);
				// Null when the image has no thumbnail row.
				item.thumbnailPath = thumbnails.get(item.imageId);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		hasBuiltImagesBucketList = true;
	}

}
