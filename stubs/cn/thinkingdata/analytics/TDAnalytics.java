// Stand-in for the ThinkingData SDK's TDAnalytics: static API on the default app id; events are
// logged as JSON lines instead of uploaded (not the real library).
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.analytics.model.TDUpdatableEventModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TDAnalytics {
    public static final String LOG_TAG = "ThinkingData";

    // All static state; a test may clear these to simulate an app restart.
    static Map<String, TDInstance> mInstances = new HashMap<>();
    static String mDefaultAppId;
    static boolean mEnableLog;

    public interface TDAutoTrackEventHandler {
        JSONObject getAutoTrackEventProperties(int type, JSONObject properties);
    }

    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    /**
     * The url only reaches the init log line. The ThinkingData SDK sends events to this server,
     * while this stub never contacts it.
     */
    public static void init(Context context, String appId, String url) {
        init(TDConfig.getInstance(context, appId, url));
    }

    public static void init(TDConfig config) {
        if (mEnableLog) {
            Log.i(LOG_TAG, "init " + config.mAppId + " " + config.mServerUrl);
        }
        if (!mInstances.containsKey(config.mAppId)) {
            mInstances.put(config.mAppId, new TDInstance(config));
        }
        if (mDefaultAppId == null) {
            mDefaultAppId = config.mAppId;
        }
    }

    public static void enableLog(boolean enable) {
        mEnableLog = enable;
    }

    /** Returns the instance of appId, or null with a warning when it is not initialised. */
    static TDInstance getInstance(String appId) {
        TDInstance instance = mInstances.get(appId);
        if (instance == null) {
            Log.w(LOG_TAG, "ignored: app id " + appId + " is not initialised");
        }
        return instance;
    }

    public static String getDistinctId() {
        TDInstance instance = getInstance(mDefaultAppId);
        return instance == null ? "" : instance.mDistinctId;
    }

    public static void enableAutoTrack(int types, TDAutoTrackEventHandler handler) {
        TDInstance instance = getInstance(mDefaultAppId);
        if (instance != null) {
            instance.enableAutoTrack(types, handler);
        }
    }

    /** This replacement tracks no fragment views: nothing to do. */
    public static void trackFragmentAppViewScreen() {
    }

    public static void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler) {
        TDInstance instance = getInstance(mDefaultAppId);
        if (instance != null) {
            instance.mDynamicHandler = handler;
        }
    }

    public static void setSuperProperties(JSONObject properties) {
        TDInstance instance = getInstance(mDefaultAppId);
        if (instance != null) {
            instance.setSuperProperties(properties);
        }
    }

    public static void login(String accountId) {
        TDAnalyticsAPI.login(accountId, mDefaultAppId);
    }

    public static void logout() {
        TDAnalyticsAPI.logout(mDefaultAppId);
    }

    public static void track(String eventName) {
        TDAnalyticsAPI.track(eventName, mDefaultAppId);
    }

    public static void track(String eventName, JSONObject properties) {
        TDAnalyticsAPI.track(eventName, properties, mDefaultAppId);
    }

    public static void track(TDUpdatableEventModel model) {
        TDAnalyticsAPI.track(model, mDefaultAppId);
    }

    public static void timeEvent(String eventName) {
        TDAnalyticsAPI.timeEvent(eventName, mDefaultAppId);
    }

    public static void userSet(JSONObject properties) {
        TDAnalyticsAPI.userSet(properties, mDefaultAppId);
    }

    public static void userUniqAppend(JSONObject properties) {
        TDAnalyticsAPI.userUniqAppend(properties, mDefaultAppId);
    }

    public static void userSetOnce(JSONObject properties) {
        TDAnalyticsAPI.userSetOnce(properties, mDefaultAppId);
    }

    public static void userAdd(JSONObject properties) {
        TDAnalyticsAPI.userAdd(properties, mDefaultAppId);
    }

    public static void userAppend(JSONObject properties) {
        TDAnalyticsAPI.userAppend(properties, mDefaultAppId);
    }

    public static void userDelete() {
        TDAnalyticsAPI.userDelete(mDefaultAppId);
    }

    public static void userUnset(String... properties) {
        TDInstance instance = getInstance(mDefaultAppId);
        if (instance != null) {
            instance.userUnset(properties, properties.length);
        }
    }
}
