/*
 * Stand-in for a vendor customer-service plug-in (not a real service): reports nothing; opening
 * the customer service only logs it.
 */
package com.belsalix.xsdk.standin;

import android.content.Context;
import android.util.Log;

import com.belsalix.xsdk.InterfaceService;

import java.util.Hashtable;

public class ServiceStandIn extends StandInPlugin implements InterfaceService {
    private static final String LOG_TAG = "ServiceStandIn";

    public ServiceStandIn(Context context) {
    }

    @Override
    public String getPluginName() {
        return "StandInService";
    }

    @Override
    public int getUnreadMsg() {
        return 0;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
    }

    @Override
    public void setUserInfo(Hashtable<String, String> userInfo) {
    }

    @Override
    public void openCustomerService(Hashtable<String, Object> userInfo) {
        Log.d(LOG_TAG, "open customer service " + userInfo);
    }

    @Override
    public void openNotification(boolean orientation) {
    }

    @Override
    public void openReceiver(boolean orientation) {
    }

    @Override
    public void setUserInfomation(Hashtable<String, Object> userInfo) {
    }

    @Override
    public void start() {
        Log.d(LOG_TAG, "open customer service");
    }

    @Override
    public void start(Hashtable<String, String> userInfo) {
        Log.d(LOG_TAG, "open customer service");
    }

    @Override
    public void exit() {
    }
}
