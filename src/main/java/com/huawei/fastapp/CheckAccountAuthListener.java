/*
 * Handles the auth-account result of a check started by checkAccount. A failed request refreshes
 * rpk restrictions and clears the account; a successful one clears the account only when
 * isSessionValid is false. Either way it then reports the SP update, the agreement result for the
 * original activity, flag and intent, and the account refresh, in that order.
 */
package com.huawei.fastapp;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public class CheckAccountAuthListener implements OnCompleteListener<AuthAccount> {

    public final CheckAccountRunnable runnable;

    public CheckAccountAuthListener(CheckAccountRunnable   checkAccountRunnable) {
        this.runnable = checkAccountRunnable;
    }

    @Override
    public void onComplete(Task<AuthAccount> task) {
        if (!task.isSuccessful()) {
            AccountLoginManager.invokeNotifyRpkRestriction(this.runnable.manager);
            TaskProvider.getInstance().clearAccount(this.runnable.context);
        } else if ( !AccountLoginManager.invokeSessionValid(this.runnable.manager, this.runnable.context)) {
            // 帐号信息变化清除会话id及用户信息
            TaskProvider.getInstance().clearAccount(this.runnable.context);
        }
        AccountLoginManager.invokeNotifySpUpdate(this.runnable.manager);
        AccountLoginManager.invokeNotifyAgreement(this.runnable.manager, this.runnable.activity,
                this.runnable.flag, this.runnable.intent);
        AccountLoginManager.invokeNotifyAccountInfo(this.runnable.manager);
    }
}
