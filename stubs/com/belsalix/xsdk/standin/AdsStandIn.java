/*
 * Stand-in for a vendor ads plug-in (not a real service): reports init success through
 * AdsWrapper when constructed and keeps the config passed to updateAdConfig; there are no ads, so
 * show/hide/preload do nothing.
 */
package com.belsalix.xsdk.standin;

import android.content.Context;
import android.util.Log;

import com.belsalix.xsdk.AdsWrapper;
import com.belsalix.xsdk.InterfaceAds;

import java.util.Hashtable;

public class AdsStandIn extends StandInPlugin implements InterfaceAds {
    private static final String LOG_TAG = "AdsStandIn";

    private final Hashtable<String, Object> mConfig = new Hashtable<String, Object>();

    public AdsStandIn(Context context) {
        AdsWrapper.onAdsResult(this, AdsWrapper.RESULT_CODE_AdsInitSuccess, "init success");
    }

    /** Declared here: the bridge finds it with getDeclaredMethod("updateAdConfig", Hashtable.class). */
    public void updateAdConfig(Hashtable<String, Object> config) {
        mConfig.putAll(config);
        Log.d(LOG_TAG, "updateAdConfig " + mConfig);
    }

    @Override
    public String getPluginName() {
        return "StandInAds";
    }

    @Override
    public void setId(String userId) {
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public void setDebugMode(boolean debugMode) {
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
    }

    @Override
    public void showAds(int position) {
    }

    @Override
    public void hideAds() {
    }

    @Override
    public void destroyAds() {
    }

    @Override
    public void preloadAds(int type, Hashtable<String, String> params) {
    }

    @Override
    public void showAds(int position, Hashtable<String, String> params) {
    }

    @Override
    public void hideAds(String params) {
    }

    @Override
    public void doPreloadAds(int type, Hashtable<String, Object> params) {
    }

    @Override
    public void doShowAds(int type, Hashtable<String, Object> params) {
    }

    @Override
    public void doHideAds(int type, Hashtable<String, Object> params) {
    }

    @Override
    public void doDestroyAds(int type, Hashtable<String, Object> params) {
    }
}
