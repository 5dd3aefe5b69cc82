/*
 * Captures everything the push subscribe dialog's confirm button needs. On each click it passes
 * all of it, together with the clicked view, to the static HwPush.onSubscribeConfirmClick, which
 * does the work.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;

import com.huawei.fastapp.api.module.hwpush.HwPush;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The confirm button of the push subscribe dialog: hands the dialog's choices to
 * HwPush.onSubscribeConfirmClick.
 */
public class SubscribeConfirmListener implements View.OnClickListener {
    private final HwPush hwPush;

    /**
     * The AtomicBoolean references are stored, not copied, so values set on them elsewhere before
     * the click are what onSubscribeConfirmClick sees.
     */
    private final AtomicBoolean clickConfirm;

    private final Activity activity;

    private final FastAppInfo3 packageInfo;

    private final List<TemplateSubscription> templates;

    private final AtomicBoolean notRemind;

    private final JSCallback callback;

    public SubscribeConfirmListener(HwPush hwPush, AtomicBoolean clickConfirm, Activity activity,
        FastAppInfo3 packageInfo, List<TemplateSubscription> templates, AtomicBoolean notRemind, JSCallback callback) {
        this.hwPush = hwPush;
        this.clickConfirm = clickConfirm;
        this.activity = activity;
        this.packageInfo = packageInfo;
        this.templates = templates;
        this.notRemind = notRemind;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Nothing is checked here; every click forwards again.
        HwPush.onSubscribeConfirmClick(hwPush, clickConfirm, activity, packageInfo, templates, notRemind, callback,
            view);
    }
}
