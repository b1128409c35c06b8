/*
 * Holds the plug-in SDK's static state. init stores the Context and both callbacks, then fills the
 * plug-in name list and the developer-info map from the asset's "plugins" array and
 * "developerInfo" object. initPlugin builds a plug-in from its slash-separated class name, passing
 * the stored Context to its constructor, so init must run first. Plug-in results reach the app's
 * ActionCallback through callback, and initXSDKFinish signals the InitCallback.
 */
package com.belsalix.xsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry of the plug-in SDK: reads the asset "xsdk/xsdk.json" (plugins, developerInfo), constructs
 * plug-ins by name for AgentManger and hands their results to the app's ActionCallback.
 */
public class PluginWrapper {
	private static final String LOG_TAG = "PluginWrapper";

	private static Context mContext = null;
	private static ActionCallback mCallback = null;
	private static InitCallback mInitCallback = null;
	/**
	 * Starts empty, so getSupportPlugins never returns null, even before init or after a read
	 * failure.
	 */
	private static String[] mPlugins = new String[0];
	private static Hashtable<String, String> mDeveloperInfo = new Hashtable<String, String>();

	/** 初始化 */
	public static void init(Context context, ActionCallback callback, InitCallback initCallback) {
		mContext = context;
		mCallback = callback;
		mInitCallback = initCallback;
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("xsdk/xsdk.json"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			JSONObject data = new JSONObject(sb.toString());
			JSONArray plugins = data.optJSONArray("plugins");
			// A missing "plugins" array gives an empty list.
			mPlugins = new String[plugins == null ? 0 : plugins.length()];
			for (int i = 0; i < mPlugins.length; i++) {
				mPlugins[i] = plugins.getString(i);
			}
			// A fresh table replaces the previous one, so a repeated init does not keep old keys.
			mDeveloperInfo = new Hashtable<String, String>();
			JSONObject developerInfo = data.optJSONObject("developerInfo");
			if (developerInfo != null) {
				Iterator<String> keys = developerInfo.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					mDeveloperInfo.put(key, developerInfo.getString(key));
				}
			}
		} catch (Exception e) {
			// On failure the fields keep whatever was set before the exception, and the callbacks
			// stay stored.
			PluginHelper.logE(LOG_TAG, "xsdk/xsdk.json not read", e);
		}
	}

	/** 支持的插件列表 */
	public static String[] getSupportPlugins() {
		return mPlugins;
	}

	/** 开发者信息 */
	public static Hashtable<String, String> getDeveloperInfo() {
		return mDeveloperInfo;
	}

	/** 加载插件，例如 "com/belsalix/xsdk/thinkingdata/AnalyticsAdapter" */
	public static void initPlugin(String name) {
		try {
			// For example, "com/belsalix/xsdk/thinkingdata/AnalyticsAdapter" becomes
			// "com.belsalix.xsdk.thinkingdata.AnalyticsAdapter". The class needs a constructor
			// taking a single Context. On any failure the plug-in is logged and skipped.
			Class<?> cls = Class.forName(name.replace('/', '.'));
			Object plugin = cls.getDeclaredConstructor(Context.class).newInstance(mContext);
			AgentManger.getInstance().setPlugin(plugin);
		} catch (Exception e) {
			PluginHelper.logE(LOG_TAG, "plugin " + name + " not loaded", e);
		}
	}

	/** This app has no GL thread: the task runs on the main looper. */
	public static void runOnGLThread(Runnable runnable) {
		// The task is posted, so it runs later on the main thread, never inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** No native library is loaded, so no native callback is made. */
	public static boolean isNoJni() {
		return true;
	}

	/** 插件结果回调 */
	public static void callback(Object plugin, int code, String msg) {
		// Results are dropped when init has not supplied a callback.
		if (mCallback != null) {
			mCallback.onActionResult(plugin, code, msg);
		}
	}

	/** 所有插件初始化完成 */
	public static void initXSDKFinish() {
		if (mInitCallback != null) {
			mInitCallback.onFinish();
		}
	}
}
