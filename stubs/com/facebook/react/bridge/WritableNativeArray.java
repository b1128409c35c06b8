// Stand-in for React Native's WritableNativeArray: a plain ArrayList, no native memory (not the real library).
package com.facebook.react.bridge;

import java.util.ArrayList;

import org.json.JSONArray;

public class WritableNativeArray implements WritableArray {

    private final ArrayList<Object> mArray = new ArrayList<>();

    @Override
    public void pushString(String value) {
        mArray.add(value);
    }

    @Override
    public String toString() {
        return new JSONArray(mArray).toString();
    }
}
