/*
 * Robolectric tests for the component module and its React Native bridge, ComponentReactModule.
 * setUp resets static state, starts the shell and takes the bridge as JS would reach it. Each test
 * then calls bridge methods directly and checks return values, the activity's views, started
 * intents and dialogs, and the events emitted to JS as read back from the log. The areas covered
 * are module loading, showing and hiding the React root view, plug-in results forwarded to JS,
 * settings and device answers, actions, outcome events and device ids.
 */
package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.belsalix.module.util.deviceinfo;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.PluginWrapper;
import com.belsalix.xsdk.standin.ServiceStandIn;
import com.rentatro.kms.ShellActivity;
import com.rentatro.kms.TestShell;
import com.rentatro.kms.component.module.ComponentReactModule;
import com.rentatro.kms.core.CoreWrapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ComponentServiceTest {

    /**
     * Rebuilt for every test by setUp.
     */
    private ShellActivity shell;
    private ComponentReactModule bridge;

    /**
     * Looks only at the direct children of the activity's content frame. It returns null until the
     * component view has first been shown.
     */
    private ReactRootView rootView() {
        ViewGroup content = shell.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ReactRootView) {
                return (ReactRootView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        TestShell.reset();
        shell = TestShell.start().get();
        bridge = TestShell.bridge();
    }

    @Test
    public void itIsLoadedAsTheComponentModuleWithItsBridge() throws Exception {
        assertTrue(CoreWrapper.isSupportModule("component"));
        // The native library loader must be initialised exactly once during start.
        assertEquals(1, TestShell.logs("SoLoader", "init").size());
        assertNotNull(bridge);
        assertEquals("ComponentReactModule", bridge.getName());
        assertEquals("component", bridge.getModuleName());
        assertEquals(shell.getFilesDir().getAbsolutePath(), bridge.getFilesDir());
    }

    @Test
    public void itShowsAndHidesItsViewOverTheShell() throws Exception {
        // No root view exists before the first show. Closing hides it with GONE rather than
        // removing it, and a later show makes it visible again.
        assertNull(rootView());
        bridge.tryShowView();
        assertEquals(View.VISIBLE, rootView().getVisibility());
        bridge.tryCloseView();
        assertEquals(View.GONE, rootView().getVisibility());
        bridge.tryShowView();
        assertEquals(View.VISIBLE, rootView().getVisibility());
    }

    @Test
    public void aPluginResultReachesJS() throws Exception {
        // the verification plug-in's pre-login result, forwarded by XsdkActionCallback at start
        List<JSONObject> results = TestShell.emitted("XSDK_HANDLE_VERIFICATION_CALLBACK");
        // The last emitted verification result is the one read, since earlier ones may also be
        // logged.
        assertEquals(9, results.get(results.size() - 1).getInt("Ret"));
        assertEquals("pre-login success", results.get(results.size() - 1).getString("Message"));
    }

    @Test
    public void itAnswersFromTheSettingsAndTheDevice() throws Exception {
        // Until it is set, the device id is deviceinfo's v3 id. After setDeviceId and setSpm the
        // bridge returns the stored values instead.
        assertEquals(deviceinfo.getInstance().getDeviceIDv3(shell), bridge.getDeviceId());
        bridge.setDeviceId("device-1");
        assertEquals("device-1", bridge.getDeviceId());
        assertEquals("kms.shell.0", bridge.getSpm());
        bridge.setSpm("spm-2");
        assertEquals("spm-2", bridge.getSpm());
        // Module params come from the shipped config by module name. An unknown name gives an
        // empty map, not null.
        assertEquals("#CC000000", bridge.getModuleParams("component").toHashMap().get("backgroundColor"));
        assertTrue(bridge.getModuleParams("no_such_module").toHashMap().isEmpty());
        assertEquals("develop", bridge.getKmsConfig().toHashMap().get("Stage"));
        assertEquals("kms_shell", bridge.getChannelPlatform());
        assertTrue(bridge.isChannelPlatform());
        assertEquals("1.0.0", bridge.getAppVersion());
        assertEquals("android", bridge.getPlatformType());
        assertEquals(Configuration.ORIENTATION_PORTRAIT, bridge.getOrientation());
        assertTrue(bridge.getStorageDirectoryPath().startsWith("/"));
        assertEquals("#CC000000", bridge.getBackgroundColor());
        // With no insets, the adapter info is four zero margins in JSON.
        assertEquals("{\"left\":0,\"top\":0,\"right\":0,\"bottom\":0}", bridge.getAdapterInfo());
        assertEquals("1", bridge.getPersonalRecommendationType());
        assertEquals("", bridge.getOAID());

        // The newbie flag is taken from the map passed to onLoginSuccess.
        assertFalse(ComponentService.getInstance().isNewBie());
        WritableMap login = Arguments.createMap();
        login.putBoolean("newbie", true);
        bridge.onLoginSuccess(login);
        assertTrue(ComponentService.getInstance().isNewBie());
    }

    @Test
    public void itCarriesOutTheActions() throws Exception {
        // An empty link starts no activity, while a real one starts an ACTION_VIEW intent carrying
        // it as data.
        bridge.openWebLink("");
        assertNull(shadowOf(shell).getNextStartedActivity());
        bridge.openWebLink("http://127.0.0.1:8080/help");
        Intent link = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:8080/help", link.getDataString());

        List<Object> answers = new ArrayList<>();
        WritableMap dialog = Arguments.createMap();
        dialog.putString("title", "Quit?");
        dialog.putString("message", "Leave the game");
        dialog.putString("confirm", "Yes");
        dialog.putString("cancel", "No");
        // The callback gets false for the negative button and true for the positive one. With an
        // empty map no cancel text is given, and the negative button is not shown.
        bridge.showAlertDialog(dialog, args -> answers.add(args[0]));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No", shown.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        shown.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        bridge.showAlertDialog(Arguments.createMap(), args -> answers.add(args[0]));
        shown = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shown.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so both button callbacks have run before the answers are
        // compared.
        TestShell.idle();
        assertEquals(List.of(false, true), answers);

        WritableMap service = Arguments.createMap();
        service.putString("page", "faq");
        // Without a service plug-in the call only logs. Once one is set, it receives the page
        // param and a clickView of KMSUserView.
        bridge.openService(service);
        assertEquals(1, TestShell.logs("ComponentService", "openService: no service plug-in").size());
        AgentManger.getInstance().setPlugin(new ServiceStandIn(shell));
        bridge.openService(service);
        String opened = TestShell.logs("ServiceStandIn", "open customer service").get(0);
        assertTrue(opened, opened.contains("page=faq") && opened.contains("clickView=KMSUserView"));

        // Opening the real-name view emits one event to JS and shows the root view.
        bridge.tryOpenRealNameView();
        assertEquals(1, TestShell.emitted("KMS_OPEN_REAL_NAME_VIEW").size());
        assertEquals(View.VISIBLE, rootView().getVisibility());

        bridge.tryExitApp();
        assertTrue(shell.isFinishing());
    }

    @Test
    public void outcomesReachTheGameAsCoreEvents() throws Exception {
        // Each outcome is emitted to JS under its own KMS_ event with its params. Arguments passed
        // as numbers or booleans arrive as strings, as code "3" and isOpen "true" show.
        WritableMap params = Arguments.createMap();
        params.putString("userId", "u-1");
        bridge.onLoginSuccess(params);
        bridge.onLoginFailed(5, "cancelled");
        bridge.LogoutCallback();
        bridge.onKMSPaySuccess();
        bridge.onKMSPayFailed(params);
        bridge.onCheckedUpdate(params);
        bridge.noticeConfirm();
        bridge.onCheckRealNameSuccess(true, params);
        bridge.onGetVariantInfoSuccess(params);
        bridge.onGetVariantInfoFailed(3, "no variant");

        assertEquals("u-1", TestShell.emitted("KMS_LOGIN_SUCCESS").get(0).getString("userId"));
        assertEquals("cancelled", TestShell.emitted("KMS_LOGIN_FAILED").get(0).getString("msg"));
        assertEquals(1, TestShell.emitted("KMS_LOGOUT").size());
        assertEquals(1, TestShell.emitted("KMS_PAY_SUCCESS").size());
        assertEquals("u-1", TestShell.emitted("KMS_PAY_FAILED").get(0).getString("userId"));
        assertEquals("u-1", TestShell.emitted("KMS_CHECKED_UPDATE").get(0).getString("userId"));
        assertEquals(1, TestShell.emitted("KMS_NOTICE_CONFIRM").size());
        assertEquals("true", TestShell.emitted("KMS_CHECK_REAL_NAME_SUCCESS").get(0).getString("isOpen"));
        assertEquals("u-1", TestShell.emitted("KMS_GET_VARIANT_INFO_SUCCESS").get(0).getString("userId"));
        assertEquals("3", TestShell.emitted("KMS_GET_VARIANT_INFO_FAILED").get(0).getString("code"));

        // the user plug-in logged out (7): JS is told
        PluginWrapper.callback(AgentManger.getInstance().getUserPlugin(), 7, "");
        assertEquals(1, TestShell.emitted("KMS_HANDLE_LOGOUT_CALLBACK").size());
    }

    @Test
    public void itGivesTheDeviceIdsAndFacts() throws Exception {
        // The Android id is seeded so the derived ids are fixed. v2 must be the name-based UUID of
        // the id's UTF-8 bytes, and v3 only has to be the same on repeated calls.
        Settings.Secure.putString(shell.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", bridge.getOriginalDeviceID());
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes(StandardCharsets.UTF_8)).toString(), bridge.getDeviceIDv2());
        String v3 = bridge.getDeviceIDv3();
        assertEquals(v3, bridge.getDeviceIDv3());
        HashMap<String, Object> facts = bridge.getDeviceInfo().toHashMap();
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), facts.get("sdk_int"));
        // The abi entry must end with a comma, and the listed keys must all be present in the
        // facts.
        assertTrue(facts.get("abi").toString().endsWith(","));
        assertTrue(facts.keySet().containsAll(List.of("brand", "model", "os_version", "screen", "language")));
    }
}
