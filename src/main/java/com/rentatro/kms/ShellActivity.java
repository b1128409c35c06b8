/*
 * At start, the activity loads the plug-in config and then the plug-ins themselves. After that it
 * starts the KMS modules and the launcher shortcuts. Each lifecycle override calls super first and
 * then forwards to CoreWrapper. onNewIntent also forwards to Shortcuts.
 */
package com.rentatro.kms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belsalix.toolkits.ActionCallback;
import com.belsalix.toolkits.Shortcuts;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InitCallback;
import com.belsalix.xsdk.PluginWrapper;
import com.rentatro.kms.component.module.XsdkActionCallback;
import com.rentatro.kms.core.CoreWrapper;

/**
 * The app's start: loads the xsdk plug-ins, then the KMS modules, then publishes the launcher
 * shortcuts, and hands its lifecycle on to CoreWrapper.
 */
public class ShellActivity extends Activity {
    private static final String LOG_TAG = "Shell";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initAllPlugins, so the plug-in list from the asset and this activity as
        // Context are already stored when plug-ins are constructed.
        PluginWrapper.init(this, new XsdkActionCallback(), new InitCallback() {
            @Override
            public void onFinish() {
                // Reached only when a plug-in calls PluginWrapper.initXSDKFinish. It only logs.
                Log.i(LOG_TAG, "xsdk plug-ins initialised");
            }
        });
        AgentManger.getInstance().initAllPlugins();
        CoreWrapper.initKMSModules(this);
        // Shortcut outcome codes are only logged.
        Shortcuts.getInstance().init(this, new ActionCallback() {
            @Override
            public void onActionResult(int code, String msg) {
                Log.i(LOG_TAG, "shortcuts " + code + " " + msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CoreWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CoreWrapper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CoreWrapper.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreWrapper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CoreWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CoreWrapper.onNewIntent(intent);
        // The intent goes to the modules first and then to Shortcuts.
        Shortcuts.getInstance().onNewIntent(intent);
    }
}
