/*
 * Handles the auth result of initAccountInfo. The SP update is reported first, even after a
 * failure. Only a successful auth with a valid session goes on to request a session id, and when
 * that finishes RpkRestrictionNotifyListener refreshes rpk restrictions, on the executor passed in
 * by the runnable.
 */
package com.huawei.fastapp;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.concurrent.Executor;

public class InitAccountInfoAuthListener implements OnCompleteListener<AuthAccount> {
    public final InitAccountInfoRunnable runnable;
    public final Executor executor;

    public InitAccountInfoAuthListener(InitAccountInfoRunnable initAccountInfoRunnable, Executor executor1) {
        this.runnable = initAccountInfoRunnable;
        this.executor = executor1;
    }

    @Override
    public void onComplete(Task<AuthAccount> task) {
        AccountLoginManager.invokeNotifySpUpdate(this.runnable.manager);
        if (task.isSuccessful() && AccountLoginManager.invokeSessionValid(this.runnable.manager, this.runnable.context)) {
            InitAccountInfoRunnable initAccountInfoRunnable = this.runnable;
            Task<String> sessionIdTask = TaskProvider.getInstance().requestSessionId(initAccountInfoRunnable.context,
                    false, true, "initAccountInfo");
            sessionIdTask.addOnCompleteListener(executor, new RpkRestrictionNotifyListener(this));
        }
    }
}
