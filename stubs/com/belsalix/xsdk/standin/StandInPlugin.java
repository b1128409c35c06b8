/*
 * Shared base of the vendor plug-in stand-ins in this package (not a real service): posts results
 * to the app's ActionCallback and answers the version and isSupportFunction queries.
 */
package com.belsalix.xsdk.standin;

import com.belsalix.xsdk.PluginWrapper;

import java.lang.reflect.Method;

public abstract class StandInPlugin {

    /** Posts the result through PluginWrapper.runOnGLThread, then PluginWrapper.callback. */
    protected void report(final int code, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.callback(StandInPlugin.this, code, msg);
            }
        });
    }

    public String getPluginVersion() {
        return "1.0.0";
    }

    public String getSDKVersion() {
        return "1.0.0";
    }

    /** True when the class has a public method (declared or inherited) of that name. */
    public boolean isSupportFunction(String functionName) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }
}
