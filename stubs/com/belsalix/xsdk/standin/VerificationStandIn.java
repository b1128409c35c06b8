/*
 * Stand-in for a vendor one-click verification plug-in (not a real service): reports init success
 * (0) and pre-login success (9) when constructed; verify() makes a local token and reports 2.
 */
package com.belsalix.xsdk.standin;

import android.content.Context;
import android.util.Log;

import com.belsalix.xsdk.InterfaceVerification;
import com.belsalix.xsdk.PluginWrapper;

import java.util.UUID;

public class VerificationStandIn extends StandInPlugin implements InterfaceVerification {
    private static final String LOG_TAG = "VerificationStandIn";

    private volatile boolean mPreLogin = false;
    private String mToken = "";

    public VerificationStandIn(Context context) {
        report(0, "init success");
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Set before the callback, so the listener already sees the pre-login state.
                mPreLogin = true;
                PluginWrapper.callback(VerificationStandIn.this, 9, "pre-login success");
            }
        });
    }

    @Override
    public String getPluginName() {
        return "StandInVerification";
    }

    @Override
    public String getVerificationToken() {
        return mToken;
    }

    @Override
    public boolean isSupportVerify() {
        return mPreLogin;
    }

    @Override
    public boolean isPreLogin() {
        return mPreLogin;
    }

    @Override
    public void verify() {
        mToken = UUID.randomUUID().toString();
        Log.d(LOG_TAG, "verify");
        report(2, "verify success");
    }
}
