/*
 * Portrait counterpart of the landscape web activity: it opens the intent's "url" extra full
 * screen, logs the open event to every analytics plugin, and offers reload and close buttons in a
 * separate button frame. On the first page start, redrawView uses the top and bottom cutout insets
 * to push the button frame, buttons and WebView container below the cutout, once per instance.
 * Lifecycle callbacks pause, resume and finally destroy the WebView.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;

import com.rentatro.kms.component.R;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAnalytics;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

public class WebViewPortrait extends ComponentActivity {
	private LinearLayout mBtnFrame = null;
	private FrameLayout mWebViewFrame = null;
	private WebView mWebView = null;
	private ImageView mReloadImg = null;
	private ImageView mCloseImg = null;

	private String TAG = "WebViewPortrait";
	private String WEB_URL = "http://m.publisher.example";

	/**
	 * Set before any checks in redrawView, so a first call without usable insets still blocks
	 * every later attempt.
	 */
	private boolean isRedraw = false;

  	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = getWindow().getDecorView();
		// Content is laid out under the hidden status bar and cutout; redrawView compensates with
		// the top inset afterwards.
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
		while (analyticsIterator.hasNext()) {
			String keyName = analyticsIterator.next();
			InterfaceAnalytics objAnalytics = hashAnalytics.get(keyName);
			JSONObject jsonParams = new JSONObject();
			try {
				jsonParams.put("kms_module_name", "原生模块");
				jsonParams.put("kms_web_script_language", "java");
				// Only the orientation value differs from the landscape activity's payload, so
				// analytics can tell the two screens apart.
				jsonParams.put("kms_web_orientation", "portrait");
				jsonParams.put("kms_web_url", WEB_URL);
				if (objAnalytics != null) {
					objAnalytics.logEventWithJsonString("kms_open_webview", jsonParams.toString());
					objAnalytics.logEventWithJsonString("KMS", "kms_open_webview", jsonParams.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setContentView(R.layout.webview_portrait);

		mBtnFrame = findViewById(R.id.btn_frame);
		mWebViewFrame = findViewById(R.id.webview_frame);
		mWebView = findViewById(R.id.webview_portrait);

		mReloadImg = findViewById(R.id.img_reload_portrait);
		mReloadImg.setOnClickListener(v -> {
			if (mWebView != null) {
				mWebView.reload();
			}
		});

		mCloseImg = findViewById(R.id.img_close_portrait);
		mCloseImg.setOnClickListener(v -> {
			finish();
		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setSupportZoom(true);
		// No cached copies are used; each load and reload fetches from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
				if (request != null) {
					Log.d(TAG, request.getUrl().toString());
				}
				// Returning false keeps navigation inside this WebView; the URL is only logged.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// This fires on every page start, including reloads, so redrawView relies on its
				// own flag.
				redrawView();
			}
		});
		mWebView.loadUrl(WEB_URL);
	}

	// Shifts the views out of the display cutout area, only once.
	private void redrawView() {
		if (isRedraw) {
			return;
		}
		isRedraw = true;
		View view = getWindow().getDecorView();
		WindowInsets insets = view.getRootWindowInsets();
		// Before API 28 or before the decor view is attached there are no cutout insets, and the
		// flag already set means this is not retried.
		if (Build.VERSION.SDK_INT >= 28 && insets != null) {
			DisplayCutout dc = insets.getDisplayCutout();
			if (dc == null) {
				return;
			}
			int safeInsetLeft = dc.getSafeInsetLeft();
			int safeInsetTop = dc.getSafeInsetTop();
			int safeInsetBottom = dc.getSafeInsetBottom();

			// Only the button frame's bottom moves, growing it by the top inset: a frame from 0 to
			// 150 with inset 100 becomes 0 to 250, covering the cutout plus its original height.
			mBtnFrame.layout(mBtnFrame.getLeft(), mBtnFrame.getTop(), mBtnFrame.getRight(), mBtnFrame.getBottom() + safeInsetTop);

			if (mWebView != null) {
				// The WebView container starts below the cutout and ends above the bottom inset,
				// so its height shrinks by both: 0 to 2000 with insets 100 and 50 becomes 100 to
				// 1950.
				mWebViewFrame.layout(mWebViewFrame.getLeft(), mWebViewFrame.getTop() + safeInsetTop, mWebViewFrame.getRight(), mWebViewFrame.getBottom() - safeInsetBottom);
			}

			if (mReloadImg != null) {
				// Both buttons move down by the top inset with their height kept, so they stay
				// inside the enlarged button frame: 20 to 120 becomes 120 to 220 with inset 100.
				mReloadImg.layout(mReloadImg.getLeft(), mReloadImg.getTop() + safeInsetTop, mReloadImg.getRight(), mReloadImg.getBottom() + safeInsetTop);
			}
			if (mCloseImg != null) {
				mCloseImg.layout(mCloseImg.getLeft(), mCloseImg.getTop() + safeInsetTop, mCloseImg.getRight(), mCloseImg.getBottom() + safeInsetTop);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
			// True clears the disk cache as well as memory before the WebView is destroyed.
			mWebView.clearCache(true);
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.destroy();
			// After this the reload listener and the onPause and onResume checks find null and do
			// nothing.
			mWebView = null;
		}
	}
}
