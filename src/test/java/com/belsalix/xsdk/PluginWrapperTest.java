/*
 * Robolectric tests for the plug-in loader, which runs during shell start. The loader registers
 * the plug-ins listed in the asset config with AgentManger, and the Shell tag logs "xsdk plug-ins
 * initialised" once their init results are in. The second test swaps in a config that names a
 * class which does not exist and checks that loading skips it and goes on.
 */
package com.belsalix.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsalix.xsdk.standin.AdsStandIn;
import com.belsalix.xsdk.standin.IAPStandIn;
import com.belsalix.xsdk.standin.RiskControlStandIn;
import com.belsalix.xsdk.standin.UserStandIn;
import com.belsalix.xsdk.standin.VerificationStandIn;
import com.belsalix.xsdk.thinkingdata.AnalyticsAdapter;
import com.rentatro.kms.TestShell;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginWrapperTest {

    @Before
    public void setUp() throws Exception {
        TestShell.reset();
    }

    @Test
    public void startLoadsTheListedPluginsAndSignalsTheFinish() throws Exception {
        TestShell.start();

        // Plug-ins are looked up by their registered names. checkValidPlugins must count exactly
        // the six checked here, which are the ones the shipped config loads.
        AgentManger agents = AgentManger.getInstance();
        assertTrue(agents.getAnalyticsPlugin("thinkingdata") instanceof AnalyticsAdapter);
        assertTrue(agents.getUserPlugin("StandInUser") instanceof UserStandIn);
        assertTrue(agents.getVerificationPlugin() instanceof VerificationStandIn);
        assertTrue(agents.getIAPPlugin("StandInIAP") instanceof IAPStandIn);
        assertTrue(agents.getAdsPlugin("StandInAds") instanceof AdsStandIn);
        assertTrue(agents.getRiskControlPlugin() instanceof RiskControlStandIn);
        assertEquals(6, agents.checkValidPlugins());
        // every plug-in's init result was recorded by XsdkActionCallback, which then signals the shell
        assertTrue(TestShell.logs("Shell", "xsdk plug-ins initialised").size() > 0);
    }

    @Test
    public void anAbsentPluginIsSkipped() throws Exception {
        // Entries are paths under com/belsalix/xsdk, as the logged not-loaded name shows, and
        // developerInfo is left empty.
        TestShell.startWithAssets(Collections.singletonMap("xsdk/xsdk.json", "{\"plugins\": [\"standin/NoSuchPlugin\","
                + " \"standin/UserStandIn\", \"standin/IAPStandIn\"], \"developerInfo\": {}}"));

        assertEquals(1, TestShell.logs("PluginWrapper", "plugin com/belsalix/xsdk/standin/NoSuchPlugin not loaded").size());
        // Without a name the getters still return the user and IAP plug-ins that did load.
        // Analytics stays null because this config lists none.
        assertTrue(AgentManger.getInstance().getUserPlugin() instanceof UserStandIn);
        assertTrue(AgentManger.getInstance().getIAPPlugin() instanceof IAPStandIn);
        assertNull(AgentManger.getInstance().getAnalyticsPlugin());
        // The finish signal must fire even though one listed plug-in failed to load.
        assertTrue(TestShell.logs("Shell", "xsdk plug-ins initialised").size() > 0);
    }
}
