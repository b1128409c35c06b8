/*
 * Checks that a JS openWebView request on the bridge makes the shell start the page activity
 * chosen by the orientation option. The open helper takes the next intent the shell started
 * through Robolectric's shadow, checks its target class, and builds and sets up that page with it.
 * The tests then check the URL the page's WebView loaded, the kms_open_webview analytics records,
 * and that the reload and close buttons reload the WebView and finish the page.
 */
package com.rentatro.kms.component.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.ShellActivity;
import com.rentatro.kms.TestShell;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * The activity whose started intents open reads; set up again for each test after
     * TestShell.reset.
     */
    private ShellActivity shell;

    /** JS asks the bridge for a web page; the page the shell starts is built. */
    private Activity open(WritableMap options, Class<? extends Activity> page) {
        TestShell.bridge().openWebView(options);
        // If the bridge started nothing, this is null and the next line throws, failing the test.
        Intent intent = shadowOf(shell).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // setup() takes the page through create, start and resume, so its views exist and its
        // initial load has run before the checks.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        TestShell.reset();
        shell = TestShell.start().get();
    }

    @Test
    public void theLandscapePageLoadsTheUrlReloadsAndCloses() throws Exception {
        WritableMap options = Arguments.createMap();
        options.putString("url", "http://127.0.0.1:8080/notice");
        options.putString("orientation", "landscape");
        Activity page = open(options, WebViewLandscape.class);

        WebView webView = page.findViewById(com.rentatro.kms.component.R.id.webview_landscape);
        assertEquals("http://127.0.0.1:8080/notice", shadowOf(webView).getLastLoadedUrl());
        List<JSONObject> opened = TestShell.events("kms_open_webview");
        // The open is recorded twice. The test reads the orientation and URL from the first record
        // and checks only the app id of the second.
        assertEquals(2, opened.size());
        assertEquals("kms-shell-td-kms", opened.get(1).getString("app_id"));
        assertEquals("landscape", opened.get(0).getJSONObject("properties").getString("kms_web_orientation"));
        assertEquals("http://127.0.0.1:8080/notice", opened.get(0).getJSONObject("properties").getString("kms_web_url"));

        page.findViewById(com.rentatro.kms.component.R.id.img_reload).performClick();
        // One click must give exactly one reload, and the close click must leave the page
        // finishing.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        page.findViewById(com.rentatro.kms.component.R.id.img_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePortraitPageWithoutAUrlOpensAndCloses() throws Exception {
        WritableMap options = Arguments.createMap();
        options.putString("orientation", "portrait");
        Activity page = open(options, WebViewPortrait.class);

        // The portrait layout uses its own view ids, distinct from the landscape ones.
        WebView webView = page.findViewById(com.rentatro.kms.component.R.id.webview_portrait);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        JSONObject properties = TestShell.events("kms_open_webview").get(0).getJSONObject("properties");
        assertEquals("portrait", properties.getString("kms_web_orientation"));
        // Without a url, nothing is loaded and the key is absent from the event, not merely empty.
        assertFalse(properties.has("kms_web_url"));

        page.findViewById(com.rentatro.kms.component.R.id.img_reload_portrait).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        page.findViewById(com.rentatro.kms.component.R.id.img_close_portrait).performClick();
        assertTrue(page.isFinishing());
    }
}
