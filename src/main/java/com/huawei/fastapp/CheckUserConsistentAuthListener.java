/*
 * Turns the auth-account result of a consistency check into true or false for ResultCallback6.
 * True means the auth succeeded with a valid session, or the feature flag is on, the service
 * country is "CN" and no openId hash is stored; everything else gives false.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public class CheckUserConsistentAuthListener implements OnCompleteListener<AuthAccount> {

    public final CheckUserConsistentRunnable runnable;

    public CheckUserConsistentAuthListener(CheckUserConsistentRunnable checkUserConsistentRunnable) {
        this.runnable = checkUserConsistentRunnable;
    }

    @Override
    public void onComplete(Task<AuthAccount> task) {
        if (task.isSuccessful() && AccountLoginManager.invokeSessionValid(this.runnable.manager, this.runnable.context)) {
            this.runnable.callback.onResult(true);
        } else if (FastAppConfigHolder.INSTANCE.isFeatureEnabled()
                && "CN".equals(AgreementUtils.getServiceCountry())
                && TextUtils.isEmpty(AccountInfo2.getInstance().getOpenIdHash())) {
            this.runnable.callback.onResult(true);
        } else {
            this.runnable.callback.onResult(false);
        }
    }
}
