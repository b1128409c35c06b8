// Stand-in for React Native's SoLoader: loads no native library, only logs that init ran (not the real library).
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public class SoLoader {

    private static final String LOG_TAG = "SoLoader";

    public static void init(Context context, boolean nativeExopackage) {
        Log.i(LOG_TAG, "init: no native libraries are loaded here");
    }
}
