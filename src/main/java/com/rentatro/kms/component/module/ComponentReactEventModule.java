/*
 * Emits a named event with a map payload to JS through RCTDeviceEventEmitter.
 */
package com.rentatro.kms.component.module;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends native events to JS through the device event emitter.
 */
public class ComponentReactEventModule {

    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        // A null context means React has not started, and the event is dropped.
        if (reactContext == null) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
