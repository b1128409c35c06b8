// Stand-in for React Native's WritableNativeMap: a plain LinkedHashMap, no native memory (not the real library).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WritableNativeMap implements WritableMap {

    private final LinkedHashMap<String, Object> mMap = new LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        // JS numbers are doubles, so ints are kept as Double.
        mMap.put(key, (double) value);
    }

    @Override
    public void putDouble(String key, double value) {
        mMap.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        // Accepts any ReadableMap and keeps it as given; React Native's WritableNativeMap asserts
        // that the value is one of its native maps and fails on other types.
        mMap.put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
        }
        return result;
    }

    @Override
    public String toString() {
        return "{\"NativeMap\": " + new JSONObject(toHashMap()) + "}";
    }
}
