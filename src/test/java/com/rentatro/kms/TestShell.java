/*
 * A ShellActivity subclass that boots the shell under Robolectric, optionally over a generated set
 * of assets, and reads back what the app logged. startWithAssets zips the listed asset files,
 * replacing or dropping the given ones, into a temporary apk and points getAssets at it for one
 * start. start waits for the shortcut result and then drains the main looper. reset and clear
 * empty or null the singletons' static fields by reflection. logs, events and emitted filter
 * ShadowLog by tag and text, parsing JSON where the lines carry it.
 */
package com.rentatro.kms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;

import cn.thinkingdata.analytics.TDAnalytics;

import com.belsalix.toolkits.Shortcuts;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.thinkingdata.DefaultProperties;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.component.module.ComponentReactModule;
import com.rentatro.kms.core.CoreWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: starts the shell as the app does, optionally with other asset files, and reads what
 * the app logged. reset() (before each test) gives fresh static state, as Robolectric keeps one
 * class loader across tests.
 */
public class TestShell extends ShellActivity {
    /**
     * Every file the generated apk can hold. An asset missing from this list is absent from the
     * generated set even if the real assets have it.
     */
    static final String[] ASSETS = {"xsdk/xsdk.json", "kms/kmsPkgs.json", "shortcut/info.json",
            "shortcut/icon_view.png", "shortcut/icon_web.png"};
    /**
     * Non-null only while startWithAssets runs its start. Being non-null also makes start build
     * TestShell, so that the override below takes effect.
     */
    private static AssetManager sAssets;

    @Override
    public AssetManager getAssets() {
        // Falls back to the real assets whenever no generated set is active.
        return sAssets != null ? sAssets : super.getAssets();
    }

    /** Starts the shell and waits for the shortcuts, which are published on their own thread. */
    public static ActivityController<? extends ShellActivity> start(Intent intent) throws Exception {
        // Only TestShell overrides getAssets, so generated assets reach the shell only when this
        // subclass is the one built.
        ActivityController<? extends ShellActivity> controller = sAssets != null
                ? Robolectric.buildActivity(TestShell.class, intent) : Robolectric.buildActivity(ShellActivity.class, intent);
        controller.setup();
        // Polls up to 100 times at 50 ms each, about five seconds, for a Shell line containing
        // "shortcuts 1000" that is neither a 10007 nor a 10006 line, meaning the publish line or
        // an error code. On timeout it carries on without failing.
        for (int i = 0; i < 100 && logs("Shell", "shortcuts 1000").stream().noneMatch(m -> !m.contains("10007") && !m.contains("10006")); i++) {
            Thread.sleep(50);
        }
        // Runs whatever start left queued on the main looper, so callbacks have landed before the
        // test asserts.
        idle();
        return controller;
    }

    public static ActivityController<? extends ShellActivity> start() throws Exception {
        return start(null);
    }

    /** The shell with the shipped assets, except these files (a null text leaves the file out). */
    public static ActivityController<? extends ShellActivity> startWithAssets(Map<String, String> files) throws Exception {
        // The application's real assets supply every listed file that the map does not override.
        AssetManager real = RuntimeEnvironment.getApplication().getAssets();
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : ASSETS) {
                byte[] data;
                if (files.containsKey(name)) {
                    // A key mapped to null drops that file, which is how a test reaches the
                    // missing-file path.
                    if (files.get(name) == null) {
                        continue;
                    }
                    data = files.get(name).getBytes(StandardCharsets.UTF_8);
                } else {
                    try (InputStream in = real.open(name)) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        in.transferTo(out);
                        data = out.toByteArray();
                    }
                }
                // Entries go under assets/ so that an AssetManager opened on the zip as an apk
                // path finds them by their plain names.
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(data);
                zip.closeEntry();
            }
        }
        // The new manager holds only the generated apk, so none of the real assets show through.
        sAssets = new AssetManager();
        sAssets.addAssetPath(apk.getAbsolutePath());
        try {
            return start(null);
        } finally {
            // Cleared even when start throws. After this, the running activity reads the real
            // assets again, so the generated files only count for what is read during start.
            sAssets = null;
        }
    }

    /** The bridge module, as JS reaches it through the React Native host. */
    public static ComponentReactModule bridge() {
        return ComponentService.getInstance().getCurrentReactContext().getNativeModule(ComponentReactModule.class);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void reset() throws Exception {
        ShadowLog.clear();
        // sModules is set to null outright, whatever its type, instead of being emptied like the
        // fields below.
        Field modules = CoreWrapper.class.getDeclaredField("sModules");
        modules.setAccessible(true);
        modules.set(null, null);
        // Each name must match a declared static field exactly, or getDeclaredField throws
        // NoSuchFieldException and every test's setup fails.
        clear(CoreWrapper.class, "sActivity", "sInitedReactNative", "modules", "moduleParams", "kmsConfig",
                "isInitPreModule", "isPreFinished", "isInitModule", "pendingPrelaunchNum", "sListeners", "hasPrelaunch");
        clear(AgentManger.class, "mInstance");
        clear(Shortcuts.class, "instance");
        clear(AnalyticsService.class, "mAnalyticsService");
        clear(ComponentService.class, "mInstance");
        clear(DefaultProperties.class, "mProperties", "mEvents");
        // The ThinkingData SDK keeps its instances in static fields too, so its instance map and
        // default app id are cleared as well.
        clear(TDAnalytics.class, "mInstances", "mDefaultAppId", "mEnableLog");
    }

    /** Empties collections, and sets other static fields to null, false or 0. */
    public static void clear(Class<?> cls, String... names) throws Exception {
        for (String name : names) {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            // Collections and maps are emptied in place, keeping the same object for any code that
            // holds a reference. A final field of any other type would make set throw.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (field.getType() == boolean.class) {
                // Primitive boolean and int fields cannot take null, so they get their defaults.
                // Any other primitive type would fail at set.
                field.set(null, false);
            } else if (field.getType() == int.class) {
                field.set(null, 0);
            } else {
                field.set(null, null);
            }
        }
    }

    /** Messages logged under the tag that contain the text, in order. */
    public static List<String> logs(String tag, String text) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // This is a plain substring match, so the text "shortcuts 1000" also matches every
            // "shortcuts 1000x" line.
            if (item.msg.contains(text)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** The analytics events (ThinkingData's log lines) of that name, in order. */
    public static List<JSONObject> events(String eventName) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // The closing quote after the name keeps it from matching a longer event name. Each
        // matching line is parsed whole as one JSON object.
        for (String line : logs("ThinkingData", "\"event_name\":\"" + eventName + "\"")) {
            found.add(new JSONObject(line));
        }
        return found;
    }

    /** The data of the events emitted to JS under that name, in order. */
    public static List<JSONObject> emitted(String eventName) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String line : logs("ReactNativeJS", "emit " + eventName + " ")) {
            // Lines read "emit NAME json". The prefix is cut off and the rest is parsed, and the
            // trailing space keeps a name from matching a longer one that starts with it.
            found.add(new JSONObject(line.substring(("emit " + eventName + " ").length())));
        }
        return found;
    }
}
