// Stand-in for React Native's WritableArray: an array built in Java to send to JS (not the real library).
package com.facebook.react.bridge;

public interface WritableArray {

    void pushString(String value);
}
