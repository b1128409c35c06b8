/*
 * Declares the lifecycle callbacks an activity forwards to its listeners, including new intents
 * and activity results.
 */
package com.rentatro.kms.core;

import android.content.Intent;

/**
 * Activity 生命周期监听，由 CoreWrapper 分发
 */
public interface ActivityListener
{
    void onResume();

    void onPause();

    void onDestroy();

    void onStop();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
