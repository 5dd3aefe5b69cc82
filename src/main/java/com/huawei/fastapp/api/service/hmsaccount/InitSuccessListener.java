/*
 * Success listener for the JosAppsClient init started by
 * HwAccount.sendCheckMobileRequestAndCallback. It keeps the module, callback, activity and request
 * JSON, and on success wraps itself in a SendCheckMobileTask that is posted through
 * switchToJsBridge, so the mobile check is sent from the JS bridge.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * InitSuccessListener
 */
public class InitSuccessListener implements OnSuccessListener<Void> {
    final HwAccount hwAccount;

    final JSCallback callback;

    final Activity activity;

    final JSONObject jsonObject;

    public InitSuccessListener(HwAccount hwAccount, JSCallback callback, Activity activity,
                               JSONObject jsonObject) {
        this.hwAccount = hwAccount;
        this.callback = callback;
        this.activity = activity;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onSuccess(Void result) {
        SendCheckMobileTask task = new SendCheckMobileTask(this);
        hwAccount.switchToJsBridge(task);
    }
}
