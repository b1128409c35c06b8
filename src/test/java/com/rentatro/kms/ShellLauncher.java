package com.rentatro.kms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsalix.xsdk.AgentManger;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.module.ComponentReactModule;
import com.rentatro.kms.core.CoreWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): Robolectric is the host, so this builds ShellActivity with the shipped
 * assets, plays JS on a few bridge calls and prints what the app logged. It asserts nothing and is
 * left out of the test run; run it with `mvn -q test -Dtest=ShellLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellLauncher {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(ShellActivity.class).setup();
        // the shortcuts are read and published on their own thread
        for (int i = 0; i < 50 && !published(); i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        AgentManger agents = AgentManger.getInstance();
        System.out.println("---- plug-ins: analytics " + agents.getAnalyticsPlugins().keySet() + ", user "
                + agents.getUserPlugins().keySet() + ", IAP " + agents.getIAPPlugins().keySet() + ", ads "
                + agents.getAdsPlugins().keySet() + ", verification " + agents.getVerificationPlugin().getPluginName()
                + ", risk control " + agents.getRiskControlPlugin().getPluginName());
        System.out.println("---- modules: " + CoreWrapper.getModulesVersion());
        System.out.println("---- JS plays the bridge");
        ComponentReactModule bridge = ComponentService.getInstance().getCurrentReactContext()
                .getNativeModule(ComponentReactModule.class);
        System.out.println("JS getModuleName() -> " + bridge.getModuleName() + " " + bridge.getModuleVersion());
        System.out.println("JS getKmsConfig() -> " + bridge.getKmsConfig());
        System.out.println("JS getUserPlugins() -> " + bridge.getUserPlugins());
        System.out.println("JS doThirdplatformLogin()");
        bridge.doThirdplatformLogin();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("JS tryShowView()");
        bridge.tryShowView();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("JS getOrderstatus(\"none\") -> " + bridge.getOrderstatus("none"));
    }

    private static boolean published() {
        return ShadowLog.getLogsForTag("Shell").stream().anyMatch(log -> log.msg.startsWith("shortcuts 10001"));
    }
}
