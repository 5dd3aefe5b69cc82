// Stand-in for the swan SDK's process-wide runtime (outside code): the smart program and activity in front.
package com.baidu.swan.apps.runtime;

import android.app.Activity;

import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.swan.apps.framework.ISwanFrameContainer;

import java.lang.ref.WeakReference;

public final class Swan {
    private static final Swan INSTANCE = new Swan();

    private SwanApp mApp;
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    private Swan() {
    }

    public static Swan get() {
        return INSTANCE;
    }

    /** Called by a container activity when it shows a smart program; null when it closes. */
    public synchronized void attach(Activity activity, SwanApp app) {
        mActivity = new WeakReference<>(activity);
        mApp = app;
    }

    public synchronized SwanApp getApp() {
        return mApp;
    }

    public synchronized Activity getActivity() {
        return mActivity.get();
    }

    /** The activity in front when it hosts the frame; null otherwise. */
    public synchronized ISwanFrameContainer getSwanFrameContainer() {
        Activity activity = mActivity.get();
        return activity instanceof ISwanFrameContainer ? (ISwanFrameContainer) activity : null;
    }

    public synchronized String getAppId() {
        return mApp == null ? "" : mApp.getAppId();
    }

    public synchronized int getFrameType() {
        return mApp == null ? -1 : mApp.getLaunchInfo().getAppFrameType();
    }

    public String getPackageName() {
        return AppRuntime.getAppContext().getPackageName();
    }
}
