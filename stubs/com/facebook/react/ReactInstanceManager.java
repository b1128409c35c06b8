// Stand-in for React Native's ReactInstanceManager: creates one React context with the packages'
// modules at once; runs no JS and only logs the host lifecycle (not the real library).
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {

    private static final String LOG_TAG = "ReactNative";

    private final Activity mActivity;
    private final String mBundle;
    private final List<ReactPackage> mPackages;
    private ReactContext mCurrentReactContext;
    private boolean mStarted;

    ReactInstanceManager(Activity activity, String bundle, List<ReactPackage> packages) {
        mActivity = activity;
        mBundle = bundle;
        mPackages = packages;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Synchronous here; only the first call does anything. */
    public void createReactContextInBackground() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        Log.i(LOG_TAG, "load bundle " + mBundle + " (JS is not run here)");
        ReactApplicationContext reactContext = new ReactApplicationContext(mActivity.getApplicationContext());
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.addNativeModule(module);
            }
        }
        mCurrentReactContext = reactContext;
    }

    public void onHostResume(Activity activity) {
        Log.i(LOG_TAG, "onHostResume");
    }

    public void onHostPause(Activity activity) {
        Log.i(LOG_TAG, "onHostPause");
    }

    public void onHostDestroy(Activity activity) {
        Log.i(LOG_TAG, "onHostDestroy");
        // Clears the context, so getCurrentReactContext gives null afterwards; React Native's
        // onHostDestroy only moves the lifecycle state and keeps the context until destroy().
        mCurrentReactContext = null;
    }

    public void onNewIntent(Intent intent) {
        Log.i(LOG_TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(LOG_TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
