// Stand-in for React Native's ReactRootView: an empty FrameLayout that starts the manager; draws
// nothing (not the real library).
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        reactInstanceManager.createReactContextInBackground();
    }
}
