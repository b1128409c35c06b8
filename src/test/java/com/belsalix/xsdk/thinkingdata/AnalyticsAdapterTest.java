/*
 * Robolectric tests for the ThinkingData analytics adapter. Each tracked event is read back from
 * the JSON lines the SDK logs under the ThinkingData tag, through TestShell.events. The tests
 * cover the auto-tracked install and start events with preset properties, super properties, update
 * events, user properties, login and logout, events routed to named instances, ad revenue
 * conversion, a distinct id that survives a restart, and the failure report when the app id is
 * missing.
 */
package com.belsalix.xsdk.thinkingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.analytics.TDAnalytics;

import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.PluginWrapper;
import com.rentatro.kms.ShellActivity;
import com.rentatro.kms.TestShell;
import com.rentatro.kms.component.module.XsdkActionCallback;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdapterTest {

    /**
     * Returns the adapter registered under thinkingdata by the shell's plug-in load, so it is only
     * valid after TestShell.start.
     */
    private static AnalyticsAdapter adapter() {
        return (AnalyticsAdapter) AgentManger.getInstance().getAnalyticsPlugin("thinkingdata");
    }

    @Before
    public void setUp() throws Exception {
        TestShell.reset();
    }

    @Test
    public void initTracksInstallAndStartWithPresetsAndTheStartupReport() throws Exception {
        // Default events and properties are static and must be set before start so the adapter's
        // init picks them up. As the assertions read them, app_install feeds $AppInstall and
        // app_start feeds $AppStart, each value being a JSON property string.
        Hashtable<String, String> events = new Hashtable<>();
        events.put("app_install", "{\"install_channel\": \"shell\"}");
        events.put("app_start", "{\"start_reason\": \"launcher\"}");
        DefaultProperties.setDefaultEvents(events);
        Hashtable<String, String> properties = new Hashtable<>();
        properties.put("game_version", "7");
        DefaultProperties.setDefaultProperties(properties);
        TestShell.start();

        JSONObject install = TestShell.events("$AppInstall").get(0).getJSONObject("properties");
        assertEquals("shell", install.getString("install_channel"));
        assertEquals("launcher", TestShell.events("$AppStart").get(0).getJSONObject("properties").getString("start_reason"));
        assertEquals(1, TestShell.events("kms_initialization_end").size());
        // the super properties are set after auto-track, so later events carry them
        JSONObject report = TestShell.events("kms_initialization_end").get(0).getJSONObject("properties");
        // game_version comes from the default properties, and spm is the same value the bridge's
        // getSpm returns by default.
        assertEquals("7", report.getString("game_version"));
        assertEquals("kms.shell.0", report.getString("spm"));
    }

    @Test
    public void eventsCarryTheUpdateIdAndTheAccount() throws Exception {
        TestShell.start();
        // A track_update key turns this into an update event. The key is removed from the
        // properties and its value u-1 becomes event_id, while level 3 stays among the properties.
        adapter().logEventWithJsonString("level_up", "{\"track_update\": \"u-1\", \"level\": 3}");
        JSONObject update = TestShell.events("level_up").get(0);
        assertEquals("track_update", update.getString("type"));
        assertEquals("u-1", update.getString("event_id"));
        assertEquals(3, update.getJSONObject("properties").getInt("level"));
        assertFalse(update.getJSONObject("properties").has("track_update"));
        // the super properties go with track events only, not with user operations
        assertEquals("kms.shell.0", update.getJSONObject("properties").getString("spm"));
        Hashtable<String, Object> vip = new Hashtable<>();
        vip.put("vip", 2);
        // User operations are found by their type rather than by an event name, so the log is
        // searched directly. Its properties hold only what was set, here vip 2.
        adapter().setUserProperties("user_set", vip);
        String userSet = TestShell.logs("ThinkingData", "\"type\":\"user_set\"").get(0);
        assertEquals("{\"vip\":2}", new JSONObject(userSet).getJSONObject("properties").toString());

        // account_id is stamped on events between login and logout and is absent after logout.
        adapter().login("account-1");
        adapter().logEvent("after_login");
        adapter().logout();
        adapter().logEvent("after_logout");
        assertEquals("account-1", TestShell.events("after_login").get(0).getString("account_id"));
        assertFalse(TestShell.events("after_logout").get(0).has("account_id"));
    }

    @Test
    public void anotherInstanceGetsItsOwnEvents() throws Exception {
        TestShell.start();
        // "KMS" is registered at start through ThinkingData_Instance in xsdk/xsdk.json
        adapter().login("account-2");
        // The form with an instance name sends to that instance. Login on the adapter also applies
        // to the KMS instance, whose events carry account-2.
        adapter().logEventWithJsonString("KMS", "kms_event", "{\"a\": 1}");
        // setNewInstance registers a further instance under a name, with its own app id and
        // server. An event sent to a name that was never registered produces no log line at all.
        adapter().setNewInstance("third", "td-third", "http://127.0.0.1:8991");
        adapter().logEvent("third", "third_event");
        adapter().logEvent("unknown", "lost_event");

        JSONObject kms = TestShell.events("kms_event").get(0);
        assertEquals("kms-shell-td-kms", kms.getString("app_id"));
        assertEquals("account-2", kms.getString("account_id"));
        assertEquals("td-third", TestShell.events("third_event").get(0).getString("app_id"));
        assertTrue(TestShell.events("lost_event").isEmpty());
    }

    @Test
    public void admobRevenueIsLoggedInUnits() throws Exception {
        TestShell.start();
        Hashtable<String, Object> revenue = new Hashtable<>();
        revenue.put("channel", "admob");
        // A value of 1500000 on channel admob is logged as kms_ad_value 1.5, a division by one
        // million. Sending the same map with channel other logs nothing, which leaves one event in
        // all.
        revenue.put("value", 1500000);
        revenue.put("adType", "reward");
        adapter().sendAdRevenue(revenue);
        revenue.put("channel", "other");
        adapter().sendAdRevenue(revenue);

        assertEquals(1, TestShell.events("kms_get_ad_value").size());
        JSONObject properties = TestShell.events("kms_get_ad_value").get(0).getJSONObject("properties");
        assertEquals(1.5, properties.getDouble("kms_ad_value"), 1e-9);
        assertEquals("reward", properties.getString("kms_ad_type"));
    }

    @Test
    public void theDistinctIdSurvivesARestart() throws Exception {
        ShellActivity shell = TestShell.start().get();
        String distinctId = adapter().getDistinctId();
        // Clearing the SDK's static instances makes the next adapter start as if in a new process.
        // It must read back the stored distinct id, log no second install, and log a second start.
        TestShell.clear(TDAnalytics.class, "mInstances", "mDefaultAppId");

        assertEquals(distinctId, new AnalyticsAdapter(shell).getDistinctId());
        assertEquals(1, TestShell.events("$AppInstall").size());
        assertEquals(2, TestShell.events("$AppStart").size());
    }

    @Test
    public void withoutAnAppIdInitFails() throws Exception {
        ShellActivity shell = TestShell.start().get();
        XsdkActionCallback callback = new XsdkActionCallback();
        // A fresh callback and a fresh wrapper init are set up, then the app id entry is removed
        // from the developer info before the adapter is constructed.
        PluginWrapper.init(shell, callback, () -> { });
        PluginWrapper.getDeveloperInfo().remove("ThinkingData_APPID");
        new AnalyticsAdapter(shell);
        // Drains the main looper so any result posted to it has reached the callback before the
        // callback is read.
        TestShell.idle();

        // Only this adapter reported to the fresh callback, so xsdk_detail holds one entry with
        // its name, a false success flag and the reason text.
        JSONArray details = callback.getXSDKInfos().getJSONArray("xsdk_detail");
        assertEquals(1, details.length());
        assertEquals("thinkingdata/Analytics", details.getJSONObject(0).getString("xsdk_detail.xsdk_name"));
        assertFalse(details.getJSONObject(0).getBoolean("xsdk_detail.xsdk_is_success"));
        assertEquals("ThinkingData_APPID or ThinkingData_URL is empty",
                details.getJSONObject(0).getString("xsdk_detail.xsdk_error_reason"));
    }
}
