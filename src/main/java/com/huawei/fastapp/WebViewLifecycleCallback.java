/*
 * Implements Application.ActivityLifecycleCallbacks and logs each lifecycle event under one tag.
 * Only onActivityDestroyed does more: it posts an UNREGISTER event, then resets
 * WebViewSessionManager. No callback checks which activity it received, so the destroy of any
 * activity tracked by the registering application triggers the unregister and the reset.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

public class WebViewLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        GEPLog.i("WebViewActivityLifeCycleCallback", "onActivityCreated");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(@NonNull Activity activity) {
        GEPLog.i("WebViewActivityLifeCycleCallback", "onActivityDestroyed");
        // The UNREGISTER event is posted before the session manager is reset.
        WebViewEventBus.getInstance().post(new WebViewRegisterEvent(WebViewRegisterEvent.Action.UNREGISTER));
        WebViewSessionManager.getInstance().reset();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(@NonNull Activity activity) {
        GEPLog.i("WebViewActivityLifeCycleCallback", "onActivityPaused");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(@NonNull Activity activity) {
        GEPLog.i("WebViewActivityLifeCycleCallback", "onActivityResumed");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        // The bundle is only logged about, and nothing is written into it.
        GEPLog.i("WebViewActivityLifeCycleCallback", "onActivitySaveInstanceState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(@NonNull Activity activity) {
        GEPLog.i("WebViewActivityLifeCycleCallback", "onActivityStarted");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(@NonNull Activity activity) {
        GEPLog.i("WebViewActivityLifeCycleCallback", "onActivityStopped");
    }
}
