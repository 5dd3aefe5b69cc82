/*
 * Responds to the lifecycle of a bridge activity: on creation it keeps a weak reference to the
 * activity and hands the activity to BuoyManager, and on any activity result it finishes that
 * activity. The weak reference lets the activity be collected, in which case the result is
 * ignored.
 */
package com.huawei.hms.game;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.fastapp.BridgeActivityListener;

import java.lang.ref.WeakReference;

public class BridgeActivityCallback implements BridgeActivityListener {
    private WeakReference<Activity> activityRef;

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        activityRef = new WeakReference<>(activity);
        BuoyManager.getInstance().attachActivity(activity);
    }

    @Override
    public void onBridgeConfigurationChanged() {
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity == null) {
            // Returns true whether or not the activity is still reachable.
            return true;
        }
        activity.finish();
        return true;
    }

    @Override
    public void onBridgeActivityDestroy() {
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {

    }
}
