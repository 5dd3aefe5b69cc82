/*
 * Stores the four arguments of a checkMobile call. When the task it listens to succeeds, it wraps
 * itself in a CheckMobileRunnable, which reads those fields back, and passes that runnable to the
 * account's switchToJsBridge.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Posts the checkMobile request to the JS bridge once the game client is initialized.
 */
public class CheckMobileSuccessListener implements OnSuccessListener<Void> {
    public final HwAccount account;
    public final JSCallback callback;
    public final Activity activity;
    public final JSONObject object;

    public CheckMobileSuccessListener(HwAccount account, JSCallback callback, Activity activity, JSONObject object) {
        this.account = account;
        this.callback = callback;
        this.activity = activity;
        this.object = object;
    }

    @Override
    public void onSuccess(Void aVoid) {
        // The runnable holds a reference to this listener and reads its final fields later, so
        // they must be fully set by the constructor.
        CheckMobileRunnable checkMobileRunnable = new CheckMobileRunnable(this);
        account.switchToJsBridge(checkMobileRunnable);
    }
}
