/*
 * Thin static wrappers over android.util.Log for error, debug and info messages under a tag.
 */
package com.belsalix.xsdk;

import android.util.Log;

/**
 * 插件日志工具
 */
public class PluginHelper {
	public static void logE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logI(String tag, String msg) {
		Log.i(tag, msg);
	}
}
