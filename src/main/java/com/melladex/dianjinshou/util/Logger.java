/*
 * Each of e, i and v reads Common.openlog at call time and drops the message when it is false.
 */
package com.melladex.dianjinshou.util;

import android.util.Log;

/**
 * 日志工具：只在 Common.openlog 为 true 时写入 android.util.Log。
 */
public class Logger {

	public static void e(String tag, String msg) {
		if (Common.openlog) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (Common.openlog) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (Common.openlog) {
			Log.v(tag, msg);
		}
	}
}
