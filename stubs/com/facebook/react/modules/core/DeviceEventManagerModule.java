// Stand-in for React Native's DeviceEventManagerModule: only holds the event emitter interface (not the real library).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {

        void emit(String eventName, Object data);
    }
}
