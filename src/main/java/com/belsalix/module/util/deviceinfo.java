/*
 * Supplies device identifiers and a string map of device facts. There are three ids: the raw
 * ANDROID_ID, a name-based UUID computed from it, and a random UUID stored in private
 * SharedPreferences. getDeviceInfo puts Build, display, locale and ABI values into one map, with
 * the ABI list taken from getCPUAbi.
 */
package com.belsalix.module.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Device ids and device facts for the component module and the xsdk callback.
 */
public class deviceinfo {
    private static final String PREFS_NAME = "deviceinfo";
    private static final String KEY_DEVICE_ID_V3 = "device_id_v3";

    /**
     * Created on the first getInstance call. The instance has no fields, so every instance gives
     * the same results.
     */
    private static deviceinfo mInstance = null;

    public static deviceinfo getInstance() {
        if (mInstance == null) {
            mInstance = new deviceinfo();
        }
        return mInstance;
    }

    /** ANDROID_ID */
    public String getOriginalDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A name-based UUID of ANDROID_ID. */
    public String getDeviceIDv2(Context context) {
        String androidId = getOriginalDeviceID(context);
        // A null ANDROID_ID is hashed as the empty string, so a UUID string always comes back. The
        // same ANDROID_ID gives the same UUID on every call.
        return UUID.nameUUIDFromBytes((androidId == null ? "" : androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** A random UUID, made once and kept in SharedPreferences. */
    public String getDeviceIDv3(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID_V3, null);
        // Only the first call in a fresh prefs file makes an id. apply() writes to disk in the
        // background, but the in-memory prefs already hold the value, so later calls in this
        // process return the same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID_V3, id).apply();
        }
        return id;
    }

    /** The supported ABIs, each followed by a comma, e.g. "arm64-v8a,armeabi-v7a,". */
    public static String getCPUAbi() {
        StringBuilder sb = new StringBuilder();
        // Every ABI gets a trailing comma, so an empty ABI array gives "".
        for (String abi : Build.SUPPORTED_ABIS) {
            sb.append(abi).append(",");
        }
        return sb.toString();
    }

    public static HashMap<String, String> getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        HashMap<String, String> infos = new HashMap<String, String>();
        infos.put("brand", Build.BRAND);
        infos.put("model", Build.MODEL);
        infos.put("os_version", Build.VERSION.RELEASE);
        infos.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        // For example, widthPixels 1080 and heightPixels 1920 give "1080x1920".
        infos.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        infos.put("language", Locale.getDefault().getLanguage());
        infos.put("abi", getCPUAbi());
        return infos;
    }
}
