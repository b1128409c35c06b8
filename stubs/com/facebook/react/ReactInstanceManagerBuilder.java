// Stand-in for React Native's ReactInstanceManagerBuilder: collects what the manager needs (not the real library).
package com.facebook.react;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {

    private Activity mActivity;
    private String mBundle;
    private final List<ReactPackage> mPackages = new ArrayList<>();

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    /** The bundle set last, by asset name or by file, is the one the manager names. */
    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        mBundle = "assets://" + bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mBundle = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        mPackages.add(reactPackage);
        return this;
    }

    public ReactInstanceManager build() {
        return new ReactInstanceManager(mActivity, mBundle, new ArrayList<>(mPackages));
    }
}
