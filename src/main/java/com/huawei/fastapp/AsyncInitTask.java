package com.huawei.fastapp;

import android.app.Application;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;

/**
 * The main process's background start work once the store is set up (FastApplication.onAppReady,
 * on the IO executor): it opens the app database there, the step that the other processes take on
 * their first idle (FastApplicationBase.initOnIdleNormal) and the main process's idle path leaves out.
 */
public final class AsyncInitTask {
    private AsyncInitTask() {
    }

    public static void execute() {
        Application application = AppContext.getInstance().getApplication();
        if (application != null) {
            FastAppDBManager.getInstance(application);
        }
    }
}
