/*
 * Shows a full-screen, immersive landscape WebView for the URL in the launching intent's "url"
 * extra, with a reload button and a close button that finishes the activity. onCreate hides the
 * system bars, reports an open event to every analytics plugin from AgentManger, then inflates the
 * layout, wires the buttons, configures the WebView and starts loading. The first page start calls
 * redrawView, which moves the WebView and reload button clear of a side display cutout, at most
 * once per activity instance. Pause and resume are forwarded to the WebView, and onDestroy tears
 * it down and nulls mWebView.
 */
package com.rentatro.kms.component.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.rentatro.kms.component.R;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAnalytics;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

public class WebViewLandscape extends ComponentActivity {
    private WebView mWebView = null;
    private ImageView mReloadImg = null;
    private ImageView mCloseImg = null;

    private String TAG = "WebViewPortrait";
    /**
     * Replaced unconditionally in onCreate by the intent extra, so this initial value is never
     * loaded.
     */
    private String WEB_URL = "http://m.publisher.example";

    /**
     * Set on the first redrawView call, before any inset checks, so the cutout adjustment is tried
     * only once even if that attempt finds no insets.
     */
    private boolean isRedraw = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getWindow().getDecorView();
        // Layout flags let content extend behind the hidden bars and cutout; this is why
        // redrawView later has to pull views back inside the safe area.
        view.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | 
            View.SYSTEM_UI_FLAG_FULLSCREEN | 
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        WEB_URL = getIntent().getStringExtra("url");

        Hashtable<String, InterfaceAnalytics> hashAnalytics = AgentManger.getInstance().getAnalyticsPlugins();
        Iterator<String> analyticsIterator = hashAnalytics.keySet().iterator();
        // Each plugin gets its own JSON payload and its own try block, so an exception from one
        // plugin is printed and the loop goes on to the next.
        while (analyticsIterator.hasNext()) {
            String keyName = analyticsIterator.next();
            InterfaceAnalytics objAnalytics = hashAnalytics.get(keyName);
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("kms_module_name", "原生模块");
                jsonParams.put("kms_web_script_language", "java");
                jsonParams.put("kms_web_orientation", "landscape");
                jsonParams.put("kms_web_url", WEB_URL);
                if (objAnalytics != null) {
                    // Two events per plugin: one with just the event name and one filed under the
                    // "KMS" category, both with the same payload.
                    objAnalytics.logEventWithJsonString("kms_open_webview", jsonParams.toString());
                    objAnalytics.logEventWithJsonString("KMS", "kms_open_webview", jsonParams.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.webview_landscape);

        mWebView = findViewById(R.id.webview_landscape);

        mReloadImg = findViewById(R.id.img_reload);
        mReloadImg.setOnClickListener(v -> {
            if (mWebView != null) {
                mWebView.reload();
            }
        });

        mCloseImg = findViewById(R.id.img_close);
        mCloseImg.setOnClickListener(v -> {
            finish();
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportZoom(true);
        // Every load goes to the network instead of the HTTP cache, so reload always fetches fresh
        // content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                if (request != null) {
                    Log.d(TAG, request.getUrl().toString());
                }
                // Returning false lets the WebView load every navigation itself; the request is
                // only logged.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This fires on every page start, including reloads and link clicks, so redrawView
                // relies on its own flag.
                redrawView();
            }
        });
        mWebView.loadUrl(WEB_URL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    // Shifts the views out of the display cutout area, only once.
    private void redrawView() {
        // Any later page start, such as a reload, returns here because the flag is already set.
        if (isRedraw) {
            return;
        }
        isRedraw = true;
        View view = getWindow().getDecorView();
        WindowInsets insets = view.getRootWindowInsets();
        // Display cutouts exist only from API 28, and getRootWindowInsets is null while the decor
        // view is not attached, so either case ends the attempt for good.
        if (Build.VERSION.SDK_INT >= 28 && insets != null) {
            DisplayCutout dc = insets.getDisplayCutout();
            if (dc == null) {
                return;
            }
            int safeInsetLeft = dc.getSafeInsetLeft();
            int safeInsetRight = dc.getSafeInsetRight();

            if (mWebView != null) {
                // Narrows the WebView by both side insets; with a left inset of 80 and a right
                // inset of 0 on a 0 to 2400 WebView, it becomes 80 to 2400.
                mWebView.layout(mWebView.getLeft() + safeInsetLeft, mWebView.getTop(), mWebView.getRight() - safeInsetRight, mWebView.getBottom());
            }
            if (mReloadImg != null) {
                // Moves the reload button right by the left inset while keeping its width: a
                // button at 20 to 120 with inset 80 ends up at 100 to 200.
                mReloadImg.layout(mReloadImg.getLeft() + safeInsetLeft, mReloadImg.getTop(), mReloadImg.getLeft() + safeInsetLeft + mReloadImg.getWidth(), mReloadImg.getBottom());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Passing true also clears the disk cache files, not only memory.
            mWebView.clearCache(true);
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            // Nulling the field makes the reload listener and the onPause and onResume guards skip
            // the destroyed WebView.
            mWebView = null;
        }
    }
}
