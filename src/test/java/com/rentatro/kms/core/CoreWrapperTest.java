/*
 * Checks CoreWrapper's startup through the shell. The modules listed in kms/kmsPkgs.json, either
 * the default assets or a file given to startWithAssets, are loaded and then queried through
 * CoreWrapper's static getters. Exactly one kms_initialization_end analytics event reports the
 * config fetch and each repository's success. Other tests cover a prelaunch-stage entry loading
 * ahead of the rest, a module whose class is missing failing alone, and the shell activity's
 * lifecycle reaching every listener added with addListener. setUp only resets, because each test
 * starts the shell itself, some with their own assets.
 */
package com.rentatro.kms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rentatro.kms.ShellActivity;
import com.rentatro.kms.TestShell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoreWrapperTest {

    /**
     * A kmsPkgs entry for the component module that tests turn into others by text replacement.
     * Replacing "component", matches only the pkgName, because in pkgPath the word is followed by
     * a dot. So the "later" entry still loads component.ComponentService. Inserting loadStage
     * before "params" moves an entry into the prelaunch stage.
     */
    private static final String COMPONENT = "{\"pkgName\": \"component\", \"pkgPath\": \"component.ComponentService\","
            + " \"pkgType\": \"ReactNative\", \"params\": {}}";

    private static JSONObject report() throws Exception {
        // Exactly one report is expected per start; a second one fails here.
        List<JSONObject> reports = TestShell.events("kms_initialization_end");
        assertEquals(1, reports.size());
        return reports.get(0).getJSONObject("properties");
    }

    /**
     * Finds the entry by kms_repository_name; when it is absent, the AssertionError shows the
     * whole detail array.
     */
    private static JSONObject repository(JSONObject report, String name) throws Exception {
        JSONArray detail = report.getJSONArray("kms_repository_detail");
        for (int i = 0; i < detail.length(); i++) {
            if (detail.getJSONObject(i).getString("kms_repository_name").equals(name)) {
                return detail.getJSONObject(i);
            }
        }
        throw new AssertionError(name + " not in " + detail);
    }

    @Before
    public void setUp() throws Exception {
        TestShell.reset();
    }

    @Test
    public void startLoadsTheModulesAndReportsIt() throws Exception {
        TestShell.start();

        assertTrue(CoreWrapper.isSupportModule("component"));
        // With the default assets, component is the only module with a version, at 1.0.0.
        assertEquals(Collections.singletonMap("component", "1.0.0"), CoreWrapper.getModulesVersion());
        assertEquals("#CC000000", CoreWrapper.getModuleParams("component").getString("backgroundColor"));
        assertEquals("thinkingdata", CoreWrapper.getModuleParams("analytics").getJSONArray("analyticsSDK").getString(0));
        assertEquals("http://127.0.0.1:8080", CoreWrapper.getKmsConfig().get("Host"));
        assertEquals("kms_shell", CoreWrapper.getChannel());
        assertEquals("kms.shell.0", CoreWrapper.getSPM());
        assertEquals(Locale.getDefault().toLanguageTag(), CoreWrapper.getLanguageTag());
        JSONObject report = report();
        assertTrue(report.getBoolean("kms_get_config_is_success"));
        assertTrue(repository(report, "component").getBoolean("kms_is_success"));
        // Core appears in the report as a repository alongside the listed modules.
        assertTrue(repository(report, "core").getBoolean("kms_is_success"));
        assertTrue(repository(report, "component").has("kms_time_consuming"));
    }

    @Test
    public void thePrelaunchModuleLoadsFirstAndItsSignalLoadsTheRest() throws Exception {
        // a second-stage entry listed first, then the component module in the prelaunch stage
        TestShell.startWithAssets(Collections.singletonMap("kms/kmsPkgs.json", "{\"kms\": ["
                + COMPONENT.replace("\"component\",", "\"later\",") + ", "
                + COMPONENT.replace("\"params\"", "\"loadStage\": \"prelaunch\", \"params\"") + "]}"));

        assertTrue(CoreWrapper.isSupportModule("component"));
        assertTrue(CoreWrapper.isSupportModule("later"));
        // The detail order is component, later, core: the prelaunch entry comes ahead of the entry
        // listed before it in the file, and core comes after both.
        JSONArray detail = report().getJSONArray("kms_repository_detail");
        assertEquals(Arrays.asList("component", "later", "core"), Arrays.asList(detail.getJSONObject(0).getString("kms_repository_name"),
                detail.getJSONObject(1).getString("kms_repository_name"), detail.getJSONObject(2).getString("kms_repository_name")));
    }

    @Test
    public void aModuleWithoutItsClassIsReportedFailedAndTheOthersLoad() throws Exception {
        // the missing module's entry has no params, which are optional
        TestShell.startWithAssets(Collections.singletonMap("kms/kmsPkgs.json", "{\"kms\": [{\"pkgName\": \"missing\","
                + " \"pkgPath\": \"component.NoSuchService\", \"pkgType\": \"Native\"}, " + COMPONENT + "]}"));

        JSONObject missing = repository(report(), "missing");
        assertFalse(missing.getBoolean("kms_is_success"));
        // The pkgPath component.NoSuchService is reported as the full class name
        // com.rentatro.kms.component.NoSuchService, so the error shows the name resolved under the
        // com.rentatro.kms package.
        assertTrue(missing.getString("kms_error_reason").contains("com.rentatro.kms.component.NoSuchService not found"));
        // The failing entry comes first in the file, yet the component module after it still
        // loads.
        assertTrue(CoreWrapper.isSupportModule("component"));
        assertFalse(CoreWrapper.isSupportModule("missing"));
    }

    @Test
    public void theShellsLifecycleReachesEveryListener() throws Exception {
        ActivityController<? extends ShellActivity> shell = TestShell.start();
        List<String> calls = new ArrayList<>();
        // Added after start, so the shell's first create, start and resume are not recorded here.
        CoreWrapper.addListener(new ActivityListener() {
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onStop() { calls.add("stop"); }
            public void onRestart() { calls.add("restart"); }
            public void onNewIntent(Intent intent) { calls.add("newIntent"); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
        });

        // start() between restart and resume adds nothing to calls, because the listener records
        // no start.
        shell.pause().stop().restart().start().resume().newIntent(new Intent());
        Intent request = new Intent(Intent.ACTION_VIEW);
        shell.get().startActivityForResult(request, 7);
        // The shadow delivers the result for request 7 with RESULT_OK, which is -1, matching the
        // "onActivityResult 7 -1" log line below.
        shadowOf(shell.get()).receiveResult(request, Activity.RESULT_OK, null);
        shell.pause().stop().destroy();
        // Lets pending tasks run before the recorded calls and logs are read.
        TestShell.idle();

        assertEquals(Arrays.asList("pause", "stop", "restart", "resume", "newIntent", "result 7", "pause", "stop", "destroy"),
                calls);
        // the component module is a listener too: it hands the lifecycle to the React Native host
        assertEquals(2, TestShell.logs("ReactNative", "onHostPause").size());
        assertEquals(2, TestShell.logs("ReactNative", "onHostResume").size());
        assertEquals(1, TestShell.logs("ReactNative", "onActivityResult 7 -1").size());
        assertEquals(1, TestShell.logs("ReactNative", "onNewIntent").size());
        assertEquals(1, TestShell.logs("ReactNative", "onHostDestroy").size());
    }
}
