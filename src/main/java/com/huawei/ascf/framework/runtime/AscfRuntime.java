/*
 * Drives one app's native runtime for a container activity. init builds the ApisManager, a
 * JavaScript engine holder, the AppService bound to that engine, and the PageManager. loadApp then
 * creates a fresh one-count latch, starts the app script, schedules the first page on the UI
 * thread and runs housekeeping on a worker thread. Readiness comes back through onServiceReady2,
 * possibly after a login promise completes. It counts the latch down so that waitForServiceReady
 * callers resume and lifecycle events start flowing. restartRuntime and clearRuntime replace the
 * engine but keep the same AppService and PageManager.
 */
package com.huawei.ascf.framework.runtime;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.ascf.common.entity.Promise;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.components.pagecontainer.PageContainerComponent;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.LifecycleManager;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainManager;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainMmkv;
import com.huawei.ascf.framework.control.permission.WebPermissionManager;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.ascf.framework.pkg.update.ForceUpdateManager;
import com.huawei.ascf.framework.runtime.bridge.OnEventListener;
import com.huawei.ascf.framework.runtime.engine.EngineHolder;
import com.huawei.ascf.framework.runtime.engine.JSEngineAdapter;
import java.util.function.Consumer;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class AscfRuntime implements OnEventListener {

    private static final String TAG = "AscfRuntime";

    /**
     * Held weakly so the runtime does not keep a finished activity alive; init and loadApp return
     * early once it has been collected.
     */
    private final WeakReference<AscfContainerActivity> activityRef;
    private PageManager pageManager;
    private ApisManager apisManager;
    private AppService appService;
    private AppInstance appInstance;
    private EngineHolder engineHolder;
    /**
     * Null until the first loadApp and replaced on each load; volatile so threads that wait on or
     * check readiness see the latch that loadApp created.
     */
    private volatile CountDownLatch serviceReadyLatch;
    /**
     * When set, readiness is held back until this promise completes.
     */
    private Promise<String> loginPromise = null;
    /**
     * The pending first-page task; startAppPage clears it on its first run, so the posted copy and
     * an early runPendingAppPageInit call start the page only once.
     */
    private Runnable appPageInitTask;
    /**
     * Written by recordActivity from the monotonic elapsedRealtime clock, which changes to
     * wall-clock time do not affect.
     */
    private volatile long lastActivityTime;

    public AscfRuntime(AscfContainerActivity activity) {
        pageManager = null;
        apisManager = null;
        appService = null;
        appInstance = null;
        activityRef = new WeakReference<>(activity);
    }

    private Component getCurrentPageComponent() {
        // Looks up the component by the current page's view id as a string, so pageManager and a
        // current page must both exist.
        return pageManager.findPageComponent(String.valueOf(pageManager.getCurrentPage().getViewId2()), 5);
    }

    private boolean isServiceReady() {
        // False before the first loadApp, and false while the latch still holds its count of one.
        return null != serviceReadyLatch && serviceReadyLatch.getCount() <= 0L;
    }

    private void notifyServiceReady() {
        AscfTrace.i(TAG, "notifyServiceReady");
        // A latch at zero ignores further countDown calls, so readiness reported a second time has
        // no further effect on it, though the activity is notified each time.
        if (null != serviceReadyLatch) {
            serviceReadyLatch.countDown();
        }
        AscfContainerActivity activity = getActivity();
        if (null != activity) {
            activity.notifyLoginReady();
        }
    }

    public ApisManager getApisManager() {
        return apisManager;
    }

    public AppService getAppService() {
        return appService;
    }

    public JSEngineAdapter getJSEngineAdapter() {
        return engineHolder.getEngine();
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public void startApp() {
        loadApp(false);
    }

    public boolean onBackPressed() {
        boolean handled = false;
        Component pageComponent = getCurrentPageComponent();
        // A shown page container is hidden first and the back press is consumed, so page back
        // navigation happens only after the container is closed.
        if (pageComponent instanceof PageContainerComponent) {
            PageContainerComponent containerComponent = (PageContainerComponent) pageComponent;
            if (containerComponent.isShown()) {
                containerComponent.notifyShowStatus(!containerComponent.isShown());
                return true;
            }
        }
        if (pageManager != null && pageManager.goBack()) {
            handled = true;
        }
        return handled;
    }

    public void onAppResume() {
        // Show and hide events are forwarded only after readiness, so they do not reach the app
        // before its script has loaded.
        if (isServiceReady()) {
            LifecycleManager.onAppShow(appInstance);
        }
    }

    public void onAppPause() {
        if (isServiceReady()) {
            LifecycleManager.onAppHide(appInstance);
        }
    }

    public void destroy() {
        // The latch is counted down last so threads blocked in waitForServiceReady are released
        // even though the service never became ready.
        releaseJSEnvironment();
        if (apisManager != null) {
            apisManager.release();
        }
        if (null != serviceReadyLatch && serviceReadyLatch.getCount() > 0L) {
            serviceReadyLatch.countDown();
        }
    }

    public void releaseJSEnvironment() {
        AscfTrace.i(TAG, "releaseJSEnvironment");
        if (engineHolder != null) {
            engineHolder.release();
        }
        PkgManager.clearCachePkgs();
    }

    public void restartRuntime() {
        if (apisManager != null) {
            // The JS thread is recreated before the engine is released and rebuilt; startApp then
            // makes a new latch and reloads the scripts and the first page.
            apisManager.recreateJsThread();
        }
        releaseJSEnvironment();
        engineHolder = new EngineHolder();
        engineHolder.init(appInstance);
        appService.init(engineHolder.getEngine());
        startApp();
    }

    /**
     * synchronized, so concurrent callers queue on the monitor as well as on the latch; an
     * interrupt ends the wait early without readiness.
     */
    public synchronized void waitForServiceReady() {
        // Without a latch no load has started, so there is nothing to wait for.
        if (null == serviceReadyLatch) {
            AscfTrace.w(TAG, "should not happen when syncService");
            return;
        }

        if (serviceReadyLatch.getCount() <= 0L) {
            return;
        }

        try {
            AscfTrace.i(TAG, "wait on syncService");
            serviceReadyLatch.await();
            AscfTrace.i(TAG, "wait on syncService finish");
        } catch (InterruptedException caught) {
            AscfTrace.w(TAG, "syncService wait timeout");
        }
    }

    public void runPendingAppPageInit() {
        // Removing the posted callback and running the task inline starts the first page at once;
        // startAppPage clears the field, so a later call finds it null.
        if (appPageInitTask != null) {
            AscfTrace.i(TAG, "tryInitAppPage success");
            ThreadUtil.getMainHandler().removeCallbacks(appPageInitTask);
            appPageInitTask.run();
        } else {
            AscfTrace.i(TAG, "initAppPage not ready to start yet");
        }
    }

    public void init(AppInstance appInstance, String clientId) {
        AscfContainerActivity activity = getActivity();
        if (null == activity) {
            return;
        }

        LaunchTraceUtil.recordEvent("InitNativeFwk");

        this.appInstance = appInstance;
        // Creation order matters: the engine must exist before AppService.init, and the runtime
        // itself is the AppService's event listener.
        apisManager = new ApisManager(activity, clientId);

        engineHolder = new EngineHolder();
        engineHolder.init(this.appInstance);
        appService = new AppService(activity, this, this.appInstance.getAppConfig(), apisManager);
        appService.init(engineHolder.getEngine());
        pageManager = new PageManager(activity, this.appInstance);
        LaunchTraceUtil.recordStage("InitNativeFwk");
    }

    public void clearRuntime() {
        AscfTrace.i(TAG, "clear");
        // Waiters are released first because the engine that would have made the service ready is
        // about to be replaced.
        if (null != serviceReadyLatch && serviceReadyLatch.getCount() > 0L) {
            serviceReadyLatch.countDown();
        }

        if (apisManager != null) {
            apisManager.recreateJsThread();
        }

        releaseJSEnvironment();
        // Unlike restartRuntime, no script is loaded here; a later loadApp or startApp is needed
        // to run the app on the new engine.
        engineHolder = new EngineHolder();
        engineHolder.init(this.appInstance);
        appService.init(engineHolder.getEngine());
    }

    /**
     * Notes that the page and the service just talked through the bridge.
     */
    public void recordActivity() {
        lastActivityTime = android.os.SystemClock.elapsedRealtime();
    }

    public AscfContainerActivity getActivity() {
        return activityRef.get();
    }

    public void loadApp(boolean ignore) {
        AscfContainerActivity activity = getActivity();
        if (null == activity) {
            return;
        }

        // A new latch for each load makes isServiceReady false again until this load reports
        // readiness.
        serviceReadyLatch = new CountDownLatch(1);

        // The app script is started before the page is scheduled, and both proceed asynchronously,
        // so page setup does not wait for the service.
        appService.initAppScript();
        initAppPage(activity, ignore);

        postAsyncInit(activity);
    }

    public void setLoginPromise(Promise<String> promise) {
        loginPromise = promise;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (apisManager != null) {
            apisManager.onActivityResult2(requestCode, resultCode, intent);
        }
    }

    private void updateTaskDescription(Activity activity) {
        // Skipped for finishing or destroyed activities; Glide loads the icon asynchronously, and
        // the task description is set only when the bitmap arrives.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String taskName = SettingsUtils.getAppDisplayName(activity);
        Glide.with(activity)
                .asBitmap()
                .load(SettingsUtils.getIconPath(activity))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                        try {
                            activity.setTaskDescription(new ActivityManager.TaskDescription(taskName, bitmap));
                        } catch (Exception e) {
                            AscfTrace.e(TAG, "cannot update TaskDesc", e);
                        }
                    }
                });
    }

    private void initAsyncTasks(AscfContainerActivity activity) {
        AscfTrace.i(TAG, "start to init asynchronous task");

        // Runs on the worker thread started by postAsyncInit, off the launch path.
        initDomainControl(activity);
        WebPermissionManager.refreshPermissions();
        PkgManager.handleNinetyDaysExpiredPkgInfo(activity);
        PkgManager.handleMoreDaysExpiredPkgInfo(activity);
    }

    private void initDomainControl(Context context) {
        AscfDomainManager ascfDomainManager = new AscfDomainManager();
        PkgInfo curPkgInfo = AppInstanceManager.getPkgInfo();
        if (null == curPkgInfo) {
            AscfTrace.e(TAG, "initDomainControl error, pkgInfo is null");
            return;
        }
        String pkgName = curPkgInfo.getPkgName();
        int pkgCode = curPkgInfo.getVersionCode();

        // When the package info has no name, the name from the start options and the config's
        // version code are used instead.
        if (TextUtils.isEmpty(pkgName) && null != appInstance.getStartOptions() && null != appInstance.getAppConfig()) {
            pkgName = appInstance.getStartOptions().ascfPackageName;
            pkgCode = appInstance.getAppConfig().getVersionCode();
        }

        // Example: package demo with version code 3 stores its config under demo_3 and the time of
        // the last successful request under demo_3_time.
        String key = pkgName + "_" + pkgCode;
        String domainConfig = AscfDomainMmkv.getConfigString(key, "");
        // A missing time reads as 0, so a config stored without a time is always treated as
        // expired.
        long lastSuccessfulRequestTime = AscfDomainMmkv.getConfigLong(key + "_time", 0L);
        // cached domain config is refreshed after 12 hours
        if (TextUtils.isEmpty(domainConfig) || (System.currentTimeMillis() - lastSuccessfulRequestTime) > 43200000L) {
            AscfTrace.i(TAG, "domain cache not exist or expired. packageName: " + pkgName);
            ascfDomainManager.requestDomainConfig(pkgName, key, true);
        }
    }

    private void onServiceReadyCallback(String value) {
        notifyServiceReady();
    }

    private void initAppPage(AscfContainerActivity activity, boolean ignored) {
        LaunchTraceUtil.recordEvent("InitPageView");
        AscfTrace.i(TAG, "initAppPage");

        updateTaskDescription(activity);

        // The same Runnable is stored and posted, so runPendingAppPageInit can cancel the post and
        // run it directly.
        appPageInitTask = () -> startAppPage(ignored);
        ThreadUtil.runOnUiThread(appPageInitTask);
    }

    private void startAppPage(boolean ignored) {
        AscfTrace.i(TAG, "initAppPage start");
        // Stops a second run when both the posted task and a direct runPendingAppPageInit call
        // reach this method.
        if (appPageInitTask == null) {
            AscfTrace.w(TAG, "already exec initAppPage");
            return;
        }
        appPageInitTask = null;

        // A blank start mode falls back to START_MODE_TAB, which opens the entry as the first
        // page.
        String startMode = StringUtils.defaultIfBlank(appInstance.getAppConfig().getStartOptions().startMode,
                "START_MODE_TAB");
        String entryPath = appInstance.getAppConfig().getEntryPath(ignored);
        boolean isTabPage = appInstance.getAppConfig().isTabPage(entryPath);
        // Force update takes priority: a changed manifest relaunches at the manifest's entry page
        // and clears the flag, and otherwise only the current page's getPageLayout is called.
        if (ForceUpdateManager.getInstance().getForceUpdate()) {
            if (ForceUpdateManager.getInstance().getUpdateRequired()) {
                ForceUpdateManager.getInstance().setUpdateRequired(false);
                pageManager.launchFirstPage(appInstance.getAppConfig().getManifest().getEntryPagePath(), this);
            } else {
                pageManager.getCurrentPage().getPageLayout();
            }
        } else if (ignored || "START_MODE_NAVIGATE".equals(startMode) ||
                ("START_MODE_AUTO".equals(startMode) && !isTabPage)) {
            // Example: START_MODE_AUTO with an entry that is not a tab page, or a true ignored
            // flag in any mode, navigates to the entry by URL instead of launching it as the first
            // page.
            JSONObject requestJson = new JSONObject();
            JsonUtil.set(requestJson, "url", entryPath);
            pageManager.navigateToPage(requestJson, this, ignored);
        } else {
            pageManager.launchFirstPage(entryPath, this);
        }
    }

    private void postAsyncInit(AscfContainerActivity activity) {
        ThreadUtil.execute(() -> initAsyncTasks(activity));
    }

    public Component getPageComponent(String pageId, int pageType) {
        if (pageManager != null) {
            return pageManager.findPageComponent(pageId, pageType);
        }
        return null;
    }

    public Component getPageComponentById(String pageId) {
        if (null != pageManager) {
            return pageManager.findComponent(pageId);
        }
        return null;
    }

    @Override
    public void onServiceReady2() {
        AscfTrace.i(TAG, "onServiceReady()");
        // The promise is read once into a local, so a concurrent setLoginPromise cannot change
        // which promise is checked and used.
        Promise<String> promise = loginPromise;
        if (Objects.nonNull(promise)) {
            promise.whenDone(string -> onServiceReadyCallback(string));
        } else {
            notifyServiceReady();
        }
    }

    public void dispatchLogin(Consumer<String> consumer) {
        Promise<String> promise = loginPromise;
        if (Objects.nonNull(promise)) {
            // The consumer receives the login result when the promise completes; with no promise
            // set it is never called.
            promise.whenDone(consumer::accept);
        } else {
            AscfTrace.e(TAG, "mLoginPromise is null");
        }
    }

    @Override
    public void onPageSubscribe(String eventName, String dataJson, int pageId, ValueCallback<String> callback) {
        AscfTrace.d(TAG, String.format("notifyPageSubscribeHandler(%s, %s, %s)",
                pageId, eventName, dataJson));
        // Requires init to have run, since pageManager is dereferenced without a check.
        pageManager.dispatchToPage(eventName, dataJson, pageId, callback);
    }

    @Override
    public void onServiceSubscribe(String eventName, String dataJson, String tagId) {
        AscfTrace.d(TAG, String.format("notifyServiceSubscribeHandler('%s', %s, %s)",
                eventName, dataJson, tagId));
        appService.notifySubscribeHandler(eventName, dataJson, tagId);
    }

    public boolean runOnJsThread(Runnable task) {
        // A true result only means the task was posted to the engine, not that it has run.
        if (null == engineHolder) {
            return false;
        }

        JSEngineAdapter engine = engineHolder.getEngine();
        if (null == engine) {
            return false;
        }

        engine.postTask(task);
        return true;
    }
}
