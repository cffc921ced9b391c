package com.melladex.dianjinshou.view.selectpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图的公共状态：paths为选中图片的文件路径，bmp为对应的缩小后的图片，max为计数（只在日志里打印）。
 */
public class Bimp {
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> paths = new ArrayList<String>();

	/**
	 * Decodes the picture at path scaled down by a power of two until its longer side is at most
	 * 1000 px.
	 */
	public static Bitmap revisionImageSize(String path) throws IOException {
		return decodeScaled(path, 1000);
	}

	/**
	 * Decodes the picture at path with the smallest power-of-two sample size that brings its
	 * longer side to maxSide or less.
	 */
	static Bitmap decodeScaled(String path, int maxSide) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new BufferedInputStream(new FileInputStream(path));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
