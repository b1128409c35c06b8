/*
 * Bridges the plugin's InterfaceAnalytics calls to the ThinkingData SDK. The constructor runs
 * configDeveloperInfo, which reads the developer-info table and initializes a default instance,
 * plus an optional named secondary instance. It also installs the auto-track and dynamic-property
 * callbacks, sets common super properties and reports the outcome through
 * AnalyticsWrapper.onAdsResult. Calls without an instance name go to the default instance through
 * TDAnalytics. Calls with one are looked up in mThinkingDataTable and sent through TDAnalyticsAPI
 * with the mapped app id, and they do nothing for an unknown name. Properties carrying a
 * "track_update" key turn an event into an updatable event, and jDynamic is shared between the
 * property setters and the dynamic super-properties callback.
 */
package com.belsalix.xsdk.thinkingdata;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDAnalyticsAPI;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.model.TDUpdatableEventModel;

import com.belsalix.xsdk.AnalyticsEventId;
import com.belsalix.xsdk.AnalyticsWrapper;
import com.belsalix.xsdk.InterfaceAnalytics;
import com.belsalix.xsdk.PluginHelper;
import com.belsalix.xsdk.PluginWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public entry point either forwards straight to the SDK or first converts Hashtable or
 * JSON-string input into a JSONObject.
 */
public class AnalyticsAdapter implements InterfaceAnalytics {
    static String LOG_TAG = "ThinkingData.AnalyticsAdapter";
    /**
     * Cast from the constructor's context; it supplies the Context for TDConfig and the
     * PackageManager that getSpm queries.
     */
    Activity mActivity;
    /**
     * Static reference to the most recently constructed adapter, assigned in the constructor
     * before configDeveloperInfo runs.
     */
    static AnalyticsAdapter mInstance;
    /**
     * Maps a caller-chosen instance name to its ThinkingData app id. It is filled by
     * configDeveloperInfo and setNewInstance, and it routes every instance-scoped call as well as
     * the login and logout fan-out.
     */
    Hashtable<String, String> mThinkingDataTable = new Hashtable<String, String>();
    /**
     * Cached distinct id of the default instance; it stays empty until init reaches getDistinctId,
     * and getDistinctId refills it lazily.
     */
    String distinct_id = "";
    /**
     * Returned by getPluginVersion; plugin_name is returned by getPluginName.
     */
    String plugin_version = "1.2.0";
    String plugin_name = "thinkingdata";
    /**
     * Mutable property bag that the dynamic super-properties handler returns, so whatever the
     * setters put here is attached to events tracked afterwards. Entries are only added or
     * overwritten by this class, never removed.
     */
    JSONObject jDynamic;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. jDynamic is created
     * before configDeveloperInfo so the handler installed there has an object to return from the
     * first event on.
     */
    public AnalyticsAdapter(Context context) {
        jDynamic = new JSONObject();  // 在构造函数中初始化
        this.mActivity = (Activity) context;
        mInstance = this;
        configDeveloperInfo(PluginWrapper.getDeveloperInfo());
    }

    /**
     * Both ThinkingData_APPID and ThinkingData_URL must be present; otherwise nothing is
     * initialized and onAdsResult reports code 1. Any exception during setup also reports code 1
     * with the exception text, and code 0 is sent only after every step in the try block
     * completes.
     */
    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        if (cpInfo.containsKey("ThinkingData_APPID") && cpInfo.containsKey("ThinkingData_URL")) {
            try {
                String appId = cpInfo.get("ThinkingData_APPID");
                String url = cpInfo.get("ThinkingData_URL");
                TDConfig config = TDConfig.getInstance(this.mActivity, appId, url);
                // Debug mode and SDK logging turn on only for the exact string "true"; values such
                // as "TRUE" or "1" leave them off.
                if (cpInfo.containsKey("ThinkingData_DEBUG") && cpInfo.get("ThinkingData_DEBUG").equals("true")) {
                    config.setMode(TDConfig.ModeEnum.DEBUG);
                    TDAnalytics.enableLog(true);
                }
                TDAnalytics.init(config);
                // Read right after init so getDistinctId can usually answer from the cache.
                distinct_id = TDAnalytics.getDistinctId();
                // A non-empty ThinkingData_Instance value names a second instance whose settings
                // use that name as a key suffix. For instance "b", the keys read are
                // ThinkingData_APPID_b and ThinkingData_URL_b.
                final String instance = cpInfo.get("ThinkingData_Instance");
                if (instance != null && !instance.isEmpty()) {
                    //初始化另外的数数实例
                    String newappId = cpInfo.get("ThinkingData_APPID_" + instance);
                    String newUrl = cpInfo.get("ThinkingData_URL_" + instance);
                    TDConfig newConfig = TDConfig.getInstance(mActivity, newappId, newUrl);
                    // The secondary instance reuses the same debug flag but, unlike the default
                    // one, does not call enableLog.
                    if (cpInfo.containsKey("ThinkingData_DEBUG") && cpInfo.get("ThinkingData_DEBUG").equals("true")) {
                        newConfig.setMode(TDConfig.ModeEnum.DEBUG);
                    }
                    TDAnalytics.init(newConfig);
                    // Registering the name here is what lets the instance-scoped methods and
                    // login/logout reach this instance.
                    mThinkingDataTable.put(instance, newappId);
                }
                //自动捕捉事件设置
                TDAnalytics.enableAutoTrack(63, (type, properties) -> {
                    // 63 is 1+2+4+8+16+32, the six type values checked below. For each
                    // auto-tracked event the callback returns extra properties by parsing the
                    // stored JSON string for the matching key. It reads DefaultProperties' event
                    // table on every call, so entries set after init still apply.
                    try {
                        JSONObject eventData = new JSONObject();
                        Hashtable<String, String> eventsTable =
                                        DefaultProperties.getDefaultEvents();
                        // 上报 $AppInstall 事件。Report the $AppInstall event.
                        if (type == 32)  // $AppInstall
                        {
                            // Example: app_install set to "{\"src\":\"store\"}" makes each install
                            // event carry src=store. A stored string that is not valid JSON throws
                            // JSONException, and the event gets an empty object.
                            if (eventsTable.containsKey("app_install")) {
                                JSONObject defaultEventProp = new JSONObject(
                                                eventsTable.get("app_install"));
                                return defaultEventProp;
                            }
                        }
                        // 上报 $AppStart 事件。Report the $AppStart event.
                        if (type == 1) {
                            if (eventsTable.containsKey("app_start")) {
                                JSONObject defaultEventProp = new JSONObject(
                                                eventsTable.get("app_start"));
                                return defaultEventProp;
                            }
                        }
                        // 上报 $AppClick 事件。Report the $AppClick event.
                        if (type == 4) {
                            if (eventsTable.containsKey("app_click")) {
                                JSONObject defaultEventProp = new JSONObject(
                                                eventsTable.get("app_click"));
                                return defaultEventProp;
                            }
                        }
                        // 上报 $AppCrash 事件。Report the $AppCrash event.
                        if (type == 16)  // $AppCrash
                        {
                            if (eventsTable.containsKey("app_crash")) {
                                JSONObject defaultEventProp = new JSONObject(
                                                eventsTable.get("app_crash"));
                                return defaultEventProp;
                            }
                        }
                        // 上报 $AppEnd for Android 事件。Report the $AppEnd for Android event.
                        if (type == 2)  {  // $AppEnd
                            if (eventsTable.containsKey("app_end")) {
                                JSONObject defaultEventProp = new JSONObject(
                                                eventsTable.get("app_end"));
                                return defaultEventProp;
                            }
                        }
                        // 上报 $AppViewScreen 事件。Report the $AppViewScreen event.
                        if (type == 8)  // $AppViewScreen
                        {
                            if (eventsTable.containsKey("app_view_screen")) {
                                JSONObject defaultEventProp = new JSONObject(
                                                eventsTable.get("app_view_screen"));
                                return defaultEventProp;
                            }
                        }
                        // 无预设属性时返回空的 JSONObject 对象。
                        // Without preset properties, return an empty JSONObject.
                        return eventData;
                    } catch (JSONException e) {
                        // 发生异常时，返回一个空的 JSONObject 对象。
                        // In the event of an exception, return an empty JSONObject.
                        return new JSONObject();
                    }
                });
                //动态自动捕捉设置
                TDAnalytics.trackFragmentAppViewScreen();
                // The handler returns the jDynamic field itself, so later calls to
                // setDynamicSuperProperties, setSharedProperties or
                // setSharedPropertiesWithJsonString change what subsequent events receive.
                TDAnalytics.setDynamicSuperProperties(new TDAnalytics.TDDynamicSuperPropertiesHandler() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {
                        // 可以根据需要在 JSONObject 对象中动态赋值，赋值内容在此后触发的事件中生效。
                        return jDynamic;
                    }
                });
                // Common super properties are built from optional developer-info keys, skipping
                // missing or empty values; for example AppId "123" becomes app_id "123".
                Hashtable<String, Object> prop = new Hashtable<String, Object>();
                if (cpInfo.containsKey("AppId") && !cpInfo.get("AppId").isEmpty()) {
                    prop.put("app_id", cpInfo.get("AppId"));
                }
                if (cpInfo.containsKey("Area") && !cpInfo.get("Area").isEmpty()) {
                    prop.put("area", cpInfo.get("Area"));
                }
                if (cpInfo.containsKey("AppType") && !cpInfo.get("AppType").isEmpty()) {
                    prop.put("app_type", cpInfo.get("AppType"));  //注册选项运营中，"app_type"
                }
                if (cpInfo.containsKey("AppName") && !cpInfo.get("AppName").isEmpty()) {
                    prop.put("app_name", cpInfo.get("AppName"));
                }
                // The manifest APP_SPM meta-data wins, AppSpm from developer info is the fallback,
                // and spm is stored even when both are empty.
                String spm = getSpm();
                if (spm.equals("") && cpInfo.containsKey("AppSpm") && !cpInfo.get("AppSpm").isEmpty()) {
                    spm = cpInfo.get("AppSpm");
                }
                prop.put("spm", spm);
                //组装公共属性
                if (DefaultProperties.getDefaultProperties() != null &&
                                !DefaultProperties.getDefaultProperties().isEmpty()) {
                    // Default properties are copied after the developer-info keys, so a default
                    // with the same name, such as "area", overrides the value taken from Area.
                    // They are read only here, so changes to DefaultProperties after init do not
                    // reach these super properties.
                    Hashtable<String, String> jsonObject = DefaultProperties.getDefaultProperties();
                    for (String key : jsonObject.keySet()) {
                        prop.put(key, jsonObject.get(key));
                    }
                }

                if (!prop.isEmpty()) {
                    setSuperProperties(prop);
                }
                AnalyticsWrapper.onAdsResult(this, 0, "thinkingdata init success");
            }catch(Exception e){
                AnalyticsWrapper.onAdsResult(this, 1,  e.toString());
            }
        } else {
            AnalyticsWrapper.onAdsResult(this, 1,  "ThinkingData_APPID or ThinkingData_URL is empty");
        }
    }

    /**
     * Reads the APP_SPM string from this app's manifest meta-data. It returns an empty string when
     * there is no meta-data, when the key is absent or not a string, or when the package lookup
     * throws.
     */
    private String getSpm() {
        String channelNumber = "";
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            String res = "";
            if (appInfo.metaData != null) {
                res = appInfo.metaData.getString("APP_SPM");
            }
            if (res != null) {
                channelNumber = res;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelNumber;
    }

    /**
     * Returns the cached id and asks the SDK again only while the cache is empty, for example when
     * init failed before the id was read.
     */
    public String getDistinctId() {
        if (distinct_id.isEmpty()) {
            distinct_id = TDAnalytics.getDistinctId();
        }
        return distinct_id;
    }

    /**
     * Hands the string table to the default instance as static super properties; the secondary
     * instances are not touched.
     */
    @Override
    @Deprecated
    public void setDefaultProperties(Hashtable<String, String> item) {
        TDAnalytics.setSuperProperties(new JSONObject(item));
    }

    // 调用 login API 接口，匹配设备 ID 和账号 ID。
    // Invoke the login API interface to match the device ID and the account ID.
    @Override
    public void login(String accountID) {
        // The default instance is logged in first, then every secondary app id registered in
        // mThinkingDataTable receives the same account id.
        TDAnalytics.login(accountID);
        if(!mThinkingDataTable.isEmpty() && mThinkingDataTable.size()>0) {
            for (String key : mThinkingDataTable.keySet()) {
                String tdappid = mThinkingDataTable.get(key);
                TDAnalyticsAPI.login(accountID, tdappid);
            }
        }
    }

    // 调用 logout API 接口，清除账号 ID。
    // Invoke the logout API interface to clear the account ID.
    @Override
    public void logout() {
        // Logs out the default instance, then each registered secondary app id.
        TDAnalytics.logout();
        if(!mThinkingDataTable.isEmpty() && mThinkingDataTable.size()>0) {
            for (String key : mThinkingDataTable.keySet()) {
                String tdappid = mThinkingDataTable.get(key);
                TDAnalyticsAPI.logout(tdappid);
            }
        }
    }

    /**
     * A "track_update" entry is removed and its value becomes the id of an updatable event. For
     * example, {"track_update":"order42","price":3} tracks eventName as an updatable event with id
     * order42 and properties {"price":3}. Without that entry the properties go out as a normal
     * event on the default instance.
     */
    @Override
    public void reportLogEvent(String eventName, Hashtable<String, Object> properties) {
        JSONObject jsonObject = new JSONObject(properties);
        if (jsonObject.has("track_update")) {
            String eventId = null;
            try {
                eventId = jsonObject.get("track_update").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObject.remove("track_update");
            TDUpdatableEventModel updatableEventModel = new TDUpdatableEventModel(eventName, jsonObject, eventId);
            TDAnalytics.track(updatableEventModel);
        } else {
            TDAnalytics.track(eventName, jsonObject);
        }
    }

    /**
     * Initializes another instance at runtime and registers it under the given name. Reusing a
     * name replaces its app id, so later instance-scoped calls and login/logout go to the new one.
     */
    @Override
    public void setNewInstance(String instance, String appId, String url) {
        TDAnalytics.init(this.mActivity, appId, url);
        mThinkingDataTable.put(instance, appId);
    }

    /**
     * A null, empty or unregistered instance name makes the call a no-op, with nothing logged.
     */
    public void logEvent(final String instance, final String eventName) {
        if (instance!=null && !instance.isEmpty() && mThinkingDataTable.containsKey(instance)) {
            String tdappid = mThinkingDataTable.get(instance);
            TDAnalyticsAPI.track(eventName, tdappid);
        }
    }

    /**
     * Uses the same track_update rule as reportLogEvent but sends to the mapped app id; any
     * failure is logged and the event is dropped.
     */
    public void logEvent(final String instance, final String eventName, Hashtable<String, String> properties) {
        if (instance!=null && !instance.isEmpty() && mThinkingDataTable.containsKey(instance)) {
            try {
                JSONObject jsonObject = new JSONObject(properties);
                if (jsonObject.has("track_update")) {
                    String eventId = jsonObject.get("track_update").toString();
                    jsonObject.remove("track_update");
                    TDUpdatableEventModel updatableEventModel = new TDUpdatableEventModel(eventName, jsonObject, eventId);
                    String tdappid = mThinkingDataTable.get(instance);
                    TDAnalyticsAPI.track(updatableEventModel, tdappid);
                } else {
                    //上传事件的属性。
                    String tdappid = mThinkingDataTable.get(instance);
                    TDAnalyticsAPI.track(eventName, jsonObject, tdappid);
                }
            } catch (Exception e) {
                Log.e("", e.toString());
            }
        }
    }

    /**
     * Sends a property-less event to the default instance.
     */
    @Override
    public void logEvent(final String eventName) {
        TDAnalytics.track(eventName);
    }

    /**
     * Converts the string table to JSON and applies the track_update rule before tracking on the
     * default instance; errors are logged and the event is dropped.
     */
    @Override
    @Deprecated
    public void logEvent(final String eventName, Hashtable<String, String> properties) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            if (jsonObject.has("track_update")) {
                String eventId = jsonObject.get("track_update").toString();
                jsonObject.remove("track_update");
                TDUpdatableEventModel updatableEventModel = new TDUpdatableEventModel(eventName, jsonObject, eventId);
                TDAnalytics.track(updatableEventModel);
            } else {
                TDAnalytics.track(eventName, jsonObject);
            }
        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    // 标记事件开始计时，事件上报时记录时长。
    // Start timing an event; the duration is recorded when the event is tracked.
    public void logTimedEventBegin(final String instance, final String eventName) {
        // Timing is keyed by event name on the mapped app id, and the matching call is
        // logTimedEventEnd with the same instance and name.
        if (instance!=null && !instance.isEmpty() && mThinkingDataTable.containsKey(instance)) {
            String tdappid = mThinkingDataTable.get(instance);
            TDAnalyticsAPI.timeEvent(eventName, tdappid);
        }
    }

    /**
     * Ends the timer by tracking the event without properties on the same app id.
     */
    public void logTimedEventEnd(final String instance, final String eventName) {
        if (instance!=null && !instance.isEmpty() && mThinkingDataTable.containsKey(instance)) {
            String tdappid = mThinkingDataTable.get(instance);
            TDAnalyticsAPI.track(eventName, tdappid);
        }
    }

    /**
     * In the default-instance pair, begin starts the timer and logTimedEventEnd tracks the same
     * name to record the duration.
     */
    @Override
    public void logTimedEventBegin(String eventName) {
        TDAnalytics.timeEvent(eventName);
    }

    @Override
    public void logTimedEventEnd(String eventName) {
        TDAnalytics.track(eventName);
    }

    /**
     * Merges each pair into jDynamic, overwriting keys that already exist, so the values ride
     * along on events tracked afterwards.
     */
    @Override
    @Deprecated
    public void setSharedProperties(String keyName, Hashtable<String, String> stringHashtable) {
        for (Map.Entry<String, String> entry : stringHashtable.entrySet()) {
            try {
                jDynamic.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * JSONObject converts the object values, and the result is set as static super properties on
     * the default instance; the dynamic setter uses jDynamic instead.
     */
    @Override
    public void setSuperProperties(Hashtable<String, Object> objHashtable) {
        TDAnalytics.setSuperProperties(new JSONObject(objHashtable));
    }

    /**
     * Performs the same merge into jDynamic as setSharedProperties, but with object values.
     */
    @Override
    public void setDynamicSuperProperties(Hashtable<String, Object> objHashtable) {
        for (Map.Entry<String, Object> entry : objHashtable.entrySet()) {
            try {
                jDynamic.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The string is parsed before anything is copied, so invalid JSON changes nothing. Only
     * top-level keys are copied, and nested objects are kept whole as values; for example
     * "{\"vip\":true}" sets vip in jDynamic.
     */
    @Override
    public void setSharedPropertiesWithJsonString(String properties) {
        try {
            JSONObject jsObject = new JSONObject(properties);
            Iterator<?> keys = jsObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsObject.get(key);
                jDynamic.put(key, value);
            }
        } catch (Exception e) {
            logE("Exception in setSharedPropertiesWithJsonString", e);
        }
    }

    /**
     * JSON-string form of the instance-scoped logEvent. Properties must be a JSON object string;
     * parse errors are logged and the event is dropped.
     */
    @Override
    public void logEventWithJsonString(final String instance, final String eventName, String properties) {
        if (instance!=null && !instance.isEmpty() && mThinkingDataTable.containsKey(instance)) {
            try {
                JSONObject jsonObject = new JSONObject(properties);
                if (jsonObject.has("track_update")) {
                    String eventId = jsonObject.getString("track_update");
                    jsonObject.remove("track_update");
                    TDUpdatableEventModel updatableEventModel = new TDUpdatableEventModel(eventName, jsonObject, eventId);
                    String tdappid = mThinkingDataTable.get(instance);
                    TDAnalyticsAPI.track(updatableEventModel,tdappid);
                } else {
                    String tdappid = mThinkingDataTable.get(instance);
                    TDAnalyticsAPI.track(eventName, jsonObject, tdappid);
                }
            } catch (Exception e) {
                logE("Exception in logEventWithJsonString", e);
            }
        }
    }

    /**
     * Default-instance counterpart of the method above, also used by sendAdRevenue and
     * purchaseLogEvent.
     */
    @Override
    public void logEventWithJsonString(final String eventName, String properties) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            if (jsonObject.has("track_update")) {
                String eventId = jsonObject.getString("track_update");
                jsonObject.remove("track_update");
                TDUpdatableEventModel updatableEventModel = new TDUpdatableEventModel(eventName, jsonObject, eventId);
                TDAnalytics.track(updatableEventModel);
            } else {
                TDAnalytics.track(eventName, jsonObject);
            }
        } catch (Exception e) {
            logE("Exception in logEventWithJsonString", e);
        }
    }

    /**
     * The event name comes from "eventId" and the JSON from "eventParam", and both keys must be
     * present or nothing is sent. String.valueOf turns the values into strings, so for example
     * {"eventId":"level_up","eventParam":"{\"lv\":3}"} tracks level_up with lv=3. The
     * updatable-event id still comes from track_update, not from eventId.
     */
    public void logEventWithJsonString(Hashtable<String, Object> eventTable) {
        try {
            if (eventTable.containsKey("eventId") && eventTable.containsKey("eventParam")) {
                String event_name = String.valueOf(eventTable.get("eventId"));
                String prop = String.valueOf(eventTable.get("eventParam"));
                JSONObject jsonObject = new JSONObject(prop);
                if (jsonObject.has("track_update")) {
                    String eventId = jsonObject.getString("track_update");
                    jsonObject.remove("track_update");
                    TDUpdatableEventModel updatableEventModel = new TDUpdatableEventModel(event_name, jsonObject, eventId);
                    TDAnalytics.track(updatableEventModel);
                } else {
                    TDAnalytics.track(event_name, jsonObject);
                }
            }
        } catch (Exception e) {
            logE("Exception in logEventWithJsonString", e);
        }
    }

    /**
     * Builds a JSON object and a key list from userProperties, with a null table giving empty
     * ones. Only for a registered instance does it then dispatch on event to the matching user
     * operation with the mapped app id. An unrecognized event string does nothing, and a null
     * event throws NullPointerException at the switch.
     */
    public void setUserProperties(final String instance, String event, Hashtable<String, Object> userProperties) {
        JSONObject jsonObject = new JSONObject();
        String[] properties = null;
        List<String> list = new ArrayList<String>();
        if (userProperties != null) {
            for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
                // A value that JSONObject rejects, such as a NaN double, is logged and skipped,
                // and its key is not added to the list.
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                    list.add(entry.getKey());
                } catch (JSONException e) {
                    logE("Exception in setUserProperties", e);
                }
            }
        }
        if (instance!=null && !instance.isEmpty() && mThinkingDataTable.containsKey(instance)) {
            switch (event) {
                // 更新用户属性。仅修改当前事件所属用户修改的属性，不影响其他用户的属性修改。
                // Update the user attributes.
                // Modify only the attributes modified by the user to which the current event belongs.
                // Do not affect the modification of the attributes of another user.
                case "user_set":
                    TDAnalyticsAPI.userSet(jsonObject,mThinkingDataTable.get(instance));
                    break;
                // 设置用户属性,如果当前属性已经存在，则会形成一个 List，用来保存当前用户的属性与 UniqProperties，
                // 以保证该属性的唯一性。
                // Set user attributes.
                // If the current attribute already exists, a List is formed to save the attributes
                // and "UniqProperties" of the current user to ensure the uniqueness of the attribute.
                case "user_uniqAppend":
                    TDAnalyticsAPI.userUniqAppend(jsonObject,mThinkingDataTable.get(instance));
                    break;
                // 设置用户属性，如果该属性已经存在，则不进行设置。
                // Set the user attributes and not when the attribute already exists.
                case "user_setOnce":
                    TDAnalyticsAPI.userSetOnce(jsonObject,mThinkingDataTable.get(instance));
                    break;
                // 给用户属性设置数值变化，可以是正数、负数或者零。此接口需要仅接受 Number 属性的设置。
                // 如，目标值为10，则可以传入：{"账户余额":10}
                // Set the user attributes. The attributes can be positive numbers, negative numbers,
                // or zero.
                // This interface accepts only the "Number" attribute.
                // {"Account Balance":10}.
                case "user_add":
                    TDAnalyticsAPI.userAdd(jsonObject,mThinkingDataTable.get(instance));
                    break;
                // 设置用户属性，如果当前属性已经存在，则会形成一个list，用来保存当前用户的属性。
                // Set the user attributes.
                // If the current attribute already exists, a list is formed to save the
                // attributes of the current user.
                case "user_append":
                    TDAnalyticsAPI.userAppend(jsonObject,mThinkingDataTable.get(instance));
                    break;
                //删除用户属性。
                //Delete the user attributes.
                case "user_delete":
                    // user_delete ignores the supplied properties.
                    TDAnalyticsAPI.userDelete(mThinkingDataTable.get(instance));
                    break;
                // 重置指定的用户属性。
                // Unset the given user attributes.
                case "user_unset":
                    list.add(mThinkingDataTable.get(instance));
                    properties = list.toArray(new String[0]);
                    logD(Arrays.toString(properties));
                    TDAnalyticsAPI.userUnset(properties);
                    break;
            }
        }
    }

    /**
     * Default-instance version of the method above, using the same operation names and the same
     * null-table and unknown-event behavior.
     */
    @Override
    public void setUserProperties(String event, Hashtable<String, Object> userProperties) {
        JSONObject jsonObject = new JSONObject();
        List<String> list = new ArrayList<String>();
        if (userProperties != null) {
            for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                    list.add(entry.getKey());
                } catch (JSONException e) {
                    logE("Exception in setUserProperties", e);
                }
            }
        }
        switch (event) {
            // 更新用户属性。仅修改当前事件所属用户修改的属性，不影响其他用户的属性修改。
            // Update the user attributes.
            // Modify only the attributes modified by the user to which the current event belongs.
            // Do not affect the modification of the attributes of another user.
            case "user_set":
                TDAnalytics.userSet(jsonObject);
                break;
            // 设置用户属性,如果当前属性已经存在，则会形成一个 List，用来保存当前用户的属性与 UniqProperties，
            // 以保证该属性的唯一性。
            // Set user attributes.
            // If the current attribute already exists, a List is formed to save the attributes
            // and "UniqProperties" of the current user to ensure the uniqueness of the attribute.
            case "user_uniqAppend":
                TDAnalytics.userUniqAppend(jsonObject);
                break;
            // 设置用户属性，如果该属性已经存在，则不进行设置。
            // Set the user attributes and not when the attribute already exists.
            case "user_setOnce":
                TDAnalytics.userSetOnce(jsonObject);
                break;
            // 给用户属性设置数值变化，可以是正数、负数或者零。此接口需要仅接受 Number 属性的设置。
            // 如，目标值为10，则可以传入：{"账户余额":10}
            // Set the user attributes. The attributes can be positive numbers, negative numbers,
            // or zero.
            // This interface accepts only the "Number" attribute.
            // {"Account Balance":10}.
            case "user_add":
                TDAnalytics.userAdd(jsonObject);
                break;
            // 设置用户属性，如果当前属性已经存在，则会形成一个list，用来保存当前用户的属性。
            // Set the user attributes.
            // If the current attribute already exists, a list is formed to save the
            // attributes of the current user.
            case "user_append":
                TDAnalytics.userAppend(jsonObject);
                break;
            //删除用户属性。
            //Delete the user attributes.
            case "user_delete":
                TDAnalytics.userDelete();
                break;
            // 重置指定的用户属性。
            // Unset the given user attributes.
            case "user_unset":
                // Only the keys are used: {"vip":1,"coins":5} unsets vip and coins in Hashtable
                // iteration order, and the values are ignored.
                TDAnalytics.userUnset(list.toArray(new String[0]));
                break;
        }
    }

    /**
     * Only the channel "Admob" or "admob" produces an event; any other or missing channel sends
     * nothing. Recognized fields are renamed to kms_ keys and tracked as kms_get_ad_value on the
     * default instance.
     */
    @Override
    public void sendAdRevenue(Hashtable<String, Object> adProperties) {
        try{
            JSONObject jsonObject = new JSONObject();
            if (adProperties.containsKey("channel")&&(String.valueOf(adProperties.get("channel")).equals("Admob") || String.valueOf(adProperties.get("channel")).equals("admob"))){
                //  因为value默认是乘了1000000的，所以要转换
                if (adProperties.containsKey("value")) {
                    // value must be an integer string: 2500000 becomes the double 2.5, while "2.5"
                    // throws NumberFormatException, which the catch logs, and no event is sent.
                    jsonObject.put("kms_ad_value", Long.valueOf(adProperties.get("value").toString()) * 1e-6);
                }
                if (adProperties.containsKey("adType")) {
                    jsonObject.put("kms_ad_type", adProperties.get("adType").toString());
                }
                if (adProperties.containsKey("adInstanceId")) {
                    jsonObject.put("kms_ad_instance_id", adProperties.get("adInstanceId").toString());
                }
                if (adProperties.containsKey("adId")) {
                    jsonObject.put("kms_ad_id", adProperties.get("adId").toString());
                }
                // precisionType and currencyCode keep their original types, while the three fields
                // above are converted to strings.
                if (adProperties.containsKey("precisionType")) {
                    jsonObject.put("kms_ad_value_precision_type", adProperties.get("precisionType"));
                }
                if (adProperties.containsKey("currencyCode")) {
                    jsonObject.put("kms_ad_value_currency_code", adProperties.get("currencyCode"));
                }
                logEventWithJsonString("kms_get_ad_value", jsonObject.toString());
            }
        }catch (Exception e){
            Log.d("Thinkingdata", e.toString());
        }
    }

    @Override
    public String getPluginVersion() {
        return this.plugin_version;
    }

    @Override
    public String getPluginName() {
        return this.plugin_name;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Matches by name only against all public methods, including inherited ones, so any overload
     * matches and names such as "toString" or "wait" also return true.
     */
    @Override
    public boolean isSupportFunction(String name) {
        for (java.lang.reflect.Method method : AnalyticsAdapter.class.getMethods()) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Error, debug and info logging go through PluginHelper under LOG_TAG, while logW writes to
     * android.util.Log directly.
     */
    protected static void logE(String msg, Exception e) {
        PluginHelper.logE(LOG_TAG, msg, e);
    }
    protected static void logD(String msg) {
        PluginHelper.logD(LOG_TAG, msg);
    }
    protected static void logI(String msg) {
        PluginHelper.logI(LOG_TAG, msg);
    }
    protected static void logW(String msg) {
        Log.w(LOG_TAG, msg);
    }

    @Override
    public AnalyticsEventId getEventIdList() {
        return null;
    }
    /**
     * Returns a fixed string and does not query the linked SDK.
     */
    @Override
    public String getSDKVersion() {
        return "3.0.2";
    }
    @Override
    public void reportPurchaseEvent(String pid, Hashtable<String, Object> purchaseValue) {
    }
    @Override
    public void reportPurchaseEvent(Hashtable<String, Object> purchaseValue) {
    }
    @Override
    @Deprecated
    public void purchaseLogEvent(String pid, Hashtable<String, String> purchaseValue) {
    }
    /**
     * Forwards the table as a kms_purchase event on the default instance; a track_update key in it
     * makes the event updatable.
     */
    @Override
    @Deprecated
    public void purchaseLogEvent(Hashtable<String, String> purchaseValue) {
        logEventWithJsonString("kms_purchase", new JSONObject(purchaseValue).toString());
    }
    @Override
    public void reportLogEvent(String eventName, Hashtable<String, Object> properties, int duration) {
    }
    @Override
    public void logError(String errorId, final String message) {
    }
    @Override
    public void setSessionContinueMillis(final int millis) {
    }
    @Override
    @Deprecated
    public void logEvent(final String eventName, final Hashtable<String, String> properties, final int duration) {
    }
    @Override
    public void setDebugMode(boolean debugMode) {
    }
    @Override
    public void setCaptureUncaughtException(boolean CaptureUncaughtException) {
    }
    @Override
    public void setUserInfo(final Hashtable<String, String> userInfo) {
    }
    @Override
    public void startSession(final String label) {
    }
    @Override
    public void stopSession() {
    }
    @Override
    public void logEventWithLabel(JSONObject jsonParam) {
    }
    @Override
    public void logTimedEventWithLabelBegin(JSONObject jsonParam) {
    }
    @Override
    public void logTimedEventWithLabelEnd(JSONObject jsonParam) {
    }
    @Override
    public void logEventWithDurationLabel(JSONObject jsonParam) {
    }
    @Override
    public void logEventWithDuration(JSONObject jsonParam) {
    }
    @Override
    public void logEventWithDurationParams(JSONObject jsonParam) {
    }
    @Override
    public void logTimedKVEventEnd(JSONObject jsonParam) {
    }
    @Override
    public void logTimedKVEventBegin(JSONObject jsonParam) {
    }
    @Override
    public void sendAdRevenue(String eventName, Hashtable<String, Object> params) {
    }
}
