/*
 * Stand-in for a vendor sign-in plug-in (not a real service): reports init success when
 * constructed; login() makes a local user id and access token and reports login success (2).
 */
package com.belsalix.xsdk.standin;

import android.content.Context;
import android.util.Log;

import com.belsalix.xsdk.InterfaceUser;

import java.util.UUID;

public class UserStandIn extends StandInPlugin implements InterfaceUser {
    private static final String LOG_TAG = "UserStandIn";

    private String mUserId = "";
    private String mAccessToken = "";

    public UserStandIn(Context context) {
        report(0, "init success");
    }

    @Override
    public String getPluginName() {
        return "StandInUser";
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public void login() {
        mUserId = "standin-" + UUID.randomUUID().toString();
        mAccessToken = UUID.randomUUID().toString();
        Log.d(LOG_TAG, "login " + mUserId);
        report(2, "login success");
    }
}
