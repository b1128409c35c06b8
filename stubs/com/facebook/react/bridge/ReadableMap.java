// Stand-in for React Native's ReadableMap: a map passed from JS (not the real library).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    /** Nested maps come back as HashMap; numbers come back as Double. */
    HashMap<String, Object> toHashMap();
}
