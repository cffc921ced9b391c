/*
 * A single method builds the path from the external storage root, Common.APP_NAME, the uid when it
 * is non-empty and the lowercased type name, creates it, and returns it.
 */
package com.melladex.dianjinshou.util;

import android.os.Environment;

import java.io.File;

/**
 * 本地存储目录：SD卡上的 Common.APP_NAME 目录下，按用户和类型分开，
 * 如 .../goldfinger/&lt;uid&gt;/face/；uid 为空时不分用户，如 .../goldfinger/temp/。
 */
public class UriUtil {

	public enum LocalDirType {
		/**
		 * Each constant's lowercased name becomes the folder name, FACE giving "face".
		 */
		FACE, TEMP
	}

	/**
	 * 返回已存在的目录路径，以 "/" 结尾。
	 */
	public static String getLocalStorageDir(String uid, LocalDirType type) {
		File base = new File(Environment.getExternalStorageDirectory(), Common.APP_NAME);
		if (!StringUtil.isNullOrEmpty(uid)) {
			base = new File(base, uid);
		}
		File dir = new File(base, type.name().toLowerCase());
		// The mkdirs result is not checked; the path is returned either way.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
