/*
 * Runs on the executor for checkUserConsistent, requesting the auth account and passing the result
 * to CheckUserConsistentAuthListener, which reads manager, context and callback. Its request
 * reuses the "checkAccount" tag.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.concurrent.Executor;

public class CheckUserConsistentRunnable implements Runnable {
    public final AccountLoginManager manager;
    public final Context context;
    public final ResultCallback6 callback;

    public CheckUserConsistentRunnable(AccountLoginManager accountLoginManager, Context context, ResultCallback6 resultCallback) {
        this.manager = accountLoginManager;
        this.context = context;
        this.callback = resultCallback;
    }

    @Override
    public void run() {
        Task<AuthAccount> authTask =
                TaskProvider.getInstance().requestAuthAccount(context, 0, "checkAccount");
        // Falls back to completing on the task's own thread when no executor is available.
        Executor executor = ExecutorHolder.getExecutor() != null ? ExecutorHolder.getExecutor() :
                TaskExecutors.immediate();
        authTask.addOnCompleteListener(executor, new CheckUserConsistentAuthListener(this));
    }
}
