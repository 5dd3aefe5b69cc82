/*
 * Performs initAccountInfo's work on the executor: it stops when the protocol is not agreed or
 * trial mode is on, otherwise it prepares GRS and session utilities, requests the auth account and
 * attaches InitAccountInfoAuthListener. The chosen executor is passed to the listener so the later
 * session step runs on the same executor.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.concurrent.Executor;

public class InitAccountInfoRunnable implements Runnable {
    public final AccountLoginManager manager;
    public final Context context;

    public InitAccountInfoRunnable(AccountLoginManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        if (!AgreementUtils.isProtocolAgreed(context) || RunModeManager2.getInstance().isTrialMode(context)) {
            FastLogUtils.iF(AccountLoginManager.TAG, "not agree protocol or trial mode");
            return;
        }
        // Services must be prepared before the auth and session requests that follow.
        AccountLoginManager.invokePrepareServices(manager, context);
        Task<AuthAccount> authTask = TaskProvider.getInstance().requestAuthAccount(context, 0, "initAccountInfo");
        Executor executor = (ExecutorHolder.getExecutor() != null) ? ExecutorHolder.getExecutor() :
                TaskExecutors.immediate();
        authTask.addOnCompleteListener(executor, new InitAccountInfoAuthListener(this, executor));
    }
}
