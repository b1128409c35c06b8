/*
 * Forwards analytics events to the analytics plugins that AgentManger has registered, optionally
 * limited to an allow-list of SDK names read from the "analytics" module parameters. Callers get
 * the shared instance through getInstance and call initAnalyticService once to load the
 * allow-list. They then use logEvent, which turns a map into a JSON string and hands it to
 * logEventWithJson; that method walks the plugin table and passes the event to each plugin that is
 * allowed.
 */
package com.rentatro.kms.component.analytic;

import com.rentatro.kms.core.CoreWrapper;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsService {

    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static AnalyticsService mAnalyticsService;
    /**
     * The allow-list of plugin names. When it is empty every plugin receives events; otherwise
     * only the names listed here do.
     */
    private List<String> supportSDKList = new ArrayList<>();

    public static AnalyticsService getInstance(){
        if (mAnalyticsService == null){
            mAnalyticsService = new AnalyticsService();
        }
        return mAnalyticsService;
    }

    public void initAnalyticService(){
        JSONObject analyticsConfig = CoreWrapper.getModuleParams("analytics");
        // If the config or its analyticsSDK array is missing, the exception is caught and the list
        // stays empty, which turns filtering off.
        try {
            JSONArray sdkList = analyticsConfig.getJSONArray("analyticsSDK");
            for (int i = 0; i < sdkList.length(); i++){
                supportSDKList.add(sdkList.getString(i));
            }
        } catch (Exception e) {
        }
    }

    public void logEvent(String eventID, HashMap<String, Object> eventParams){
        // Events with a null or empty id are dropped before any plugin is contacted.
        if (eventID == null || eventID.isEmpty()){
            return ;
        }
        // A null map counts as no parameters, so plugins receive the string "{}".
        if (eventParams == null){
            eventParams = new HashMap<>();
        }
        JSONObject params = new JSONObject();
        for (String key: eventParams.keySet()){
            // A key whose value JSONObject rejects is printed and skipped, and the remaining keys
            // are still sent.
            try {
                params.put(key, eventParams.get(key));
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        logEventWithJson(eventID, params.toString());
    }

    public void logEventWithJson(String eventID, String eventJSONParamsString){
        Hashtable<String, InterfaceAnalytics> analyticsPlugins = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsPlugins.size() <= 0){
            return ;
        }
        for (Object SDKName: analyticsPlugins.keySet()){
            // Example: with the allow-list ["A"] and plugins A and B, only A is called; with an
            // empty list, both are called.
            if (supportSDKList.size() > 0 && !supportSDKList.contains(SDKName)){
                continue;
            }
            InterfaceAnalytics analytics = analyticsPlugins.get(SDKName);
            if (analytics == null){
                continue;
            }
            analytics.logEventWithJsonString(eventID, eventJSONParamsString);
        }
    }
    /**
     * Uses the same filtering as the two-argument overload and passes the extra params string
     * through to each plugin unchanged.
     */
    public void logEventWithJson(String eventID, String eventJSONParamsString, String params) {
        Hashtable<String, InterfaceAnalytics> analyticsPlugins = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsPlugins.size() <= 0) {
            return;
        }
        for (Object SDKName : analyticsPlugins.keySet()) {
            if (supportSDKList.size() > 0 && !supportSDKList.contains(SDKName)) {
                continue;
            }
            InterfaceAnalytics analytics = analyticsPlugins.get(SDKName);
            if (analytics == null) {
                continue;
            }
            analytics.logEventWithJsonString(eventID, eventJSONParamsString, params);
        }
    }

    private String individualData(String eventId, String parameters) {
        String resultString ="";
        try {
            JSONObject par = new JSONObject(parameters);
            JSONObject object1 = new JSONObject();
            object1.put("eventId", eventId);
            object1.put("eventParams", par);
            resultString = object1.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultString;
    }
}
