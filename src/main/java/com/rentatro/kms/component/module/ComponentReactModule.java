/*
 * Exposes native app, device, login, payment and analytics services to React Native JavaScript as
 * the bridge module named ComponentReactModule. Most methods forward straight to the
 * ComponentService singleton or to plugins looked up through the AgentManger singleton. Most
 * analytics calls fan out over the whole table of registered analytics plugins. Optional plugin
 * features are reached by checking isSupportFunction and then making a reflective call, with
 * failures printed and swallowed so one plugin cannot stop the loop. Bridge maps are turned into
 * HashMap or Hashtable before they are handed on, and the only state kept here is the context.
 */
package com.rentatro.kms.component.module;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.component.remote.config.RemoteConfigService;
import com.rentatro.kms.core.CoreWrapper;
import com.belsalix.module.util.deviceinfo;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAds;
import com.belsalix.xsdk.InterfaceAnalytics;
import com.belsalix.xsdk.InterfaceIAP;
import com.belsalix.xsdk.InterfaceRiskControl;
import com.belsalix.xsdk.InterfaceService;
import com.belsalix.xsdk.InterfaceUser;
import com.belsalix.xsdk.InterfaceVerification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentReactModule extends ReactContextBaseJavaModule {

    /**
     * Same object as the React application context given to the constructor, kept as a plain
     * Context for the device-info helper calls and getDeviceInfo.
     */
    private Context context;

    public ComponentReactModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.context=reactContext;
    }

    /**
     * Blocking synchronous bridge methods run on the JS thread and return their value directly to
     * the caller instead of through a callback or promise, so slow work in any of them stalls
     * JavaScript.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getFilesDir() {
        // Absolute path of the app's private internal files directory.
        return this.getReactApplicationContext().getFilesDir().getAbsolutePath();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceId() {
        return ComponentService.getInstance().getDeviceId();
    }

    /**
     * The v3, v2 and original ids all come from the same helper singleton, each call receiving the
     * stored context.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceIDv3() {
        return deviceinfo.getInstance().getDeviceIDv3(context);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceIDv2() {
        return deviceinfo.getInstance().getDeviceIDv2(context);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getOriginalDeviceID() {
        return deviceinfo.getInstance().getOriginalDeviceID(context);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getSpm() {
        return ComponentService.getInstance().getSpm();
    }

    /**
     * Not synchronous, so the call is queued and reaches ComponentService after the JS call has
     * returned; a synchronous getSpm issued right afterwards may still see the old value.
     */
    @ReactMethod
    public void setSpm(String spm) {
        ComponentService.getInstance().setSpm(spm);
    }

    /**
     * Returns whatever WritableMap ComponentService builds for the given module name, unchanged.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getModuleParams(String moduleName) {
        return ComponentService.getInstance().getParams(moduleName);
    }

    @ReactMethod
    public void setUserProperties(String eventName, String propertiesJson) {
        // Each registered analytics plugin is offered the properties; plugins that do not report
        // setUserProperties support are skipped.
        Hashtable<String, InterfaceAnalytics> analyticsList = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsList.size() > 0) {
            for (Object key : analyticsList.keySet()) {
                InterfaceAnalytics temp = analyticsList.get(key);
                if (temp.isSupportFunction("setUserProperties")) {
                    try {
                        // The JSON is parsed again for each supporting plugin, inside the try, so
                        // malformed JSON only prints a stack trace per plugin and nothing is sent.
                        // Values are copied as JSONObject.get returns them, so nested objects stay
                        // JSONObject or JSONArray rather than becoming maps.
                        JSONObject jsonObject = new JSONObject(propertiesJson);
                        Iterator<String> jsonObjectKeys = jsonObject.keys();
                        Hashtable<String, Object> properties = new Hashtable<>();
                        while (jsonObjectKeys.hasNext()) {
                            String jsonObjectKey = jsonObjectKeys.next();
                            Object value = jsonObject.get(jsonObjectKey);
                            properties.put(jsonObjectKey, value);
                        }
                        // getDeclaredMethod finds only a method declared by the plugin's own class
                        // with exactly (String, Hashtable) parameters. An inherited method or a
                        // different signature raises NoSuchMethodException, which the catch prints
                        // before the loop moves on.
                        Method method = temp.getClass().getDeclaredMethod("setUserProperties", String.class, Hashtable.class);
                        method.invoke(temp, eventName, properties);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getKmsConfig() {
        return ComponentService.getInstance().getKmsConfig();
    }

    @ReactMethod
    public void doOpenUserService() {
        // Without a service plugin the call does nothing.
        InterfaceService pluginService = AgentManger.getInstance().getServicePlugin();
        if (pluginService != null) {
            pluginService.start();
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isChannelPlatform() {
        return ComponentService.getInstance().isChannelPlatform();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPluginName() {
        InterfaceUser userPlugin = AgentManger.getInstance().getUserPlugin();
        // Empty string when no user plugin is registered.
        return userPlugin != null ? userPlugin.getPluginName() : "";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getChannelPlatform() {
        return ComponentService.getInstance().getChannelPlatform();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDistinctId() {
        // Stays empty when the named analytics plugin is absent, lacks the function or the
        // reflective call throws; a null result becomes the text "null" through String.valueOf.
        String uid = "";
        try {
            // Only the single analytics plugin registered under this key is asked, not the whole
            // list.
            InterfaceAnalytics temp = AgentManger.getInstance().getAnalyticsPlugin("thinkingdata");
            if (temp != null) {
                if (temp.isSupportFunction("getDistinctId")) {
                    Method method = temp.getClass().getDeclaredMethod("getDistinctId");
                    Object response = method.invoke(temp);
                    uid = String.valueOf(response);
                }
            }
        } catch (Exception e) {
        }
        return uid;
    }

    /**
     * Tries the user plugin first and returns its answer as soon as that plugin supports the
     * function, even when the answer is the text "null". Only otherwise does it ask the same
     * analytics plugin as getDistinctId. Because both steps share one try, a Throwable from the
     * user plugin skips the analytics plugin and returns the empty default.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAttributeName() {
        String name = "";
        try {
            InterfaceUser user = AgentManger.getInstance().getUserPlugin();
            if (user != null) {
                if (user.isSupportFunction("getAttributeName")) {
                    Method method = user.getClass().getDeclaredMethod("getAttributeName");
                    Object response = method.invoke(user);
                    return String.valueOf(response);
                }
            }
            InterfaceAnalytics temp = AgentManger.getInstance().getAnalyticsPlugin("thinkingdata");
            if (temp != null) {
                if (temp.isSupportFunction("getAttributeName")) {
                    Method method = temp.getClass().getDeclaredMethod("getAttributeName");
                    Object response = method.invoke(temp);
                    name = String.valueOf(response);
                }
            }
        } catch (Throwable e) {
        }

        return name;
    }

    /**
     * Same lookup order and failure handling as getAttributeName, applied to the channel
     * attribute.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAttributeChannel() {
        String name = "";
        try {
            InterfaceUser user = AgentManger.getInstance().getUserPlugin();
            if (user != null) {
                if (user.isSupportFunction("getAttributeChannel")) {
                    Method method = user.getClass().getDeclaredMethod("getAttributeChannel");
                    Object response = method.invoke(user);
                    return String.valueOf(response);
                }
            }
            InterfaceAnalytics temp = AgentManger.getInstance().getAnalyticsPlugin("thinkingdata");
            if (temp != null) {
                if (temp.isSupportFunction("getAttributeChannel")) {
                    Method method = temp.getClass().getDeclaredMethod("getAttributeChannel");
                    Object response = method.invoke(temp);
                    name = String.valueOf(response);
                }
            }
        } catch (Throwable e) {
        }

        return name;
    }

    /**
     * Unlike the two methods above, the user plugin and the analytics plugin are queried in
     * separate try blocks.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAttributeDeviceId() {
        String name = "";
        try {
            InterfaceUser user = AgentManger.getInstance().getUserPlugin();
            if (user != null) {
                if (user.isSupportFunction("getAttributeDeviceId")) {
                    Method method = user.getClass().getDeclaredMethod("getAttributeDeviceId");
                    Object response = method.invoke(user);
                    String userDeviceId = String.valueOf(response);
                    // An all-zero id means the user plugin has none; fall back to the analytics plugin
                    if (!userDeviceId.equals("00000000-0000-0000-0000-000000000000")) {
                        return userDeviceId;
                    }
                }
            }
        } catch (Throwable e) {
            // A failure while querying the user plugin returns the empty default at once, so the
            // analytics plugin is not consulted in that case.
            return name;
        }
        // Reached when the user plugin is absent, lacks the function or its id was rejected by the
        // check above.
        try {
            InterfaceAnalytics temp = AgentManger.getInstance().getAnalyticsPlugin("thinkingdata");
            if (temp != null) {
                if (temp.isSupportFunction("getAttributeDeviceId")) {
                    Method method = temp.getClass().getDeclaredMethod("getAttributeDeviceId");
                    Object response = method.invoke(temp);
                    name = String.valueOf(response);
                }
            }
        } catch (Throwable e) {
        }

        return name;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableArray getUserPlugins() {
        // Returns the registration keys of all user plugins in Hashtable iteration order, which is
        // not sorted.
        WritableArray pluginNames = Arguments.createArray();
        Hashtable<String, InterfaceUser> pluginTable = AgentManger.getInstance().getUserPlugins();
        Set<String> pluginKeys = pluginTable.keySet();
        for (String key : pluginKeys) {
            pluginNames.pushString(key);
        }
        return pluginNames;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getRiskControlResult() {
        InterfaceRiskControl riskControl = AgentManger.getInstance().getRiskControlPlugin();
        // The risk-control plugin is called with an empty string argument; without the plugin the
        // result is an empty string.
        return riskControl != null ? riskControl.getRiskControlResult("") : "";
    }

    /**
     * Both verification queries report false when no verification plugin is registered.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isSupportVerify() {
        InterfaceVerification verification = AgentManger.getInstance().getVerificationPlugin();
        if (verification != null)
            return verification.isSupportVerify();
        return false;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isPreLogin() {
        InterfaceVerification verification = AgentManger.getInstance().getVerificationPlugin();
        if (verification != null)
            return verification.isPreLogin();
        return false;
    }

    @ReactMethod()
    public void verify() {
        // Starts verification and returns nothing to JavaScript; with no plugin the call is
        // ignored.
        InterfaceVerification verification = AgentManger.getInstance().getVerificationPlugin();
        if (verification != null)
            verification.verify();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getVerificationToken() {
        InterfaceVerification verification = AgentManger.getInstance().getVerificationPlugin();
        return verification != null ? verification.getVerificationToken() : "";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getDeviceInfo() {
        // Each value is cast to String before concatenation, so a non-string value throws
        // ClassCastException out to the bridge, while a null value becomes the text "null".
        HashMap infos = deviceinfo.getDeviceInfo(this.context);
        WritableMap wmap = Arguments.createMap();
        for (Object key : infos.keySet()) {
            wmap.putString((String) key, "" + (String) infos.get(key));
        }
        return wmap;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getStorageDirectoryPath() {
        return ComponentService.getInstance().getStorageDirectoryPath();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getBackgroundColor() {
        return ComponentService.getInstance().getBackgroundColor();
    }

    /**
     * Builds one logcat line tagged with the module name. Missing keys fall back to level "1" and
     * to an empty operation and submodule.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void log(ReadableMap info) {
        HashMap hinfo = info.toHashMap();
        String level = "1";
        String operation = "";
        String submodule = "";
        if (hinfo.containsKey("level")) {
            level = hinfo.get("level").toString();
        }
        if (hinfo.containsKey("operation")) {
            operation = hinfo.get("operation").toString();
        }
        if (hinfo.containsKey("submodule")) {
            submodule = hinfo.get("submodule").toString();
        }
        JSONObject jsonObject = new JSONObject();
        if (hinfo.containsKey("info")) {
            // The info entry must be a nested map: toHashMap turns nested bridge maps into
            // HashMap, and the cast relies on that.
            HashMap hmap = (HashMap) hinfo.get("info");
            Set<String> key = hmap.keySet();
            for (Object k : key) {

                try {
                    // A value that JSONObject rejects, such as a non-finite double, is printed and
                    // left out, while the remaining keys are still added.
                    jsonObject.put(k.toString(), hmap.get(k));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // For {level: 2, operation: "open"} this logs "level=2.0 submodule= operation=open
        // info={}", because bridge numbers arrive as Double and toString keeps the decimal.
        Log.i(getName(), "level=" + level + " submodule=" + submodule + " operation=" + operation + " info=" + jsonObject);
    }

    @ReactMethod()
    public void setDeviceId(String deviceId) {
        ComponentService.getInstance().setDeviceId(deviceId);
    }

    @ReactMethod()
    public void tryExitApp() {
        ComponentService.getInstance().tryExitApp();
    }

    @ReactMethod()
    public void showAlertDialog(ReadableMap params, Callback callback) {
        HashMap hmap = params.toHashMap();
        // The raw HashMap and the JS callback are passed on unchanged; when the callback fires is
        // decided by ComponentService.
        ComponentService.getInstance().showAlertDialog(hmap, callback);
    }

    @ReactMethod()
    public void analyticsLogEvent(String eventName) {
        // Plain events are sent through the interface method to each plugin with no support check
        // and no try, so an exception from one plugin escapes the loop before the remaining
        // plugins are called.
        Hashtable<String, InterfaceAnalytics> analyticsList = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsList.size() > 0) {
            for (Object key : analyticsList.keySet()) {
                InterfaceAnalytics temp = analyticsList.get(key);
                temp.logEvent(eventName);
            }
        }
    }

    @ReactMethod()
    public void analyticsLogEventWithJson(String eventName, String data) {
        Hashtable<String, InterfaceAnalytics> analyticsList = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsList.size() > 0) {
            for (Object key : analyticsList.keySet()) {
                InterfaceAnalytics temp = analyticsList.get(key);
                // An exception thrown inside the plugin arrives wrapped in
                // InvocationTargetException and is printed, so the loop still reaches the
                // remaining plugins.
                if (temp.isSupportFunction("logEventWithJsonString")) {
                    try {
                        Method method = temp.getClass().getDeclaredMethod("logEventWithJsonString", String.class, String.class);
                        method.invoke(temp, eventName, data);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod()
    public void analyticsWithJson(String instance, String eventName, String data) {
        Hashtable<String, InterfaceAnalytics> analyticsList = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsList.size() > 0) {
            for (Object key : analyticsList.keySet()) {
                InterfaceAnalytics temp = analyticsList.get(key);
                // The same support name covers a three-argument variant. The lookup asks for the
                // overload taking instance, event name and data, so a plugin that declares only
                // the two-argument form throws NoSuchMethodException here and is skipped.
                if (temp.isSupportFunction("logEventWithJsonString")) {
                    try {
                        Method method = temp.getClass().getDeclaredMethod("logEventWithJsonString", String.class, String.class, String.class);
                        method.invoke(temp, instance, eventName, data);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod()
    public void analyticsWithRegisterLogEvent(ReadableMap options) {
        // Converted once, and the same HashMap instance is passed to every supporting plugin, so a
        // plugin that changes it alters what later plugins receive.
        HashMap<String, Object> hashMap = options.toHashMap();
        Hashtable<String, InterfaceAnalytics> analyticsList = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsList.size() > 0) {
            for (Object key : analyticsList.keySet()) {
                InterfaceAnalytics temp = analyticsList.get(key);
                if (temp.isSupportFunction("registerLogEvent")) {
                    try {
                        Method method = temp.getClass().getDeclaredMethod("registerLogEvent", HashMap.class);
                        method.invoke(temp, hashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod()
    public void setAnalyticsDefaultProperties(ReadableMap options) {
        // Copied into a Hashtable to match the parameter type the reflective lookup asks for.
        // Hashtable rejects null, so a null value in the options makes putAll throw
        // NullPointerException before any plugin is called.
        Hashtable<String, Object> properties = new Hashtable<>();
        properties.putAll(options.toHashMap());
        Hashtable<String, InterfaceAnalytics> analyticsList = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsList.size() > 0) {
            for (Object key : analyticsList.keySet()) {
                InterfaceAnalytics temp = analyticsList.get(key);
                if (temp.isSupportFunction("setDefaultProperties")) {
                    try {
                        Method method = temp.getClass().getDeclaredMethod("setDefaultProperties", Hashtable.class);
                        method.invoke(temp, properties);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same conversion, null rule and fan-out as setAnalyticsDefaultProperties, applied to super
     * properties.
     */
    @ReactMethod()
    public void setAnalyticsSuperProperties(ReadableMap options) {
        Hashtable<String, Object> properties = new Hashtable<>();
        properties.putAll(options.toHashMap());
        Hashtable<String, InterfaceAnalytics> analyticsList = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsList.size() > 0) {
            for (Object key : analyticsList.keySet()) {
                InterfaceAnalytics temp = analyticsList.get(key);
                if (temp.isSupportFunction("setSuperProperties")) {
                    try {
                        Method method = temp.getClass().getDeclaredMethod("setSuperProperties", Hashtable.class);
                        method.invoke(temp, properties);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod()
    public void setAnalyticsSharedProperties(ReadableMap options) {
        Hashtable<String, Object> properties = new Hashtable<>();
        properties.putAll(options.toHashMap());
        Hashtable<String, InterfaceAnalytics> analyticsList = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsList.size() > 0) {
            for (Object key : analyticsList.keySet()) {
                InterfaceAnalytics temp = analyticsList.get(key);
                if (temp.isSupportFunction("setSharedProperties")) {
                    try {
                        Method method = temp.getClass().getDeclaredMethod("setSharedProperties", String.class, Hashtable.class);
                        // The first argument is always an empty string; the properties go in the
                        // second.
                        method.invoke(temp, "", properties);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppVersion() {
        return ComponentService.getInstance().getAppVersion();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPlatformType() {
        return ComponentService.getInstance().getPlatformType();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getModuleVersion() {
        // Both constants come from ComponentService, not from the running app's package data.
        return ComponentService.VERSION;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getModuleName() {
        return ComponentService.MODULE_NAME;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isInstalledWX() {
        return true;
    }

    /**
     * JavaScript reports the variant outcome through this success and failure pair; the success
     * map is converted with toHashMap first.
     */
    @ReactMethod()
    public void onGetVariantInfoSuccess(ReadableMap params) {
        RemoteConfigService.getInstance().onGetVariantInfoSuccess(params.toHashMap());
    }

    @ReactMethod()
    public void onGetVariantInfoFailed(int error, String msg) {
        RemoteConfigService.getInstance().onGetVariantInfoFailed(error, msg);
    }

    /**
     * Login results from JavaScript follow the same success and failure pattern, handed to
     * ComponentService.
     */
    @ReactMethod()
    public void onLoginSuccess(ReadableMap params) {
        ComponentService.getInstance().onLoginSuccess(params.toHashMap());
    }

    @ReactMethod()
    public void onLoginFailed(int error, String msg) {
        ComponentService.getInstance().onLoginFailed(error, msg);
    }

    @ReactMethod()
    public void tryCloseView() {
        ComponentService.getInstance().tryCloseView();
    }

    @ReactMethod()
    public void tryShowView() {
        ComponentService.getInstance().tryShowComponentView();
    }

    /**
     * Returns the integer orientation value from ComponentService as is.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getOrientation() {
        return ComponentService.getInstance().getOrientation();
    }

    @ReactMethod()
    public void analyticsWithPurchaseLogEvent(ReadableMap params) {
        HashMap<String, Object> hashMap = params.toHashMap();

        // Only count and amount are rewritten, to Integer. Replacing the value under an existing
        // key does not change the map's structure, so updating while iterating keySet is allowed.
        for (Object key : hashMap.keySet()) {
            if (key.equals("count") || key.equals("amount")) {
                Object value = hashMap.get(key);
                if (value instanceof String) {
                    // A string is parsed as a double and truncated, so "12.9" becomes 12. A
                    // malformed string throws NumberFormatException before any plugin is called.
                    hashMap.put(String.valueOf(key), Double.valueOf((String) value).intValue());
                } else if (value instanceof Integer) {
                    hashMap.put(String.valueOf(key), value);
                } else {
                    // Bridge numbers arrive as Double, so 3.0 becomes 3 and 4.7 becomes 4; any
                    // other type, including null, fails this cast.
                    hashMap.put(String.valueOf(key), ((Double) hashMap.get(key)).intValue());
                }
            }
        }

        Hashtable<String, InterfaceAnalytics> analyticsList = AgentManger.getInstance().getAnalyticsPlugins();
        if (analyticsList.size() > 0) {
            for (Object key : analyticsList.keySet()) {
                InterfaceAnalytics temp = analyticsList.get(key);
                if (temp.isSupportFunction("purchaseLogEvent")) {
                    try {
                        Method method = temp.getClass().getDeclaredMethod("purchaseLogEvent", Hashtable.class);
                        // Each plugin receives its own Hashtable copy of the normalised map. A
                        // null value anywhere makes this constructor throw, and the catch prints
                        // it.
                        method.invoke(temp, new Hashtable<>(hashMap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod()
    public void payInSDK(String xsdkPlugins, ReadableMap options) {
        HashMap<String, Object> hashMap = options.toHashMap();
        // The plugin is chosen by the name passed from JavaScript; an unknown name ends the call
        // silently.
        InterfaceIAP iapChannel = AgentManger.getInstance().getIAPPlugin(xsdkPlugins);
        if (iapChannel == null) {
            return;
        }
        // A non-empty payUrl returns without paying through the plugin; only an empty or absent
        // payUrl continues.
        if (hashMap.containsKey("payUrl")) {
            String payUrl = (String) hashMap.get("payUrl");
            if (!payUrl.isEmpty()) {
                return;
            }
        }
        Hashtable<String, String> params = new Hashtable<>();
        Set<String> keys = hashMap.keySet();
        // Flattens every option to a string. Nested maps become JSON text and everything else uses
        // toString, so the number 6 arrives as "6.0" and a nested array as list text such as "[a,
        // b]" rather than JSON. A null value throws NullPointerException here.
        for (String key : keys) {
            Object tempObject = hashMap.get(key);
            String value;
            if (tempObject instanceof Map) {
                Map temp = (Map) tempObject;
                JSONObject json = new JSONObject(temp);
                value = json.toString();
            } else {
                value = tempObject.toString();
            }
            params.put(key, value);
        }
        // Added after the copy, so it replaces any newbie key sent from JavaScript.
        boolean newbie = ComponentService.getInstance().isNewBie();
        params.put("newbie", String.valueOf(newbie));
        iapChannel.payForProduct(params);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableArray getPaymentInfo() {
        // Returns the registration keys of all IAP plugins, in Hashtable iteration order.
        Hashtable<String, InterfaceIAP> iapChannels = AgentManger.getInstance().getIAPPlugins();
        WritableArray result = Arguments.createArray();
        for (String key : iapChannels.keySet()) {
            result.pushString(key);
        }
        return result;
    }

    @ReactMethod()
    public void openWebLink(String url) {
        ComponentService.getInstance().openWebLink(url);
    }

    @ReactMethod()
    public void onCheckRealNameSuccess(boolean isOpen, ReadableMap params) {
        HashMap<String, Object> hashMap = params.toHashMap();
        ComponentService.getInstance().onCheckRealNameSuccess(isOpen, hashMap);
    }

    @ReactMethod()
    public void tryOpenRealNameView() {
        ComponentService.getInstance().tryOpenRealNameView();
    }

    @ReactMethod()
    public void doThirdplatformLogin() {
        InterfaceUser userPlugin = AgentManger.getInstance().getUserPlugin();
        if (userPlugin != null) {
            // The start-login analytics event and the start time are both recorded before login()
            // is called, so they exist even if login fails at once.
            JSONObject properties = new JSONObject();
            try {
                properties.put("xsdk_name", userPlugin.getPluginName());
                AnalyticsService.getInstance().logEventWithJson("xsdk_start_login", properties.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ComponentService.getInstance().setStartThirdLoginTime();
            userPlugin.login();
            // For two specific plugin names, compared after lowercasing, the component view is
            // closed right after login starts.
            if(userPlugin.getPluginName().toLowerCase().equals("bdgamesingle")||userPlugin.getPluginName().toLowerCase().equals("txysdk")){
                this.tryCloseView();
            }
        }
    }

    @ReactMethod()
    public void doThirdplatformLoginWithName(String name) {
        // Unlike doThirdplatformLogin, the plugin is picked by exact key and no view is closed
        // afterwards; an unknown name does nothing.
        Hashtable<String, InterfaceUser> tableUserPlugins = AgentManger.getInstance().getUserPlugins();
        if (tableUserPlugins != null && tableUserPlugins.size() > 0) {
            InterfaceUser userPlugin = tableUserPlugins.get(name);
            if (userPlugin != null) {
                JSONObject properties = new JSONObject();
                try {
                    properties.put("xsdk_name", name);
                    AnalyticsService.getInstance().logEventWithJson("xsdk_start_login", properties.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ComponentService.getInstance().setStartThirdLoginTime();
                userPlugin.login();
            }
        }
    }

    @ReactMethod()
    public void onKMSPaySuccess() {
        ComponentService.getInstance().payInKmsSuccessful();
    }

    @ReactMethod()
    public void onKMSPayFailed(ReadableMap options) {
        HashMap<String, Object> hashMap = options.toHashMap();
        ComponentService.getInstance().payInKmsFailed(hashMap);
    }

    @ReactMethod()
    public void onCheckedUpdate(ReadableMap options) {
        HashMap<String, Object> hashMap = options.toHashMap();
        ComponentService.getInstance().onCheckedUpdate(hashMap);
    }

    @ReactMethod()
    public void noticeConfirm() {
        ComponentService.getInstance().noticeConfirm();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAdapterInfo() {
        return ComponentService.getInstance().getAdaptiveInfo();
    }

    @ReactMethod()
    public void LogoutCallback() {
        ComponentService.getInstance().LogoutCallback();
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getOrderstatus(String productId) {
        // Returns "-1" when ComponentService has no info for the id; if info exists but has no
        // status entry, the result is null.
        HashMap<String, String> orderInfo = ComponentService.getInstance().getOrderInfoByOrderId(productId);
        String status = "-1";
        if (orderInfo.size() > 0) {
            status = orderInfo.get("status");
        }
        return status;
    }

    @ReactMethod()
    public void replaceOrder(String productId) {
        ComponentService.getInstance().replaceOrder();
    }

    @ReactMethod()
    public void tryCloseUserView() {
        ComponentService.getInstance().tryCloseUserView();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean hasService() {
        return AgentManger.getInstance().getServicePlugin() != null;
    }

    @ReactMethod()
    public void openService(ReadableMap options) {
        String params;
        try {
            // Relies on the bridge map's string form parsing as JSON with its entries under a
            // NativeMap object, which then gets clickView added. Any JSON failure sends "{}"
            // instead, so the service is still opened.
            JSONObject paramsTemp = new JSONObject(options.toString());
            JSONObject tempObject = paramsTemp.getJSONObject("NativeMap");
            tempObject.put("clickView", "KMSUserView");
            params = tempObject.toString();
        } catch (JSONException e) {
            params = "{}";
            e.printStackTrace();
        }
        ComponentService.getInstance().openService(params);
    }

    @ReactMethod()
    public void openWebView(ReadableMap options) {
        HashMap<String, Object> hashMap = options.toHashMap();
        ComponentService.getInstance().openWebView(hashMap);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPersonalRecommendationType() {
        return ComponentService.getInstance().getPersonalRecommendationType();
    }

    /**
     * Stores the choice in the KMS config first, then pushes it to the ads plugin as
     * personal_ads_type if that plugin supports updateAdConfig. The config write happens even when
     * no ads plugin exists.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void setPersonalRecommendationType(String type) {
        CoreWrapper.modifyKMSConfig("PersonalRecommendationType", type);
        InterfaceAds adsPlugins = AgentManger.getInstance().getAdsPlugin();
        if (adsPlugins != null) {
            if (adsPlugins.isSupportFunction("updateAdConfig")) {
                try {
                    Method method = adsPlugins.getClass().getDeclaredMethod("updateAdConfig", Hashtable.class);
                    Hashtable<String, Object> config = new Hashtable<>();
                    config.put("personal_ads_type", type);
                    method.invoke(adsPlugins, config);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getOAID() {
        return ComponentService.getInstance().getOAID();
    }


    @Override
    public String getName() {
        // The name JavaScript uses to reach this module; log() also uses it as its logcat tag.
        return "ComponentReactModule";
    }
}
