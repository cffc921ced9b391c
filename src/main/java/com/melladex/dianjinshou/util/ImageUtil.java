/*
 * A single static helper creates the directory, then writes the bitmap as a quality-100 JPEG. IO
 * errors are only printed, so the caller learns nothing of a failed save.
 */
package com.melladex.dianjinshou.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：把 Bitmap 存成 JPEG 文件。
 */
public class ImageUtil {

	/**
	 * 存到 dirPath 目录下的 fileName（目录不存在时创建）。
	 */
	public static void saveBitmap(Bitmap bitmap, String dirPath, String fileName) {
		File dir = new File(dirPath);
		// The result is ignored; if the directory is missing, opening the stream throws and the
		// catch handles it.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
