package com.rentatro.kms.component.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceUser;
import com.belsalix.xsdk.standin.IAPStandIn;
import com.rentatro.kms.TestShell;
import com.rentatro.kms.component.analytic.AnalyticsService;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridge's plug-in jobs, called as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class ComponentReactModuleTest {

    /**
     * Taken from TestShell after each reset and start, so every test drives the bridge of its own
     * shell start.
     */
    private ComponentReactModule bridge;

    /**
     * The most recent payload is the one that answers the call just made; an empty list makes
     * get(-1) throw IndexOutOfBoundsException, which fails the test instead of giving a wrong
     * value.
     */
    private static JSONObject last(List<JSONObject> found) {
        return found.get(found.size() - 1);
    }

    @Before
    public void setUp() throws Exception {
        // The tests read the first recorded event, and one expects no event at all, so they rely
        // on the reset leaving nothing from earlier tests.
        TestShell.reset();
        TestShell.start();
        bridge = TestShell.bridge();
    }

    @Test
    public void thirdPartyLoginIsTimedLoggedAndHandedToJS() throws Exception {
        bridge.doThirdplatformLogin();
        TestShell.idle();

        assertEquals("StandInUser", TestShell.events("xsdk_start_login").get(0).getJSONObject("properties").getString("xsdk_name"));
        JSONObject complete = TestShell.events("xsdk_complete_login").get(0).getJSONObject("properties");
        assertTrue(complete.getBoolean("xsdk_is_success"));
        // Only the sign of the duration is checked, since its size depends on the clock.
        assertTrue(complete.getDouble("xsdk_time_consuming") >= 0);
        // The plug-in is read after the login, so its id and token are the ones the login produced
        // and the JS payload must repeat them.
        InterfaceUser user = AgentManger.getInstance().getUserPlugin();
        JSONObject result = last(TestShell.emitted("XSDK_HANDLE_USER_CALLBACK"));
        assertEquals(2, result.getInt("Ret"));
        assertEquals("login success", result.getString("Message"));
        assertEquals(user.getUserId(), result.getString("UserId"));
        assertEquals(user.getAccessToken(), result.getString("AccessToken"));
    }

    @Test
    public void loginByNameReachesOnlyAListedPlugin() throws Exception {
        bridge.doThirdplatformLoginWithName("NoSuchLogin");
        TestShell.idle();
        // No start event means the unknown name was dropped before any plug-in was asked to log
        // in.
        assertTrue(TestShell.events("xsdk_start_login").isEmpty());

        bridge.doThirdplatformLoginWithName("StandInUser");
        TestShell.idle();
        // Exactly one complete event shows that the failed first call added none.
        assertEquals(1, TestShell.events("xsdk_complete_login").size());
        assertEquals(2, last(TestShell.emitted("XSDK_HANDLE_USER_CALLBACK")).getInt("Ret"));
    }

    @Test
    public void verifyHandsTheTokenToJS() throws Exception {
        // Both flags must hold before verify, so the verification path, not a refusal, produces
        // the callback.
        assertTrue(bridge.isSupportVerify());
        assertTrue(bridge.isPreLogin());
        bridge.verify();
        TestShell.idle();

        JSONObject result = last(TestShell.emitted("XSDK_HANDLE_VERIFICATION_CALLBACK"));
        assertEquals(2, result.getInt("Ret"));
        assertEquals(bridge.getVerificationToken(), result.getString("Token"));
    }

    @Test
    public void paymentStaysUnpaidAndItsOrderCanOnlyBeReplacedOncePaid() throws Exception {
        WritableMap order = Arguments.createMap();
        order.putString("orderId", "o-1");
        order.putString("productId", "gems");
        // This order has no payUrl and no newbie key, and the plug-in's log line must still show
        // newbie=false.
        bridge.payInSDK("StandInIAP", order);
        TestShell.idle();
        assertTrue(TestShell.logs("IAPStandIn", "payForProduct").get(0).contains("newbie=false"));
        assertEquals(1, last(TestShell.emitted("XSDK_HANDLE_IAP_CALLBACK")).getInt("Ret"));

        WritableMap web = Arguments.createMap();
        web.putString("orderId", "o-2");
        web.putString("payUrl", "http://127.0.0.1:8080/pay");
        bridge.payInSDK("StandInIAP", web);
        assertEquals("-1", bridge.getOrderstatus("o-2"));

        assertEquals(IAPStandIn.ORDER_STATUS_UNPAID, bridge.getOrderstatus("o-1"));
        // Replacing the still unpaid order answers with Ret 1; the paid case below answers with
        // Ret 0.
        bridge.replaceOrder("o-1");
        TestShell.idle();
        assertEquals(1, last(TestShell.emitted("KMS_REPLACE_ORDER_CALLBACK")).getInt("Ret"));

        ((IAPStandIn) AgentManger.getInstance().getIAPPlugin()).getOrderInfoByOrderId("o-1").put("status", IAPStandIn.ORDER_STATUS_PAID);
        bridge.getOrderstatus("o-1");
        bridge.replaceOrder("o-1");
        TestShell.idle();
        assertEquals(0, last(TestShell.emitted("KMS_REPLACE_ORDER_CALLBACK")).getInt("Ret"));

        // once the user view is closed, a payment result goes to JS as a payment again
        bridge.tryCloseUserView();
        bridge.payInSDK("StandInIAP", order);
        TestShell.idle();
        // init (5), then the two payments that reached the plug-in
        assertEquals(3, TestShell.emitted("XSDK_HANDLE_IAP_CALLBACK").size());
    }

    @Test
    public void theRecommendationTypeReachesTheAdsPlugin() throws Exception {
        bridge.setPersonalRecommendationType("0");
        // The log line is checked without idle, so the ads plug-in is reached within the call
        // itself.
        assertEquals(1, TestShell.logs("AdsStandIn", "updateAdConfig {personal_ads_type=0}").size());
        assertEquals("0", bridge.getPersonalRecommendationType());
    }

    @Test
    public void theRiskControlAnswers() throws Exception {
        JSONObject result = new JSONObject(bridge.getRiskControlResult());
        // nameUUIDFromBytes gives the same name-based UUID on every run for the same bytes, so the
        // expected token is fixed.
        assertEquals(UUID.nameUUIDFromBytes(new byte[0]).toString(), result.getString("token"));
    }

    @Test
    public void analyticsCallsReachTheAnalyticsLog() throws Exception {
        WritableMap shared = Arguments.createMap();
        shared.putString("guild", "g-7");
        bridge.setAnalyticsSharedProperties(shared);
        WritableMap superProperties = Arguments.createMap();
        superProperties.putString("server", "s-1");
        bridge.setAnalyticsSuperProperties(superProperties);
        bridge.analyticsLogEvent("after_shared");
        // Read without idle: both property sets must already be merged into this later event.
        JSONObject properties = TestShell.events("after_shared").get(0).getJSONObject("properties");
        assertEquals("g-7", properties.getString("guild"));
        assertEquals("s-1", properties.getString("server"));

        bridge.setUserProperties("user_set", "{\"nickname\": \"n-1\"}");
        bridge.analyticsWithJson("KMS", "kms_side", "{\"a\": 1}");
        // ThinkingData log lines are the JSON text of one event, so the user_set line parses into
        // an object with its properties and distinct_id.
        JSONObject userSet = new JSONObject(TestShell.logs("ThinkingData", "\"type\":\"user_set\"").get(0));
        assertEquals("n-1", userSet.getJSONObject("properties").getString("nickname"));
        assertEquals(bridge.getDistinctId(), userSet.getString("distinct_id"));
        assertEquals("kms-shell-td-kms", TestShell.events("kms_side").get(0).getString("app_id"));
        // an event with no parameters is still sent
        AnalyticsService.getInstance().logEvent("no_params", new HashMap<>());
        assertEquals(1, TestShell.events("no_params").size());

        WritableMap purchase = Arguments.createMap();
        purchase.putString("count", "2.9");
        purchase.putDouble("amount", 6.0);
        purchase.putString("item", "gems");
        bridge.analyticsWithPurchaseLogEvent(purchase);
        JSONObject bought = TestShell.events("kms_purchase").get(0).getJSONObject("properties");
        // getInt truncates toward zero, so a stored 2.9, whether a number or a numeric string,
        // reads as 2, and 6.0 reads as 6.
        assertEquals(2, bought.getInt("count"));
        assertEquals(6, bought.getInt("amount"));
        assertEquals("gems", bought.getString("item"));

        WritableMap info = Arguments.createMap();
        info.putString("scene", "lobby");
        WritableMap log = Arguments.createMap();
        log.putInt("level", 2);
        log.putString("operation", "open");
        log.putString("submodule", "user");
        log.putMap("info", info);
        bridge.log(log);
        // The nested info map must appear as JSON text in the log line; the level is not part of
        // the matched text.
        assertEquals(1, TestShell.logs("ComponentReactModule", "submodule=user operation=open info={\"scene\":\"lobby\"}").size());
    }
}
