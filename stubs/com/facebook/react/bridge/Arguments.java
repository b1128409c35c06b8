// Stand-in for React Native's Arguments: makes empty maps and arrays to send to JS (not the real library).
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }
}
