/*
 * Handles the outcome of an account call made for a VerifyPasswordTask, taking the callback, app
 * account and HwAccount from that task's fields.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppAccount;
import com.huawei.quickapp.framework.common.Result;

public class VerifyPasswordSilentLoginCallback implements IFastAppAccount.IResultCallBack {

    public final VerifyPasswordTask task;

    public VerifyPasswordSilentLoginCallback(VerifyPasswordTask task) {
        this.task = task;
    }

    @Override
    public void onFailed(Exception e) {
        // Every exception gives the same failure result with code 200, and the exception itself is
        // not passed to the callback.
        task.callback.invoke(Result.builder().fail("Get account info failed", 200));
    }

    @Override
    public void onSuccess() {
        final boolean isChild = task.appAccount.isChildAccount();
        // Each branch passes the task's callback on to HwAccount to answer.
        if (!isChild) {
            FastLogUtils.iF("HwAccount", "verifyPassword : Adult account");
            task.hwAccount.handlingCommonAccount(task.callback);
        } else {
            FastLogUtils.iF("HwAccount", "verifyPassword : child Account");
            task.hwAccount.handlingChildAccount(task.callback);
        }
    }
}
