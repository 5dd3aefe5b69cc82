// Stand-in for the HMS core bridge screen's delegate: the logic a transparent bridge activity hands its lifecycle to.
package com.huawei.hms.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public interface IBridgeActivityDelegate {
    int getRequestCode();

    void onBridgeActivityCreate(Activity activity);

    void onBridgeActivityDestroy();

    boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data);

    void onBridgeConfigurationChanged();

    void onKeyUp(int keyCode, KeyEvent event);
}
