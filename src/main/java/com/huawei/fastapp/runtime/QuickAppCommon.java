/*
 * Holds process-wide runtime state for a quick app through the single INSTANCE: mode, host,
 * application, per-process names, feature flags and the stack of open pages. init must run first,
 * because it stores the Application that the exit-broadcast methods need and creates the config
 * helper behind the bridge methods. Package-private dispatch methods forward pause, stop and
 * resume-interception checks to registered AppStateListeners. recordActivityStart and
 * recordActivityStop keep a per-package count of started activities to signal when an app shows or
 * hides. Separate lock objects guard each listener list, the page stack and the exit receiver.
 */
package com.huawei.fastapp.runtime;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.fastapp.app.model.PageOptions;
import com.huawei.fastapp.utils.FastAppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Common objects for quick app.
 */
public class QuickAppCommon {

    private static final String TAG = "QuickAppCommon";

    /**
     * Appended to the host package name to form the permission that both exit-broadcast senders
     * and receivers must hold.
     */
    private static final String EXIT_PERMISSION_SUFFIX = ".permissions.EXIT_PERMISSION";

    public static final String EXIT_BROADCAST_ACTION = "fast_app_exit_broadcast_action";

    public static final String PROCESS_NAME_KEY = "process_name";

    public static final QuickAppCommon INSTANCE = new QuickAppCommon();

    /**
     * Despite its name, this lock guards pageRefs; the exit receiver is guarded by exitLock.
     */
    private static final Object receiversLock = new Object();

    private static final Object resumeLock = new Object();

    private static final Object stopLock = new Object();

    private static final Object pauseLock = new Object();

    private static final Object exitLock = new Object();

    private String mode = "none";

    private PageOptions appInfo;

    private Application application;

    private Object host;

    /**
     * Keyed by the caller's Process.myPid, so getProcessName returns null until setProcessName has
     * run in the same process.
     */
    private final Map<Integer, String> processNames = new LinkedHashMap<>();

    private boolean exitEnabled = true;

    /**
     * Weak references to open pages, oldest first; the last live entry is the top page. Pages can
     * be collected without being removed here.
     */
    private List<WeakReference<AppInfo>> pageRefs = new ArrayList<>();

    private final List<AppStateListener> resumeListeners = new ArrayList<>();

    private final List<AppStateListener> pauseListeners = new ArrayList<>();

    private final List<AppStateListener> stopListeners = new ArrayList<>();

    private boolean running;

    /**
     * A feature that was never set is reported as disabled.
     */
    private final Map<String, Boolean> featureFlags = new HashMap<>();

    private BroadcastReceiver exitReceiver;

    private ConfigDatabaseHelper bridge = null;

    /**
     * Runtime Mode.
     */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Application getApplication() {
        return application;
    }

    public Object getHost() {
        return host;
    }

    public void setHost(Object host) {
        this.host = host;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setProcessName(String processName) {
        processNames.put(Process.myPid(), processName);
    }

    /**
     * Query feature enabled or not.
     *
     * @param feature the feature name
     * @return true if enabled.
     */
    public boolean isFeatureEnabled(String feature) {
        Boolean res = featureFlags.get(feature);
        // A missing key and an explicit false both give false.
        return res != null && res.booleanValue();
    }

    /**
     * Switch feature enabled or not.
     *
     * @param feature the feature name
     * @param enabled true if enabled.
     */
    public void setFeatureEnabled(String feature, boolean enabled) {
        featureFlags.put(feature, Boolean.valueOf(enabled));
    }

    /**
     * Current process name.
     */
    public String getProcessName() {
        return processNames.get(Process.myPid());
    }

    /**
     * @return the top alive page in quick app or null.
     */
    public AppInfo getTopPage() {
        synchronized (receiversLock) {
            // Scans from newest to oldest, skipping null references and pages already collected;
            // with [A, B, C] where C is gone, B is returned.
            for (int last = pageRefs.size() - 1; last >= 0; last--) {
                WeakReference<AppInfo> ref = pageRefs.get(last);
                AppInfo page = null;
                if (ref != null) {
                    page = ref.get();
                }
                if (null != page) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Checks the top page's recreateOnFolding setting.
     *
     * @return false only if the top page sets recreateOnFolding to "false", true otherwise
     */
    public boolean isPageAlive() {
        AppInfo page = getTopPage();
        if (null == page) {
            return true;
        }
        return !"false".equals(page.getRecreateOnFolding());
    }

    /**
     * Update current page info.
     *
     * @param page the current page.
     */
    public void updatePageRef(AppInfo page) {
        synchronized (receiversLock) {
            Iterator<WeakReference<AppInfo>> iterator = pageRefs.iterator();
            while (iterator.hasNext()) {
                WeakReference<AppInfo> ref = iterator.next();
                if (ref != null) {
                    AppInfo item = ref.get();
                    // Drops collected entries and any earlier entry for the same page, so
                    // re-adding a page moves it to the top instead of duplicating it. Null
                    // references are left in place.
                    if (item == null || page == item) {
                        iterator.remove();
                    }
                }
            }
            // A null page only prunes the list.
            if (page != null) {
                pageRefs.add(new WeakReference<>(page));
            }
        }
    }

    /**
     * Each bridge method delegates to the helper created in init, and gives false or null while
     * init has not run.
     */
    public boolean bridgeCheckWithArgs(String key, String value, String addWhat) {
        return null != bridge ? bridge.putValue(key, value, addWhat) : false;
    }

    public String bridgeQuery(String pkg, String key) {
        return null != bridge ? bridge.getValue(pkg, key) : null;
    }

    public boolean bridgeCheck(String key, String value) {
        return null != bridge ? bridge.putValue(key, value) : false;
    }

    public String bridgeGet(String key) {
        return null != bridge ? bridge.getValue(key) : null;
    }

    public PageOptions getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(PageOptions appInfo) {
        this.appInfo = appInfo;
    }

    public boolean isExitEnabled() {
        return exitEnabled;
    }

    public void setExitEnabled(boolean exitEnabled) {
        this.exitEnabled = exitEnabled;
    }

    /**
     * Add pause listener for a quick app.
     *
     * @see AppStateListener#onPause(BaseActivity2, Bundle)
     */
    public void addPauseListener(AppStateListener listener) {
        synchronized (pauseLock) {
            pauseListeners.add(listener);
        }
    }

    /**
     * Remove pause listener for a quick app.
     */
    public void removePauseListener(AppStateListener listener) {
        synchronized (pauseLock) {
            pauseListeners.remove(listener);
        }
    }

    /**
     * Add stop listener for a quick app.
     *
     * @see AppStateListener#onStop(BaseActivity2)
     */
    public void addStopListener(AppStateListener listener) {
        synchronized (stopLock) {
            stopListeners.add(listener);
        }
    }

    /**
     * Remove stop listener for a quick app.
     */
    public void removeStopListener(AppStateListener listener) {
        synchronized (stopLock) {
            stopListeners.remove(listener);
        }
    }

    /**
     * Add resume listener for a quick app.
     *
     * @see AppStateListener#shouldIntercept(BaseActivity2)
     */
    public void addResumeListener(AppStateListener listener) {
        synchronized (resumeLock) {
            resumeListeners.add(listener);
        }
    }

    /**
     * Per-package count of started activities. A change from 0 to 1 signals that the app is
     * showing, and a change from 1 to 0 signals that it is hiding.
     */
    private final Map<String, Integer> startingActivities = new HashMap<String, Integer>();

    public void recordActivityStart(String packageName, boolean isLifeCycle) {
        if (TextUtils.isEmpty(packageName)) {
            FastAppLog.warn(TAG, "recordActivityStart, packageName is empty.");
            return;
        }

        // The lifecycle path only sets the count to 1 when it is absent or 0. It never raises the
        // count and never notifies, though a later stop can still take it to 0 and report a hide.
        if (isLifeCycle) {
            if (startingActivities.get(packageName) == null
                    || startingActivities.get(packageName) == 0) {
                startingActivities.put(packageName, 1);
            }
        } else {
            // Otherwise each call adds one. For example, the first call gives 1 and calls
            // notifyAppShow, and a second call gives 2 without notifying.
            if (startingActivities.get(packageName) != null) {
                startingActivities.put(packageName, startingActivities.get(packageName) + 1);
            } else {
                startingActivities.put(packageName, 1);
            }

            // APP从后台到前台,需要进行处理
            if (startingActivities.get(packageName) == 1) {
                FastBridgeManager.getInstance().notifyAppShow(packageName);
            }
        }
    }

    public void recordActivityStop(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            FastAppLog.warn(TAG, "recordActivityStop, packageName is empty.");
            return;
        }

        Integer counter = startingActivities.get(packageName);
        if (counter != null) {
            // A zero count is left as it is, so the counter never goes negative.
            if (counter == 0) {
                FastAppLog.warn(TAG,
                        "recordActivityStop, current starting activity record is 0, but called stop.");
                return;
            }

            startingActivities.put(packageName, startingActivities.get(packageName) - 1);

            // APP从前台到后台,需要进行处理
            if (startingActivities.get(packageName) == 0) {
                FastBridgeManager.getInstance().notifyAppHide(packageName);
            }
        } else {
            // A package with no record still gets notifyAppHide, so a hide is reported even when
            // no start was recorded.
            FastBridgeManager.getInstance().notifyAppHide(packageName);
            FastAppLog.warn(TAG, "recordActivityStop, current rpk not has starting activity.");
        }
    }

    /**
     * Remove resume listener for a quick app.
     */
    public void removeResumeListener(AppStateListener listener) {
        synchronized (resumeLock) {
            resumeListeners.remove(listener);
        }
    }

    boolean isIntercepted(BaseActivity2 activity) {
        synchronized (resumeLock) {
            // The first listener that returns true decides the result, and later listeners are not
            // asked.
            for (AppStateListener listener : resumeListeners) {
                if (listener.shouldIntercept(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    void dispatchPause(BaseActivity2 activity, Bundle outState) {
        synchronized (pauseLock) {
            // Listeners run in registration order while pauseLock is held.
            for (AppStateListener listener : pauseListeners) {
                listener.onPause(activity, outState);
            }
        }
    }

    void dispatchStop(BaseActivity2 activity) {
        synchronized (stopLock) {
            // Listeners run in registration order while stopLock is held.
            for (AppStateListener listener : stopListeners) {
                listener.onStop(activity);
            }
        }
    }

    public void init(Application app) {
        // The Application is stored first because both the messenger registration and the helper
        // are built from it.
        this.application = app;
        InnerMessenger.INSTANCE.register(application);
        bridge = new ConfigDatabaseHelper(application);

    }

    public void registerExitReceiver(BroadcastReceiver mBroadcastReceiver) {
        final Application application = this.application;
        // Before init there is no Application, and the call does nothing.
        if (null != application) {
            synchronized (exitLock) {
                // Only one exit receiver is registered at a time; the previous one is unregistered
                // before the new one replaces it.
                if (this.exitReceiver != null) {
                    application.unregisterReceiver(this.exitReceiver);
                }
                this.exitReceiver = mBroadcastReceiver;
                FastAppLog.info(TAG, "handleExitBroadcast");
                IntentFilter intentFilter = new IntentFilter(EXIT_BROADCAST_ACTION);
                // Only broadcasters holding the package's exit permission can reach this receiver.
                application.registerReceiver(this.exitReceiver, intentFilter,
                        application.getPackageName() + EXIT_PERMISSION_SUFFIX, null);
            }
        }
    }

    public void unregisterExitReceiver(BroadcastReceiver mBroadcastReceiver) {
        final Application application = this.application;
        synchronized (exitLock) {
            // Unregisters only when the given receiver is the current one, so a caller holding an
            // older receiver cannot remove a newer one.
            if (null != application && null != exitReceiver && mBroadcastReceiver == exitReceiver) {
                FastAppLog.info(TAG, "unregisterReceiver");
                application.unregisterReceiver(this.exitReceiver);
                this.exitReceiver = null;
            }
        }
    }

    public void sendExitBroadcast(String processName) {
        final Application application = this.application;
        if (null != application) {
            synchronized (exitLock) {
                Intent intent = new Intent(EXIT_BROADCAST_ACTION);
                // The process name travels as the PROCESS_NAME_KEY extra, and delivery is limited
                // to receivers holding the exit permission.
                intent.putExtra(PROCESS_NAME_KEY, processName);
                FastAppLog.info(TAG, "sendExitBroadcast:" + processName);
                application.sendBroadcast(intent, application.getPackageName() + EXIT_PERMISSION_SUFFIX);
            }
        }
    }

    /**
     * The listener of quick app life cycle.
     *
     * @see BaseActivity2
     */
    public abstract static class AppStateListener {

        /**
         * Callback function when quick app pause.
         */
        public void onPause(BaseActivity2 activity, Bundle outState) {
        }

        /**
         * Callback function when quick app stopped.
         */
        public void onStop(BaseActivity2 activity) {
        }

        /**
         * Check this time should be intercepted.
         */
        public boolean shouldIntercept(BaseActivity2 activity) {
            // By default nothing is intercepted; subclasses override only the callbacks they need.
            return false;
        }
    }

}
