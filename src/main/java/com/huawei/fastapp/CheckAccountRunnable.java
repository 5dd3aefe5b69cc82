/*
 * Carries checkAccount's arguments onto the executor, where run requests the auth account tagged
 * "checkAccount" and hands the result to CheckAccountAuthListener, which reads these fields. The
 * fields are final and set once in the constructor.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.concurrent.Executor;

public class CheckAccountRunnable implements Runnable {
    public final AccountLoginManager manager;
    public final Context context;
    public final Activity activity;
    public final boolean flag;
    public final Intent intent;

    public CheckAccountRunnable(
            AccountLoginManager accountLoginManager, Context context, Activity activity, boolean z, Intent intent) {
        this.manager = accountLoginManager;
        this.context = context;
        this.activity = activity;
        this.flag = z;
        this.intent = intent;
    }

    @Override
    public void run() {
        Task<AuthAccount> authTask =
                TaskProvider.getInstance().requestAuthAccount(context, 0, "checkAccount");
        // If the holder has no executor, the listener runs immediately on the thread that
        // completes the task.
        Executor executor = ExecutorHolder.getExecutor() != null ? ExecutorHolder.getExecutor() :
                TaskExecutors.immediate();
        authTask.addOnCompleteListener(executor, new CheckAccountAuthListener(this));
    }
}
