// Stand-in for the ThinkingData SDK's TDAnalyticsAPI: the same calls for one app id given as the
// last argument; an unknown app id is ignored with a warning (not the real library).
package cn.thinkingdata.analytics;

import cn.thinkingdata.analytics.model.TDUpdatableEventModel;

import org.json.JSONObject;

public class TDAnalyticsAPI {

    public static void login(String accountId, String appId) {
        TDInstance instance = TDAnalytics.getInstance(appId);
        if (instance != null) {
            instance.mAccountId = accountId;
        }
    }

    public static void logout(String appId) {
        TDInstance instance = TDAnalytics.getInstance(appId);
        if (instance != null) {
            instance.mAccountId = null;
        }
    }

    public static void track(String eventName, String appId) {
        track(eventName, null, appId);
    }

    public static void track(String eventName, JSONObject properties, String appId) {
        send(appId, "track", eventName, null, properties);
    }

    public static void track(TDUpdatableEventModel model, String appId) {
        send(appId, "track_update", model.getEventName(), model.getEventId(), model.getProperties());
    }

    public static void timeEvent(String eventName, String appId) {
        TDInstance instance = TDAnalytics.getInstance(appId);
        if (instance != null) {
            instance.timeEvent(eventName);
        }
    }

    public static void userSet(JSONObject properties, String appId) {
        send(appId, "user_set", null, null, properties);
    }

    public static void userUniqAppend(JSONObject properties, String appId) {
        send(appId, "user_uniq_append", null, null, properties);
    }

    public static void userSetOnce(JSONObject properties, String appId) {
        send(appId, "user_setOnce", null, null, properties);
    }

    public static void userAdd(JSONObject properties, String appId) {
        send(appId, "user_add", null, null, properties);
    }

    public static void userAppend(JSONObject properties, String appId) {
        send(appId, "user_append", null, null, properties);
    }

    public static void userDelete(String appId) {
        send(appId, "user_del", null, null, null);
    }

    /** The last argument is the app id; the ones before it are the property names. */
    public static void userUnset(String... args) {
        TDInstance instance = TDAnalytics.getInstance(args[args.length - 1]);
        if (instance != null) {
            instance.userUnset(args, args.length - 1);
        }
    }

    private static void send(String appId, String type, String eventName, String eventId,
            JSONObject properties) {
        TDInstance instance = TDAnalytics.getInstance(appId);
        if (instance != null) {
            instance.send(type, eventName, eventId, properties);
        }
    }
}
