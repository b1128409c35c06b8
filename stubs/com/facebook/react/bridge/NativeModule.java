// Stand-in for React Native's NativeModule: a Java module that JS finds by name (not the real library).
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
