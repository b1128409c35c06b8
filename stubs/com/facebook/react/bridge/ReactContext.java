// Stand-in for React Native's ReactContext: holds the registered native modules; events sent to JS
// are only logged (not the real library).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReactContext extends ContextWrapper {

    public static final String LOG_TAG = "ReactNativeJS";

    private final ArrayList<NativeModule> mNativeModules = new ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> cls) {
        for (NativeModule module : mNativeModules) {
            if (cls.isInstance(module)) {
                return cls.cast(module);
            }
        }
        return null;
    }

    /** Only RCTDeviceEventEmitter is known; its emit writes "emit <eventName> <data as JSON>" to the log. */
    public <T> T getJSModule(Class<T> cls) {
        if (cls != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return null;
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
            String json = data instanceof ReadableMap
                    ? new JSONObject(((ReadableMap) data).toHashMap()).toString()
                    : String.valueOf(data);
            Log.i(LOG_TAG, "emit " + eventName + " " + json);
        };
        return cls.cast(emitter);
    }

    // Public because ReactInstanceManager, in another package, registers the modules.
    public void addNativeModule(NativeModule module) {
        mNativeModules.add(module);
    }
}
