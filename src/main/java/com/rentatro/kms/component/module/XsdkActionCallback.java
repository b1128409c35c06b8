/*
 * Receives action results from the XSDK plugins, reacts according to the plugin's interface type,
 * and records init outcomes in a shared JSON array. Each call builds a module name from the plugin
 * name plus a type suffix and reads the plugin's version. It then classifies actionCode: init
 * success and failure codes mark the result for recording, while user, verification and payment
 * codes are forwarded as events to the React layer. Login and prelogin results are also logged
 * through AnalyticsService. After each call, initCount is compared with AgentManger's valid plugin
 * count, and PluginWrapper.initXSDKFinish is called when the two are equal.
 */
package com.rentatro.kms.component.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.core.CoreWrapper;
import com.belsalix.module.util.deviceinfo;
import com.belsalix.xsdk.ActionCallback;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAds;
import com.belsalix.xsdk.InterfaceAnalytics;
import com.belsalix.xsdk.InterfaceCrash;
import com.belsalix.xsdk.InterfaceCustom;
import com.belsalix.xsdk.InterfaceIAP;
import com.belsalix.xsdk.InterfacePush;
import com.belsalix.xsdk.InterfaceRiskControl;
import com.belsalix.xsdk.InterfaceShare;
import com.belsalix.xsdk.InterfaceUser;
import com.belsalix.xsdk.InterfaceVerification;
import com.belsalix.xsdk.PluginWrapper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XsdkActionCallback implements ActionCallback {

    /**
     * Holds the "xsdk_detail" array, which collects one entry per recorded init result;
     * getXSDKInfos exposes it.
     */
    private JSONObject mXSDKInfos;
    /**
     * Counts the init results recorded so far; completion is signalled when it equals the valid
     * plugin count.
     */
    private int initCount = 0;

    public XsdkActionCallback() {
        mXSDKInfos = new JSONObject();

        try {
            // Seeding an empty array lets onActionResult call getJSONArray without first checking
            // that the key exists.
            JSONArray XSDK_Details = new JSONArray();
            mXSDKInfos.put("xsdk_detail", XSDK_Details);
        } catch (JSONException exceptionInfo) {
            exceptionInfo.printStackTrace();
        }
    }

    /**
     * Returns the field itself, so entries added by later callbacks appear in the object the
     * caller holds.
     */
    public JSONObject getXSDKInfos() {
        return mXSDKInfos;
    }

    /**
     * Any exception thrown inside is caught and printed, so a malformed callback never propagates
     * back to the plugin.
     */
    @Override
    public void onActionResult(Object pluginInstance, int actionCode, String resultString) {
        try {
            String XSDK_Module_Name = "";
            String XSDK_Module_Version = "";
            String XSDK_Error_Reason = "";
            Boolean XSDK_Module_IsSuccess = false;
            // A result is appended to xsdk_detail only when this flag is set and both the module
            // name and version are non-empty.
            Boolean isRecodeXSDKData = false;

            JSONArray XSDK_Details = mXSDKInfos.getJSONArray("xsdk_detail");
            JSONObject XSDK_Detail = new JSONObject();
            // The instanceof chain takes the first interface that matches, so a plugin
            // implementing several interfaces is handled only as the earliest one listed.
            if (pluginInstance instanceof InterfaceUser) {
                XSDK_Module_Name = ((InterfaceUser) pluginInstance).getPluginName() + "/User";
                XSDK_Module_Version = ((InterfaceUser) pluginInstance).getPluginVersion();
                if (actionCode == 0) { // init success
                    XSDK_Module_IsSuccess = true;
                    isRecodeXSDKData = true;
                } else if (actionCode == 1) { // init fail
                    XSDK_Error_Reason = resultString;
                    isRecodeXSDKData = true;
                }

                // Every user callback except code 7 sends Ret, Message and PluginName to React.
                WritableMap args01 = Arguments.createMap();
                args01.putInt("Ret", actionCode);
                args01.putString("Message", resultString);
                args01.putString("PluginName", ((InterfaceUser) pluginInstance).getPluginName());
                boolean isLoginResult = false;
                boolean isLoginSuccess = false;
                if (actionCode == 2) { // login success
                    InterfaceUser iUser = (InterfaceUser) pluginInstance;
                    isLoginResult = true;
                    isLoginSuccess = true;
                    if (iUser.getPluginName().equals("HuaWei")) {
                        // Keeps only digits and dots, then reads the major number. For example,
                        // "5.1.2-r" becomes "5.1.2" with major 5, giving SDKVersion "5", while
                        // "4.0" gives "2". An empty result makes parseInt throw, the outer catch
                        // takes it, and no React event is sent.
                        String version = XSDK_Module_Version.replaceAll("[^0-9.]","");
                        String[] arr = version.split("[.]");
                        if (Integer.parseInt(arr[0]) >= 5){
                            args01.putString("SDKVersion", "5");
                        } else {
                            args01.putString("SDKVersion", "2");
                        }
                    }
                    args01.putString("PluginName", iUser.getPluginName());
                    args01.putString("UserId", iUser.getUserId());
                    args01.putString("AccessToken", iUser.getAccessToken());
                    // The message is cleared so that a successful login is logged with an empty
                    // fail reason.
                    resultString = "";
                } else if (actionCode == 6) { // login cancel
                    // Codes 6, 5, 3 and 4 each supply a default message when the plugin gave none,
                    // and all of them mark the result as a login outcome without marking it a
                    // success.
                    if (resultString.isEmpty()) {
                        resultString = "取消登录";
                    }
                    isLoginResult = true;
                } else if (actionCode == 5) { // login fail
                    if (resultString.isEmpty()) {
                        resultString = "登录失败";
                    }
                    isLoginResult = true;
                } else if (actionCode == 3) { // login timeout
                    if (resultString.isEmpty()) {
                        resultString = "登录超时";
                    }
                    isLoginResult = true;
                } else if (actionCode == 4) { // login already in progress
                    if (resultString.isEmpty()) {
                        resultString = "无需重复登录";
                    }
                    isLoginResult = true;
                } else if (actionCode == 7) {
                    //登出回调
                    ComponentService.getInstance().callToLogoutCallback();
                    // Logout is handed to ComponentService, and the method returns before the
                    // React event and before the init bookkeeping below, so a logout is never
                    // counted.
                    return;
                }

                if (isLoginResult) {
                    //补齐登录信息
                    long currentTime = System.currentTimeMillis();
                    // The elapsed login time is measured from the start time that ComponentService
                    // stored.
                    long startTime = ComponentService.getInstance().getStartThirdLoginTime();
                    String thirdPartyName = ((InterfaceUser) pluginInstance).getPluginName();
                    String realThirdPartyName = "";
                    // A few known plugin names are compared case-insensitively and mapped to
                    // display names. Any other name falls back to its lowercase form.
                    if (thirdPartyName.toLowerCase().equals("txysdk") || thirdPartyName.toLowerCase().equals("yingyongbao")) {
                        realThirdPartyName = "应用宝";
                    } else if (thirdPartyName.toLowerCase().equals("honor")) {
                        realThirdPartyName = "荣耀";
                    } else if (thirdPartyName.toLowerCase().equals("vivo") || thirdPartyName.toLowerCase().equals("vivonet")) {
                        realThirdPartyName = "Vivo";
                    } else if (thirdPartyName.toLowerCase().equals("oppo")) {
                        realThirdPartyName = "Oppo";
                    } else if (thirdPartyName.toLowerCase().equals("wechat") || thirdPartyName.toLowerCase().equals("weixin")) {
                        realThirdPartyName = "微信";
                    } else if (thirdPartyName.toLowerCase().equals("huawei")) {
                        realThirdPartyName = "华为";
                    }

                    if (realThirdPartyName.isEmpty()) {
                        realThirdPartyName = thirdPartyName.toLowerCase();
                    }
                    // Rounds the elapsed milliseconds to seconds with three decimals; for example,
                    // 1234 ms becomes "1.234" and then 1.234. Locale.US keeps the dot as the
                    // decimal separator so parseDouble can read the string back.
                    String timeCon = String.format(Locale.US, "%.3f", (currentTime - startTime) / 1000.0);
                    double timeConsuming = Double.parseDouble(timeCon);

                    JSONObject event_detail = new JSONObject();
                    event_detail.put("xsdk_name", thirdPartyName);
                    event_detail.put("xsdk_is_success", isLoginSuccess);
                    event_detail.put("kms_third_platform_name", realThirdPartyName);
                    event_detail.put("xsdk_fail_reason", resultString);

                    event_detail.put("xsdk_time_consuming", timeConsuming);

                    // Sent through the two-argument overload, so the AnalyticsService allow-list
                    // decides which analytics plugins receive it.
                    AnalyticsService.getInstance().logEventWithJson("xsdk_complete_login", event_detail.toString());
                }

                // For code 12, ComponentService is asked to exit the app, and the React event
                // below is still sent afterwards.
                if (actionCode == 12) {
                    ComponentService.getInstance().tryExitApp();
                }

                //回掉Client 状态码
                if (ComponentService.getInstance().getCurrentReactContext() != null){
                    // The event is sent only while a React context is current.
                    ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "XSDK_HANDLE_USER_CALLBACK", args01);
                }

            } else if (pluginInstance instanceof InterfaceVerification) {
                XSDK_Module_Name = ((InterfaceVerification) pluginInstance).getPluginName() + "/Verification";
                XSDK_Module_Version = ((InterfaceVerification) pluginInstance).getPluginVersion();
                if (actionCode == 0) {
                    XSDK_Module_IsSuccess = true;
                    isRecodeXSDKData = true;
                } else if (actionCode == 1) {
                    XSDK_Error_Reason = resultString;
                    isRecodeXSDKData = true;
                }

                // Code 9 is logged as a successful prelogin. Every other code except the successes
                // 0 (init) and 2 (token) is logged as a failed one.
                if (actionCode == 9) {
                    JSONObject JverifyPreLoginSuccessEvent = new JSONObject();
                    JverifyPreLoginSuccessEvent.put("kms_prelogin_is_success", true);
                    AnalyticsService.getInstance().logEventWithJson("kms_jverification_prelogin_result", JverifyPreLoginSuccessEvent.toString());
                } else if (actionCode != 0 && actionCode != 2) {
                    JSONObject JverifyPreLoginFailedEvent = new JSONObject();
                    JverifyPreLoginFailedEvent.put("kms_prelogin_is_success", false);
                    JverifyPreLoginFailedEvent.put("kms_prelogin_fail_reason", resultString);
                    AnalyticsService.getInstance().logEventWithJson("kms_jverification_prelogin_result", JverifyPreLoginFailedEvent.toString());
                }

                // Ret and Message always go to React; for code 2, the plugin name and the
                // verification token are added as well.
                WritableMap args02 = Arguments.createMap();
                args02.putInt("Ret", actionCode);
                args02.putString("Message", resultString);
                if (actionCode == 2) {
                    InterfaceVerification iv = (InterfaceVerification) pluginInstance;
                    args02.putString("PluginName", iv.getPluginName());
                    args02.putString("Token", iv.getVerificationToken());
                }
                if (ComponentService.getInstance().getCurrentReactContext() != null){
                    ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "XSDK_HANDLE_VERIFICATION_CALLBACK", args02);
                }
            } else if (pluginInstance instanceof InterfaceIAP) {
                XSDK_Module_Name = ((InterfaceIAP) pluginInstance).getPluginName() + "/IAP";
                XSDK_Module_Version = ((InterfaceIAP) pluginInstance).getPluginVersion();
                // Payment plugins report init success and failure as codes 5 and 6, unlike the 0
                // and 1 used by most other types. Codes 1, 0 and 2 only receive default messages
                // here.
                if (actionCode == 5) { // init success
                    XSDK_Module_IsSuccess = true;
                    isRecodeXSDKData = true;
                } else if (actionCode == 6) { // init fail
                    XSDK_Error_Reason = resultString;
                    isRecodeXSDKData = true;
                }else if (actionCode == 1) {
                    if (resultString.isEmpty()) {
                        resultString = "支付失败";
                    }
                }else if (actionCode == 0){
                    if (resultString.isEmpty()) {
                        resultString = "支付成功";
                    }
                } else if (actionCode == 2) {
                    if (resultString.isEmpty()) {
                        resultString = "支付取消";
                    }
                }
                //处理补单
                if (ComponentService.getInstance().getIsShowUser()){
                    // While ComponentService reports this mode, results go to the
                    // replacement-order handlers instead of React. Code 0 reports success; any
                    // other code, with a default message if empty, reports failure. Either way the
                    // method returns before the init bookkeeping.
                    if (actionCode == 0){
                        ComponentService.getInstance().replaceOrderSuccess();
                    }else{
                        if (resultString.isEmpty()){
                            resultString = "补单失败";
                        }
                        ComponentService.getInstance().replaceOrderFailed(actionCode, resultString);
                    }
                    return ;
                }
                // Code 9 ends the call without sending a React event.
                if (actionCode == 9) {
                    return;
                }
                // Payment results reach React carrying only Ret and Message.
                WritableMap args03 = Arguments.createMap();
                args03.putInt("Ret", actionCode);
                args03.putString("Message", resultString);
                ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "XSDK_HANDLE_IAP_CALLBACK", args03);
            } else if (pluginInstance instanceof InterfaceAnalytics) {
                XSDK_Module_Name = ((InterfaceAnalytics) pluginInstance).getPluginName() + "/Analytics";
                XSDK_Module_Version = ((InterfaceAnalytics) pluginInstance).getPluginVersion();
                if (actionCode == 0) {
                    XSDK_Module_IsSuccess = true;
                    isRecodeXSDKData = true;

                    // On init success, the plugin receives super properties built from the KMS
                    // config, the SPM, the channel, the language tag and the CPU ABI.
                    Hashtable<String, Object> superInfo = new Hashtable<>();
                    HashMap<String, String> kmsConfig = CoreWrapper.getKmsConfig();
                    // Config keys are copied only when present, so a missing AppId, Stage or Host
                    // is simply left out of the properties.
                    if (kmsConfig.containsKey("AppId")){
                        superInfo.put("app_id", kmsConfig.get("AppId"));
                    }

                    if (kmsConfig.containsKey("Stage")){
                        superInfo.put("app_environment", kmsConfig.get("Stage"));
                    }

                    if (kmsConfig.containsKey("Host")){
                        superInfo.put("app_host", kmsConfig.get("Host"));
                    }

                    superInfo.put("spm", CoreWrapper.getSPM());// spm

                    String channelStr = CoreWrapper.getChannel();
                    superInfo.put("channel_name", channelStr);
                    superInfo.put("app_language", CoreWrapper.getLanguageTag());

                    String abi = deviceinfo.getCPUAbi();
                    // The ABI string counts as 64-bit if it contains either 64-bit ABI name, and
                    // as 32-bit otherwise; for example, "arm64-v8a,armeabi-v7a," gives 64.
                    if (abi.indexOf("arm64-v8a") == -1 && abi.indexOf("x86_64") == -1) {
                        superInfo.put("system_digits", "32");
                    } else {
                        superInfo.put("system_digits", "64");
                    }
                    // Drops one trailing comma, so "arm64-v8a,armeabi-v7a," becomes
                    // "arm64-v8a,armeabi-v7a".
                    abi = abi.replaceAll(",$", "");
                    superInfo.put("abi", abi);// cpu abi

                    ((InterfaceAnalytics) pluginInstance).setSuperProperties(superInfo);
                } else if (actionCode == 1) {
                    XSDK_Error_Reason = resultString;
                    isRecodeXSDKData = true;
                }
            } else if (pluginInstance instanceof InterfaceAds) {
                XSDK_Module_Name = ((InterfaceAds) pluginInstance).getPluginName() + "/Ads";
                XSDK_Module_Version = ((InterfaceAds) pluginInstance).getPluginVersion();
                // Ads, risk control, push, crash and custom plugins use 0 for init success and 1
                // for init failure, as the user, verification and analytics types do.
                if (actionCode == 0) {
                    XSDK_Module_IsSuccess = true;
                    isRecodeXSDKData = true;
                } else if (actionCode == 1) {
                    XSDK_Error_Reason = resultString;
                    isRecodeXSDKData = true;
                }
            } else if (pluginInstance instanceof InterfaceShare) {
                XSDK_Module_Name = ((InterfaceShare) pluginInstance).getPluginName() + "/Share";
                XSDK_Module_Version = ((InterfaceShare) pluginInstance).getPluginVersion();
                // Share plugins report init success and failure as codes 4 and 5.
                if (actionCode == 4) {
                    XSDK_Module_IsSuccess = true;
                    isRecodeXSDKData = true;
                } else if (actionCode == 5) {
                    XSDK_Error_Reason = resultString;
                    isRecodeXSDKData = true;
                }
            } else if (pluginInstance instanceof InterfaceRiskControl) {
                XSDK_Module_Name = ((InterfaceRiskControl) pluginInstance).getPluginName() + "/RiskControl";
                XSDK_Module_Version = ((InterfaceRiskControl) pluginInstance).getPluginVersion();
                if (actionCode == 0) {
                    XSDK_Module_IsSuccess = true;
                    isRecodeXSDKData = true;
                } else if (actionCode == 1) {
                    XSDK_Error_Reason = resultString;
                    isRecodeXSDKData = true;
                }
            } else if (pluginInstance instanceof InterfacePush) {
                XSDK_Module_Name = ((InterfacePush) pluginInstance).getPluginName() + "/Push";
                XSDK_Module_Version = ((InterfacePush) pluginInstance).getPluginVersion();
                if (actionCode == 0) {
                    XSDK_Module_IsSuccess = true;
                    isRecodeXSDKData = true;
                } else if (actionCode == 1) {
                    XSDK_Error_Reason = resultString;
                    isRecodeXSDKData = true;
                }

            } else if (pluginInstance instanceof InterfaceCrash) {
                XSDK_Module_Name = ((InterfaceCrash) pluginInstance).getPluginName() + "/Crash";
                XSDK_Module_Version = ((InterfaceCrash) pluginInstance).getPluginVersion();
                if (actionCode == 0) {
                    XSDK_Module_IsSuccess = true;
                    isRecodeXSDKData = true;
                } else if (actionCode == 1) {
                    XSDK_Error_Reason = resultString;
                    isRecodeXSDKData = true;
                }
            } else if (pluginInstance instanceof InterfaceCustom) {
                XSDK_Module_Name = ((InterfaceCustom) pluginInstance).getPluginName() + "/Custom";
                XSDK_Module_Version = ((InterfaceCustom) pluginInstance).getPluginVersion();
                if (actionCode == 0) {
                    XSDK_Module_IsSuccess = true;
                    isRecodeXSDKData = true;
                } else if (actionCode == 1) {
                    XSDK_Error_Reason = resultString;
                    isRecodeXSDKData = true;
                }
            }
            // A callback that records nothing still compares initCount with the valid plugin
            // count, and it calls initXSDKFinish whenever the two are equal.
            if (!isRecodeXSDKData || XSDK_Module_Name.isEmpty() || XSDK_Module_Version.isEmpty()) {
                if (AgentManger.getInstance().checkValidPlugins() == initCount){
                    PluginWrapper.initXSDKFinish();
                }
                return;
            }

            // The keys contain the "xsdk_detail." prefix literally; they are flat names, not
            // nested objects.
            XSDK_Detail.put("xsdk_detail.xsdk_name", XSDK_Module_Name);
            XSDK_Detail.put("xsdk_detail.xsdk_version", XSDK_Module_Version);
            XSDK_Detail.put("xsdk_detail.xsdk_is_success", XSDK_Module_IsSuccess);
            // Only failed inits carry an error reason key.
            if (XSDK_Module_IsSuccess == false) {
                XSDK_Detail.put("xsdk_detail.xsdk_error_reason", XSDK_Error_Reason);
            }

            XSDK_Details.put(XSDK_Detail);
            // The array was already changed in place, so this put stores the same reference under
            // the same key.
            mXSDKInfos.put("xsdk_detail", XSDK_Details);
            // The count advances only after an entry is appended. For example, with 3 valid
            // plugins, the third recorded result triggers initXSDKFinish.
            initCount++;

            if (AgentManger.getInstance().checkValidPlugins()==initCount){
                PluginWrapper.initXSDKFinish();
            }
        } catch (Exception exceptionInfo) {
            exceptionInfo.printStackTrace();
        }
    }

}
