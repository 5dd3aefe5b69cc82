/*
 * Receives the result of the host's silentLogin started in VerifyPasswordTask. On success it asks
 * whether the account is a child account and starts either the child or the common password screen
 * in HwAccount; on failure it answers 200.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppAccount;
import com.huawei.quickapp.framework.common.Result;

/**
 * SilentLoginCallback
 *
 */
public class SilentLoginCallback implements IFastAppAccount.IResultCallBack {
    private final VerifyPasswordTask task;

    SilentLoginCallback(VerifyPasswordTask task) {
        this.task = task;
    }

    @Override
    public void onFailed(Exception e) {
        task.callback.invoke(Result.builder().fail("Get account info failed", 200));
    }

    @Override
    public void onSuccess() {
        if (!task.appAccount.isChildAccount()) {
            FastLogUtils.iF("HwAccount", "verifyPassword : Adult account");
            task.hwAccount.handlingCommonAccount(task.callback);
        } else {
            FastLogUtils.iF("HwAccount", "verifyPassword : child Account");
            task.hwAccount.handlingChildAccount(task.callback);
        }
    }
}
