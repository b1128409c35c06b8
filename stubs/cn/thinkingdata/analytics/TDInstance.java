// Stand-in for the ThinkingData SDK's per-app-id state: distinct id, account id, super properties
// and timed events; each event is written as one JSON line to the log instead of uploaded
// (not the real library).
package cn.thinkingdata.analytics;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class TDInstance {
    static final String PREFS_NAME = "thinkingdata_replacement";
    static final int AUTO_TRACK_START = 1;
    static final int AUTO_TRACK_INSTALL = 32;

    final TDConfig mConfig;
    final SharedPreferences mPrefs;
    final String mDistinctId;
    String mAccountId;
    final JSONObject mSuperProperties = new JSONObject();
    TDAnalytics.TDDynamicSuperPropertiesHandler mDynamicHandler;
    final Map<String, Long> mTimeEvents = new HashMap<>();

    TDInstance(TDConfig config) {
        mConfig = config;
        mPrefs = config.mContext.getSharedPreferences(PREFS_NAME, 0);
        String key = "distinct_id_" + config.mAppId;
        String id = mPrefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            mPrefs.edit().putString(key, id).apply();
        }
        mDistinctId = id;
    }

    void setSuperProperties(JSONObject properties) {
        merge(mSuperProperties, properties);
    }

    void timeEvent(String eventName) {
        mTimeEvents.put(eventName, SystemClock.elapsedRealtime());
    }

    /**
     * Only the start and install bits take effect here. The ThinkingData SDK also auto-tracks
     * other types, such as app end and crashes, which this stub ignores.
     */
    void enableAutoTrack(int types, TDAnalytics.TDAutoTrackEventHandler handler) {
        String installKey = "installed_" + mConfig.mAppId;
        if ((types & AUTO_TRACK_INSTALL) != 0 && !mPrefs.getBoolean(installKey, false)) {
            mPrefs.edit().putBoolean(installKey, true).apply();
            send("track", "$AppInstall", null,
                    handler.getAutoTrackEventProperties(AUTO_TRACK_INSTALL, new JSONObject()));
        }
        if ((types & AUTO_TRACK_START) != 0) {
            send("track", "$AppStart", null,
                    handler.getAutoTrackEventProperties(AUTO_TRACK_START, new JSONObject()));
        }
    }

    void userUnset(String[] names, int count) {
        JSONObject properties = new JSONObject();
        try {
            for (int i = 0; i < count; i++) {
                properties.put(names[i], 0);
            }
        } catch (JSONException e) {
            Log.e(TDAnalytics.LOG_TAG, "userUnset", e);
        }
        send("user_unset", null, null, properties);
    }

    /**
     * Builds one event (eventName and the super properties only for track types) and logs it as
     * one JSON line.
     */
    void send(String type, String eventName, String eventId, JSONObject properties) {
        try {
            JSONObject props = new JSONObject();
            if (type.startsWith("track")) {
                merge(props, mSuperProperties);
                if (mDynamicHandler != null) {
                    merge(props, mDynamicHandler.getDynamicSuperProperties());
                }
            }
            merge(props, properties);
            if (eventName != null) {
                Long start = mTimeEvents.remove(eventName);
                if (start != null) {
                    props.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
                }
            }
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("event_name", eventName);
            event.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                    .format(new Date()));
            event.put("app_id", mConfig.mAppId);
            event.put("distinct_id", mDistinctId);
            event.put("account_id", mAccountId);
            event.put("event_id", eventId);
            if (mConfig.mMode == TDConfig.ModeEnum.DEBUG) {
                event.put("debug", true);
            }
            event.put("properties", props);
            Log.i(TDAnalytics.LOG_TAG, event.toString());
        } catch (JSONException e) {
            Log.e(TDAnalytics.LOG_TAG, "cannot build event " + type, e);
        }
    }

    private static void merge(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        try {
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        } catch (JSONException e) {
            Log.e(TDAnalytics.LOG_TAG, "cannot copy properties", e);
        }
    }
}
