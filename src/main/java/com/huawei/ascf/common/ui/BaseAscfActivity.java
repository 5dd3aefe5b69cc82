/*
 * Provides a base Activity that wraps intent handling and tracks the pages it opens. Each instance
 * reports create, resume, pause and destroy events to analytics, finishes at creation when the
 * launch intent is unsupported, and wraps incoming intents in SafeIntent. Instances that pass the
 * check join a shared static list, guarded by synchronizing on the list, so finishAll can close
 * them together; onDestroy removes each one again.
 */
package com.huawei.ascf.common.ui;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;
import com.huawei.fastapp.IntentChecker;
import com.huawei.secure.android.common.activity.SafeAppCompatActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

public class BaseAscfActivity extends SafeAppCompatActivity {
    // 记录通过 BaseAscfActivity 打开的 Activity
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Used as the analytics page name and as the tag for this class's error logs.
     */
    protected String simpleName = this.getClass().getSimpleName();

    /**
     * lifecycle 日志输出
     */
    private void addLifecycleLogger() {
        // Each observed event sends one LifeCycleEvent carrying this page's simple class name,
        // with the event name as the action.
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                AscfAnalytics.newEvent("LifeCycleEvent")
                    .setPageName(simpleName)
                    .setAction("onCreate")
                    .report();
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                AscfAnalytics.newEvent("LifeCycleEvent")
                    .setPageName(simpleName)
                    .setAction("onResume")
                    .report();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                AscfAnalytics.newEvent("LifeCycleEvent")
                    .setPageName(simpleName)
                    .setAction("onPause")
                    .report();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                AscfAnalytics.newEvent("LifeCycleEvent")
                    .setPageName(simpleName)
                    .setAction("onDestroy")
                    .report();
            }
        });
    }

    /**
     * 关闭所有已记录的页面
     */
    public static void finishAll() {
        synchronized (activities) {
            for (Activity activity : activities) {
                // Pages that are already finishing are skipped, so finish is not requested twice.
                if (activity.isFinishing()) {
                    continue;
                }
                // Container pages close through finishActive(true) instead of a plain finish.
                if (activity instanceof AscfContainerActivity) {
                    ((AscfContainerActivity) activity).finishActive(true);
                } else {
                    activity.finish();
                }
            }
            // Clears the list after the loop, so a later onDestroy finds nothing to remove.
            activities.clear();
        }
    }

    @Override
    public Intent getIntent() {
        try {
            // Wraps the launch intent in SafeIntent; if that fails, an empty SafeIntent is
            // returned instead of null.
            return new SafeIntent(super.getIntent());
        } catch (Exception e) {
            AscfTrace.e(simpleName, "getIntent: " + e.getMessage());
        }
        return new SafeIntent(new Intent());
    }

    @Override
    public Uri getReferrer() {
        try {
            return super.getReferrer();
        } catch (Exception e) {
            AscfTrace.e(simpleName, "getReferrer: " + e.getMessage());
        }
        // A failing super call is logged and reported as no referrer.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Result data is wrapped before it reaches super, and exceptions from result handling
            // are logged and swallowed.
            super.onActivityResult(requestCode, resultCode, new SafeIntent(data));
        } catch (Exception e) {
            AscfTrace.e(simpleName, "onActivityResult exception : " + e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered before the intent check, so it is in place even for launches
        // that are rejected and finished.
        addLifecycleLogger(); // 注册 lifecycle 回调
        // Checks the raw intent from super rather than the SafeIntent wrapper that this class's
        // getIntent returns; rejected pages finish without joining the list.
        if (IntentChecker.isUnsupportedIntent(super.getIntent())) {
            finish();
            return;
        }

        synchronized (activities) {
            activities.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The removal below still runs when super.onDestroy throws, so the list does not keep
            // a destroyed page.
            super.onDestroy();
        } catch (Exception e) {
            AscfTrace.e(simpleName, "onDestroy exception : " + e.getMessage());
        }
        synchronized (activities) {
            activities.remove(this);
        }
    }
}
