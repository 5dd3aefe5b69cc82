/*
 * Callbacks a bridge activity forwards: its creation with the Activity, destruction, activity
 * results (answered with a boolean), configuration changes and key-up events.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public interface BridgeActivityListener {
    void onBridgeActivityCreate(Activity activity);

    void onBridgeActivityDestroy();

    boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data);

    void onBridgeConfigurationChanged();

    void onKeyUp(int keyCode, KeyEvent event);
}
