/*
 * Holds static state that reads a module list from the asset kms/kmsPkgs.json, creates each listed
 * module by reflection with the current Activity as its Context, and records every load attempt as
 * JSON for analytics. Loading has two phases. initKMSModules loads the entries whose loadStage is
 * "prelaunch". When the prelaunch counter drains through prelaunchFinish, initModules loads the
 * rest on the UI thread. Each phase sets its own flag, and whichever phase sees the other's flag
 * already set sends "kms_initialization_end" to every analytics plugin registered in AgentManger.
 * Loaded modules stay reachable by name for version queries and core events, and ActivityListeners
 * receive forwarded lifecycle calls.
 */
package com.rentatro.kms.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAnalytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the process holds one module registry and one set of load flags,
 * shared by all callers.
 */
public class CoreWrapper
{
    private static final String TAG = "CoreWrapper";
    private static final String VERSION = "1.0.0";

    /**
     * This Activity is the Context for module constructors, asset reads, manifest metadata and
     * UI-thread posting, so it must be set before getModuleVct, loadModule or prelaunchFinish run.
     */
    static Activity sActivity;
    /**
     * This stays null until the first getModuleVct call. After that call it is reused as is, even
     * if the read stopped partway through.
     */
    static Vector<JSONObject> sModules;
    /**
     * Holds the global config text, the config read flag and the failure reason. getKMSInitInfo
     * merges the two detail arrays below into it before sending.
     */
    private static JSONObject mKMSInitInfo = new JSONObject();
    /**
     * Receives one entry per load attempt, plus "core" entries for the whole run.
     */
    private static JSONObject mRepositoryInfo = new JSONObject();
    /**
     * Receives one entry per module listed in the config file, in file order.
     */
    private static JSONObject mModuleConfigInfo = new JSONObject();
    /**
     * Set when the class is initialized, so "core" durations count from class load, not from the
     * initKMSModules call.
     */
    private static long mStartTime = System.currentTimeMillis();
    /**
     * Shared by both loading phases, so SoLoader.init runs at most once however many ReactNative
     * entries are listed.
     */
    private static boolean sInitedReactNative = false;

    /**
     * Prefix joined to each entry's pkgPath to build the class name given to loadModule.
     */
    static String packageName = "com.rentatro.kms";

    // 模块集合
    static HashMap<String, Object> modules = new HashMap<String, Object>();
    /**
     * Filled in initKMSModules, and only for entries that carry a params object.
     */
    static HashMap<String, JSONObject> moduleParams = new HashMap<String, JSONObject>();
    /**
     * Filled from the optional kmsConfig object in the config file. The getter and modifyKMSConfig
     * expose the same live map.
     */
    static HashMap<String, String> kmsConfig = new HashMap<String, String>();

    // 是否支持开发者模式
    static boolean isSupportDeveloper = false;
    static boolean isInitPreModule = false;
    static boolean isPreFinished = false;
    static boolean isInitModule = false;
    static String dynamicBundlePath = "";
    //尚未完成初始化的prelaunch模块数量
    static int pendingPrelaunchNum = 0;

    static Set<ActivityListener> sListeners = new LinkedHashSet<>();
    //是否有成功加载的prelaunch模块
    static boolean hasPrelaunch = false;
    // App数据
    private static AppData appData = new AppData();
    private static final KmsResultCode kmsResultCode = KmsResultCode.getInstance();

    /**
     * 获取语言信息
     *
     * @return 语言信息
     */
    public static String getLanguage() {
        return appData.getLanguage();
    }

    /**
     * 设置语言信息
     *
     * @param params  语言信息
     * @param country 国家缩写
     * @param lang    语言缩写
     */
    public static void setLanguageTag(String params, String country, String lang) {
        appData.setLanguageTag(params, country, lang);
    }

    /**
     * 获取语言标签
     *
     * @return 语言标签
     */
    public static String getLanguageTag() {
        return appData.getLanguageTag();
    }

    /**
     * 获取渠道信息
     *
     * @return 本地化渠道信息
     */
    public static String getChannel()
    {
        // Falls back to "release" when the APP_CHANNEL meta-data key is absent, when there is no
        // metaData bundle, or when the lookup throws, for example because sActivity is still null.
        String channel = "release";
        ApplicationInfo applicationInfo;

        try {
            PackageManager packageManager = sActivity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                channel = applicationInfo.metaData.getString("APP_CHANNEL");
            }
            channel = channel != null ? channel : "release";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channel;
    }

    /**
     * 获取SPM渠道号
     *
     * @return 本地化渠道信息
     */
    public static String getSPM() {
        // Same lookup as getChannel but for the APP_SPM key, with an empty string as the fallback
        // in every failing case.
        String spm = "";
        ApplicationInfo applicationInfo;

        try {
            PackageManager packageManager = sActivity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                spm = applicationInfo.metaData.getString("APP_SPM");
            }
            spm = spm != null ? spm : "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spm;
    }

    /**
     * 初始化所有模块
     *
     * @param activity 当前shell实例
     */
    public static void initKMSModules(Activity activity)
    {
        // Resets the JSON containers first. getModuleVct and analyticsRepository call getJSONArray
        // on these keys and would throw without them, which would mark the config read as failed
        // or drop the entry.
        try {
            mRepositoryInfo.put("kms_repository_detail", new JSONArray());
            mModuleConfigInfo.put("kms_module_config_detail", new JSONArray());
            mKMSInitInfo.put("kms_global_config", "{}");
            mKMSInitInfo.put("kms_get_config_is_success", false);
            mKMSInitInfo.put("kms_get_config_fail_reason", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must be assigned before getModuleVct, because the config asset is opened through this
        // Activity.
        sActivity = activity;
        // 初始化 AppData
        appData.initData(activity);

        // Called for its side effect of filling sModules. The return value is not needed here
        // because the vector is static.
        getModuleVct();
        try {
            // A listed entry without pkgName throws here. That skips the prelaunch phase entirely
            // and records a failed "core" entry instead.
            for (JSONObject pkg : sModules) {
                String pkgName = pkg.getString("pkgName");
                if (pkg.has("params")) {
                    JSONObject param = pkg.getJSONObject("params");
                    moduleParams.put(pkgName, param);
                }
            }
            initPrelaunchMoudles(activity);
        } catch (Exception e) {
            // Elapsed milliseconds are divided by 1000, formatted to three decimals with Locale.US
            // so the separator is a dot, then parsed back. For example, 1234 ms becomes "1.234"
            // and then 1.234. A comma-decimal locale would make parseDouble throw.
            analyticsRepository("core", VERSION, false, e.toString(),
                    Double.parseDouble(String.format(Locale.US, "%.3f", ((System.currentTimeMillis() - mStartTime) / 1000.0))));
        }
    }

    /**
     * Copies the current detail arrays into the init info, so the returned text is a snapshot of
     * every entry recorded up to this call.
     */
    private static String getKMSInitInfo() {
        try {
            mKMSInitInfo.put("kms_repository_detail", mRepositoryInfo.getJSONArray("kms_repository_detail"));
            mKMSInitInfo.put("kms_module_config_detail", mModuleConfigInfo.getJSONArray("kms_module_config_detail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mKMSInitInfo.toString();
    }

    /**
     * Iterates sModules directly, so getModuleVct must already have filled it. Otherwise the null
     * vector throws and only a failed "core" entry is recorded.
     */
    public static void initPrelaunchMoudles(Activity activity) {
        if (sActivity == null) {
            sActivity = activity;
        }
        try {
            for (JSONObject pkg : sModules) {
                String pkgName = pkg.getString("pkgName");
                //只加载prelaunch阶段的模块
                if (pkg.has("loadStage") && pkg.getString("loadStage").equals("prelaunch")) {
                    // Prelaunch entries must carry pkgType. A missing key throws and ends the
                    // loop, leaving earlier loads in place.
                    if (pkg.getString("pkgType").equals("ReactNative")) {
                        if (!sInitedReactNative) {
                            sInitedReactNative = true;
                            SoLoader.init(activity, false);
                        }
                    }
                    String classPath = packageName + "." + pkg.getString("pkgPath");
                    // The counter is raised before loading and lowered again in the failure
                    // branch, so it counts only prelaunch modules that were actually created. For
                    // example, with two prelaunch entries and one missing class it ends at 1, and
                    // one prelaunchFinish(true) call then starts the remaining modules.
                    pendingPrelaunchNum++;
                    long start = System.currentTimeMillis();
                    Object obj = loadModule(classPath);

                    Boolean isSuccess = false;
                    String errorReason = "";
                    String moduleVersion = "";
                    if (obj != null) {
                        // A loaded class that does not implement ModuleBaseInterface throws here.
                        // The outer catch then ends the whole phase.
                        ModuleBaseInterface moduleBase = (ModuleBaseInterface) obj;
                        isSuccess = true;
                        moduleVersion = moduleBase.getModuleVersion();
                        modules.put(pkgName, moduleBase);
                        // Decides below whether the core must finish the prelaunch phase itself,
                        // because no loaded module is counted.
                        hasPrelaunch = true;
                    } else {
                        pendingPrelaunchNum--;
                        errorReason = "error：" + classPath + " not found";
                    }
                    analyticsRepository(pkgName, moduleVersion, isSuccess, errorReason,
                            Double.parseDouble(String.format(Locale.US, "%.3f", ((System.currentTimeMillis() - start) / 1000.0))));
                }
            }
            //如果都没有prelaunch直接加载全部
            if (!hasPrelaunch) {
                // The counter is zero here, so this call starts initModules. On the UI thread
                // runOnUiThread runs the task at once, and otherwise it is queued.
                prelaunchFinish(true);
            }
            isInitPreModule = true;
            // When initModules already ran synchronously through the call above, isInitModule is
            // already true, so the end event is sent from this phase instead.
            if (isInitModule) {
                Hashtable<String, InterfaceAnalytics> hashtable = AgentManger.getInstance().getAnalyticsPlugins();
                for (String keyName : hashtable.keySet()) {
                    InterfaceAnalytics analyticsModule = hashtable.get(keyName);
                    if (analyticsModule != null) {
                        analyticsModule.logEventWithJsonString("kms_initialization_end", getKMSInitInfo());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop early. Modules already stored in the map stay loaded.
            analyticsRepository("core", VERSION, false, e.toString(),
                    Double.parseDouble(String.format(Locale.US, "%.3f", ((System.currentTimeMillis() - mStartTime) / 1000.0))));
        }
    }

    /**
     * Throws to the caller if sActivity is null, because nothing here catches it. A false argument
     * changes nothing, so the remaining modules wait for a later true call.
     */
    public static void prelaunchFinish(boolean isSuccess) {
        //prelaunch模块初始化完才会初始化其他模块
        sActivity.runOnUiThread(()->{
            // The counter and flags are only changed inside this UI-thread task. The zero guard
            // keeps the count from going negative, and isPreFinished lets this path start
            // initModules at most once.
            if (isSuccess) {
                if (pendingPrelaunchNum > 0) {
                    pendingPrelaunchNum--;
                }
                //所有prelaunch模块初始化完毕，开始初始化其他模块
                if (pendingPrelaunchNum <= 0 && !isPreFinished) {
                    isPreFinished = true;
                    initModules(sActivity);
                }
            }
        });
    }

    /**
     * 根据配置文件初始化模块
     */
    public static void initModules(Activity activity) {
        // Skipping prelaunch entries, names already in the map and entries without pkgPath makes a
        // repeated call load only what is still missing.
        if (sActivity == null) {
            sActivity = activity;
        }
        try {
            for (JSONObject pkg : sModules) {
                String pkgName = pkg.getString("pkgName");
                if (pkg.has("loadStage") && pkg.getString("loadStage").equals("prelaunch")) {
                    continue;
                }
                if (modules.get(pkgName) != null) {
                    continue;
                }
                if (!pkg.has("pkgPath")) {
                    continue;
                }
                // Non-prelaunch entries that have a pkgPath must also have pkgType, or the loop
                // ends here through the catch.
                if (pkg.getString("pkgType").equals("ReactNative")) {
                    if (!sInitedReactNative) {
                        sInitedReactNative = true;
                        SoLoader.init(activity, false);
                    }
                }
                // The class name is the package prefix plus pkgPath. "x.Y" becomes
                // "com.rentatro.kms.x.Y".
                String classPath = packageName + "." + pkg.getString("pkgPath");
                long start = System.currentTimeMillis();
                Object obj = loadModule(classPath);

                Boolean isSuccess = false;
                String errorReason = "";
                String moduleVersion = "";
                if (obj != null) {
                    ModuleBaseInterface moduleBase = (ModuleBaseInterface) obj;
                    isSuccess = true;
                    moduleVersion = moduleBase.getModuleVersion();
                    modules.put(pkgName, moduleBase);
                } else {
                    // loadModule returns null in several cases, and every one of them is recorded
                    // with this same message.
                    errorReason = "error：" + classPath + " not found";
                }
                analyticsRepository(pkgName, moduleVersion, isSuccess, errorReason,
                        Double.parseDouble(String.format(Locale.US, "%.3f", ((System.currentTimeMillis() - start) / 1000.0))));
            }
            // The success "core" entry is appended once the loop completes, even when single
            // modules failed. Its duration counts from mStartTime.
            analyticsRepository("core", VERSION, true, "",
                    Double.parseDouble(String.format(Locale.US, "%.3f", ((System.currentTimeMillis() - mStartTime) / 1000.0))));
            isInitModule = true;
            // Whichever phase sets its flag while the other's flag is already true sends the end
            // event with the merged init info.
            if (isInitPreModule) {
                Hashtable<String, InterfaceAnalytics> hashtable = AgentManger.getInstance().getAnalyticsPlugins();
                for (String keyName : hashtable.keySet()) {
                    InterfaceAnalytics analyticsModule = hashtable.get(keyName);
                    if (analyticsModule != null) {
                        analyticsModule.logEventWithJsonString("kms_initialization_end", getKMSInitInfo());
                    }
                }
            }
        } catch (Exception e) {
            analyticsRepository("core", VERSION, false, e.toString(),
                    Double.parseDouble(String.format(Locale.US, "%.3f", ((System.currentTimeMillis() - mStartTime) / 1000.0))));
        }
    }

    /**
     * 埋点
     *
     * @param repositoryName    仓库名
     * @param repositoryVersion 仓库版本号
     * @param isSuccess         是否成功
     * @param errorReason       失败原因
     * @param duration          耗时
     */
    private static void analyticsRepository(String repositoryName, String repositoryVersion, Boolean isSuccess, String errorReason, double duration) {
        // Each call appends one entry to the shared array and stores the same array back under its
        // key. Before initKMSModules has reset the key, getJSONArray throws, the exception is
        // printed, and the entry is lost.
        try {
            JSONArray repositoryArray = mRepositoryInfo.getJSONArray("kms_repository_detail");
            JSONObject repositoryObject = new JSONObject();
            repositoryObject.put("kms_repository_name", repositoryName);
            repositoryObject.put("kms_repository_version", repositoryVersion);
            repositoryObject.put("kms_is_success", isSuccess);
            repositoryObject.put("kms_error_reason", errorReason);
            repositoryObject.put("kms_time_consuming", duration);
            repositoryArray.put(repositoryObject);
            mRepositoryInfo.put("kms_repository_detail", repositoryArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化所有模块
     *
     * @param activity 当前shell实例
     */
    public static void initAllModules(Activity activity)
    {
        // Delegates completely, so both entry points share the same reset and two-phase start.
        initKMSModules(activity);
    }

    /**
     * 判断是否支持指定模块
     *
     * @param moduleName 模块名
     * @return 是否拥有该模块
     */
    public static boolean isSupportModule(String moduleName)
    {
        // True only for modules created successfully in either phase, not for entries merely
        // listed in the config.
        return (modules.get(moduleName) != null);
    }

    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * 加载module模块
     *
     * @param moduleName 模块名
     * @return module实例
     */
    protected static Object loadModule(String moduleName)
    {
        // Returns null when the class is absent, when sActivity is null, or when no usable
        // constructor taking exactly one Context is found or it throws. Every failure is printed
        // or logged rather than thrown.
        Class<?> cls = null;
        try
        {
            cls = Class.forName(moduleName);
        }
        catch (ClassNotFoundException e)
        {
            /// 阻止 Module 抛错信息
            e.printStackTrace();
            return null;
        }
        Constructor<?> con = null;
        Object obj = null;
        try
        {
            if (sActivity != null)
            {
                // A module class must declare a constructor with a single Context parameter. A
                // constructor that is not accessible throws here and ends in a null result.
                con = cls.getDeclaredConstructor(Context.class);
                obj = con.newInstance(sActivity);
            }
            else
            {
                Log.e(TAG, "Module " + moduleName + " wasn't initialized.");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 获取模块列表
     *
     * @return 模块列表
     */
    public static Vector<JSONObject> getModuleVct()
    {
        // The file is read once. Because the vector is created before the read, a failed or
        // partial read is never retried on later calls.
        if (sModules == null)
        {
            sModules = new Vector<>();
            StringBuilder sb = new StringBuilder();
            try
            {
                // Lines are joined without separators, which keeps the JSON text valid. A null
                // sActivity throws here and lands in the failure branch.
                InputStreamReader lt_isr = new InputStreamReader(sActivity.getAssets().open("kms/kmsPkgs.json"));
                BufferedReader reader = new BufferedReader(lt_isr);

                String line = "";
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }

                lt_isr.close();
                reader.close();

                String lt_string = sb.toString();
                JSONObject data = new JSONObject(lt_string);

                // The top-level "kms" array is required. Without it no module is listed and the
                // read is marked as failed.
                JSONArray arr = data.getJSONArray("kms");

                JSONArray configDetail = mModuleConfigInfo.getJSONArray("kms_module_config_detail");

                for (int i = 0; i < arr.length(); ++i)
                {
                    JSONObject configObject = new JSONObject();
                    JSONObject module = arr.getJSONObject(i);

                    // Each entry needs pkgName here, and params is optional. A missing pkgName throws
                    // and ends the read, keeping the entries already added.
                    configObject.put("kms_module_name", module.getString("pkgName"));
                    // optString gives an empty string when params is absent, and otherwise the
                    // value as text.
                    configObject.put("kms_module_param", module.optString("params"));

                    configDetail.put(configObject);

                    sModules.add(module);
                }
                mModuleConfigInfo.put("kms_module_config_detail", configDetail);

                // kmsConfig is optional. Its full text is kept for analytics, and each key is also
                // copied into the string map.
                if (data.has("kmsConfig"))
                {
                    JSONObject lt_kmsConfig = data.getJSONObject("kmsConfig");
                    mKMSInitInfo.put("kms_global_config", lt_kmsConfig.toString());
                    Iterator<String> it = lt_kmsConfig.keys();

                    while (it.hasNext())
                    {
                        String key = it.next();
                        String val = lt_kmsConfig.getString(key);
                        kmsConfig.put(key, val);
                    }
                }

                if (data.has("isSupportDeveloper"))
                {
                    isSupportDeveloper = data.getBoolean("isSupportDeveloper");
                }

                // Set only after every step above succeeds. The catch records false together with
                // the exception text.
                mKMSInitInfo.put("kms_get_config_is_success", true);
            }
            catch (Exception e)
            {
                try {
                    mKMSInitInfo.put("kms_get_config_is_success", false);
                    mKMSInitInfo.put("kms_get_config_fail_reason", e.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            }
        }

        return sModules;
    }

    // 设置模块动态包路径
    public static void setModulesDynamicBundlePath(String path)
    {
        dynamicBundlePath = path;
    }
    // 获取模块动态包路径
    public static String getModulesDynamicBundlePath()
    {
        return dynamicBundlePath;
    }

    /**
     * 获取模块初始化参数
     *
     * @param packageName 模块标识
     * @return 模块初始化参数
     */
    public static JSONObject getModuleParams(String packageName)
    {
        // Returns null both for unknown names and for modules listed without params. Otherwise it
        // returns the stored object itself, so changes made by the caller are seen by later
        // callers.
        if (moduleParams.get(packageName) != null)
        {
            return moduleParams.get(packageName);
        }
        else
        {
            return null;
        }
    }

    /**
     * 获取模块版本号
     *
     * @return 模块版本号
     */
    public static HashMap<String, String> getModulesVersion()
    {
        // Builds a new map on each call from the modules loaded so far. Names that failed to load
        // are absent from it.
        HashMap<String, String> moduleMap = new HashMap<String, String>();

        Set<String> keys = modules.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext())
        {
            String packageName = it.next();
            moduleMap.put(packageName, ((ModuleBaseInterface)modules.get(packageName)).getModuleVersion());
        }
        return moduleMap;
    }

    /**
     * 是否支持开发者模式
     * 
     * @param isSupport 是否支持
     */
    public static void supportDeveloper(boolean isSupport)
    {
        // Ignored until an Activity has been set. A later config read that contains
        // isSupportDeveloper overwrites the value again.
        if (sActivity != null)
        {
            isSupportDeveloper = isSupport;
        }
    }

    /**
     * 向所有已加载模块发送核心事件
     */
    public static void sendCoreEvent(String eventName, HashMap<String, String> params)
    {
        // Every loaded module receives the event. Iteration order follows the HashMap, so no
        // delivery order between modules is defined.
        Set<String> keys = modules.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext())
        {
            String packageName = it.next();
            ((ModuleBaseInterface)modules.get(packageName)).sendCoreEvent(eventName, params);
        }
    }

    public static HashMap<String, String> getKmsConfig() {
        // Returns the live map, so edits made through it change the config that every other caller
        // sees.
        return kmsConfig;
    }

    public static void modifyKMSConfig(String key, String value) {
        if (kmsConfig != null) {
            // Adds a new key or overwrites an existing one in the same map returned by
            // getKmsConfig.
            kmsConfig.put(key, value);
        }
    }

    public static void addListener(ActivityListener listener) {
        // The set is linked, so listeners are called in the order they were first added. Adding
        // the same listener again has no effect.
        sListeners.add(listener);
    }

    public static void removeListener(ActivityListener listener) {
        sListeners.remove(listener);
    }

    public static void onResume() {
        // Each lifecycle forwarder below loops over the registered listeners in insertion order
        // and passes its arguments through unchanged.
        for(ActivityListener listener : sListeners) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for(ActivityListener listener : sListeners) {
            listener.onPause();
        }
    }

    public static void onDestroy() {
        for(ActivityListener listener : sListeners) {
            listener.onDestroy();
        }
    }

    /**
     * The request code, result code and Intent go to every listener, each of which must decide on
     * its own whether the result is meant for it.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(ActivityListener listener : sListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        for(ActivityListener listener : sListeners) {
            listener.onNewIntent(intent);
        }
    }

    public static void onStop() {
        for(ActivityListener listener : sListeners) {
            listener.onStop();
        }
    }

    public static void onRestart() {
        // Restart is forwarded like the other callbacks. A listener removed earlier no longer
        // receives it.
        for(ActivityListener listener : sListeners) {
            listener.onRestart();
        }
    }

}
