/*
 * Builds a ReactInstanceManager with ComponentReactPackage, loading a dynamic bundle file if one
 * is set and the bundled asset otherwise. It starts a ReactRootView under the name "component" and
 * registers itself as the static instance and as an activity listener. Its methods answer JS
 * queries from core config, plug-ins and the activity, or act on the activity and plug-ins.
 * Outcome methods turn results into core events for the game or device events for JS.
 * mCurrentOrder and mIsShowUser link getOrderInfoByOrderId, replaceOrder and the replace-order
 * results. Lifecycle calls go on to the ReactInstanceManager.
 */
package com.rentatro.kms.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.component.module.ComponentReactPackage;
import com.rentatro.kms.component.web.WebViewLandscape;
import com.rentatro.kms.component.web.WebViewPortrait;
import com.rentatro.kms.core.ActivityListener;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.kms.core.ModuleBaseInterface;
import com.belsalix.module.util.deviceinfo;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAnalytics;
import com.belsalix.xsdk.InterfaceIAP;
import com.belsalix.xsdk.InterfaceService;
import com.belsalix.xsdk.InterfaceUser;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The component module: a KMS module (made by CoreWrapper from kms/kmsPkgs.json) that hosts the
 * React Native view and its bridge module, ComponentReactModule, and carries out what JS asks.
 * Outcomes for the game go out as core events, outcomes for JS through ComponentReactEventModule.
 */
public class ComponentService implements ModuleBaseInterface, ActivityListener {
    private static final String TAG = "ComponentService";
    public static final String VERSION = "1.0.0";
    public static final String MODULE_NAME = "component";

    /**
     * Stays null until the constructor runs. A later construction replaces it.
     */
    private static ComponentService mInstance;

    private Activity mActivity;
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    /**
     * The v3 id by default, replaced by setDeviceId.
     */
    private String mDeviceId;
    private String mSpm;
    /**
     * Wall-clock milliseconds of the last setStartThirdLoginTime, or 0 if it was never called.
     */
    private long mStartThirdLoginTime = 0;
    /**
     * Taken from "newbie" in the last login success.
     */
    private boolean mIsNewBie = false;
    /**
     * Set true by replaceOrder and false by tryCloseView or tryCloseUserView.
     */
    private boolean mIsShowUser = false;
    /**
     * The last order read by getOrderInfoByOrderId. When it is empty, replaceOrder reports failure
     * instead of calling the plug-in.
     */
    private HashMap<String, String> mCurrentOrder = new HashMap<String, String>();

    public static ComponentService getInstance() {
        return mInstance;
    }

    public ComponentService(Context context) {
        mInstance = this;
        // The context must be an Activity, or the cast throws ClassCastException.
        mActivity = (Activity) context;
        mDeviceId = deviceinfo.getInstance().getDeviceIDv3(context);
        mSpm = CoreWrapper.getSPM();

        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setCurrentActivity(mActivity)
                .addPackage(new ComponentReactPackage());
        String bundlePath = CoreWrapper.getModulesDynamicBundlePath();
        // A non-empty dynamic bundle path wins; null or "" falls back to the asset
        // index.android.bundle.
        if (bundlePath != null && !bundlePath.isEmpty()) {
            builder.setJSBundleFile(bundlePath);
        } else {
            builder.setBundleAssetName("index.android.bundle");
        }
        mReactInstanceManager = builder.build();
        mReactRootView = new ReactRootView(mActivity);
        // React Native looks up the JS app registered under this name, "component".
        mReactRootView.startReactApplication(mReactInstanceManager, MODULE_NAME);

        CoreWrapper.addListener(this);
        AnalyticsService.getInstance().initAnalyticService();
        // Ready: as a prelaunch module, this lets the remaining modules load. Posted, so that it
        // runs after the prelaunch loop; in the second stage it changes nothing.
        new Handler(Looper.getMainLooper()).post(() -> CoreWrapper.prelaunchFinish(true));
    }

    /** Values as strings; a nested map becomes its JSON text. */
    public static HashMap<String, String> toStringMap(HashMap<String, Object> params) {
        HashMap<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // For example, {"a":1,"b":{"c":2}} gives "a" as "1" and "b" as "{\"c\":2}". A null
            // value becomes "null".
            result.put(entry.getKey(), value instanceof Map ? new JSONObject((Map) value).toString() : String.valueOf(value));
        }
        return result;
    }

    private static WritableMap toWritableMap(JSONObject json) {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // Nested objects are converted by recursion. Arrays and JSONObject.NULL fall to
            // String.valueOf, which gives their JSON text or "null".
            if (value instanceof JSONObject) {
                map.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Every number is sent as a double, so an int 3 arrives in JS as 3.
                map.putDouble(key, ((Number) value).doubleValue());
            } else {
                map.putString(key, String.valueOf(value));
            }
        }
        return map;
    }

    private void emitToJS(String eventName, WritableMap params) {
        // When the React context does not exist yet, sendEvent drops the event without error.
        ComponentReactEventModule.sendEvent(getCurrentReactContext(), eventName, params);
    }

    // ---------------------------------------------------------------- ModuleBaseInterface

    @Override
    public String getModuleVersion() {
        return VERSION;
    }

    /** Core events are passed on to JS. */
    @Override
    public void sendCoreEvent(String eventName, HashMap<String, String> params) {
        // Core event values are already strings, so each one is put as a string.
        WritableMap map = Arguments.createMap();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            map.putString(entry.getKey(), entry.getValue());
        }
        emitToJS(eventName, map);
    }

    public ReactContext getCurrentReactContext() {
        return mReactInstanceManager.getCurrentReactContext();
    }

    // ---------------------------------------------------------------- view

    public void tryShowComponentView() {
        mActivity.runOnUiThread(() -> {
            // The root view is added only once. Later calls just make it visible again, and
            // runOnUiThread keeps view changes on the UI thread.
            if (mReactRootView.getParent() == null) {
                mActivity.addContentView(mReactRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mReactRootView.setVisibility(View.VISIBLE);
        });
    }

    public void tryCloseView() {
        mIsShowUser = false;
        // GONE keeps the view attached, so tryShowComponentView does not add it a second time.
        mActivity.runOnUiThread(() -> mReactRootView.setVisibility(View.GONE));
    }

    public void tryCloseUserView() {
        mIsShowUser = false;
    }

    /** Whether the user view, where stuck orders are replaced, is open. */
    public boolean getIsShowUser() {
        return mIsShowUser;
    }

    public void tryOpenRealNameView() {
        tryShowComponentView();
        // The view is shown first; the event is dropped if the React context is not ready.
        emitToJS("KMS_OPEN_REAL_NAME_VIEW", Arguments.createMap());
    }

    // ---------------------------------------------------------------- state and answers

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getSpm() {
        return mSpm;
    }

    public void setSpm(String spm) {
        mSpm = spm;
    }

    public WritableMap getParams(String moduleName) {
        JSONObject params = CoreWrapper.getModuleParams(moduleName);
        // A module without params gives an empty map.
        return toWritableMap(params != null ? params : new JSONObject());
    }

    public WritableMap getKmsConfig() {
        return toWritableMap(new JSONObject(CoreWrapper.getKmsConfig()));
    }

    public String getChannelPlatform() {
        return CoreWrapper.getChannel();
    }

    public boolean isChannelPlatform() {
        // Any channel other than "release", including null, counts as a channel platform.
        return !"release".equals(CoreWrapper.getChannel());
    }

    public String getAppVersion() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Gives "" when the package info cannot be read.
            return "";
        }
    }

    public String getPlatformType() {
        return "android";
    }

    public int getOrientation() {
        // Returns a Configuration.ORIENTATION_* value, for example ORIENTATION_LANDSCAPE.
        return mActivity.getResources().getConfiguration().orientation;
    }

    public String getStorageDirectoryPath() {
        File dir = mActivity.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // internal files directory is used.
        return (dir != null ? dir : mActivity.getFilesDir()).getAbsolutePath();
    }

    public String getBackgroundColor() {
        JSONObject params = CoreWrapper.getModuleParams(MODULE_NAME);
        // "transparent" is used when there are no module params or no "backgroundColor" key.
        return params != null ? params.optString("backgroundColor", "transparent") : "transparent";
    }

    /** The display cutout's safe insets as JSON, all 0 without a cutout. */
    public String getAdaptiveInfo() {
        int left = 0, top = 0, right = 0, bottom = 0;
        // getRootWindowInsets is null while the decor view is detached, and then all four insets
        // stay 0.
        WindowInsets insets = mActivity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
        if (cutout != null) {
            left = cutout.getSafeInsetLeft();
            top = cutout.getSafeInsetTop();
            right = cutout.getSafeInsetRight();
            bottom = cutout.getSafeInsetBottom();
        }
        JSONObject info = new JSONObject();
        try {
            // For example, an 80-pixel top cutout gives {"left":0,"top":80,"right":0,"bottom":0}.
            info.put("left", left);
            info.put("top", top);
            info.put("right", right);
            info.put("bottom", bottom);
        } catch (JSONException e) {
            Log.e(TAG, "getAdaptiveInfo", e);
        }
        return info.toString();
    }

    public String getPersonalRecommendationType() {
        String type = CoreWrapper.getKmsConfig().get("PersonalRecommendationType");
        // "1" is used when the KMS config has no PersonalRecommendationType.
        return type != null ? type : "1";
    }

    public String getOAID() {
        try {
            InterfaceUser user = AgentManger.getInstance().getUserPlugin();
            // The user plug-in is asked first. After it, the analytics plug-ins are asked in the
            // map's iteration order, and the first one that supports getOAID wins.
            // getDeclaredMethod finds only methods declared on the plug-in's own class.
            if (user != null && user.isSupportFunction("getOAID")) {
                Method method = user.getClass().getDeclaredMethod("getOAID");
                // A null result becomes the text "null".
                return String.valueOf(method.invoke(user));
            }
            for (InterfaceAnalytics analytics : AgentManger.getInstance().getAnalyticsPlugins().values()) {
                if (analytics.isSupportFunction("getOAID")) {
                    Method method = analytics.getClass().getDeclaredMethod("getOAID");
                    return String.valueOf(method.invoke(analytics));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getOAID", e);
        }
        // Gives "" when no plug-in supports getOAID or the call throws.
        return "";
    }

    public void setStartThirdLoginTime() {
        mStartThirdLoginTime = System.currentTimeMillis();
    }

    public long getStartThirdLoginTime() {
        return mStartThirdLoginTime;
    }

    public boolean isNewBie() {
        return mIsNewBie;
    }

    // ---------------------------------------------------------------- actions

    public void tryExitApp() {
        // Finishes the activity and removes its task from recents.
        mActivity.finishAndRemoveTask();
    }

    public void openWebLink(String url) {
        // A null or empty URL does nothing. If no activity can view the URI, startActivity throws
        // to the caller.
        if (url == null || url.isEmpty()) {
            return;
        }
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens WebViewLandscape or WebViewPortrait (params "orientation", else the current one) on params "url". */
    public void openWebView(HashMap<String, Object> params) {
        Object orientation = params.get("orientation");
        // When "orientation" is given, only the exact string "landscape" selects landscape and any
        // other value selects portrait. When it is absent, the current configuration decides.
        boolean landscape = orientation != null ? "landscape".equals(orientation)
                : getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        Intent intent = new Intent(mActivity, landscape ? WebViewLandscape.class : WebViewPortrait.class);
        Object url = params.get("url");
        if (url != null) {
            // Without "url" the web view activity starts with no url extra.
            intent.putExtra("url", url.toString());
        }
        mActivity.startActivity(intent);
    }

    public void showAlertDialog(HashMap<String, Object> params, Callback callback) {
        mActivity.runOnUiThread(() -> {
            // The dialog cannot be cancelled, so a button always closes it. The callback gets true
            // from confirm and false from cancel, and each dialog invokes it once. Missing title
            // or message shows "", and missing confirm shows the system OK text.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setTitle(String.valueOf(params.getOrDefault("title", "")))
                    .setMessage(String.valueOf(params.getOrDefault("message", "")))
                    .setPositiveButton(String.valueOf(params.getOrDefault("confirm", mActivity.getString(android.R.string.ok))),
                            (dialog, which) -> callback.invoke(true));
            // Without "cancel" only the confirm button is shown.
            if (params.get("cancel") != null) {
                builder.setNegativeButton(String.valueOf(params.get("cancel")), (dialog, which) -> callback.invoke(false));
            }
            builder.show();
        });
    }

    /** Opens the service plug-in's customer service with the JSON as its info. */
    public void openService(String json) {
        InterfaceService service = AgentManger.getInstance().getServicePlugin();
        if (service == null) {
            Log.w(TAG, "openService: no service plug-in");
            return;
        }
        Hashtable<String, Object> info = new Hashtable<String, Object>();
        try {
            // On invalid JSON, keys copied before the error stay in the map. The service is still
            // opened with them, or with an empty table.
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                info.put(key, jsonObject.get(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "openService", e);
        }
        service.openCustomerService(info);
    }

    /** The IAP plug-in's order info as strings (empty without a plug-in or order), kept as the current order. */
    public HashMap<String, String> getOrderInfoByOrderId(String orderId) {
        HashMap<String, String> order = new HashMap<String, String>();
        InterfaceIAP iap = AgentManger.getInstance().getIAPPlugin();
        HashMap<String, Object> info = iap != null ? iap.getOrderInfoByOrderId(orderId) : null;
        // Without a plug-in, or when the plug-in returns null, the order is an empty map.
        if (info != null) {
            order = toStringMap(info);
        }
        // The current order is replaced on every call, even by an empty map.
        mCurrentOrder = order;
        return order;
    }

    /**
     * Hands the current order to the IAP plug-in to replace it, marking the user view as open so
     * that the plug-in's result comes back as the replace-order result.
     */
    public void replaceOrder() {
        InterfaceIAP iap = AgentManger.getInstance().getIAPPlugin();
        if (iap == null || mCurrentOrder.isEmpty()) {
            // Code -1 goes to JS as the replace-order result.
            replaceOrderFailed(-1, "no order to replace");
            return;
        }
        // The flag is set before the plug-in call, so a result that comes back during it already
        // sees the user view as open.
        mIsShowUser = true;
        iap.replaceOrder(mCurrentOrder);
    }

    public void replaceOrderSuccess() {
        WritableMap map = Arguments.createMap();
        // Ret 0 with an empty Message marks success on the same event that replaceOrderFailed
        // uses.
        map.putInt("Ret", 0);
        map.putString("Message", "");
        emitToJS("KMS_REPLACE_ORDER_CALLBACK", map);
    }

    public void replaceOrderFailed(int code, String msg) {
        WritableMap map = Arguments.createMap();
        map.putInt("Ret", code);
        map.putString("Message", msg);
        emitToJS("KMS_REPLACE_ORDER_CALLBACK", map);
    }

    /** The user plug-in logged out: JS is told. */
    public void callToLogoutCallback() {
        emitToJS("KMS_HANDLE_LOGOUT_CALLBACK", Arguments.createMap());
    }

    // ---------------------------------------------------------------- outcomes for the game

    public void onLoginSuccess(HashMap<String, Object> params) {
        // Only "true", in any letter case, sets newbie. A missing key gives "null", which parses
        // as false.
        mIsNewBie = Boolean.parseBoolean(String.valueOf(params.get("newbie")));
        CoreWrapper.sendCoreEvent("KMS_LOGIN_SUCCESS", toStringMap(params));
    }

    public void onLoginFailed(int code, String msg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        CoreWrapper.sendCoreEvent("KMS_LOGIN_FAILED", params);
    }

    public void LogoutCallback() {
        CoreWrapper.sendCoreEvent("KMS_LOGOUT", new HashMap<String, String>());
    }

    public void payInKmsSuccessful() {
        CoreWrapper.sendCoreEvent("KMS_PAY_SUCCESS", new HashMap<String, String>());
    }

    public void payInKmsFailed(HashMap<String, Object> params) {
        CoreWrapper.sendCoreEvent("KMS_PAY_FAILED", toStringMap(params));
    }

    public void onCheckedUpdate(HashMap<String, Object> params) {
        CoreWrapper.sendCoreEvent("KMS_CHECKED_UPDATE", toStringMap(params));
    }

    public void noticeConfirm() {
        CoreWrapper.sendCoreEvent("KMS_NOTICE_CONFIRM", new HashMap<String, String>());
    }

    public void onCheckRealNameSuccess(boolean isOpen, HashMap<String, Object> params) {
        HashMap<String, String> event = toStringMap(params);
        // Put after the copy, so it overrides any "isOpen" already in params.
        event.put("isOpen", String.valueOf(isOpen));
        CoreWrapper.sendCoreEvent("KMS_CHECK_REAL_NAME_SUCCESS", event);
    }

    // ---------------------------------------------------------------- ActivityListener

    @Override
    public void onResume() {
        // Forwards the host's lifecycle, so React Native resumes, pauses and tears down with the
        // activity.
        mReactInstanceManager.onHostResume(mActivity);
    }

    @Override
    public void onPause() {
        mReactInstanceManager.onHostPause(mActivity);
    }

    @Override
    public void onDestroy() {
        mReactInstanceManager.onHostDestroy(mActivity);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Gives the intent to React Native.
        mReactInstanceManager.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets React Native modules receive activity results.
        mReactInstanceManager.onActivityResult(mActivity, requestCode, resultCode, data);
    }
}
